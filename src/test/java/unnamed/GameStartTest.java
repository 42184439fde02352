/*
 * Starts the MIDlet, plays through the title and checks that a key there creates a new game:
 * walking state 0 on map 1, the hero at level 1 and 500 money.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.synolix.LSTL.main.MyMidlet;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void titleThenKeyStartsNewGame() throws Exception {
        MainCanvas canvas = GameHarness.start();
        synchronized (canvas) {
            // The harness keeps one canvas for the whole JVM, so the title steps run only when no
            // earlier test has already left a game screen behind.
            if (canvas.gameScreen == null) {
                canvas.keyPressed(-7);
                assertEquals(false, MyMidlet.instance.music.enabled);
                // logo, title animation and label take about 140 frames
                GameHarness.frames(300);
                assertNull(canvas.gameScreen);
                canvas.keyPressed(-5);
                GameHarness.frames(1);
            }
            assertNotNull(canvas.gameScreen);
            assertEquals(0, GameRun.state);
            assertEquals(1, MyMidlet.instance.partyMemberOne.level);
            assertEquals(500, MyMidlet.instance.money);
            assertEquals(1, canvas.gameScreen.mapScreen.currentMap);
        }
    }
}
