package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The paid offers (GameRun.state 2): the eleven rewards GameFlow describes in its texts 0 to 10.
 * Fire opens the chosen offer's text in GameFlow (GameRun.state 5); -7 goes back to the map.
 */
public final class ShopScreen {
    /**
     * The offer index becomes the GameFlow stage, so this order must match GameFlow's texts 0 to
     * 10.
     */
    private static final String[] offerNames = {
        "恢复道具", "双倍经验", "双倍金钱", "全体升一级", "全体升三级", "金钱+1000",
        "随机装备", "0键恢复", "森木胜全套", "幸子全套", "美代全套"
    };

    /** Answer of the last purchase: 0 bought, 1 not bought, -1 none to show. */
    public byte lastResult = -1;
    private int cursor = 0;

    public final void drawScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setFont(GameConfig.smallFont);
        g.setColor(0xffffff);
        g.drawString("商城", GameConfig.centerX, 4, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < offerNames.length; i++) {
            int y = 28 + i * (GameConfig.lineHeight + 8);
            if (i == cursor) {
                TextDrawer.drawBox(g, 30, y - 2, GameConfig.screenWidth - 60, GameConfig.lineHeight + 4, 0xffcc00);
            }
            g.setColor(i == cursor ? 0xffcc00 : 0xffffff);
            g.drawString(offerNames[i], GameConfig.centerX, y, Graphics.HCENTER | Graphics.TOP);
        }
        TextDrawer.drawLeftSoftKey(g);
        TextDrawer.drawRightSoftKey(g);
        if (lastResult != -1) {
            g.setColor(0);
            g.fillRect(0, GameConfig.centerY - GameConfig.smallCharWidth, GameConfig.screenWidth, GameConfig.smallCharWidth * 3);
            g.setColor(0xffffff);
            g.drawString(lastResult == 0 ? "购买成功" : "购买失败", GameConfig.centerX, GameConfig.centerY, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void handleKey(int keyCode) {
        // any key first closes the answer of the last purchase
        if (lastResult != -1) {
            lastResult = -1;
            return;
        }
        switch (keyCode) {
            case -1:
            // 50, 56 and 53 are the codes of the keys 2, 8 and 5, the same as Canvas.KEY_NUM2,
            // KEY_NUM8 and KEY_NUM5.
            case 50:
                // Adding length - 1 wraps from the first offer to the last without going negative.
                cursor = (cursor + offerNames.length - 1) % offerNames.length;
                break;
            case -2:
            case 56:
                cursor = (cursor + 1) % offerNames.length;
                break;
            case -5:
            case 53:
            case -6:
                // GameFlow shows the offer's text and asks for payment; the answer comes back
                // through lastResult.
                GameFlow.stage = cursor;
                GameFlow.loadDialog(GameFlow.stage);
                GameRun.state = 5;
                break;
            case -7:
                // Goes back to the map; the cursor stays where it was for the next visit.
                GameRun.state = 0;
                break;
        }
    }
}
