/*
 * Drives the app from the stub server's news list into an article and checks what the phone's
 * screen shows there, then how the article's wrapped text scrolls between its first and last
 * lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Reading an article, and the wrap and scroll of its text. */
public class ArticleTest extends Phone {

    @Test
    public void fireShowsTheArticleWithItsPictureAndTheRightSoftKeyGoesBack() throws Exception {
        startServer("stubs");
        root midlet = toNewsList(true);
        press(midlet, FIRE);
        HomeCanvas article = waitFor(midlet, HomeCanvas.class);
        String shot = shot(midlet);
        assertTrue(shot, shot.contains("Parliament passes the budget"));
        assertTrue(shot, shot.contains("Staff Reporter"));
        assertTrue(shot, shot.contains("The parliament passed the budget"));
        // The picture sent with the stub article is expected to decode to an image 60 px tall.
        assertEquals(60, article.headerImage.getHeight());

        press(midlet, SOFT_RIGHT);
        waitFor(midlet, NewsCanvas.class);
    }

    @Test
    public void aLongArticleScrollsDownToItsLastLineAndNoFurther() throws Exception {
        startServer("stubs");
        root midlet = toNewsList(false);
        press(midlet, FIRE);
        HomeCanvas article = waitFor(midlet, HomeCanvas.class);
        String top = shot(midlet);
        assertFalse(top, top.contains("them."));

        // Sixty presses are expected to reach the end; the extra press below then checks that the
        // end holds.
        for (int i = 0; i < 60; i++) {
            press(midlet, DOWN);
        }
        String end = shot(midlet);
        assertTrue(end, end.contains("them."));
        // At the end, the first shown line plus the lines that fitted count every wrapped line:
        // with 30 lines of which 20 fit, textScroll stops at 10.
        assertEquals(midlet.textFormatter.getLineCount(),
                article.textScroll + midlet.textFormatter.getVisibleLineCount());
        press(midlet, DOWN);
        assertEquals(end, shot(midlet));

        for (int i = 0; i < 60; i++) {
            press(midlet, UP);
        }
        assertEquals(top, shot(midlet));
    }
}
