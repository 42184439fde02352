package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.synolix.LSTL.main.MyMidlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless runtime inside this JVM, then drives the
 * canvas by calling its frame step and key handlers directly.
 */
public class GameStartTest {
    static MainCanvas canvas;

    @BeforeClass
    public static void startMidlet() throws Exception {
        Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "com.synolix.LSTL.main.MyMidlet"});
        long end = System.currentTimeMillis() + 20000;
        while ((MyMidlet.instance == null || MyMidlet.instance.mainScreen == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        canvas = MyMidlet.instance.mainScreen;
        assertNotNull(canvas);
    }

    @Test
    public void titleThenKeyStartsNewGame() {
        canvas.keyPressed(-7);
        assertEquals(false, MyMidlet.instance.gameView.enabled);
        // logo, title animation and label take about 140 frames
        for (int i = 0; i < 300; i++) {
            canvas.step();
        }
        assertNull(canvas.gameScreen);
        canvas.keyPressed(-5);
        canvas.step();
        assertNotNull(canvas.gameScreen);
        assertEquals(0, GameRun.state);
        assertEquals(1, MyMidlet.instance.pieceOne.level);
        assertEquals(500, MyMidlet.instance.moveCount);
    }
}
