package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The paid offers screen (GameRun.state 2).
 */
public final class ShopScreen {
    /** Answer of the last purchase: 0 bought, 1 not bought, -1 none yet. */
    public byte lastResult = -1;

    public final void drawScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    public final void handleKey(int keyCode) {
    }
}
