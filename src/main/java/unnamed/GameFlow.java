/*
 * Runs a one-at-a-time reward dialog and applies the chosen reward. loadDialog picks a text, tick
 * reveals it character by character, render draws either the paged text or a confirm/back choice
 * depending on mode, and handleKey moves through the pages and then the choice. Confirming sets
 * GameRun.state to 6 and passes stage and amounts[stage] to holder.request; backing out sets
 * GameRun.state by stage. applyReward maps the same fourteen indices to effects on the party,
 * inventory, money and MyMidlet flags. All state is static and shared, so stage must match the
 * index given to loadDialog.
 */
package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.lcdui.Graphics;

public final class GameFlow {
    /**
     * Index into dialogTexts and amounts, read by drawPage and both confirm-mode branches; this
     * class never changes it.
     */
    public static int stage = 0;   // 当前奖励/对话索引

    /** 当前渲染模式：-1=对话翻页  -2=确认选择 */
    public static byte mode = -1;
    /**
     * Set by tick when scrollPos reaches textEnd and by drawText once the last character of the
     * whole text is drawn; cleared on every page turn and on entering the choice.
     */
    private static boolean pageOver;       // 当前页文本是否播完
    /**
     * The page is currentText[textStart, textEnd); characters from textStart up to scrollPos,
     * exclusive, are drawn so far.
     */
    private static int textStart = 0;  // 当前页起始字符
    public static String currentText = ""; // 当前阶段文本
    private static int textEnd = 0;    // 当前页结束字符
    private static int scrollPos = 0;  // 当前滚动位置
    private static int tickCounter = 0;// 滚动节拍
    /**
     * Kept between dialogs, since nothing here resets it.
     */
    private static boolean confirmSelected = true; // 确认选中(默认确认)

    // 每项奖励提交时附带的数值
    public static final int[] amounts = {1, 1, 1, 1, 2, 1, 1, 8, 2, 2, 2, 4, 4, 1};

    /**
     * Fourteen texts indexed like amounts and applyReward; drawPage reads the entry for stage
     * directly.
     */
    private static final String[] dialogTexts = {
        // 0: 恢复道具
        "获得顶级恢复道具6个。",
        // 1: 双倍经验
        "获得经验双倍。",
        // 2: 双倍金钱
        "获得金钱双倍。",
        // 3: 全体升一级
        "主角全体升一级。",
        // 4: 全体升三级 + 随机装备
        "主角全体升三级，同时随机获得价值3000极品装备一件。",
        // 5: 金钱 +1000
        "获得金钱1000。",
        // 6: 随机装备 x1
        "随机获得极品装备一件，价值3000以上。",
        // 7: 0键恢复
        "主角血值及忍力随时按0键恢复全满。",
        // 8: P1全套
        "获得森木胜专属极品装备一套。",
        // 9: P2全套
        "获得幸子专属极品装备一套。",
        // 10: P3全套
        "获得美代专属极品装备一套。",
        // 11: 管卡1开启
        "幸子的身世，神秘的家族，两人是否会有美满幸福的生活，一切即将为您展现。",
        // 12: 管卡2开启
        "美代究竟是什么来历，三个人的关系究竟会怎样发展，马上为您带来。",
        // 13: 原地复活
        "角色立即原地复活，血值及忍力恢复全满。"
    };

    /** 绘制入口 */
    public static void render(Graphics g) {
        // Anchors 68 and 72 are BASELINE|LEFT and BASELINE|RIGHT, putting the two soft-key labels
        // in the bottom corners in both modes.
        g.drawString("确定", 16, GameConfig.screenHeight - 16, 68);
        g.drawString("返回", GameConfig.screenWidth - 16, GameConfig.screenHeight - 16, 72);

        // Any other mode value draws only the labels.
        switch (mode) {
            case -1: drawPage(g); break;
            case -2: drawConfirm(g); break;
        }
    }

    /** 按键处理入口 */
    public static void handleKey(int key) {
        // Keys are ignored in any mode other than -1 and -2.
        switch (mode) {
            case -1: handlePageKey(key); return;
            case -2: handleActionKey(key); return;
        }
    }

    // ==================== 对话翻页模式 ====================

    private static void handlePageKey(int key) {
        // 53 and 56 are Canvas.KEY_NUM5 and KEY_NUM8; every other key is ignored here.
        switch (key) {
            case -5:
            case -2:
            case 53:
            case 56:
                // One key either finishes the current page or, once it is fully shown, turns the
                // page or opens the choice.
                if (pageOver) {
                    // Treats the page as the last one when it reaches the end of the text. For
                    // example, with a length of 19 and gridCells of 18 the first page ends at 18,
                    // so a second page shows the last character.
                    if (textEnd >= currentText.length()) {
                        // ---- 当前页对话结束，进入确认选择 ----
                        textStart = 0;
                        // Rewinds paging to the first page before switching to mode -2, so
                        // returning to mode -1 replays the text from the start.
                        textEnd = currentText.length() > GameConfig.gridCells
                                ? GameConfig.gridCells : currentText.length();
                        scrollPos = 0;
                        GameConfig.log("当前1次对话画完--------------------------");
                        pageOver = false;
                        mode = -2;
                    } else {
                        // ---- 翻到下一页 ----
                        textStart = textEnd;
                        // The next page ends gridCells further on unless that would reach the last
                        // character, when it runs to the end. Example: length 40, gridCells 18
                        // gives 0–18, 18–36, then 36+18 is not below 39 so the last page is 36–40;
                        // one more key opens the choice.
                        textEnd = textEnd + GameConfig.gridCells < currentText.length() - 1
                                ? textEnd + GameConfig.gridCells : currentText.length();
                        GameConfig.log("没画完继续画");
                        pageOver = false;
                    }
                } else {
                    // ---- 文字未显示完，跳到页尾 ----
                    scrollPos = textEnd - 1;
                    GameConfig.log("前进到最后一个下表");
                }
                break;
        }
        System.out.println("isover: " + pageOver);
    }

    // ==================== 确认选择模式 ====================

    private static void handleActionKey(int key) {
        switch (key) {
            // Acts like choosing back below, without changing confirmSelected.
            case -7:
                // -7 键 -> 直接按返回处理
                mode = -1;
                // Stages 0–10 set GameRun.state 2, stages 11 and 12 set 0, and stage 13 sets 4.
                switch (stage) {
                    case 0: case 1: case 2: case 3: case 4:
                    case 5: case 6: case 7: case 8: case 9: case 10:
                        GameRun.state = 2;
                        break;

                    case 11:
                        GameRun.state = 0;
                        break;

                    case 12:
                        GameRun.state = 0;
                        break;

                    case 13:
                        GameRun.state = 4;
                        // With a save present, marks the game started, sets gameState 3 and
                        // sceneId 2, and ends the battle on the game screen.
                        if (MyMidlet.hasSave()) {
                            GameConfig.gameStarted = true;
                            GameConfig.gameState = 3;
                            GameConfig.sceneId = 2;
                            MyMidlet.instance.mainScreen.gameScreen.battleScene.endBattle();
                        }
                        break;
                }
                break;

            case -4: case 54:
                // -4/6键 -> 选中返回
                confirmSelected = false;
                break;

            case -3: case 52:
                // -3/4键 -> 选中确认
                confirmSelected = true;
                break;

            case -6: case -5:
                // 执行当前选择
                mode = -1;  // 切换回对话模式

                if (confirmSelected) {
                    // ---- 确认 → 提交奖励请求 ----
                    GameRun.state = 6;
                    try {
                        MyMidlet.instance.mainScreen.gameScreen.holder.request(stage, amounts[stage]);
                    } catch (Exception e) {}
                } else {
                    // ---- 返回 → 按奖励索引切换状态 ----
                    switch (stage) {
                        case 0: case 1: case 2: case 3: case 4:
                        case 5: case 6: case 7: case 8: case 9: case 10:
                            GameRun.state = 2;
                            break;

                        case 11:
                            GameRun.state = 0;
                            break;

                        case 12:
                            GameRun.state = 0;
                            break;

                        case 13:
                            GameRun.state = 4;
                            if (MyMidlet.hasSave()) {
                                GameConfig.gameStarted = true;
                                GameConfig.gameState = 3;
                                GameConfig.sceneId = 2;
                                MyMidlet.instance.mainScreen.gameScreen.battleScene.endBattle();
                            }
                            break;
                    }
                }
                break;
        }
    }

    // ==================== 渲染 ====================

    /** 渲染确认选择界面 */
    private static void drawConfirm(Graphics g) {
        // The highlighted label gets TextRenderer.drawText and is then drawn in white; the other
        // is drawn in black. Anchor 16|1 is TOP|HCENTER, centring both labels 40 pixels either
        // side of centerX.
        drawButtonsBackground(g);
        if (confirmSelected) {
            TextRenderer.drawText(g, "确认", 0, GameConfig.centerX - 40, GameConfig.screenHeight - 40, (byte)17);
            g.setColor(0xffffff);
            g.drawString("确认", GameConfig.centerX - 40, GameConfig.screenHeight - 40, 16|1);
            g.setColor(0);
            g.drawString("返回", GameConfig.centerX + 40, GameConfig.screenHeight - 40, 16|1);
        } else {
            TextRenderer.drawText(g, "返回", 0, GameConfig.centerX + 40, GameConfig.screenHeight - 40, (byte)17);
            g.setColor(0);
            g.drawString("确认", GameConfig.centerX - 40, GameConfig.screenHeight - 40, 16|1);
            g.setColor(0xffffff);
            g.drawString("返回", GameConfig.centerX + 40, GameConfig.screenHeight - 40, 16|1);
        }
    }

    /** 绘制底部背景（同一张图横向平铺三次） */
    private static void drawButtonsBackground(Graphics g) {
        // Draws the image BOTTOM|LEFT at x = 0, one width and two widths, along the screen bottom,
        // covering three image widths; nothing is drawn while it is null.
        if (MyMidlet.instance.store.baizhiImage != null) {
            g.drawImage(MyMidlet.instance.store.baizhiImage, 0, GameConfig.screenHeight, 32|4);
            g.drawImage(MyMidlet.instance.store.baizhiImage,
                    0 + MyMidlet.instance.store.baizhiImage.getWidth(),
                    GameConfig.screenHeight, 32|4);
            g.drawImage(MyMidlet.instance.store.baizhiImage,
                    0 + MyMidlet.instance.store.baizhiImage.getWidth() * 2,
                    GameConfig.screenHeight, 32|4);
        }
    }

    /** 绘制逐字显示的文本（自动换行） */
    private static void drawText(Graphics g, String text, int x, int y, int from, int to) {
        // Characters sit on a grid counted from the page start: column lineCount % gridColumns in
        // cells smallCharWidth + 1 wide, row lineCount / gridColumns in rows smallCharWidth + 4
        // high. With gridColumns 9, the tenth character lands at column 0, row 1.
        g.setFont(GameConfig.smallFont);
        g.setColor(0);
        int lineCount = 0;

        for (int i = from; i < to; i++) {
            char c = text.charAt(i);
            // 特殊标点颜色切换
            if (c == '\u201d' || c == '\uff1a') {
                g.setFont(GameConfig.smallFont);
                g.setColor(0);
            }

            g.drawChar(
                text.charAt(i),
                (lineCount % GameConfig.gridColumns) * (GameConfig.smallCharWidth + 1) + x,
                (lineCount / GameConfig.gridColumns) * (GameConfig.smallCharWidth + 4) + y,
                0
            );

            // After an opening quote is drawn, the following characters turn 0xff9900 until the
            // next reset, so quoted words stand out while the quote stays black.
            if (c == '\u201c') {
                g.setFont(GameConfig.smallFont);
                g.setColor(0xff9900);
            }

            // Tied to the end of the whole text, not of the page.
            if (i == text.length() - 1) {
                pageOver = true;
            }
            lineCount++;
        }
    }

    /** 渲染对话翻页界面 */
    private static void drawPage(Graphics g) {
        drawButtonsBackground(g);
        // Text starts 8 pixels in and 52 pixels above the screen bottom; only characters before
        // scrollPos are shown.
        drawText(g, dialogTexts[stage], 8, GameConfig.screenHeight - 52, textStart, scrollPos);
    }

    // ==================== 奖励逻辑 ====================

    /**
     * 加血、加蓝道具各3个
     */
    private static void giveHealthManaPotions() {
        // Three calls each for ids 3 and 7.
        ItemData.increaseStack((byte) 3);
        ItemData.increaseStack((byte) 3);
        ItemData.increaseStack((byte) 3);
        ItemData.increaseStack((byte) 7);
        ItemData.increaseStack((byte) 7);
        ItemData.increaseStack((byte) 7);
        GameConfig.log("获得加血加蓝各3个");
    }

    /**
     * 随机获得极品装备 (x1)
     * 从三套专属装备中随机选一件添加到背包
     */
    private static void giveRandomEquipment() {
        // >>> 1 clears the sign bit so % 12 gives 0–11; the twelve ids are exactly those handed
        // out by equipSetOne, equipSetTwo and equipSetThree.
        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 12) {
            case 0:
                ItemData.addEquipment((byte) 3);
                break;
            case 1:
                ItemData.addEquipment((byte) 7);
                break;
            case 2:
                ItemData.addEquipment((byte) 11);
                break;
            case 3:
                ItemData.addEquipment((byte) 14);
                break;
            case 4:
                ItemData.addEquipment((byte) 15);
                break;
            case 5:
                ItemData.addEquipment((byte) 16);
                break;
            case 6:
                ItemData.addEquipment((byte) 19);
                break;
            case 7:
                ItemData.addEquipment((byte) 20);
                break;
            case 8:
                ItemData.addEquipment((byte) 21);
                break;
            case 9:
                ItemData.addEquipment((byte) 24);
                break;
            case 10:
                ItemData.addEquipment((byte) 25);
                break;
            case 11:
                ItemData.addEquipment((byte) 26);
                break;
        }
        GameConfig.log("随机获得一件高级装备");
    }

    /**
     * 开启双倍经验
     */
    private static void enableDoubleExp() {
        // Writes 2 only when the value differs, so a repeated reward neither rewrites nor logs.
        if (MyMidlet.smsCount != 2) {
            MyMidlet.smsCount = 2;
            GameConfig.log("开启双倍经验");
        }
    }

    /**
     * 开启双倍金钱
     */
    private static void enableDoubleGold() {
        // Same guard, on MyMidlet.smsLimit.
        if (MyMidlet.smsLimit != 2) {
            MyMidlet.smsLimit = 2;
            GameConfig.log("开启双倍金钱");
        }
    }

    /**
     * 全体角色升一级
     */
    private static void levelUpAll() {
        // 获取组队中的3个角色，各升一级
        CharacterStats p1 = MyMidlet.instance.partyMemberOne;
        CharacterStats p2 = MyMidlet.instance.partyMemberTwo;
        CharacterStats p3 = MyMidlet.instance.partyMemberThree;
        // setLevel also refills HP and MP to the new maximum; experience is untouched and empty
        // party slots are skipped.
        if (p1 != null) p1.setLevel(p1.level + 1);
        if (p2 != null) p2.setLevel(p2.level + 1);
        if (p3 != null) p3.setLevel(p3.level + 1);
        GameConfig.log("全体升1级");
    }

    /**
     * 全体升三级 + 随机获得极品装备
     */
    private static void levelUpAllAndRandomGear() {
        // Three separate calls, each raising every present member one level and refilling HP and
        // MP.
        levelUpAll();
        levelUpAll();
        levelUpAll();
        giveRandomEquipment();
        GameConfig.log("全提升3级并获得随机装备1件");
    }

    /**
     * 获得金钱 +1000
     */
    private static void addGold() {
        // No upper limit is applied here.
        MyMidlet.instance.money += 1000;
        GameConfig.log("金钱加1000");
    }

    /**
     * 开启标志 (0键恢复HP/MP)
     */
    private static void enableFlag() {
        if (!MyMidlet.smsEnabled) {
            MyMidlet.smsEnabled = true;
        }
    }

    /**
     * 三名队员血值和忍力回满
     */
    public static void restoreAllHpMp() {
        // Public, so usable outside the reward flow; each present member gets HP and MP set to the
        // maxima for its current level.
        Fighter p1 = MyMidlet.instance.partyMemberOne;
        Fighter p2 = MyMidlet.instance.partyMemberTwo;
        Fighter p3 = MyMidlet.instance.partyMemberThree;
        if (p1 != null) { p1.setHp(p1.maxHp()); p1.setCurrentMp(p1.maxMp()); }
        if (p2 != null) { p2.setHp(p2.maxHp()); p2.setCurrentMp(p2.maxMp()); }
        if (p3 != null) { p3.setHp(p3.maxHp()); p3.setCurrentMp(p3.maxMp()); }
        GameConfig.log("开启一件回蓝回血");
    }

    /**
     * P1森木胜 专属极品装备一套
     */
    private static void equipSetOne() {
        // All four ids also belong to the random pool of giveRandomEquipment.
        ItemData.addEquipment((byte) 3);
        ItemData.addEquipment((byte) 14);
        ItemData.addEquipment((byte) 19);
        ItemData.addEquipment((byte) 24);
        GameConfig.log("P1套装");
    }

    /**
     * P2幸子 专属极品装备一套
     */
    private static void equipSetTwo() {
        ItemData.addEquipment((byte) 11);
        ItemData.addEquipment((byte) 16);
        ItemData.addEquipment((byte) 21);
        ItemData.addEquipment((byte) 26);
        GameConfig.log("P2套装");
    }

    /**
     * P3美代 专属极品装备一套
     */
    private static void equipSetThree() {
        ItemData.addEquipment((byte) 7);
        ItemData.addEquipment((byte) 15);
        ItemData.addEquipment((byte) 20);
        ItemData.addEquipment((byte) 25);
        GameConfig.log("P3套装");
    }

    /**
     * 开启管卡1
     */
    private static void enablePipe1() {
        // Sets MyMidlet.smsAutoReply once; a second call does nothing.
        if (!MyMidlet.smsAutoReply) {
            MyMidlet.smsAutoReply = true;
            GameConfig.log("开启管卡1");
        }
    }

    /**
     * 开启管卡2
     */
    private static void enablePipe2() {
        // Sets MyMidlet.smsSaved once; a second call does nothing.
        if (!MyMidlet.smsSaved) {
            MyMidlet.smsSaved = true;
            GameConfig.log("开启管卡2");
        }
    }

    /**
     * 角色原地复活：先回满血，再交给游戏画面的复活处理
     */
    private static void restoreInPlace() {
        // HP and MP are refilled before revive is called on the battle scene.
        restoreAllHpMp();

        MyMidlet.instance.mainScreen.gameScreen.battleScene.revive();

        GameConfig.log("原地复活,血蓝全满");
    }

    /**
     * 根据阶段索引应用对应的奖励效果
     * @param rewardIndex 奖励索引 (0-13)
     */
    public static void applyReward(int rewardIndex) {
        // Indices outside 0–13 do nothing.
        switch (rewardIndex) {
            case 0:  giveHealthManaPotions();       return;
            case 1:  enableDoubleExp();             return;
            case 2:  enableDoubleGold();            return;
            case 3:  levelUpAll();                  return;
            case 4:  levelUpAllAndRandomGear();     return;
            case 5:  addGold();                     return;
            case 6:  giveRandomEquipment();         return;
            case 7:  enableFlag();                  return;
            case 8:  equipSetOne();                 return;
            case 9:  equipSetTwo();                 return;
            case 10: equipSetThree();               return;
            case 11: enablePipe1();                 return;
            case 12: enablePipe2();                 return;
            case 13: restoreInPlace();              return;
        }
    }

    /**
     * 载入指定索引的对话文本并重置翻页位置
     * @param stageIndex 对话索引 (0-13)
     */
    public static void loadDialog(int stageIndex) {
        // Leaves stage, mode and pageOver as they are.
        textStart = 0;
        textEnd = 0;
        scrollPos = 0;
        currentText = dialogTexts[stageIndex];
        // The first page ends at gridCells, or at the text end if shorter; scrollPos starts at 0
        // so tick reveals from the first character.
        textEnd = currentText.length() > GameConfig.gridCells
                ? GameConfig.gridCells : currentText.length();

        System.out.println("startI: " + textStart + "  endI: " + textEnd);
    }

    /** 逐帧推进文字显示 */
    public static void tick() {
        // scrollPos advances only on even counts, one character every two ticks; an 18-character
        // page takes 36 ticks, and pageOver is set on the next even tick after the page is full.
        if (tickCounter % 2 == 0) {
            if (scrollPos < textEnd) {
                scrollPos++;
            } else {
                pageOver = true;
            }
        }
        // The counter runs 0 to 101 and then wraps to 0; 101 is odd and 0 even, so the alternation
        // holds across the wrap.
        tickCounter = tickCounter > 100 ? 0 : tickCounter + 1;
    }
}
