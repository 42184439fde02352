package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen Canvas. Its own thread runs the frame loop: it asks about sound, shows the
 * splash, starts or continues a game when GameConfig asks for it, and then drives GameRun.
 */
public final class MainCanvas extends Canvas implements Runnable {
    /** Advanced once a frame; battle and menu timers also reset it. */
    public static int frameCount = 0;
    public GameRun gameScreen;
    private SplashCanvas splash;
    // true until the player answers whether to play sound
    private boolean askSound = true;
    private static final int FRAME_TIME = 50;

    public MainCanvas() {
        setFullScreenMode(true);
        splash = new SplashCanvas();
        new Thread(this).start();
    }

    public final void run() {
        while (true) {
            long begin = System.currentTimeMillis();
            step();
            repaint();
            serviceRepaints();
            long left = FRAME_TIME - (System.currentTimeMillis() - begin);
            try {
                // Sleeps whatever is left of the 50 ms frame, but at least 1 ms even when a frame
                // overruns. An interrupt ends the loop.
                Thread.sleep(left > 0 ? left : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * One frame of game logic. A start request (gameStarted with gameState 3) is taken once:
     * sceneId 2 continues from the save, any other starts a new game.
     */
    public final synchronized void step() {
        frameCount++;
        // Until sound is answered, only frameCount moves.
        if (askSound) {
            return;
        }
        if (GameConfig.gameStarted && GameConfig.gameState == 3) {
            // The flag is cleared first, so the start request is taken once.
            GameConfig.gameStarted = false;
            if (GameConfig.sceneId == 2) {
                MyMidlet.instance.loadGame();
                gameScreen = new GameRun(1);
            } else {
                gameScreen = new GameRun();
            }
            // The splash is dropped once a game runs; from then on every key goes to the game.
            splash = null;
            MyMidlet.instance.music.loadSong(1);
            MyMidlet.instance.music.start();
        }
        if (gameScreen != null) {
            gameScreen.tick();
        } else {
            splash.tick();
        }
    }

    protected final synchronized void paint(Graphics g) {
        if (askSound) {
            g.setColor(0);
            g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setFont(GameConfig.smallFont);
            g.setColor(0xffffff);
            g.drawString("是否开启音乐?", GameConfig.centerX, GameConfig.centerY, Graphics.HCENTER | Graphics.BASELINE);
            g.drawString("是", 4, GameConfig.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("否", GameConfig.screenWidth - 4, GameConfig.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        } else if (gameScreen != null) {
            gameScreen.render(g);
        } else {
            splash.paint(g);
        }
    }

    protected final synchronized void keyPressed(int keyCode) {
        if (askSound) {
            // left soft key plays sound, right soft key keeps quiet
            if (keyCode == -6 || keyCode == -7) {
                askSound = false;
                MyMidlet.instance.music.enabled = keyCode == -6;
                MyMidlet.instance.music.loadSong(0);
                MyMidlet.instance.music.start();
            }
        } else if (gameScreen != null) {
            gameScreen.update(keyCode);
        } else {
            // Any key on the splash calls its start.
            splash.start();
        }
    }

    protected final synchronized void keyReleased(int keyCode) {
        // Key releases matter only in the game, where they stop walking.
        if (gameScreen != null) {
            gameScreen.releaseKey(keyCode);
        }
    }
}
