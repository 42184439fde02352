package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Outlined text. Callers draw the text itself on top in another colour after this call.
 */
public final class TextRenderer {

    /**
     * Draws text in color at the eight positions one pixel around (x, y), which leaves an outline
     * once the caller draws the same text at (x, y).
     */
    public static void drawText(Graphics g, String text, int color, int x, int y, byte anchor) {
        g.setColor(color);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // The centre is left for the caller's own draw, so only the eight surrounding
                // offsets are drawn.
                if (dx != 0 || dy != 0) {
                    g.drawString(text, x + dx, y + dy, anchor);
                }
            }
        }
    }
}
