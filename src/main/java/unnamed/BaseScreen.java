package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Common base of the screens GameRun drives. Each hook does nothing unless a screen overrides it.
 */
public class BaseScreen {

    /**
     * Receives raw Canvas key codes, including the negative arrow and soft key codes.
     */
    public void update(int keyCode) {
    }

    public void render(Graphics g) {
    }

    public void tick() {
    }
}
