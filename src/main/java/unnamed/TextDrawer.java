package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Frames, boxes, soft-key labels and wrapped text shared by the menu and battle screens.
 */
public final class TextDrawer {

    /** Double frame around the whole screen. */
    public static void drawBorder(Graphics g) {
        g.setColor(0x996633);
        // Graphics.drawRect covers w + 1 by h + 1 pixels, so "- 1" puts the outer frame on the
        // last column and row.
        g.drawRect(0, 0, GameConfig.screenWidth - 1, GameConfig.screenHeight - 1);
        g.setColor(0xffcc66);
        // This inner frame is inset 2 pixels on every side. The "- 5" makes its far edges end 2
        // pixels inside the outer frame.
        g.drawRect(2, 2, GameConfig.screenWidth - 5, GameConfig.screenHeight - 5);
    }

    /** Frame of the description panel at the bottom of the bag tabs. */
    public static void drawPanel(Graphics g) {
        g.setColor(0xffcc66);
        g.drawRect(4, 226, GameConfig.screenWidth - 9, GameConfig.screenHeight - 232);
    }

    /** Selection box outline in color. */
    public static void drawBox(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.drawRect(x, y, w, h);
    }

    /**
     * Draws the characters from start up to len of text, wrapped to the width w and cut at the
     * height h below y.
     */
    public static void drawWrappedText(Graphics g, String text, int x, int y, int w, int h, int len, int color, int start) {
        g.setFont(GameConfig.smallFont);
        g.setColor(color);
        int cx = x;
        int cy = y;
        for (int i = start; i < len && i < text.length(); i++) {
            char c = text.charAt(i);
            int cw = GameConfig.smallFont.charWidth(c);
            if (cx + cw > x + w) {
                cx = x;
                // Lines are spaced lineHeight plus 4 pixels apart.
                cy += GameConfig.lineHeight + 4;
            }
            // Drawing stops at the first line that would pass y + h, and the rest of the text is
            // dropped. len counts from the start of text, not from start.
            if (cy + GameConfig.lineHeight > y + h) {
                return;
            }
            g.drawChar(c, cx, cy, Graphics.LEFT | Graphics.TOP);
            cx += cw;
        }
    }

    public static void drawLeftSoftKey(Graphics g) {
        g.setFont(GameConfig.smallFont);
        // The black outline goes first, then the white label over it. Drawing them the other way
        // round would hide the label.
        TextRenderer.drawText(g, "确定", 0, 4, GameConfig.screenHeight - 2, (byte) (Graphics.LEFT | Graphics.BOTTOM));
        g.setColor(0xffffff);
        g.drawString("确定", 4, GameConfig.screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
    }

    public static void drawRightSoftKey(Graphics g) {
        g.setFont(GameConfig.smallFont);
        TextRenderer.drawText(g, "返回", 0, GameConfig.screenWidth - 4, GameConfig.screenHeight - 2, (byte) (Graphics.RIGHT | Graphics.BOTTOM));
        g.setColor(0xffffff);
        g.drawString("返回", GameConfig.screenWidth - 4, GameConfig.screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }
}
