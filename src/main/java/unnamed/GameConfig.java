/*
 * Shared static settings and game state: screen size, fonts, a text grid sized from font metrics,
 * resource paths for map slots and the flags the splash screen sets when play begins. Derived
 * values are computed once at class initialisation, so they reflect only the starting screen size.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class GameConfig {
	public static int margin = 30;
	public static final String[] fighterNames = {"森木胜", "花木幸子", "黑田美代", "黑田龙一"};
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Computed once from the initial 240x320 size (centerX 120, centerY 160); assigning
     * screenWidth or screenHeight later does not update them.
     */
    public static int centerX = screenWidth >> 1;
    public static int centerY = screenHeight >> 1;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final int smallCharWidth = smallFont.stringWidth("国");
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static final int boldCharWidth = boldFont.stringWidth("国");
    // a square CJK glyph's width is used as the line height
    public static final int lineHeight = smallFont.stringWidth("国");
    public static final int mapAreaWidth = screenWidth - 80;
    public static final int mapAreaHeight = (lineHeight + 4) * 2;
    /**
     * The map area is 240 - 80 = 160 pixels wide and each cell takes one glyph plus 1 pixel, so a
     * 12-pixel glyph gives 160 / 13 = 12 columns.
     */
    public static final int gridColumns = mapAreaWidth / (smallCharWidth + 1);
    /**
     * Always 2, because the height is defined as exactly two rows of lineHeight + 4; with 12
     * columns that makes 24 cells.
     */
    public static final int gridRows = mapAreaHeight / (lineHeight + 4);
    public static final int gridCells = gridColumns * gridRows;
    /**
     * SplashCanvas sets gameState to 3, gameStarted to true and sceneId to 1 when start() is
     * called in its final stage.
     */
    public static byte gameState = 0;
    public static boolean gameStarted = false;
    public static int sceneId = 1;
	/**
	 * The same path can appear at several indices, so different map slots reuse one file.
	 */
	public static final String[] mapFiles = new String[]{"/map/01_renzhexueyuan.map", "/map/02_shilianchang.map", "/map/03_yewai1.map", "/map/04_yewai2.map", "/map/05_yewai5.map", "/map/06_cunzhuang1.map", "/map/08_shulin.map", "/map/08_shulin.map", "/map/08_shulin.map", "/map/10_yewai3.map", "/map/11_yewai4.map", "/map/10_yewai3.map", "/map/13_chengzhen.map", "/map/08_shulin.map", "/map/08_shulin.map", "/map/08_shulin.map", "/map/11_yewai4.map", "/map/10_yewai3.map", "/map/10_yewai3.map", "/map/20_cunzhuang2.map", "/map/08_shulin.map", "/map/08_shulin.map", "/map/08_shulin.map", "/map/07_yewai7.map", "/map/04_yewai2.map", "/map/03_yewai1.map", "/map/27_npcschool.map", "/map/28_npcschooldao.map", "/map/29_boss.map"};
	public static final String[] mapImageFiles = new String[]{"/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_02.png", "/map/map_01.png", "/map/map_01.png", "/map/map_01.png"};
    public static final void log(String str) { System.out.println(str); }
    public static final void log(int i) { System.out.println(i); }
    public static final void log(byte b) { System.out.println(b); }
}
