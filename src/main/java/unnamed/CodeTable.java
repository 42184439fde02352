/*
 * Runs the walking map screen. loadMap reads a map file through MapReader into tile layers,
 * blocking ids, exits and people, then centres a ScrollMap camera on the hero. handleKey records
 * held and tapped directions, or passes keys to whichever overlay is open. update, called every
 * frame, turns a wanted direction into a one-tile step of TILE/STEP frames; when a step ends, the
 * map may change at an exit or a random fight may start. talk matches the quest stage, map and
 * neighbouring person against the story table, and renderScene draws the layers, obstacles,
 * people, hero, overlay and message in that order.
 */
package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map screen (GameRun.state 0): loads a map file, walks the hero over it, changes maps at the
 * exits, starts random and scripted fights, lets the hero talk to people and opens the map menu.
 * MyMidlet.currentMap, heroRow and heroCol always hold the current map, row and column.
 */
public final class CodeTable {
    /**
     * Tile edge in pixels; map cells, hero pixel positions and the camera are all measured in
     * multiples of it.
     */
    private static final int TILE = 16;
    // pixels moved per frame while walking
    private static final int STEP = 4;

    /**
     * Neighbour of every map through its west, east, north and south exit, -1 for none. Each link
     * has its way back through the opposite exit.
     */
    private static final byte[][] links = {
        {-1, 1, -1, 2}, {0, -1, -1, -1}, {-1, -1, 0, 3}, {-1, -1, 2, 4}, {-1, 5, 3, -1},
        {4, 9, -1, 6}, {-1, 7, 5, -1}, {6, 8, -1, -1}, {7, -1, -1, -1}, {5, 10, -1, -1},
        {9, 11, -1, -1}, {10, 12, -1, -1}, {11, 16, 13, -1}, {-1, 14, -1, 12}, {13, 15, -1, -1},
        {14, -1, -1, -1}, {12, 17, -1, -1}, {16, 18, -1, -1}, {17, 19, -1, -1}, {18, 23, 20, -1},
        {-1, 21, -1, 19}, {20, 22, -1, -1}, {21, -1, -1, -1}, {19, -1, 24, -1}, {-1, -1, 25, 23},
        {-1, -1, 26, 24}, {-1, -1, 27, 25}, {-1, -1, 28, 26}, {-1, -1, -1, 27}
    };

    /** Maps where walking now and then meets enemies (the maps GameRun.planEncounter knows). */
    private static final byte[] encounterMaps = {2, 4, 6, 10, 13, 16, 22, 23, 26, 27, 28};

    /**
     * Stages that talking advances: {stage, map, person}. Person is the index in the map's row of
     * ImageLoader.npcIndexTable; -1 means searching the map (fire with nobody beside the hero).
     * Stages 2 and 47 start the teacher and boss fights instead; the fights' wins advance them.
     */
    private static final byte[][] story = {
        {0, 1, 0}, {1, 0, 1}, {2, 1, 0}, {3, 0, 1}, {4, 2, 0}, {5, 2, 1}, {7, 2, 1}, {8, 5, 0},
        {9, 6, -1}, {10, 5, 1}, {11, 5, 2}, {13, 5, 2}, {14, 5, 3}, {15, 6, -1}, {16, 5, 3},
        {17, 5, 0}, {19, 5, 0}, {20, 12, 0}, {21, 12, 0}, {23, 12, 0}, {24, 12, 1}, {25, 12, 2},
        {26, 13, -1}, {27, 12, 2}, {28, 12, 3}, {30, 12, 3}, {31, 12, 4}, {32, 13, -1},
        {33, 12, 4}, {34, 12, 1}, {35, 16, 0}, {36, 16, 0}, {38, 19, 0}, {39, 19, 0}, {41, 19, 0},
        {43, 19, 0}, {44, 19, 1}, {46, 19, 0}, {47, 28, 0}, {48, 28, 0}
    };

    /** Searching quests: {stage, item found, items the quest needs}. */
    private static final byte[][] finds = {{9, 10, 5}, {15, 12, 1}, {26, 14, 1}, {32, 16, 5}};
    /** The quest item handed in at each stage that pays: {stage, item}. */
    private static final byte[][] handIns = {
        {10, 10}, {13, 11}, {16, 12}, {19, 19}, {27, 14}, {30, 15}, {33, 16}, {41, 17}, {43, 18}
    };

    // NPC sheet of the shopkeepers in the villages and the town
    private static final byte SHOPKEEPER = 6;
    /**
     * Map menu rows; handleChoice reads the cursor index as 0 party menu, 1 shop screen, 2 save, 3
     * exit.
     */
    private static final String[] menuItems = {"队伍", "商城", "保存", "退出"};

    /** Chapter gate answer: 0 none, 1 paid (the hero goes through), 2 not paid. */
    public byte bannerState = 0;
    /** The current map, 0..28. */
    public int currentMap;

    /**
     * Draws the tile layers; its offsetX and offsetY are the camera position in pixels, which
     * update and renderScene read.
     */
    private ScrollMap scrollMap;
    /**
     * Middle tile layer indexed [row][col]; blocked compares its values with blockIds, and
     * renderScene draws obstacles over nonzero blocked cells.
     */
    private short[][] midLayer;
    private int mapCols;
    private int mapRows;
    /**
     * Middle-layer tile values the hero can't walk onto.
     */
    private byte[] blockIds;
    /**
     * Four slots in direction order west, east, north, south, each {col, row} of that exit tile,
     * or null when the file gives none.
     */
    private int[][] exits;
    /**
     * {col, row} of each person on the map; only the first personCount entries are used.
     */
    private int[][] people;
    private Vector obstacleImages = new Vector();

    /**
     * Tile the hero stands on or, during a step, the tile being walked to; it changes when the
     * step starts, before the pixels move.
     */
    private int heroRow;
    private int heroCol;
    /**
     * Pixel position of the hero's top left corner; equals column*TILE and row*TILE whenever no
     * step is in progress.
     */
    private int heroX;
    private int heroY;
    /**
     * Direction key held down, -1 for none; it is cleared on release, at a fight and at a gate, so
     * walking doesn't carry on afterwards.
     */
    private int heldDir = -1;
    // a tap released before the next frame still walks one tile
    private int tappedDir = -1;
    /**
     * Direction of the step in progress, -1 while standing; update only reads new input while it
     * is -1.
     */
    private int stepDir = -1;
    /**
     * Pixels walked in the current step; the step ends when this reaches TILE, after four frames
     * of STEP.
     */
    private int walked;
    /**
     * Completed steps since the last fight; a random fight needs more than six.
     */
    private int stepsSinceBattle;
    private FrameAnimator hero = new FrameAnimator();

    // 0 nothing, 1 talk box, 2 buy or sell, 3 map menu
    private byte overlay;
    /**
     * Selected row of the open choice box, reset to 0 whenever a box opens.
     */
    private int cursor;
    /**
     * Exit direction waiting for a chapter gate answer; update goes through it once bannerState
     * turns 1.
     */
    private int gateDir = -1;
    /**
     * Text shown centred for messageTime frames; showMessage sets 30, and update counts it down.
     */
    private String message;
    private int messageTime;

    /**
     * Builds a screen-sized scroll map, then places the hero on the given tile of the given map.
     */
    public CodeTable(int row, int column, int map) {
        scrollMap = new ScrollMap(GameConfig.screenWidth, GameConfig.screenHeight, TILE);
        loadMap(map, row, column, -1);
    }

    /**
     * Loads map number map with the hero at (row, column), or, when arrive is an exit direction,
     * one tile inside that exit.
     */
    private void loadMap(int map, int row, int column, int arrive) {
        // Set first because the loads below and personCount all index their tables by the current
        // map.
        currentMap = map;
        MyMidlet.instance.store.loadStage((byte) 2, (byte) -1, (byte) map);
        MyMidlet.instance.store.loadBalkImages(map);
        MyMidlet.instance.store.loadNpcImages(map);
        // Only non-null obstacle images are kept, so renderScene can pick among them by index
        // modulo their count.
        obstacleImages.removeAllElements();
        for (int i = 0; i < MyMidlet.instance.store.balkImages.length; i++) {
            if (MyMidlet.instance.store.balkImages[i] != null) {
                obstacleImages.addElement(MyMidlet.instance.store.balkImages[i]);
            }
        }
        Image tiles;
        // Maps drawn from the first tile sheet share one cached image and every other map shares a
        // second one; each is loaded only on first use.
        if ("/map/map_01.png".equals(GameConfig.mapImageFiles[map])) {
            if (MyMidlet.instance.store.mapImage01 == null) {
                MyMidlet.instance.store.mapImage01 = ImageUtil.loadImage(GameConfig.mapImageFiles[map]);
            }
            tiles = MyMidlet.instance.store.mapImage01;
        } else {
            if (MyMidlet.instance.store.mapImage02 == null) {
                MyMidlet.instance.store.mapImage02 = ImageUtil.loadImage(GameConfig.mapImageFiles[map]);
            }
            tiles = MyMidlet.instance.store.mapImage02;
        }
        short[][] base = null;
        short[][] top = null;
        try {
            // The file holds, in order: columns, rows, a label, the count of blocking ids and the
            // ids, three labelled layers, a label, the exit count with a letter and col, row for
            // each exit, a label, then the people count and col, row pairs.
            MapReader in = new MapReader(GameConfig.mapFiles[map]);
            mapCols = in.nextInt();
            mapRows = in.nextInt();
            in.next();
            blockIds = new byte[in.nextInt()];
            for (int i = 0; i < blockIds.length; i++) {
                blockIds[i] = (byte) in.nextInt();
            }
            base = in.layer(mapCols, mapRows);
            midLayer = in.layer(mapCols, mapRows);
            top = in.layer(mapCols, mapRows);
            in.next();
            exits = new int[4][];
            for (int i = in.nextInt(); i > 0; i--) {
                // The letter's position in "WENS" gives the direction index used throughout the
                // class: W 0, E 1, N 2, S 3.
                int dir = "WENS".indexOf(in.next());
                exits[dir] = new int[]{in.nextInt(), in.nextInt()};
            }
            in.next();
            people = new int[in.nextInt()][];
            for (int i = 0; i < people.length; i++) {
                people[i] = new int[]{in.nextInt(), in.nextInt()};
            }
        } catch (Exception e) {
            GameConfig.log("地图读取错误: " + GameConfig.mapFiles[map]);
        }
        // Arriving through an exit puts the hero one tile inward from it. For example, a west exit
        // at col 0, row 5 with arrive 0 gives column 1, row 5.
        if (arrive != -1) {
            column = exits[arrive][0] + (arrive == 0 ? 1 : arrive == 1 ? -1 : 0);
            row = exits[arrive][1] + (arrive == 2 ? 1 : arrive == 3 ? -1 : 0);
        }
        heroRow = row;
        heroCol = column;
        // The pixel position matches the tile, and stepDir is cleared, so the hero starts standing
        // still.
        heroX = column * TILE;
        heroY = row * TILE;
        stepDir = -1;
        // The camera is split into a starting tile for setMap and leftover pixels for scroll; for
        // example, camX 37 gives tile column 2 and 5 pixels.
        int camX = cameraX();
        int camY = cameraY();
        scrollMap.setMap(tiles, base, midLayer, top, camY / TILE, camX / TILE);
        scrollMap.scroll(camX % TILE, camY % TILE);
        remember();
    }

    /**
     * Centres the hero's tile on the screen, clamped to the map edges. On a 176-pixel-wide screen
     * with heroX 32, x = 32 + 8 - 88 = -48, which is clamped to 0.
     */
    private int cameraX() {
        int x = heroX + (TILE >> 1) - (GameConfig.screenWidth >> 1);
        int max = mapCols * TILE - GameConfig.screenWidth;
        return x < 0 ? 0 : x > max ? max : x;
    }

    /**
     * Vertical counterpart of cameraX, clamped to the map height.
     */
    private int cameraY() {
        int y = heroY + (TILE >> 1) - (GameConfig.screenHeight >> 1);
        int max = mapRows * TILE - GameConfig.screenHeight;
        return y < 0 ? 0 : y > max ? max : y;
    }

    // what saveGame stores and the battle reads as the current map
    private void remember() {
        MyMidlet.instance.currentMap = currentMap;
        MyMidlet.instance.heroRow = heroRow;
        MyMidlet.instance.heroCol = heroCol;
    }

    /**
     * Maps the negative arrow key codes -3, -4, -1, -2 and number keys 4, 6, 2, 8 to directions 0
     * west, 1 east, 2 north, 3 south; any other key gives -1.
     */
    private static int direction(int keyCode) {
        switch (keyCode) {
            case -3:
            case Canvas.KEY_NUM4:
                return 0;
            case -4:
            case Canvas.KEY_NUM6:
                return 1;
            case -1:
            case Canvas.KEY_NUM2:
                return 2;
            case -2:
            case Canvas.KEY_NUM8:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * While the talk box is open, any key closes it; while a choice box is open, keys go to
     * handleChoice. Otherwise a direction is recorded as both held and tapped, fire (-5 or 5)
     * talks, and -6 opens the map menu.
     */
    public final void handleKey(int keyCode) {
        switch (overlay) {
            case 1:
                overlay = 0;
                return;
            case 2:
            case 3:
                handleChoice(keyCode);
                return;
        }
        int dir = direction(keyCode);
        if (dir != -1) {
            heldDir = dir;
            tappedDir = dir;
            return;
        }
        switch (keyCode) {
            case -5:
            case Canvas.KEY_NUM5:
                talk();
                break;
            case -6:
                overlay = 3;
                cursor = 0;
                break;
        }
    }

    /**
     * Only releasing the currently held direction stops walking; tappedDir stays set, so a quick
     * tap still gives one step.
     */
    public final void releaseDirection(int keyCode) {
        if (direction(keyCode) == heldDir) {
            heldDir = -1;
        }
    }

    /**
     * Serves both the buy/sell box (two rows) and the map menu (four rows). Up/left and down/right
     * move the cursor with wrap-around, so from row 0 up gives (0 + 4 - 1) % 4 = 3.
     */
    private void handleChoice(int keyCode) {
        int count = overlay == 2 ? 2 : menuItems.length;
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2:
            case -3:
            case Canvas.KEY_NUM4:
                cursor = (cursor + count - 1) % count;
                break;
            case -2:
            case Canvas.KEY_NUM8:
            case -4:
            case Canvas.KEY_NUM6:
                cursor = (cursor + 1) % count;
                break;
            // -7 closes the box without choosing anything.
            case -7:
                overlay = 0;
                break;
            case -5:
            case Canvas.KEY_NUM5:
            case -6:
                GameRun run = MyMidlet.instance.mainScreen.gameScreen;
                // In the buy/sell box, row 0 opens the game menu in mode 2 and row 1 in mode 3,
                // leaving the map for GameRun.state 1.
                if (overlay == 2) {
                    overlay = 0;
                    run.gameMenu.mode = (byte) (cursor == 0 ? 2 : 3);
                    GameRun.state = 1;
                    return;
                }
                overlay = 0;
                switch (cursor) {
                    case 0:
                        run.gameMenu.mode = 1;
                        GameRun.state = 1;
                        break;
                    case 1:
                        GameRun.state = 2;
                        break;
                    case 2:
                        // The hero's place is stored before saving, so the save holds the current
                        // tile.
                        remember();
                        MyMidlet.saveSms();
                        MyMidlet.instance.saveGame();
                        showMessage("保存成功");
                        break;
                    case 3:
                        MyMidlet.instance.exitGame();
                        break;
                }
                break;
        }
    }

    private void showMessage(String text) {
        message = text;
        messageTime = 30;
    }

    /** Fire beside a person talks to them; with nobody beside the hero it searches the map. */
    private void talk() {
        // A person counts as beside the hero only at a distance of exactly 1 in columns plus rows,
        // so diagonals don't count; with several, the last one found wins.
        int person = -1;
        for (int j = 0; j < personCount(); j++) {
            int d = Math.abs(people[j][0] - heroCol) + Math.abs(people[j][1] - heroRow);
            if (d == 1) {
                person = j;
            }
        }
        // A story entry for the current stage, map and person takes priority over the shop box and
        // the plain talk box.
        for (int i = 0; i < story.length; i++) {
            if (story[i][0] == MyMidlet.instance.questStage && story[i][1] == currentMap && story[i][2] == person) {
                if (person == -1) {
                    search();
                } else {
                    advance();
                }
                return;
            }
        }
        // Fire with nobody beside the hero and no matching search entry does nothing.
        if (person == -1) {
            return;
        }
        // A shopkeeper with no story entry opens the buy/sell box.
        if (MyMidlet.instance.store.npcIndexTable[currentMap][person] == SHOPKEEPER) {
            overlay = 2;
            cursor = 0;
            return;
        }
        // Anyone else opens the talk box with the current stage's hint.
        overlay = 1;
    }

    /** Finds one of the quest's item; the story moves on when the quest has all it needs. */
    private void search() {
        // Each find adds one item and adds one to questCount. At stage 9, which needs 5, the fifth
        // search on map 6 advances the story to stage 10.
        for (int i = 0; i < finds.length; i++) {
            if (finds[i][0] == MyMidlet.instance.questStage) {
                ItemData.increaseStack(finds[i][1]);
                MyMidlet.instance.questCount += 1;
                showMessage("找到" + ItemData.itemNames[finds[i][1]]);
                if (MyMidlet.instance.questCount == finds[i][2]) {
                    advance();
                }
            }
        }
    }

    /**
     * Pays the stage's reward, takes the quest's item, moves the story on and shows the next hint.
     * The teacher (stage 2) and the boss (stage 47) fight instead.
     */
    private void advance() {
        GameRun run = MyMidlet.instance.mainScreen.gameScreen;
        int stage = MyMidlet.instance.questStage;
        // The stage is left unchanged here; enemy kind 3 or 8 is set, and the fight starts
        // instead.
        if (stage == 2 || stage == 47) {
            run.setEnemies(0, (byte) (stage == 2 ? 3 : 8));
            startBattle(run);
            return;
        }
        // The reward is paid for the old stage before it changes, and each hand-in matching that
        // stage consumes its item; for example, stage 10 takes item 10, the item found at stage 9.
        QuestManager.grantStageReward();
        for (int i = 0; i < handIns.length; i++) {
            if (handIns[i][0] == stage) {
                ItemData.consumeItem(handIns[i][1]);
            }
        }
        MyMidlet.instance.questStage = stage + 1;
        switch (stage + 1) {
            case 9:
            case 15:
            case 26:
            case 32:
            case 12:
            case 18:
            case 29:
            case 40:
            case 42:
                // a collecting quest counts its wins or finds from 0
                MyMidlet.instance.questCount = 0;
                break;
            // Reaching stage 11 adds party member 1, and reaching stage 37 adds member 2.
            case 11:
                run.addPartyMember((byte) 1);
                break;
            case 37:
                run.addPartyMember((byte) 2);
                break;
        }
        // The talk box then shows the new stage's hint, because drawTalk reads the stage when it
        // draws.
        overlay = 1;
    }

    /**
     * Clears the held direction so walking doesn't resume after the fight, resets the encounter
     * step count, switches GameRun to battle state 4 and plays song 2.
     */
    private void startBattle(GameRun run) {
        heldDir = -1;
        stepsSinceBattle = 0;
        run.refreshBattle();
        GameRun.state = 4;
        MyMidlet.instance.music.loadSong(2);
        MyMidlet.instance.music.start();
    }

    /**
     * People are limited to the shorter of the file's list and the map's row of npcIndexTable, and
     * a row starting with -1 means nobody; for example, 5 positions and 3 sheets give 3.
     */
    private int personCount() {
        if (people == null || MyMidlet.instance.store.npcIndexTable[currentMap][0] == -1) {
            return 0;
        }
        int n = MyMidlet.instance.store.npcIndexTable[currentMap].length;
        return n < people.length ? n : people.length;
    }

    /**
     * Off-map cells, blocking tiles, people and exits without a linked map all stop the hero; a
     * linked exit tile is walkable, and update changes the map once the hero arrives on it.
     */
    private boolean blocked(int col, int row) {
        if (col < 0 || row < 0 || col >= mapCols || row >= mapRows) {
            return true;
        }
        for (int i = 0; i < blockIds.length; i++) {
            if (midLayer[row][col] == blockIds[i]) {
                return true;
            }
        }
        for (int j = 0; j < personCount(); j++) {
            if (people[j][0] == col && people[j][1] == row) {
                return true;
            }
        }
        // an exit that leads nowhere on this map stays shut
        int dir = exitAt(col, row);
        return dir != -1 && links[currentMap][dir] == -1;
    }

    private int exitAt(int col, int row) {
        for (int dir = 0; dir < 4; dir++) {
            if (exits[dir] != null && exits[dir][0] == col && exits[dir][1] == row) {
                return dir;
            }
        }
        return -1;
    }

    /**
     * The way east from map 10 opens the second chapter and the way east from map 16 the third;
     * each asks for its gate unless that gate is already open.
     */
    private int gateAt(int dir) {
        // Gives the GameFlow text number of the gate's offer, 11 for the second chapter and 12 for
        // the third, while that gate's MyMidlet flag is false; otherwise it gives -1.
        if (dir == 1 && currentMap == 10 && !MyMidlet.smsAutoReply) {
            return 11;
        }
        if (dir == 1 && currentMap == 16 && !MyMidlet.smsSaved) {
            return 12;
        }
        return -1;
    }

    /**
     * XOR with 1 swaps west/east (0, 1) and north/south (2, 3). For example, leaving map 0
     * eastward loads map 1 and places the hero inside its west exit.
     */
    private void goThrough(int dir) {
        // arrive through the target's opposite exit
        loadMap(links[currentMap][dir], 0, 0, dir ^ 1);
    }

    /**
     * Runs once per frame. A pending gate answer is handled first and ends the frame; otherwise a
     * new step may start, the hero moves STEP pixels, and a finished step may change the map or
     * start a fight.
     */
    public final void update() {
        if (messageTime > 0) {
            messageTime--;
        }
        switch (bannerState) {
            case 1:
                // Paid: the waiting exit is taken at once, without walking onto the exit tile.
                bannerState = 0;
                if (gateDir != -1) {
                    int dir = gateDir;
                    gateDir = -1;
                    goThrough(dir);
                }
                return;
            case 2:
                bannerState = 0;
                gateDir = -1;
                showMessage("购买失败");
                return;
        }
        if (stepDir == -1) {
            // A held key wins over a tap, and the tap is cleared either way, so it gives at most
            // one step.
            int want = heldDir != -1 ? heldDir : tappedDir;
            tappedDir = -1;
            // Nothing moves while an overlay is open, not even the hero's facing.
            if (want == -1 || overlay != 0) {
                return;
            }
            int col = heroCol + (want == 0 ? -1 : want == 1 ? 1 : 0);
            int row = heroRow + (want == 2 ? -1 : want == 3 ? 1 : 0);
            // The hero turns to face the wanted way even when the tile ahead is blocked: animation
            // 0 south, 1 north, 2 west, 3 east.
            hero.animation = (byte) (want == 3 ? 0 : want == 2 ? 1 : want == 0 ? 2 : 3);
            if (blocked(col, row)) {
                return;
            }
            int dir = exitAt(col, row);
            // A gated exit opens its offer text in GameFlow (state 5) instead of stepping, and
            // gateDir keeps the direction for the answer.
            if (dir != -1 && gateAt(dir) != -1) {
                gateDir = dir;
                heldDir = -1;
                GameFlow.stage = gateAt(dir);
                GameFlow.loadDialog(GameFlow.stage);
                GameRun.state = 5;
                return;
            }
            // The target tile is taken at once, so blocked and talk already see the new cell while
            // the pixels catch up.
            stepDir = want;
            heroCol = col;
            heroRow = row;
            walked = 0;
        }
        heroX += stepDir == 0 ? -STEP : stepDir == 1 ? STEP : 0;
        heroY += stepDir == 2 ? -STEP : stepDir == 3 ? STEP : 0;
        walked += STEP;
        // The scroll is passed as the difference from the present offset, so the map moves by this
        // frame's camera change, which is zero where clamping holds the camera at an edge.
        scrollMap.scroll(cameraX() - scrollMap.offsetX, cameraY() - scrollMap.offsetY);
        if (walked < TILE) {
            return;
        }
        stepDir = -1;
        remember();
        int dir = exitAt(heroCol, heroRow);
        if (dir != -1) {
            goThrough(dir);
            return;
        }
        stepsSinceBattle++;
        // On an encounter map, once more than six steps have passed since the last fight, each
        // further step has a one-in-ten chance of a fight; >>> 1 makes the random number
        // non-negative before the modulo.
        for (int i = 0; i < encounterMaps.length; i++) {
            if (encounterMaps[i] == currentMap && stepsSinceBattle > 6
                    && (MyMidlet.instance.random.nextInt() >>> 1) % 10 == 0) {
                GameRun run = MyMidlet.instance.mainScreen.gameScreen;
                run.planEncounter();
                startBattle(run);
                return;
            }
        }
    }

    public final void renderScene(Graphics g) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        scrollMap.draw(g, 0, 0);
        int ox = scrollMap.offsetX;
        int oy = scrollMap.offsetY;
        // Only the cells overlapping the screen are visited, starting from the tile under the
        // camera offset.
        for (int row = oy / TILE; row < mapRows && row * TILE < oy + GameConfig.screenHeight; row++) {
            for (int col = ox / TILE; col < mapCols && col * TILE < ox + GameConfig.screenWidth; col++) {
                // Exit tiles that lead nowhere count as blocked here too, so they also get an
                // obstacle when their middle tile is nonzero.
                if (midLayer[row][col] != 0 && blocked(col, row)) {
                    if (obstacleImages.size() > 0) {
                        // The tile value modulo the number of images picks the image; with no
                        // images, a brown square is drawn instead.
                        Image image = (Image) obstacleImages.elementAt(midLayer[row][col] % obstacleImages.size());
                        g.drawImage(image, col * TILE - ox, row * TILE - oy, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setColor(0x604020);
                        g.fillRect(col * TILE - ox, row * TILE - oy, TILE, TILE);
                    }
                }
            }
        }
        for (int j = 0; j < personCount(); j++) {
            Image[] frames = MyMidlet.instance.store.npcFrames[MyMidlet.instance.store.npcIndexTable[currentMap][j]];
            // People change frame every four frames of MainCanvas.frameCount and stand centred on
            // their tile, feet on its bottom edge.
            g.drawImage(frames[(MainCanvas.frameCount >> 2) % frames.length], people[j][0] * TILE + (TILE >> 1) - ox,
                    people[j][1] * TILE + TILE - oy, Graphics.HCENTER | Graphics.BOTTOM);
        }
        // FrameAnimator anchors the sprite at its bottom left
        hero.draw(g, stepDir != -1, heroX - ox, heroY - oy);
        g.setFont(GameConfig.smallFont);
        switch (overlay) {
            case 1:
                drawTalk(g);
                break;
            case 2:
                drawChoice(g, new String[]{"买", "卖"});
                break;
            case 3:
                drawChoice(g, menuItems);
                break;
        }
        if (messageTime > 0) {
            g.setColor(0);
            // Black bar three small-character heights tall, starting one height above the centre
            // line, with the message on it.
            g.fillRect(0, GameConfig.centerY - GameConfig.smallCharWidth, GameConfig.screenWidth, GameConfig.smallCharWidth * 3);
            g.setColor(0xffffff);
            g.drawString(message, GameConfig.centerX, GameConfig.centerY, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /** The talk box along the bottom: the hero's head and the current hint. */
    private void drawTalk(Graphics g) {
        ImageLoader store = MyMidlet.instance.store;
        // The frame image sits at the bottom of the screen, and the talk animation is drawn just
        // above it.
        int top = GameConfig.screenHeight - store.runFrame.getHeight();
        g.drawImage(store.runFrame, 0, top, Graphics.LEFT | Graphics.TOP);
        g.drawImage(store.talkImages[MainCanvas.frameCount % store.talkImages.length], 0, top, Graphics.LEFT | Graphics.BOTTOM);
        store.loadHeadImage('a');
        g.drawImage(store.headImages[0], 6, top + 6, Graphics.LEFT | Graphics.TOP);
        String hint = QuestManager.dialogueLines[MyMidlet.instance.questStage];
        // The hint goes to the right of the head with 6-pixel gaps and is wrapped inside the frame
        // less a 12-pixel margin, showing all of it.
        TextDrawer.drawWrappedText(g, hint, 6 + store.headImages[0].getWidth() + 6, top + 8, GameConfig.screenWidth - 60, store.runFrame.getHeight() - 12, hint.length(), 0, 0);
    }

    private void drawChoice(Graphics g, String[] items) {
        // The width comes from the first entry only, plus 24 pixels. The height allows lineHeight
        // plus 6 per row, plus 6 at the top; with lineHeight 12 and four rows, h = 18 * 4 + 6 =
        // 78.
        int w = GameConfig.smallFont.stringWidth(items[0]) + 24;
        int h = (GameConfig.lineHeight + 6) * items.length + 6;
        int x = GameConfig.centerX - (w >> 1);
        int y = GameConfig.centerY - (h >> 1);
        g.setColor(0);
        g.fillRect(x, y, w, h);
        g.setColor(0xffffff);
        g.drawRect(x, y, w, h);
        for (int i = 0; i < items.length; i++) {
            g.setColor(i == cursor ? 0xffcc00 : 0xffffff);
            g.drawString(items[i], GameConfig.centerX, y + 6 + i * (GameConfig.lineHeight + 6), Graphics.HCENTER | Graphics.TOP);
        }
        TextDrawer.drawLeftSoftKey(g);
        TextDrawer.drawRightSoftKey(g);
    }

    /** Whitespace separated tokens of a map file. */
    private static final class MapReader {
        private byte[] data;
        private int pos;

        /**
         * The whole resource is read into memory first, and pos then cuts tokens from it.
         */
        MapReader(String path) throws Exception {
            InputStream in = MapReader.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            // Reads in 512-byte chunks until read returns no more bytes.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            data = out.toByteArray();
        }

        String next() {
            // Any byte up to the space character counts as a separator, so line breaks and tabs
            // also split tokens.
            while (data[pos] <= ' ') {
                pos++;
            }
            int start = pos;
            while (pos < data.length && data[pos] > ' ') {
                pos++;
            }
            // The token is decoded with the platform's default encoding.
            return new String(data, start, pos - start);
        }

        int nextInt() {
            return Integer.parseInt(next());
        }

        /** A label token, then one token of cols tile digits per row. */
        short[][] layer(int cols, int rows) {
            next();
            short[][] layer = new short[rows][cols];
            for (int r = 0; r < rows; r++) {
                String line = next();
                for (int c = 0; c < cols; c++) {
                    // Each character is one tile in base 36, so 0-9 give 0-9 and a-z give 10-35; a
                    // row token shorter than cols throws, which loadMap catches.
                    layer[r][c] = (short) Character.digit(line.charAt(c), 36);
                }
            }
            return layer;
        }
    }
}
