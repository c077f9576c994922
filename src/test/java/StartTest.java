/*
 * The first test times the splash screen on a first start. The second serves the news request from
 * a bare socket that holds the reply back, so the loading screen's indicator can be sampled while
 * it waits and after the list replaces it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start and the loading screen. */
public class StartTest extends Phone {

    @Test
    public void aFirstStartShowsTheSplashForThreeSecondsThenTheSetupScreen() throws Exception {
        // start returns only once startApp has, so it runs on its own thread while this one polls
        // for the splash.
        new Thread(Phone::start).start();
        long end = System.currentTimeMillis() + 10000;
        Object midlet = null;
        // The MIDlet, its display and the current screen may each still be missing, so each is
        // checked before the next.
        while (!(midlet instanceof root && ((root) midlet).display != null
                && ((root) midlet).display.getCurrent() instanceof SplashScreen)) {
            assertTrue("no splash screen", System.currentTimeMillis() < end);
            Thread.sleep(10);
            midlet = MIDletBridge.getCurrentMIDlet();
        }
        long shown = System.currentTimeMillis();
        waitFor((root) midlet, SetupScreen.class);
        // The 2500 ms bound leaves some slack under the three seconds in the test's name.
        assertTrue(System.currentTimeMillis() - shown >= 2500);
    }

    @Test
    public void aStoredSettingStartsWithTheLoadingScreenUntilTheNewsListReplacesIt() throws Exception {
        startServer("stubs");
        final root midlet = toNewsList(false);
        stopServer();
        try (ServerSocket slowServer = new ServerSocket(port(), 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // Restarting on another thread leaves this one free to accept the requests the
                    // restart makes.
                    restart(midlet);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }).start();
            // If no request comes within 10 seconds, accept throws and the test fails.
            slowServer.setSoTimeout(10000);
            while (true) {
                try (Socket request = slowServer.accept()) {
                    String line = new BufferedReader(new InputStreamReader(request.getInputStream())).readLine();
                    // Other requests, such as the update check, are closed unanswered and skipped.
                    if (!line.contains("NewsFeed.php")) {
                        continue;
                    }
                    LoadingScreen loading = waitFor(midlet, LoadingScreen.class);
                    Set<Integer> steps = new HashSet<>();
                    // Ten samples 100 ms apart must show at least four different steps, so the
                    // indicator is moving.
                    for (int i = 0; i < 10; i++) {
                        steps.add(loading.step);
                        Thread.sleep(100);
                    }
                    assertTrue("the indicator took " + steps, steps.size() >= 4);
                    // A bare HTTP/1.0 reply, and shutting down the output marks the end of its
                    // body.
                    request.getOutputStream().write(
                            "HTTP/1.0 200 OK\r\n\r\n<sirso>\n<news>Late news</news><id>7</id>\n</sirso>\n".getBytes("UTF-8"));
                    request.shutdownOutput();
                    waitFor(midlet, NewsCanvas.class);
                    assertEquals("Late news ", midlet.NewsData[0][0]);
                    int step = loading.step;
                    // The step must not change in 450 ms, so the indicator has stopped once the
                    // list is shown.
                    Thread.sleep(450);
                    assertEquals(step, loading.step);
                    return;
                }
            }
        }
    }
}
