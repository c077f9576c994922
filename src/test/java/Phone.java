import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs Daily News as the phone does, in MicroEmulator without a display, and the news server
 * stand-in from stubs/ on the port of the JAD's News-Server setting; the server stops after each
 * test.
 */
abstract class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final String JAD = "DailyNews.jad";

    private static Process server;

    static String jadProperty(String name) throws IOException {
        Properties jad = new Properties();
        try (InputStream in = new FileInputStream(JAD)) {
            jad.load(in);
        }
        return jad.getProperty(name);
    }

    /** The port of the JAD's server address, http://127.0.0.1:PORT/. */
    static int port() throws IOException {
        String address = jadProperty("News-Server");
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1, address.length() - 1));
    }

    /** Starts the stand-in on the JAD's port with the data files of the folder, and waits for it. */
    static void startServer(String dataFolder) throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        server = new ProcessBuilder(java, "stubs/NewsServer.java", String.valueOf(port()), dataFolder)
                .inheritIO().start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port())) {
                return;
            } catch (IOException notYet) {
                assertTrue("the news server stand-in did not start", System.currentTimeMillis() < end && server.isAlive());
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServerAfterTheTest() throws InterruptedException {
        stopServer();
    }

    static void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    static root start() {
        return start(240, 320);
    }

    /** Starts the MIDlet on a phone of this size with the JAD's properties; returns once startApp has. */
    static root start(int width, int height) {
        Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", String.valueOf(width),
                String.valueOf(height), "--propertiesjad", JAD, "root" });
        return (root) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet for the first time and applies the setup screen's image choice. */
    static root toNewsList(boolean images) throws InterruptedException {
        root midlet = start();
        waitFor(midlet, SetupScreen.class);
        if (images) {
            press(midlet, LEFT);
        }
        press(midlet, SOFT_RIGHT);
        waitFor(midlet, NewsCanvas.class);
        return midlet;
    }

    /** Starts the MIDlet again, with the record store that it left. */
    static void restart(root midlet) throws Exception {
        MIDletBridge.getMIDletAccess(midlet).startApp();
    }

    /**
     * Presses each key in turn, as the phone's keypad does, and waits until it is handled and the
     * screen repainted; stops when the MIDlet has ended.
     */
    static void press(root midlet, int... keys) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        for (int key : keys) {
            display.keyPressed(key);
            display.keyReleased(key);
            CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(done::countDown);
            long end = System.currentTimeMillis() + 10000;
            while (!done.await(20, TimeUnit.MILLISECONDS)) {
                if (MIDletBridge.getCurrentMIDlet() != midlet) {
                    return;
                }
                assertTrue("key " + key + " was not handled", System.currentTimeMillis() < end);
            }
            shot(midlet);
        }
    }

    /** Waits until the screen shown is of the class, and returns it. */
    static <T extends Displayable> T waitFor(root midlet, Class<T> screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Displayable shown = midlet.display.getCurrent();
            if (screen.isInstance(shown)) {
                return screen.cast(shown);
            }
            Thread.sleep(20);
        }
        fail("expected " + screen.getName() + " but " + midlet.display.getCurrent() + " is shown");
        return null;
    }

    /** Paints the screen shown and returns the strings it drew, one a line. */
    static String shot(root midlet) {
        J2SEMutableImage image = new J2SEMutableImage(240, 320);
        Graphics2D awt = ((BufferedImage) image.getImage()).createGraphics();
        awt.setClip(0, 0, 240, 320);
        final StringBuilder text = new StringBuilder();
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().paint(new J2SEDisplayGraphics(awt, image) {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
                super.drawString(s, x, y, anchor);
            }
        });
        return text.toString();
    }
}
