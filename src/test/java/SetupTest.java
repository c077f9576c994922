/*
 * Follows the setup choice through two restarts. Pictures are turned on at the first start and off
 * again from the menu. Each time the store must keep one record, and the next start goes straight
 * to the news list, where an article opens with or without its header image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The setup screen. */
public class SetupTest extends Phone {

    @Test
    public void theStoredChoiceDecidesWhetherTheNextStartAsksForPictures() throws Exception {
        startServer("stubs");
        root midlet = toNewsList(true);
        // The choice is saved as a single record.
        assertEquals(1, ScreenUtil.countRecords(midlet.custom.settingsStore));
        assertEquals(1, midlet.custom.readSetting("IMAGE_ENABLE", midlet.custom.settingsStore));

        // The restarted MIDlet keeps its record store, so it must skip the setup screen.
        restart(midlet);
        waitFor(midlet, NewsCanvas.class);
        press(midlet, FIRE);
        assertEquals(100, waitFor(midlet, HomeCanvas.class).headerImage.getWidth());

        // Settings from the menu: images hidden; the list comes back without a new fetch.
        press(midlet, SOFT_RIGHT, SOFT_LEFT, DOWN, FIRE);
        waitFor(midlet, SetupScreen.class);
        press(midlet, RIGHT, SOFT_RIGHT);
        waitFor(midlet, NewsCanvas.class);
        // Changing the setting replaces the record rather than adding a second one.
        assertEquals(1, ScreenUtil.countRecords(midlet.custom.settingsStore));
        assertEquals(1, midlet.custom.readSetting("IMAGE_DISABLE", midlet.custom.settingsStore));

        restart(midlet);
        waitFor(midlet, NewsCanvas.class);
        press(midlet, FIRE);
        assertNull(waitFor(midlet, HomeCanvas.class).headerImage);
    }
}
