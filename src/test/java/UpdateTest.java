import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** The update check. */
public class UpdateTest extends Phone {

    /** A copy of the stand-in's data with this latest version, or with no version file for null. */
    private static String dataWithVersion(String version) throws Exception {
        Path folder = Files.createTempDirectory("news");
        for (String name : new String[] { "categories.txt", "articles.txt", "server.properties", "picture.png" }) {
            Files.copy(Paths.get("stubs", name), folder.resolve(name));
        }
        // With no version.txt the server cannot answer the version request, so the check fails.
        if (version != null) {
            Files.write(folder.resolve("version.txt"), version.getBytes("UTF-8"));
        }
        return folder.toString();
    }

    @Test
    public void aNewerVersionShowsTheUpdateScreenWhoseSoftKeysHandOnItsAddressAndGoBack() throws Exception {
        startServer(dataWithVersion("2.0"));
        root midlet = start();
        waitFor(midlet, SetupScreen.class);
        press(midlet, SOFT_RIGHT);
        UpdateScreen update = waitFor(midlet, UpdateScreen.class);
        String address = "http://127.0.0.1:" + port() + "/DailyNews-2.0.jad";
        assertEquals(address, update.url);
        // Line breaks are removed because the long address may be drawn across several lines.
        assertTrue(shot(midlet).replace("\n", "").contains(address));

        final List<String> handedOn = new CopyOnWriteArrayList<>();
        // The emulator reports the handed-on address through Message, and the listener records
        // each report.
        Message.addListener((level, title, text, error) -> handedOn.add(title + " " + text));
        press(midlet, SOFT_LEFT);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to five seconds for a report that contains the address.
        while (!handedOn.toString().contains(address)) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        press(midlet, SOFT_RIGHT);
        waitFor(midlet, NewsCanvas.class);
    }

    @Test
    public void theSameVersionOrAFailedCheckLeavesTheNewsList() throws Exception {
        // Version 1.0 is taken as the running MIDlet's own version, and null drops the version
        // file.
        for (String version : new String[] { "1.0", null }) {
            startServer(dataWithVersion(version));
            root midlet = toNewsList(false);
            // One second gives the update check time to finish before the screen is checked.
            Thread.sleep(1000);
            assertFalse(midlet.checkingUpdate);
            assertTrue(midlet.display.getCurrent() instanceof NewsCanvas);
            // Stopped within the loop because the next run needs the same port, and @After runs
            // only once the whole test ends.
            stopServer();
        }
    }
}
