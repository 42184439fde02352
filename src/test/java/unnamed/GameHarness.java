package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless runtime inside the test JVM. Tests hold the
 * canvas lock while they play, so the canvas's own frame loop waits and each frame is the test's.
 */
final class GameHarness {
    static MainCanvas canvas;
    private static Image screen;

    /**
     * Synchronized so that every test class shares a single emulator boot. The canvas then lives
     * for the whole JVM.
     */
    static synchronized MainCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "com.synolix.LSTL.main.MyMidlet"});
            long end = System.currentTimeMillis() + 20000;
            // Waits at most 20 seconds for the MIDlet's main screen. Past that, the next line
            // fails or leaves canvas null.
            while ((MyMidlet.instance == null || MyMidlet.instance.mainScreen == null) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            canvas = MyMidlet.instance.mainScreen;
            screen = Image.createImage(GameConfig.screenWidth, GameConfig.screenHeight);
        }
        return canvas;
    }

    /** Sound question answered "no", the title played out, then a key on the title. */
    static void playTitle() {
        // -7 answers the sound question "no". GameStartTest checks that music ends up disabled.
        canvas.keyPressed(-7);
        // The logo and title take about 140 frames, and 300 leaves margin.
        frames(300);
        canvas.keyPressed(-5);
        frames(1);
    }

    /** A new game as the title starts it, after clearing what an earlier test left behind. */
    static GameRun newGame() {
        // Only the first test in the JVM meets the title. Later tests reuse the game screen.
        if (canvas.gameScreen == null) {
            playTitle();
        }
        MyMidlet m = MyMidlet.instance;
        m.questStage = 0;
        m.questCount = 0;
        m.partyMemberTwo = null;
        m.partyMemberThree = null;
        m.items.removeAllElements();
        m.equipment.removeAllElements();
        MyMidlet.smsCount = 1;
        MyMidlet.smsLimit = 1;
        MyMidlet.smsEnabled = false;
        MyMidlet.smsAutoReply = false;
        MyMidlet.smsSaved = false;
        // A fixed seed makes battles and their outcomes repeat from run to run.
        m.random = new java.util.Random(7);
        GameConfig.gameStarted = true;
        // gameState 3 with sceneId 1 builds a fresh GameRun on the next frame. sceneId 2 loads the
        // save instead.
        GameConfig.gameState = 3;
        GameConfig.sceneId = 1;
        frames(1);
        return canvas.gameScreen;
    }

    /** One frame each: the loop's step, then a paint as the screen would get. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.step();
            canvas.paint(screen.getGraphics());
        }
    }

    /** A key pressed and released, then the frames to act on it. */
    static void tap(int key, int count) {
        for (int i = 0; i < count; i++) {
            canvas.keyPressed(key);
            canvas.keyReleased(key);
            // Six frames per tap let a walk step finish before the next key.
            frames(6);
        }
    }

    /** Fire every few frames until the battle ends or the frames run out. */
    static void fightOn(int maxFrames) {
        for (int i = 0; i < maxFrames && GameRun.state == 4; i++) {
            if (i % 4 == 0) {
                canvas.keyPressed(-5);
            }
            frames(1);
        }
    }

    /** Walks down and up on the current map until a battle starts. */
    static void walkUntilBattle() {
        for (int i = 0; i < 200 && GameRun.state == 0; i++) {
            // Down and up in turn keep the hero near its tile. After 200 taps it gives up with the
            // state still 0.
            tap(i % 2 == 0 ? -2 : -1, 1);
        }
    }
}
