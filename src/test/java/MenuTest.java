/*
 * Opens the menu with the left soft key on each kind of screen and checks that its entries lead to
 * help, settings, closing the menu and ending the MIDlet, and that leaving help returns to the
 * screen it came from.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The menu, on the list, article, setup and more news screens. */
public class MenuTest extends Phone {

    /**
     * Text that the shot of the phone's screen holds while the menu is open.
     */
    private static final String HELP = "mvnvh\u00a8";
    private static final String CANCEL = "evwZj";

    @Test
    public void eachScreensMenuOpensHelpSettingsAndExit() throws Exception {
        startServer("stubs");
        root midlet = toNewsList(false);

        press(midlet, SOFT_LEFT);
        assertTrue(shot(midlet).contains(HELP));
        press(midlet, FIRE);
        waitFor(midlet, AboutCanvas.class);
        press(midlet, SOFT_RIGHT);
        assertSame(midlet.newsHome, waitFor(midlet, NewsCanvas.class));

        press(midlet, FIRE);
        HomeCanvas article = waitFor(midlet, HomeCanvas.class);
        press(midlet, SOFT_LEFT, FIRE);
        waitFor(midlet, AboutCanvas.class);
        press(midlet, SOFT_RIGHT);
        assertSame(article, waitFor(midlet, HomeCanvas.class));
        // Down then Fire picks the second entry, which on the article leads to the setup screen.
        press(midlet, SOFT_LEFT, DOWN, FIRE);
        waitFor(midlet, SetupScreen.class);

        // On the setup screen the second entry closes the menu.
        press(midlet, SOFT_LEFT);
        assertTrue(shot(midlet).contains(CANCEL));
        press(midlet, DOWN, FIRE);
        assertFalse(shot(midlet).contains(CANCEL));
        press(midlet, SOFT_LEFT, UP, FIRE);
        waitFor(midlet, AboutCanvas.class);
        press(midlet, SOFT_RIGHT);
        waitFor(midlet, SetupScreen.class);

        // The more news screen of the first category, whose three headlines come before that row.
        press(midlet, SOFT_RIGHT);
        waitFor(midlet, NewsCanvas.class);
        // Three presses down move past the first category's three headlines to the more news row.
        press(midlet, DOWN, DOWN, DOWN, FIRE);
        waitFor(midlet, NewsCanvas2.class);
        press(midlet, SOFT_LEFT, FIRE);
        waitFor(midlet, AboutCanvas.class);
        press(midlet, SOFT_RIGHT);
        waitFor(midlet, NewsCanvas2.class);
        // The third entry ends the MIDlet.
        press(midlet, SOFT_LEFT, DOWN, DOWN, FIRE);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
