package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless host and drives its canvas on the host's
 * event thread, where paint and key events run, so the test never races the frame loop.
 */
final class Host {
    static GameCanvas canvas;
    private static Image screen;

    static void start() throws Exception {
        if (canvas != null) {
            return;
        }
        Headless.main(new String[] {"--appclassloader", "system", "main.MyMIDlet"});
        long end = System.currentTimeMillis() + 30000;
        while (!(display() != null && display().getCurrent() instanceof GameCanvas)) {
            assertTrue("the MIDlet did not show its canvas", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        canvas = (GameCanvas) display().getCurrent();
        screen = Image.createImage(240, 320);
    }

    private static Display display() {
        return MIDletBridge.getCurrentMIDlet() == null ? null : Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    /** Runs r on the host's event thread and waits for it. */
    static void ui(final Runnable r) throws Exception {
        final Throwable[] failure = new Throwable[1];
        final Object done = new Object();
        synchronized (done) {
            display().callSerially(() -> {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                synchronized (done) {
                    done.notify();
                }
            });
            done.wait(10000);
        }
        if (failure[0] instanceof Error) {
            throw (Error) failure[0];
        }
        if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
    }

    static void keys(final int... codes) throws Exception {
        ui(() -> {
            for (int code : codes) {
                canvas.keyPressed(code);
            }
        });
    }

    /** One frame; call it on the event thread. */
    static void paint() {
        canvas.paint(screen.getGraphics());
    }

    static void frames(final int n) throws Exception {
        ui(() -> {
            for (int i = 0; i < n; i++) {
                paint();
            }
        });
    }

    /** The strings that one frame draws, each on its own line. */
    static String text() throws Exception {
        final StringBuffer drawn = new StringBuffer();
        ui(() -> canvas.paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                drawn.append(s).append('\n');
            }

            public void drawImage(Image img, int x, int y, int anchor) {
            }

            public void drawRegion(Image img, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {
            }

            public void drawRect(int x, int y, int w, int h) {
            }

            public void fillRect(int x, int y, int w, int h) {
            }

            public void setClip(int x, int y, int w, int h) {
            }

            public void setColor(int rgb) {
            }

            public void setFont(Font font) {
            }
        }));
        return drawn.toString();
    }

    /** A new game started the way 开始游戏 starts it. */
    static Player newGame() throws Exception {
        start();
        ui(main.GameManager::newGame);
        return main.GameManager.world.level.player;
    }
}
