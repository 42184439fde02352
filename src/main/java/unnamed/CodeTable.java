package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The map screen (GameRun.state 0).
 */
public final class CodeTable {
    /** Chapter gate answer: 0 none, 1 paid, 2 not. */
    public byte bannerState = 0;
    /** The current map, 0..28. */
    public int selectedItem;

    public CodeTable(int row, int column, int map) {
        selectedItem = map;
    }

    public final void handleKey(int keyCode) {
    }

    public final void releaseDirection(int keyCode) {
    }

    public final void renderScene(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    public final void update() {
    }
}
