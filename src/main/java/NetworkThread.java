import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Displayable;

/**
 * Runs one request to the news server and hands the reply, read as UTF-8, to the root handler of
 * the request that started it. The server's address is the JAD's News-Server setting.
 */
public class NetworkThread extends Thread {

    private static final int TOP_NEWS = 0;
    private static final int NEWS = 1;
    private static final int SUB_NEWS = 2;
    private static final int UPDATE = 3;

    /**
     * What each kind of request fetches, for the error screen.
     */
    private static final String[] REQUESTS = { "the top news", "the article", "the sections",
            "the update check" };

    private root midlet;
    /**
     * The path after the server's address; query, when set, is used in its place.
     */
    String url;
    String query;
    private int request;

    public NetworkThread(root midlet) {
        this.midlet = midlet;
    }

    public NetworkThread(root midlet, String url, Displayable screen) {
        this(midlet);
        this.url = url;
    }

    /**
     * The handler is chosen when the thread starts, from the flags that root and the screens set
     * before each request; the update check is the request with the empty path, so that its reply
     * and that of a request started beside it each reach their own handler.
     */
    public void run() {
        if (midlet.checkingUpdate && "".equals(url)) {
            request = UPDATE;
        } else if (midlet.downloadingNews) {
            request = NEWS;
        } else if (midlet.downloadingSubNews) {
            request = SUB_NEWS;
        } else {
            request = TOP_NEWS;
        }
        String address = midlet.getAppProperty("News-Server") + (query != null ? query : url);
        String reply;
        try {
            reply = fetch(address);
        } catch (IOException ex) {
            failed(ex.toString());
            return;
        }
        if (request == UPDATE) {
            midlet.checkUpdateComplete(reply);
        } else if (request == NEWS) {
            midlet.initiateNewsDownloadComplete(reply);
        } else if (request == SUB_NEWS) {
            midlet.initiateSubNewsCatagoryComplete(reply);
        } else {
            midlet.fetchTopNewsCompleted(reply);
        }
    }

    /**
     * The body of the server's reply; another status than 200 is a failure too.
     */
    private String fetch(String address) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(address);
        try {
            int status = connection.getResponseCode();
            if (status != HttpConnection.HTTP_OK) {
                throw new IOException("The server answered " + status + " " + connection.getResponseMessage());
            }
            InputStream in = connection.openInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.close();
        }
    }

    /**
     * Clears the request's own flag, so the next request is routed right; the update check only
     * logs, every other request shows the error screen.
     */
    private void failed(String reason) {
        String message = "Could not load " + REQUESTS[request] + ". " + reason;
        if (request == UPDATE) {
            midlet.checkingUpdate = false;
            midlet.Error(message);
            return;
        }
        if (request == NEWS) {
            midlet.downloadingNews = false;
        } else if (request == SUB_NEWS) {
            midlet.downloadingSubNews = false;
        } else {
            midlet.firstLoad = false;
        }
        midlet.Error(message, reason);
    }
}
