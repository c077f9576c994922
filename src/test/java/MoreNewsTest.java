import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The more news screen. */
public class MoreNewsTest extends Phone {

    @Test
    public void theMoreNewsRowListsTheCategorysSections() throws Exception {
        startServer("stubs");
        root midlet = toNewsList(false);
        // The fifth category has three headlines; the fourth row is the more news row.
        press(midlet, RIGHT, RIGHT, RIGHT, RIGHT, DOWN, DOWN, DOWN,
                FIRE);
        waitFor(midlet, NewsCanvas2.class);
        assertArrayEquals(midlet.SubNewsCatagoryAll[4], midlet.SubNewsCatagory);
        assertTrue(shot(midlet).contains("Film festival"));
        // The fourth section has no headlines: Fire there asks for nothing.
        press(midlet, RIGHT, RIGHT, RIGHT, FIRE);
        Thread.sleep(500);
        assertSame(midlet.subNewsHome, midlet.display.getCurrent());

        press(midlet, SOFT_RIGHT);
        waitFor(midlet, NewsCanvas.class);
        press(midlet, FIRE);
        waitFor(midlet, NewsCanvas2.class);
        press(midlet, RIGHT);
        assertTrue(shot(midlet).contains("Television drama"));
        press(midlet, FIRE);
        waitFor(midlet, HomeCanvas.class);
        assertTrue(shot(midlet).contains("A television drama about a village school"));
    }
}
