/*
 * Loads game images from resource paths, keeps them in public fields for other code to read, and
 * cuts sprite sheets into frames with ImageUtil.cropImage. Most loaders test a field, or its first
 * slot, for null and load only on the first call, so calling them again is cheap. The per-map
 * loaders for obstacles and NPCs clear their slots first and then load only what the map's row in
 * the constructor's tables names. The clear methods drop references and usually ask for System.gc.
 * loadStage is the phase entry point and calls the private intro, item and digit loaders.
 * loadPaused is shared between the thread built by createLoadThread and the static pauseLoading,
 * which reaches it through MyMidlet.instance.store.
 */
package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every image is a public field that drawing code reads directly; a null field, or a null first
 * slot in a preallocated array, means "not loaded yet" to the loaders below.
 */
public final class ImageLoader {
    /**
     * Filled by loadNumImages(0). Its 11 slots are equal-width columns of /num/num_s.png, and the
     * array length sets how many columns the strip is cut into.
     */
    public Image[] numSmallImages;   //小字图片
    public Image[] numBImages;  //大字图片
    public Image[] numMImages;

    /**
     * Left and right halves of /into_back.png, built once by loadIntroImages.
     */
    public Image[] introBackImages;

    /**
     * Set on every loadStage call with bigStage 1, with no null test, so each call replaces the
     * previous image; clearMenuBack drops it.
     */
    public Image menuBack;


    /**
     * Indexed by head file number, 16 slots. Slots 0..2 are loaded by loadStage smallStage -2,
     * single slots by loadHeadImage, and clearHeadImages empties slots 3 and up.
     */
    public Image[] headImages; //头像
    public Image headFrame;       //头像框
    /**
     * 27 entries built by loadItemSet1; several entries point to the same cropped icon, so entry
     * count and icon count differ.
     */
    public Image[] itemImages1; //道具

    /**
     * 20 entries built by loadItemSet2; the first eight share icons in pairs.
     */
    public Image[] itemImages2; //道具
    /**
     * barFrames holds /LkeyS/tiao0 and tiao1; barImages holds the four quadrants of tiao2 in
     * row-major order. Both are built together under the barFrames null test.
     */
    public Image[] barImages, barFrames; //进度条
    public Image backImage;  //背景1
    public Image backImage1; //背景2
    public Image mapImage; //地图
    public Image adImage0; //广告条
    public Image adImage1;
    public Image hpImage; //Hp
    public Image mpImage; //Mp
    public Image hpFrame; //Hp框
    public Image expImage;  //exp
    public Image expFrame;   //exp框
    public Image usedImage;            //已佩戴
    public Image switchImage;          //切换图片
    public Image armFrame, armFrameUsed; //装备框
    public Image goldImage;
    /**
     * Twelve images from /frame/1_<j>.png, loaded at level setup (smallStage -1).
     */
    public Image[] frameImages;
    public Image[] talkImages;
    /**
     * symbolImages and starImages are cut at level setup: two side-by-side halves of /fuhao.png
     * and three stacked strips of /star.png.
     */
    public Image[] symbolImages;
    public Image[] starImages;
    /**
     * Three equal columns of /b_npc.png, cut at level setup.
     */
    public Image[] npcImages;
    // 移动
    public Image runFrame;
    //地图
    public Image mapImage02, mapImage01;
    /**
     * 15 slots indexed by obstacle file number. Only loadBalkImages fills them, and each call
     * empties all slots first, so only the current map's obstacles are held.
     */
    public Image[] balkImages; //地图障碍
    /**
     * One row per map, 29 rows, indexed by the mapId passed to loadBalkImages. Each entry is a
     * slot in balkImages (0..14) and picks the file /balk/ys_<n>.png. An empty row means that map
     * has no obstacle images.
     */
    private final byte[][] balkIndexTable;

    /**
     * Allocated with 19 rows on the first loadNpcImages call; each row holds the frames of one NPC
     * sheet, and rows for NPCs absent from the current map are null.
     */
    public Image[][] npcFrames;

    /**
     * One row per map, 29 rows. Each entry is a slot in npcFrames and in npcFrameCounts
     * (0..18). Only the first entry is tested for -1, so a -1 row must hold nothing else.
     */
    public final byte[][] npcIndexTable;


    /**
     * Frame count per NPC sheet, indexed like npcFrames. The sheet width divided by this count
     * gives the frame width: NPC 2 has 4 frames, so a 96-pixel-wide sheet gives 24-pixel frames.
     */
    private final byte[] npcFrameCounts = {1, 1, 4, 1, 4, 1, 1, 1, 1, 3, 4, 1, 1, 4, 1, 1, 3, 4, 4};


    //战斗
    public Image battleBack1, battleBack2;

    /**
     * These four battle-side images are loaded by loadStage smallStage -3; hpBarBg stands as the
     * null test for all three bar images.
     */
    public Image lanlanImage;
    public Image hpBarBg;
    public Image mpBarBg;
    public Image hpMpFrame;

    /**
     * Four equal columns of /background/jiantou.png, built by loadIntroImages; slot 0 marks the
     * whole set as loaded.
     */
    public Image[] arrowImages;
    /**
     * Loaded together from /head/head_0..2.png under the null test on headPortrait0.
     */
    public Image headPortrait0;
    public Image headPortrait1;
    public Image headPortrait2;
    public Image baizhiImage;
    /**
     * sFrameImages and zFrameImages are four images each, from /background/s_<i>.png and
     * z_<i>.png, loaded in the same loop.
     */
    public Image[] sFrameImages;
    public Image[] zFrameImages;
    /**
     * Top and bottom halves of /background/xuanzejiant.png.
     */
    public Image[] selectArrowImages;

    /**
     * Nine rows, one per type 0..8 passed to loadFrameImages. Each row's length comes from
     * MagicData.frameCounts, and clearFrameAndMagicImages empties all rows.
     */
    public Image[][] frameImagesByType;

    /**
     * 38 slots indexed by the numbers stored in MagicData.magicIndexTable; slot n holds
     * /magic/<n>.png.
     */
    public Image[] magicImages;
    /**
     * Seven rows, one per type 0..6 of loadMagicImages. Row length comes from magicFrameCounts,
     * and clearMagicByType empties all rows.
     */
    public Image[][] magicImagesByType;
    private byte[] magicFrameCounts;

    /**
     * Built by createLoadThread but not started in this class. Its monitor is the one the thread
     * waits on while loadPaused is true.
     */
    public Thread loadThread;
    /**
     * Set true by pauseLoading. The load thread reads it inside synchronized(loadThread) and, if
     * it is true, waits on that monitor.
     */
    public boolean loadPaused;

    public int loadState;


    /**
     * Only sizes arrays and builds the two per-map tables; no image is loaded here, so every
     * loader's first null test passes.
     */
    public ImageLoader() {
        this.numSmallImages = new Image[11];
        this.numBImages = new Image[11];
        // The middle-size digit strip is cut into 10 columns, while the small and large strips are
        // cut into 11.
        this.numMImages = new Image[10];

        // 16 slots, matching head files 0..15 that loadHeadImage and smallStage -2 can load.
        this.headImages = new Image[16];

        // Every obstacle number in the table below is under 15, so each maps to a slot here.
        this.balkImages = new Image[15];

        //障碍图片编号表
        byte[][] balkTable = new byte[29][];
        // Row order only sets load order; each number picks both a balkImages slot and the file
        // /balk/ys_<n>.png.
        balkTable[0] = new byte[]{4, 13, 12, 11};
        balkTable[1] = new byte[]{11, 12};
        balkTable[2] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[3] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[4] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[5] = new byte[]{3, 13};
        balkTable[6] = new byte[]{5, 6, 11, 12, 7, 8, 9, 10};
        balkTable[7] = new byte[]{5, 6, 11, 12, 7, 8, 9, 10};
        balkTable[8] = new byte[]{5, 6, 11, 12, 7, 8, 9, 10};
        balkTable[9] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[10] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[11] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[12] = new byte[]{4, 13, 12, 11};
        balkTable[13] = new byte[]{5, 6, 11, 12, 7, 8, 9, 10};
        balkTable[14] = new byte[]{5, 6, 11, 12, 7, 8, 9, 10};
        balkTable[15] = new byte[]{5, 6, 11, 12, 7, 8, 9, 10};
        balkTable[16] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[17] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[18] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[19] = new byte[]{5, 6, 11, 12, 7, 8, 9, 10};
        balkTable[20] = new byte[]{5, 6, 11, 12, 7, 8, 9, 10};
        balkTable[21] = new byte[]{5, 6, 11, 12, 7, 8, 9, 10};
        balkTable[22] = new byte[]{5, 6, 11, 12, 7, 8, 9, 10};
        balkTable[23] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[24] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        balkTable[25] = new byte[]{9, 10, 5, 6, 7, 8, 11, 12};
        // Maps 26 and 27 have empty rows, so loadBalkImages clears every slot and loads nothing
        // for them.
        balkTable[26] = new byte[]{};
        balkTable[27] = new byte[]{};
        balkTable[28] = new byte[]{0, 1, 2};
        // Assigned once here and never changed, since the field is final.
        balkIndexTable = balkTable;


        //NPC图片编号表, -1 表示没有NPC
        byte[][] npcTable = new byte[29][];
        // Each number picks an npcFrames row, a frame count in npcFrameCounts and the file
        // /npc/n_<n>.png; map 0 loads NPC sheets 13 and 14.
        npcTable[0] = new byte[]{13, 14};
        npcTable[1] = new byte[]{13};
        npcTable[2] = new byte[]{12, 17};
        // A single -1 makes loadNpcImages skip loading, which leaves every npcFrames row null for
        // this map.
        npcTable[3] = new byte[]{-1};
        npcTable[4] = new byte[]{-1};
        npcTable[5] = new byte[]{9, 2, 3, 11, 1, 6, 7, 8, 17};
        npcTable[6] = new byte[]{-1};
        npcTable[7] = new byte[]{-1};
        npcTable[8] = new byte[]{-1};
        npcTable[9] = new byte[]{-1};
        npcTable[10] = new byte[]{-1};
        npcTable[11] = new byte[]{-1};
        npcTable[12] = new byte[]{2, 11, 16, 3, 15, 6, 7, 8, 18, 4};
        npcTable[13] = new byte[]{-1};
        npcTable[14] = new byte[]{-1};
        npcTable[15] = new byte[]{-1};
        npcTable[16] = new byte[]{4};
        npcTable[17] = new byte[]{-1};
        npcTable[18] = new byte[]{-1};
        npcTable[19] = new byte[]{1, 3, 16, 6, 7, 8};
        npcTable[20] = new byte[]{-1};
        npcTable[21] = new byte[]{-1};
        npcTable[22] = new byte[]{4};
        npcTable[23] = new byte[]{-1};
        npcTable[24] = new byte[]{-1};
        npcTable[25] = new byte[]{-1};
        npcTable[26] = new byte[]{4};
        npcTable[27] = new byte[]{4};
        npcTable[28] = new byte[]{0, 4, 17, 18};
        // Like balkIndexTable, this table is built once and is public, so other code can read
        // which NPCs a map uses.
        npcIndexTable = npcTable;


        // Preallocating this array lets loadIntroImages test slot 0 for null instead of testing
        // the array.
        this.arrowImages = new Image[4];
        // The nine rows stay null until loadFrameImages builds them one type at a time.
        this.frameImagesByType = new Image[9][];

        this.magicImages = new Image[38];
        // Seven rows, one per entry of magicFrameCounts set next; each row stays null until
        // loadMagicImages fills it.
        this.magicImagesByType = new Image[7][];

        //每种魔法的帧数
        this.magicFrameCounts = new byte[]{6, 4, 7, 5, 3, 3, 3};


        // The loader starts unpaused, with loadState 0.
        loadPaused = false;
        loadState = 0;
    }

    /**
     * Loads the images one game phase needs. Arrows and intro backgrounds are always checked
     * first, whatever the stage. bigStage 2 splits by smallStage: -3 loads the battle-side UI, -1
     * does level setup for mapId, -2 loads the main screen UI. Any other smallStage or bigStage
     * loads nothing more.
     */
    public final void loadStage(byte bigStage, byte smallStage, byte mapId) {
        // Runs before the stage switch, so arrows and intro backgrounds exist after any call, even
        // for bigStage 0.
        this.loadIntroImages();

        // Only bigStage 0, 1 and 2 have cases; any other value loads nothing beyond the intro
        // images.
        switch (bigStage) {
            case 2: {
                switch (smallStage) {
                    case -3: {
                        // The three portraits are loaded as a group, so the first one's null test
                        // stands for all three.
                        if (headPortrait0 == null) {
                            headPortrait0 = ImageUtil.loadImage("/head/head_0.png");
                            headPortrait1 = ImageUtil.loadImage("/head/head_1.png");
                            headPortrait2 = ImageUtil.loadImage("/head/head_2.png");
                        }
                        // Shares the item loader with smallStage -2; whichever stage runs first
                        // cuts itemImages2, and later calls skip the cutting.
                        this.loadItemSet2();

                        //lanlan
                        if (lanlanImage == null) {
                            lanlanImage = ImageUtil.loadImage("/background/lanlan.png");
                        }

                        //hp, mp
                        if (hpBarBg == null) {
                            hpBarBg = ImageUtil.loadImage("/background/hp.png");
                            mpBarBg = ImageUtil.loadImage("/background/mp.png");
                            hpMpFrame = ImageUtil.loadImage("/background/hp_mp_kuang.png");
                        }

                        //baizhiImage
                        if (baizhiImage == null) {
                            baizhiImage = ImageUtil.loadImage("/background/baizhi.png");
                        }


                        // Each half spans the full width: a 40-pixel-high image gives two 20-pixel
                        // frames at y 0 and y 20.
                        if (this.selectArrowImages == null) {
                            this.selectArrowImages = new Image[2];
                            Image temp = ImageUtil.loadImage("/background/xuanzejiant.png");
                            for (int i = 0; i < this.selectArrowImages.length; i++) {
                                this.selectArrowImages[i] = ImageUtil.cropImage(temp, 0, i * (temp.getHeight() >> 1), temp.getWidth(), (temp.getHeight() >> 1), Sprite.TRANS_NONE);
                            }
                        }

                        //sz
                        if (this.sFrameImages == null) {
                            this.sFrameImages = new Image[4];
                            this.zFrameImages = new Image[4];
                            for (int i = 0; i < this.sFrameImages.length; i++) {
                                this.sFrameImages[i] = ImageUtil.loadImage("/background/s_" + i + ".png");
                                this.zFrameImages[i] = ImageUtil.loadImage("/background/z_" + i + ".png");
                            }
                        }

                        //load Frame
                        if (armFrame == null) {
                            armFrame = ImageUtil.loadImage("/arm/armkuang.png");
                            armFrameUsed = ImageUtil.loadImage("/arm/armkuang_use.png");
                        }


                        // Types 0, 1 and 2 are the small, large and middle digit strips; each is
                        // cut only if its first slot is still null.
                        loadNumImages(0);
                        loadNumImages(1);
                        loadNumImages(2);
                        break;
                    }

                    // Level setup: loads the frame, talk and level UI images, plus the shared map
                    // image for mapId.
                    case -1: {//guankachushihua
                        GameConfig.log("管卡初始化--------guankachushihua--go");
                        // frameImages is created and filled in one block, so a non-null array
                        // means all 12 files were requested.
                        if (frameImages == null) {
                            frameImages = new Image[12];
                            for (int j = 0; j < frameImages.length; j++) {
                                frameImages[j] = ImageUtil.loadImage(("/frame/1_" + j + ".png"));
                            }
                        }

                        // The three talk images come from /run/talk_<i>.png.
                        if (this.talkImages == null) {
                            this.talkImages = new Image[3];
                            for (int i = 0; i < this.talkImages.length; i++) {
                                this.talkImages[i] = ImageUtil.loadImage("/run/talk_" + i + ".png");
                            }
                        }

                        if (this.runFrame == null) {
                            this.runFrame = ImageUtil.loadImage("/run/kuang.png");
                        }

                        // mapId 0..24 share map_02 and 25..27 share map_01. 28 and any other value
                        // load no map image here. Once loaded, a map image is kept for later
                        // levels.
                        switch (mapId) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                                if (mapImage02 == null) {
                                    mapImage02 = ImageUtil.loadImage("/map/map_02.png");
                                }
                                break;
                            case 25:
                            case 26:
                            case 27:
                                if (mapImage01 == null) {
                                    mapImage01 = ImageUtil.loadImage("/map/map_01.png");
                                }
                                break;
                            case 28:
                                break;
                        }

                        // The x offset parses as (i * width) >> 1: a 30-pixel-wide sheet gives
                        // halves at x 0 and 15, each 15 wide.
                        if (this.symbolImages == null) {
                            Image temp = ImageUtil.loadImage("/fuhao.png");
                            this.symbolImages = new Image[2];
                            for (int i = 0; i < this.symbolImages.length; i++) {
                                this.symbolImages[i] = ImageUtil.cropImage(temp, ((i * temp.getWidth()) >> 1), 0, temp.getWidth() >> 1, temp.getHeight(), Sprite.TRANS_NONE);
                            }
                        }

                        if (this.starImages == null) {
                            Image temp = ImageUtil.loadImage("/star.png");
                            this.starImages = new Image[3];
                            for (int i = 0; i < this.starImages.length; i++) {
                                // Integer division sets the strip height: a 46-pixel-high sheet
                                // gives strips 15 high at y 0, 15 and 30, and its last pixel row
                                // is left out.
                                this.starImages[i] = ImageUtil.cropImage(temp, 0, (i * temp.getHeight()) / 3, temp.getWidth(), temp.getHeight() / 3, Sprite.TRANS_NONE);
                            }
                        }

                        if (npcImages == null) {
                            Image temp = ImageUtil.loadImage("/b_npc.png");
                            npcImages = new Image[3];
                            for (int i = 0; i < npcImages.length; i++) {
                                // Column width is width / 3, with the remainder dropped: a
                                // 100-pixel-wide sheet gives columns at x 0, 33 and 66, each 33
                                // wide.
                                npcImages[i] = ImageUtil.cropImage(temp, (i * temp.getWidth()) / npcImages.length, 0, temp.getWidth() / npcImages.length, temp.getHeight(), Sprite.TRANS_NONE);
                            }
                        }
                        break;
                    }

                    // Main screen UI: gold, switch, backgrounds, map, ad strips, items, heads,
                    // bars, hp/mp/exp and equipment frames.
                    case -2: {

                        if (goldImage == null) {
                            goldImage = ImageUtil.loadImage("/gold.png");
                        }


                        if (switchImage == null) {
                            switchImage = ImageUtil.loadImage("/LkeyS/qiehuan.png");
                        }


                        //背景
                        try {
                            if (backImage == null) {
                                backImage = ImageUtil.loadImage("/LkeyS/back.png");
                                backImage1 = ImageUtil.loadImage("/LkeyS/back1.png");
                            }
                        } catch (Exception e) {
                            GameConfig.log(1);
                        }


                        //map
                        if (mapImage == null) {
                            mapImage = ImageUtil.loadImage("/LkeyS/map.png");
                        }


                        // Asks the VM to collect before the ad images load; System.gc is only a
                        // request.
                        System.gc();


                        //广告条
                        try {
                            if (adImage0 == null) {
                                adImage0 = ImageUtil.loadImage("/LkeyS/ad0.png");
                                adImage1 = ImageUtil.loadImage("/LkeyS/ad1.png");
                            }
                        } catch (Exception e) {
                            GameConfig.log(2);
                        }


                        // loadItemSet1 cuts itemImages1 from /arm/arm1.png, then loadItemSet2 cuts
                        // itemImages2 from /arm/arm2.png, each only if its array is still null.
                        this.loadItemSet1();
                        //item
                        this.loadItemSet2();

                        try {
                            // Slot 0 is the marker for the group of head files 0, 1 and 2 loaded
                            // by this loop.
                            if (this.headImages[0] == null) {
                                for (int n = 0; n < 3; n++) {
                                    this.headImages[n] = ImageUtil.loadImage("/head/" + n + ".png");
                                }
                            }


                            if (headFrame == null) {
                                headFrame = ImageUtil.loadImage("/LkeyS/headkuang.png");
                            }

                            if (barFrames == null) {
                                barFrames = new Image[2];
                                for (int i = 0; i < barFrames.length; i++) {
                                    barFrames[i] = ImageUtil.loadImage("/LkeyS/tiao" + i + ".png");

                                }

                                // Quadrant index is i * 2 + j, with row i and column j: with tiao2
                                // 60 by 20, entry 3 is the 30 by 10 piece at x 30, y 10.
                                barImages = new Image[4];
                                Image temp = ImageUtil.loadImage("/LkeyS/tiao2.png");
                                for (int i = 0; i < 2; i++) {
                                    for (int j = 0; j < 2; j++) {
                                        barImages[i * 2 + j] = ImageUtil.cropImage(temp, j * (temp.getWidth() >> 1), i * (temp.getHeight() >> 1), (temp.getWidth() >> 1), (temp.getHeight() >> 1), Sprite.TRANS_NONE);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            GameConfig.log(5);
                        }


                        //血量
                        if (hpImage == null) {
                            hpImage = ImageUtil.loadImage("/LkeyS/hp.png");
                            mpImage = ImageUtil.loadImage("/LkeyS/mp.png");
                            expImage = ImageUtil.loadImage("/LkeyS/exp.png");
                            hpFrame = ImageUtil.loadImage("/LkeyS/hpkuang.png");
                            expFrame = ImageUtil.loadImage("/LkeyS/expkuang.png");

                        }

                        //已装备
                        if (usedImage == null) {
                            usedImage = ImageUtil.loadImage("/LkeyS/used.png");


                        }

                        // smallStage -3 loads these under the same test, so whichever stage runs
                        // first loads them.
                        if (armFrame == null) {
                            armFrame = ImageUtil.loadImage("/arm/armkuang.png");
                            armFrameUsed = ImageUtil.loadImage("/arm/armkuang_use.png");
                        }
                        break;
                    }


                }
                break;
            }

            // No null test here, so every bigStage 1 call loads /menuBack.png again.
            case 1: {
                menuBack = ImageUtil.loadImage("/menuBack.png");
                break;
            }

            // Stage 0 needs nothing beyond the intro images loaded above.
            case 0: {
                break;
            }
        }

    }

    /**
     * Empties every obstacle slot first, then loads only the obstacle images the given map
     * uses. mapId must be 0..28. For map 5 (row {3, 13}), only ys_3 and ys_13 are held afterwards.
     */
    public final void loadBalkImages(int mapId) {
        // After the clear every slot is null, so the test below only skips a number that appears
        // twice in the same row.
        clearBalkImages();
        // A mapId outside 0..28 throws ArrayIndexOutOfBoundsException here, after the slots are
        // already cleared.
        for (int i = 0; i < this.balkIndexTable[mapId].length; i++) {
            if (this.balkImages[this.balkIndexTable[mapId][i]] == null) {
                this.balkImages[this.balkIndexTable[mapId][i]] = ImageUtil.loadImage("/balk/ys_" + this.balkIndexTable[mapId][i] + ".png");
            }
        }
    }

    /**
     * Nulls all 15 slots but does not call System.gc, unlike the other clear methods.
     */
    private void clearBalkImages() {
        if (this.balkImages != null) {
            for (int i = 0; i < this.balkImages.length; i++) {
                this.balkImages[i] = null;
            }
        }
    }

    /**
     * Scratch field for the uncut sheet during loadNpcImages and the two item loaders; each sets
     * it back to null once its cropping is done.
     */
    private Image sheetImage;

    /**
     * Drops every NPC frame set, then cuts frames for the NPCs the given map uses. mapId must
     * be 0..28. The outer array of 19 slots is kept and reused between calls.
     */
    public final void loadNpcImages(int mapId) {
        // The first call allocates 19 empty rows; later calls null every row and ask for a
        // collection before loading the new map's sheets.
        if (this.npcFrames != null) {
            for (int i = 0; i < this.npcFrames.length; i++) {
                if (this.npcFrames[i] != null) {
                    this.npcFrames[i] = null;
                }
            }
            System.gc();
        } else {
            this.npcFrames = new Image[19][];
        }


        // Only the first entry is tested, so a -1 row skips loading entirely, and a row that
        // starts with a real number is loaded in full.
        if (this.npcIndexTable[mapId][0] != -1) {
            for (int j = 0; j < this.npcIndexTable[mapId].length; j++) {
                // Row length comes from npcFrameCounts for that NPC number, so NPC 9 gets 3 frames
                // and NPC 13 gets 4.
                this.npcFrames[this.npcIndexTable[mapId][j]] = new Image[this.npcFrameCounts[this.npcIndexTable[mapId][j]]];
                sheetImage = ImageUtil.loadImage("/npc/n_" + this.npcIndexTable[mapId][j] + ".png");
                for (int k = 0; k < this.npcFrames[this.npcIndexTable[mapId][j]].length; k++) {
                    // Frame k starts at x = (width / count) * k: NPC 9 with a 90-pixel-wide sheet
                    // gives three 30-pixel frames at x 0, 30 and 60.
                    this.npcFrames[this.npcIndexTable[mapId][j]][k] = ImageUtil.cropImage(this.sheetImage, (this.sheetImage.getWidth() / this.npcFrames[this.npcIndexTable[mapId][j]].length) * k, 0, (this.sheetImage.getWidth() / this.npcFrames[this.npcIndexTable[mapId][j]].length), this.sheetImage.getHeight(), Sprite.TRANS_NONE);
                }
                this.sheetImage = null;
            }
        }
    }

    /**
     * Loads /arm/arm1.png on every call, but cuts icons only while itemImages1 is null. Icons are
     * 20 by 20 pixels in one row at x = 20 * k, for 12 distinct crops.
     */
    private void loadItemSet1() {
        try {
            if (sheetImage != null) {
                sheetImage = null;
            }
            sheetImage = ImageUtil.loadImage("/arm/arm1.png");


            if (itemImages1 == null) {
                itemImages1 = new Image[27];
                // Entries pair up with one icon each, except 14..16, 19..21 and 24..26, which are
                // triples; for example entry 17 is the crop at x 160.
                itemImages1[0] = ImageUtil.cropImage(sheetImage, 0, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[1] = itemImages1[0];
                itemImages1[2] = ImageUtil.cropImage(sheetImage, 20, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[3] = itemImages1[2];
                itemImages1[4] = ImageUtil.cropImage(sheetImage, 40, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[5] = itemImages1[4];
                itemImages1[6] = ImageUtil.cropImage(sheetImage, 60, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[7] = itemImages1[6];
                itemImages1[8] = ImageUtil.cropImage(sheetImage, 80, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[9] = itemImages1[8];
                itemImages1[10] = ImageUtil.cropImage(sheetImage, 100, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[11] = itemImages1[10];
                itemImages1[12] = ImageUtil.cropImage(sheetImage, 120, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[13] = itemImages1[12];
                itemImages1[14] = ImageUtil.cropImage(sheetImage, 140, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[15] = itemImages1[14];
                itemImages1[16] = itemImages1[14];
                itemImages1[17] = ImageUtil.cropImage(sheetImage, 160, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[18] = itemImages1[17];
                itemImages1[19] = ImageUtil.cropImage(sheetImage, 180, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[20] = itemImages1[19];
                itemImages1[21] = itemImages1[19];
                itemImages1[22] = ImageUtil.cropImage(sheetImage, 200, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[23] = itemImages1[22];
                itemImages1[24] = ImageUtil.cropImage(sheetImage, 220, 0, 20, 20, Sprite.TRANS_NONE);
                itemImages1[25] = itemImages1[24];
                itemImages1[26] = itemImages1[24];
            }
            // Clears the sheet reference so that only the crops remain referenced from this
            // object.
            sheetImage = null;
        } catch (Exception e) {
            GameConfig.log("载入道具类型1时出错");
        }
    }

    /**
     * Works like loadItemSet1 on /arm/arm2.png: four icons at x 0..60 fill entries 0..7 in pairs,
     * and entries 8..19 each get their own icon.
     */
    private void loadItemSet2() {
        try {
            if (sheetImage != null) {
                sheetImage = null;
            }
            sheetImage = ImageUtil.loadImage("/arm/arm2.png");


            if (this.itemImages2 == null) {
                this.itemImages2 = new Image[20];
                this.itemImages2[0] = ImageUtil.cropImage(this.sheetImage, 0, 0, 20, 20, Sprite.TRANS_NONE);
                this.itemImages2[1] = this.itemImages2[0];
                this.itemImages2[2] = ImageUtil.cropImage(this.sheetImage, 20, 0, 20, 20, Sprite.TRANS_NONE);
                this.itemImages2[3] = this.itemImages2[2];
                this.itemImages2[4] = ImageUtil.cropImage(this.sheetImage, 40, 0, 20, 20, Sprite.TRANS_NONE);
                this.itemImages2[5] = this.itemImages2[4];
                this.itemImages2[6] = ImageUtil.cropImage(this.sheetImage, 60, 0, 20, 20, Sprite.TRANS_NONE);
                this.itemImages2[7] = this.itemImages2[6];
                for (int i = 8; i < 20; i++) {
                    // Entry i starts at x = 20 * (i - 4), so entry 8 is at x 80, right after the
                    // four shared icons, and entry 19 is at x 300.
                    this.itemImages2[i] = ImageUtil.cropImage(this.sheetImage, 20 * (i - 4), 0, 20, 20, Sprite.TRANS_NONE);
                }
            }
            sheetImage = null;
        } catch (Exception e) {
            GameConfig.log("载入道具类型2时出错");
        }
    }

    /**
     * Called first by every loadStage call. Cuts the arrow strip and the intro background only
     * when they are not yet loaded.
     */
    private void loadIntroImages() {
        if (this.arrowImages[0] == null) {
            Image temp = ImageUtil.loadImage("/background/jiantou.png");

            // The frame width is a quarter of the strip: a 64-pixel-wide strip gives four 16-pixel
            // arrows at x 0, 16, 32 and 48.
            int frameWidth = temp.getWidth() >> 2;

            int frameHeight = temp.getHeight();

            for (int i = 0; i < 4; i++) {
                this.arrowImages[i] = ImageUtil.cropImage(temp, i * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE);
            }
        }
        if (this.introBackImages == null) {
            Image temp = ImageUtil.loadImage("/into_back.png");
            introBackImages = new Image[2];
            for (int i = 0; i < introBackImages.length; i++) {
                // Each half is width >> 1 wide, so an odd pixel column at the right edge is left
                // out.
                introBackImages[i] = ImageUtil.cropImage(temp, i * (temp.getWidth() >> 1), 0, temp.getWidth() >> 1, temp.getHeight(), Sprite.TRANS_NONE);
            }
        }
    }

    /**
     * type 0, 1 or 2 picks the small, large or middle digit strip; any other value does nothing.
     * Each strip is cut once into as many equal columns as its array has slots.
     */
    private void loadNumImages(int type) {
        switch (type) {
            case 0: {
                if (this.numSmallImages[0] == null) {
                    Image temp = ImageUtil.loadImage("/num/num_s.png");
                    for (int i = 0; i < numSmallImages.length; i++) {
                        // The column width is width / 11 with the remainder dropped: a
                        // 110-pixel-wide strip gives 10-pixel digits at x = i * 10.
                        this.numSmallImages[i] = ImageUtil.cropImage(temp, i * (temp.getWidth() / numSmallImages.length), 0, temp.getWidth() / numSmallImages.length, temp.getHeight(), Sprite.TRANS_NONE);
                    }
                }
                break;
            }
            case 1: {
                if (this.numBImages[0] == null) {
                    Image temp = ImageUtil.loadImage("/num/numb.png");
                    for (int i = 0; i < numBImages.length; i++) {
                        this.numBImages[i] = ImageUtil.cropImage(temp, i * (temp.getWidth() / numBImages.length), 0, temp.getWidth() / numBImages.length, temp.getHeight(), Sprite.TRANS_NONE);
                    }
                }
                break;
            }
            case 2: {
                if (this.numMImages[0] == null) {
                    Image temp = ImageUtil.loadImage("/num/num_m.png");
                    for (int i = 0; i < numMImages.length; i++) {
                        this.numMImages[i] = ImageUtil.cropImage(temp, i * (temp.getWidth() / numMImages.length), 0, temp.getWidth() / numMImages.length, temp.getHeight(), Sprite.TRANS_NONE);
                    }
                }
                break;
            }

        }
    }

    /**
     * Builds the frame row for one type (0..8) only if that row is null. Each frame is its own
     * file, named by a type prefix and the frame index. It then loads the magic images that
     * MagicData.magicIndexTable lists for that type. A type outside 0..8 throws
     * ArrayIndexOutOfBoundsException on the first array access.
     */
    public final void loadFrameImages(byte type) {

        if (this.frameImagesByType[type] == null) {
            // The row is stored before its frames load, so if a load throws, the row stays partly
            // filled and a later call skips it.
            this.frameImagesByType[type] = new Image[MagicData.frameCounts[type]];
            for (int i = 0; i < this.frameImagesByType[type].length; i++) {
                // The switch sits inside the frame loop, so every frame of a type uses the same
                // file prefix.
                switch (type) {
                    case 0: {
                        this.frameImagesByType[type][i] = ImageUtil.loadImage("/frame/p1_" + i + ".png");
                        break;
                    }
                    case 1: {
                        this.frameImagesByType[type][i] = ImageUtil.loadImage("/frame/P2_" + i + ".png");
                        break;
                    }
                    case 2: {
                        this.frameImagesByType[type][i] = ImageUtil.loadImage("/frame/P3_" + i + ".png");
                        break;
                    }
                    case 3: {
                        this.frameImagesByType[type][i] = ImageUtil.loadImage("/frame/N1_" + i + ".png");
                        break;
                    }
                    case 4: {
                        this.frameImagesByType[type][i] = ImageUtil.loadImage("/frame/N2_" + i + ".png");
                        break;
                    }
                    case 5: {
                        this.frameImagesByType[type][i] = ImageUtil.loadImage("/frame/N3_" + i + ".png");
                        break;
                    }
                    case 6: {
                        this.frameImagesByType[type][i] = ImageUtil.loadImage("/frame/N4_" + i + ".png");
                        break;
                    }
                    case 7: {
                        // Types 7 and 8 catch exceptions per frame, so a missing frame leaves only
                        // that slot null while the remaining frames still load.
                        try {
                            this.frameImagesByType[type][i] = ImageUtil.loadImage("/frame/N5_" + i + ".png");
                        } catch (Exception e) {
                            GameConfig.log("N5");
                        }
                        break;
                    }
                    case 8: {
                        try {
                            this.frameImagesByType[type][i] = ImageUtil.loadImage("/frame/boss_" + i + ".png");
                        } catch (Exception e) {
                            GameConfig.log("boss错误");
                        }
                        break;
                    }
                }
            }

            // Types 0, 3, 5, 7 and 8 read column 1 of the type's magicIndexTable entry, types 1
            // and 6 read column 2, type 2 reads both, and type 4 loads no magic images.
            switch (type) {
                case 0: {
                    for (int j = 0; j < MagicData.magicIndexTable[type][1].length; j++) {
                        // -1 marks an empty entry. The slot null test means a magic number listed
                        // by several types is loaded only once until clearFrameAndMagicImages
                        // runs.
                        if (MagicData.magicIndexTable[type][1][j] != -1) {
                            if (this.magicImages[MagicData.magicIndexTable[type][1][j]] == null) {
                                this.magicImages[MagicData.magicIndexTable[type][1][j]] = ImageUtil.loadImage("/magic/" + MagicData.magicIndexTable[type][1][j] + ".png");
                            }
                        }
                    }
                    break;
                }

                case 1: {
                    for (int j = 0; j < MagicData.magicIndexTable[type][2].length; j++) {
                        if (MagicData.magicIndexTable[type][2][j] != -1) {
                            if (this.magicImages[MagicData.magicIndexTable[type][2][j]] == null) {
                                this.magicImages[MagicData.magicIndexTable[type][2][j]] = ImageUtil.loadImage("/magic/" + MagicData.magicIndexTable[type][2][j] + ".png");
                            }
                        }
                    }
                    break;
                }

                case 2: {
                    for (int j = 0; j < MagicData.magicIndexTable[type][1].length; j++) {
                        if (MagicData.magicIndexTable[type][1][j] != -1) {
                            if (this.magicImages[MagicData.magicIndexTable[type][1][j]] == null) {
                                this.magicImages[MagicData.magicIndexTable[type][1][j]] = ImageUtil.loadImage("/magic/" + MagicData.magicIndexTable[type][1][j] + ".png");
                            }
                        }
                    }
                    for (int j = 0; j < MagicData.magicIndexTable[type][2].length; j++) {
                        if (MagicData.magicIndexTable[type][2][j] != -1) {
                            if (this.magicImages[MagicData.magicIndexTable[type][2][j]] == null) {
                                this.magicImages[MagicData.magicIndexTable[type][2][j]] = ImageUtil.loadImage("/magic/" + MagicData.magicIndexTable[type][2][j] + ".png");
                            }
                        }
                    }
                    break;
                }

                case 3: {
                    for (int j = 0; j < MagicData.magicIndexTable[type][1].length; j++) {
                        if (MagicData.magicIndexTable[type][1][j] != -1) {
                            if (this.magicImages[MagicData.magicIndexTable[type][1][j]] == null) {
                                this.magicImages[MagicData.magicIndexTable[type][1][j]] = ImageUtil.loadImage("/magic/" + MagicData.magicIndexTable[type][1][j] + ".png");
                            }
                        }
                    }
                    break;
                }

                case 4: {
                    break;
                }

                case 5: {
                    for (int j = 0; j < MagicData.magicIndexTable[type][1].length; j++) {
                        if (MagicData.magicIndexTable[type][1][j] != -1) {
                            if (this.magicImages[MagicData.magicIndexTable[type][1][j]] == null) {
                                this.magicImages[MagicData.magicIndexTable[type][1][j]] = ImageUtil.loadImage("/magic/" + MagicData.magicIndexTable[type][1][j] + ".png");
                            }
                        }
                    }
                    break;
                }

                case 6: {
                    for (int j = 0; j < MagicData.magicIndexTable[type][2].length; j++) {
                        if (MagicData.magicIndexTable[type][2][j] != -1) {
                            if (this.magicImages[MagicData.magicIndexTable[type][2][j]] == null) {
                                this.magicImages[MagicData.magicIndexTable[type][2][j]] = ImageUtil.loadImage("/magic/" + MagicData.magicIndexTable[type][2][j] + ".png");
                            }
                        }
                    }
                    break;
                }

                case 7: {
                    for (int j = 0; j < MagicData.magicIndexTable[type][1].length; j++) {
                        if (MagicData.magicIndexTable[type][1][j] != -1) {
                            if (this.magicImages[MagicData.magicIndexTable[type][1][j]] == null) {
                                this.magicImages[MagicData.magicIndexTable[type][1][j]] = ImageUtil.loadImage("/magic/" + MagicData.magicIndexTable[type][1][j] + ".png");
                            }
                        }
                    }
                    break;
                }

                case 8: {
                    for (int j = 0; j < MagicData.magicIndexTable[type][1].length; j++) {
                        if (MagicData.magicIndexTable[type][1][j] != -1) {
                            if (this.magicImages[MagicData.magicIndexTable[type][1][j]] == null) {
                                this.magicImages[MagicData.magicIndexTable[type][1][j]] = ImageUtil.loadImage("/magic/" + MagicData.magicIndexTable[type][1][j] + ".png");
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Letters 'a'..'o' each pick one head file, for example 'f' loads /head/8.png into slot 8; no
     * letter loads slot 10, and other characters do nothing. The null test reads
     * MyMidlet.instance.store.headImages, while the image is stored in this object's headImages.
     */
    public final void loadHeadImage(char type) {
        switch (type) {
            case 'a': {
                if (MyMidlet.instance.store.headImages[0] == null) {
                    this.headImages[0] = ImageUtil.loadImage("/head/0.png");
                }
                break;
            }

            case 'b': {
                if (MyMidlet.instance.store.headImages[14] == null) {
                    this.headImages[14] = ImageUtil.loadImage("/head/14.png");
                }
                break;
            }

            case 'c': {
                if (MyMidlet.instance.store.headImages[12] == null) {
                    this.headImages[12] = ImageUtil.loadImage("/head/12.png");
                }
                break;
            }

            case 'd': {
                if (MyMidlet.instance.store.headImages[1] == null) {
                    this.headImages[1] = ImageUtil.loadImage("/head/1.png");
                }
                break;
            }

            case 'e': {
                if (MyMidlet.instance.store.headImages[11] == null) {
                    this.headImages[11] = ImageUtil.loadImage("/head/11.png");
                }
                break;
            }

            case 'f': {
                if (MyMidlet.instance.store.headImages[8] == null) {
                    this.headImages[8] = ImageUtil.loadImage("/head/8.png");
                }
                break;
            }

            case 'g': {
                if (MyMidlet.instance.store.headImages[5] == null) {
                    this.headImages[5] = ImageUtil.loadImage("/head/5.png");
                }
                break;
            }

            case 'h': {
                if (MyMidlet.instance.store.headImages[15] == null) {
                    this.headImages[15] = ImageUtil.loadImage("/head/15.png");
                }
                break;
            }

            case 'i': {
                if (MyMidlet.instance.store.headImages[4] == null) {
                    this.headImages[4] = ImageUtil.loadImage("/head/4.png");
                }
                break;
            }

            case 'j': {
                if (MyMidlet.instance.store.headImages[6] == null) {
                    this.headImages[6] = ImageUtil.loadImage("/head/6.png");
                }
                break;
            }

            case 'k': {
                if (MyMidlet.instance.store.headImages[7] == null) {
                    this.headImages[7] = ImageUtil.loadImage("/head/7.png");
                }
                break;
            }

            case 'l': {
                if (MyMidlet.instance.store.headImages[2] == null) {
                    this.headImages[2] = ImageUtil.loadImage("/head/2.png");
                }
                break;
            }

            case 'm': {
                if (MyMidlet.instance.store.headImages[13] == null) {
                    this.headImages[13] = ImageUtil.loadImage("/head/13.png");
                }
                break;
            }

            case 'n': {
                if (MyMidlet.instance.store.headImages[9] == null) {
                    this.headImages[9] = ImageUtil.loadImage("/head/9.png");
                }
                break;
            }

            case 'o': {
                if (MyMidlet.instance.store.headImages[3] == null) {
                    this.headImages[3] = ImageUtil.loadImage("/head/3.png");
                }
                break;
            }
        }
    }

    /**
     * Keeps slots 0..2, which smallStage -2 loads together, and drops slots 3..15, so
     * loadHeadImage has to reload those heads.
     */
    public final void clearHeadImages() {
        if (this.headImages != null) {
            for (int i = 3; i < this.headImages.length; i++) {
                this.headImages[i] = null;
            }
            System.gc();
        }
    }

    /**
     * Reads MyMidlet.instance.currentMap: map 25 gets zhandou_1 and map 26 gets zhandou_2.
     */
    public final void loadBattleBack() {
        // Below map 26 uses zhandou_1, otherwise zhandou_2. Only one battle background is held at
        // a time: the other is dropped and the garbage collector is asked to run before the new
        // one is loaded.
        if (MyMidlet.instance.currentMap < 26) {
            if (battleBack1 == null) {
                battleBack2 = null;
                System.gc();
                battleBack1 = ImageUtil.loadImage("/background/zhandou_1.png");
            }
        } else {
            if (battleBack2 == null) {
                battleBack1 = null;
                System.gc();
                battleBack2 = ImageUtil.loadImage("/background/zhandou_2.png");
            }
        }
    }

    /**
     * After this, every loadFrameImages call rebuilds its row and reloads its magic images.
     * magicImages needs no null test because the constructor always allocates it.
     */
    public final void clearFrameAndMagicImages() {
        if (this.frameImagesByType != null) {
            for (int i = 0; i < this.frameImagesByType.length; i++) {
                this.frameImagesByType[i] = null;
            }
        }

        // Clears all 38 magic slots, including those loaded for types whose frame rows were just
        // dropped.
        for (int i = 0; i < this.magicImages.length; i++) {
            this.magicImages[i] = null;
        }
        System.gc();
    }

    /**
     * Drops every per-type magic row, so the next loadMagicImages call for a type cuts it again;
     * the outer array of seven rows is kept.
     */
    public final void clearMagicByType() {
        if (this.magicImagesByType != null) {
            for (int i = 0; i < this.magicImagesByType.length; i++) {
                this.magicImagesByType[i] = null;
            }
            System.gc();
        }
    }

    /**
     * Always rebuilds the row for the type, with no null test, replacing any earlier row. Types
     * 0..3 and 6 use their own sheet, types 4 and 5 share magic_4, and any other type returns
     * without storing anything.
     */
    public final void loadMagicImages(byte type) {
        // magic_4 is loaded first as the default; the cases below replace it except for types 4
        // and 5.
        Image temp = ImageUtil.loadImage("/magic/magic_4.png");
        switch (type) {
            case 0: {
                temp = ImageUtil.loadImage("/magic/magic_0.png");
                GameConfig.log("载入火");
                break;
            }
            case 1: {
                temp = ImageUtil.loadImage("/magic/magic_1.png");
                GameConfig.log("载入土");
                break;
            }
            case 2: {
                temp = ImageUtil.loadImage("/magic/magic_2.png");
                GameConfig.log("载入水");
                break;
            }
            case 3: {
                temp = ImageUtil.loadImage("/magic/magic_3.png");
                GameConfig.log("载入水");
                break;
            }
            case 4:
            case 5: {
                //使用默认的 magic_4
                break;
            }
            case 6: {
                temp = ImageUtil.loadImage("/magic/magic_6.png");
                GameConfig.log("载入手里剑");
                break;
            }
            default:
                // Returns before the row is built, so an unknown type never indexes
                // magicFrameCounts or magicImagesByType.
                return;
        }
        // Row length comes from magicFrameCounts: type 2 gets 7 frames, type 4 gets 3.
        this.magicImagesByType[type] = new Image[this.magicFrameCounts[type]];
        for (int i = 0; i < this.magicImagesByType[type].length; i++) {
            // Frame width is width / count: a 140-pixel-wide sheet for type 2 gives seven 20-pixel
            // frames at x = i * 20.
            this.magicImagesByType[type][i] = ImageUtil.cropImage(temp, i * (temp.getWidth() / this.magicImagesByType[type].length), 0, temp.getWidth() / this.magicImagesByType[type].length, temp.getHeight(), Sprite.TRANS_NONE);
        }
    }

    /**
     * Builds the thread but does not start it. In each loop pass the thread logs, waits on the
     * loadThread monitor if loadPaused is true, then calls pauseLoading, so the flag is true again
     * for the next pass.
     */
    public final void createLoadThread() {
        this.loadThread = new Thread() {
            public final void run() {
                while (true) {
                    GameConfig.log(1111111);

                    // wait() must be called while holding the monitor it waits on. Here this is
                    // the thread object that loadThread refers to, so code that notifies on
                    // loadThread wakes it.
                    synchronized (loadThread) {
                        if (loadPaused) {
                            try {
                                this.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // Sets loadPaused through MyMidlet.instance.store, so once the thread wakes,
                    // the next pass waits again.
                    pauseLoading();
                }
            }
        };
    }

    /**
     * Static, so it acts on MyMidlet.instance.store rather than on any particular loader, and it
     * logs each pause.
     */
    public static void pauseLoading() {
        MyMidlet.instance.store.loadPaused = true;
        GameConfig.log("LoadThread暂停");
    }

    /**
     * Drops only the reference to menuBack, with no collection request; the next bigStage 1 call
     * loads it again.
     */
    public final void clearMenuBack() {
        if (this.menuBack != null) {
            this.menuBack = null;
        }
    }


}
