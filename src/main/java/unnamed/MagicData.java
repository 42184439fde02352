package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * Battle sprite tables for the nine fighter kinds (0-2 heroes, 3-7 enemies, 8 the boss). Each
 * kind's sheet has four frames: 0 stand, 1 strike, 2 hit, 3 fallen.
 */
public final class MagicData {

    /** Frames per kind, loaded by ImageLoader.loadFrameImages. */
    public static final int[] frameCounts = {4, 4, 4, 4, 4, 4, 4, 4, 4};

    /**
     * Magic images per kind. Rows 1 and 2 name /magic/n.png files (-1 for none); row 0 is not
     * read.
     */
    public static final byte[][][] magicIndexTable = new byte[9][][];

    /**
     * Frame sequence per kind and state: 0 stand, 1 attack, 2 skill, 3 hit, 4 unused, 5 fallen.
     * The fallen sequence holds on its third entry.
     */
    public static final byte[][][] animFrames = new byte[9][][];

    static {
        for (int kind = 0; kind < 9; kind++) {
            // Kind n names magic files n and n + 9; for example, kind 8 uses 8 and 17.
            magicIndexTable[kind] = new byte[][]{{-1}, {(byte) kind}, {(byte) (kind + 9)}};
            animFrames[kind] = new byte[][]{{0, 0, 0, 0, 0, 0}, {0, 1, 1, 1, 1, 0}, {0, 1, 1, 1, 1, 1, 1, 0}, {2, 2, 2, 2}, {0}, {3, 3, 3}};
        }
    }

    /** Draws one frame of a fighter, its feet at (x, y). */
    public static void drawFrame(Graphics g, int kind, int state, int frame, int x, int y) {
        // frame must lie within the state's sequence; the attack sequence has six entries and the
        // skill sequence eight.
        g.drawImage(MyMidlet.instance.store.frameImagesByType[kind][animFrames[kind][state][frame]], x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
