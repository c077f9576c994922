/*
 * Checks on a small screen that the help text scrolls to its end and back, and that the credits
 * page shows the JAD's version.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The help and credits screen. */
public class HelpTest extends Phone {

    @Test
    public void theHelpTextScrollsToItsEndAndTheCreditsShowTheJadsVersion() throws Exception {
        // On a small phone the help text is longer than the screen.
        root midlet = start(176, 220);
        waitFor(midlet, SetupScreen.class);
        press(midlet, SOFT_LEFT, FIRE);
        waitFor(midlet, AboutCanvas.class);
        String top = shot(midlet);
        press(midlet, DOWN);
        assertNotEquals(top, shot(midlet));
        for (int i = 0; i < 30; i++) {
            press(midlet, DOWN);
        }
        String end = shot(midlet);
        // One more press past the end leaves the screen unchanged.
        press(midlet, DOWN);
        assertEquals(end, shot(midlet));
        // Thirty-one presses undo the single press and the thirty after it.
        for (int i = 0; i < 31; i++) {
            press(midlet, UP);
        }
        assertEquals(top, shot(midlet));

        // Right and left switch between the help and credits pages.
        press(midlet, RIGHT);
        String credits = shot(midlet);
        assertTrue(credits, credits.contains("Daily News, v" + jadProperty("MIDlet-Version")));
        press(midlet, LEFT);
        assertEquals(top, shot(midlet));
        press(midlet, SOFT_RIGHT);
        waitFor(midlet, SetupScreen.class);
    }
}
