/*
 * Makes requests fail, through a server that is not running or one that answers 404, and checks
 * the error screen's text and where Retry and the right soft key lead.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** A failed request. */
public class ErrorTest extends Phone {

    @Test
    public void withoutTheServerTheTopNewsFailAndRetryFetchesThemOnceItIsBack() throws Exception {
        // No server is started, so the first top news request cannot connect.
        root midlet = start();
        waitFor(midlet, SetupScreen.class);
        press(midlet, SOFT_RIGHT);
        waitFor(midlet, RetryScreen.class);
        String shot = shot(midlet);
        assertTrue(shot, shot.contains("Application Error"));
        // NetworkThread builds this text for a failed top news request and appends the reason
        // after it.
        assertTrue(shot, shot.contains("Could not load the top news."));

        startServer("stubs");
        press(midlet, SOFT_LEFT);
        waitFor(midlet, NewsCanvas.class);
    }

    @Test
    public void aFailedFirstLoadAfterHelpGoesBackToSetupWhoseListIsEmptyAndIgnoresFire() throws Exception {
        // Help first, so that Retry goes back to the setup screen, whose next apply shows the list
        // before any news came.
        root midlet = start();
        waitFor(midlet, SetupScreen.class);
        press(midlet, SOFT_LEFT, FIRE);
        waitFor(midlet, AboutCanvas.class);
        press(midlet, SOFT_RIGHT, SOFT_RIGHT);
        waitFor(midlet, RetryScreen.class);
        press(midlet, SOFT_LEFT);
        waitFor(midlet, SetupScreen.class);
        press(midlet, SOFT_RIGHT);
        waitFor(midlet, NewsCanvas.class);
        press(midlet, FIRE);
        // Fire on the empty list opens nothing, so the list stays on screen.
        assertSame(midlet.newsHome, midlet.display.getCurrent());
    }

    @Test
    public void aFailedArticleGoesBackToTheListWhereTheNextOneLoadsAndExitEndsTheMidlet() throws Exception {
        startServer("stubs");
        root midlet = toNewsList(false);
        stopServer();
        press(midlet, FIRE);
        waitFor(midlet, RetryScreen.class);
        press(midlet, SOFT_LEFT);
        assertSame(midlet.newsHome, waitFor(midlet, NewsCanvas.class));

        startServer("stubs");
        press(midlet, FIRE);
        waitFor(midlet, HomeCanvas.class);

        // An article the server does not know: it answers 404.
        midlet.downloadingNews = true;
        // Setting downloadingNews by hand makes NetworkThread.run treat the reply as an article;
        // the server's 404 makes fetch throw with the status in its message, which the error
        // screen then shows.
        midlet.initiateNewsDownload(midlet.newsHome, "999");
        waitFor(midlet, RetryScreen.class);
        assertTrue(shot(midlet).contains("404"));
        press(midlet, SOFT_RIGHT);
        // The right soft key on this error screen ends the MIDlet, so the emulator's current
        // MIDlet is no longer this one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
