/*
 * Stand-in for the newspaper's mobile site, so that Daily News can be run and tested on this
 * machine: it is not the real server. It answers the four requests that the MIDlet makes, each
 * reply computed in UTF-8 from the data files in its folder:
 *   categories.txt  the category tags in the order of the news list, with each one's catID
 *   articles.txt    the articles: id, category, section, header, author, picture, body
 *   server.properties  ads: whether the news list shows the ad banner
 *   version.txt     the latest version of the MIDlet
 * Start it from the project's root: java stubs/NewsServer.java <port> [data folder]
 * It listens on 127.0.0.1 only.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class NewsServer {

    private final Path data;

    NewsServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        NewsServer news = new NewsServer(Paths.get(args.length > 1 ? args[1] : "stubs"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", news::handle);
        server.start();
        System.out.println("News server stand-in on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String reply;
        try {
            if (path.equals("/")) {
                reply = version(exchange.getRequestHeaders().getFirst("Host"));
            } else if (path.equals("/mobileapp/NewsFeed.php")) {
                reply = newsFeed();
            } else if (path.equals("/mobileapp/SubNewsFeed.php")) {
                reply = subNewsFeed(query.get("catID"));
            } else if (path.equals("/mobileapp/FetchById.php")) {
                reply = article(query.get("newsid"), "on".equals(query.get("image")));
            } else {
                reply = null;
            }
        } catch (RuntimeException ex) {
            reply = null;
        }
        byte[] body = (reply == null ? "Not found\n" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** The latest version, after the 16-character prefix the MIDlet skips, and its JAD's address. */
    private String version(String host) throws IOException {
        String version = read("version.txt").trim();
        return "MIDlet-Version: " + version + "\nhttp://" + host + "/DailyNews-" + version + ".jad\n";
    }

    /** Each category's headlines inside its tag, in list order, then the ad flag. */
    private String newsFeed() throws IOException {
        StringBuilder reply = new StringBuilder();
        for (String[] category : rows("categories.txt")) {
            reply.append('<').append(category[0]).append(">\n");
            for (String[] article : rows("articles.txt")) {
                if (article[1].equals(category[0])) {
                    headline(reply, article);
                }
            }
            reply.append("</").append(category[0]).append(">\n");
        }
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(data.resolve("server.properties"))) {
            settings.load(in);
        }
        boolean ads = Boolean.parseBoolean(settings.getProperty("ads", "false").trim());
        return reply.append("<add>").append(ads).append("</add>\n").toString();
    }

    /** The sections of the category with this catID, each numbered tag around its headlines. */
    private String subNewsFeed(String catId) throws IOException {
        String tag = null;
        for (String[] category : rows("categories.txt")) {
            if (category[1].equals(catId)) {
                tag = category[0];
            }
        }
        if (tag == null) {
            return null;
        }
        int sections = 0;
        for (String[] article : rows("articles.txt")) {
            if (article[1].equals(tag)) {
                sections = Math.max(sections, Integer.parseInt(article[2]) + 1);
            }
        }
        StringBuilder reply = new StringBuilder();
        for (int j = 0; j < sections; j++) {
            reply.append('<').append(j).append(">\n");
            for (String[] article : rows("articles.txt")) {
                if (article[1].equals(tag) && Integer.parseInt(article[2]) == j) {
                    headline(reply, article);
                }
            }
            reply.append("</").append(j).append(">\n");
        }
        return reply.toString();
    }

    private static void headline(StringBuilder reply, String[] article) {
        reply.append("<news>").append(article[3]).append("</news><id>").append(article[0]).append("</id>\n");
    }

    /** One article; its picture, in Base64, only when asked for and when it has one. */
    private String article(String id, boolean withImage) throws IOException {
        for (String[] article : rows("articles.txt")) {
            if (article[0].equals(id)) {
                StringBuilder reply = new StringBuilder();
                reply.append("<header>").append(article[3]).append("</header>");
                reply.append("<author>").append(article[4]).append("</author>");
                reply.append("<news>").append(article[6]).append("</news>");
                if (withImage && !article[5].equals("-")) {
                    byte[] picture = Files.readAllBytes(data.resolve(article[5]));
                    reply.append("<image>").append(Base64.getMimeEncoder().encodeToString(picture)).append("</image>");
                }
                return reply.toString();
            }
        }
        return null;
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    /** The tab-separated rows of a data file; blank lines and lines starting with # are skipped. */
    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : read(file).split("\n")) {
            line = line.replace("\r", "");
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
