/*
 * Runs a turn-based battle between up to three party members and up to three enemies, and draws
 * it. Key presses go through onKeyPressed into a menu state machine: the command ring, then
 * attack, skill, item or escape. Each choice is recorded as six-byte entries in actionQueue. Once
 * the last living member has chosen, nextActor appends one attack per living enemy and raises
 * actionPending. Each frame, updateMove finishes any ring turn, and otherwise playQueue plays one
 * queued entry each time actionPending is raised. paint draws the scene and also advances the
 * timed escape, defeat and victory screens using MainCanvas.frameCount, which finish through
 * endBattle.
 */
package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗场景渲染
 * 处理战斗时的画面渲染和界面显示
 */
public final class BattleScene extends BaseScreen {

    /**
     * The three party fighters fill slots 0, 1 and 2 in actionQueue, getActor, pickAliveIndex and
     * currentActor. The second and third may be null in a smaller party, and most code checks for
     * null before using them.
     */
    private Fighter partyMemberOne;
    private Fighter partyMemberTwo;
    private Fighter partyMemberThree;
    /**
     * The enemy fighters fill slots 3, 4 and 5. Any of them may be null, and each is drawn,
     * attacks and gives rewards only when present.
     */
    private Fighter enemyOne;
    private Fighter enemyTwo;
    private Fighter enemyThree;
    /**
     * Each element is a byte[6] built by addAction: {acting or affected slot, type, hit kind,
     * other slot, skill index, item id}. Types used are 0 attack, 1 skill cast, 2 item, 5 hit
     * reaction and 6 or 7 heal. playQueue plays the elements in order through queueIndex and
     * clears the vector once every entry has been played.
     */
    private Vector actionQueue;
    /**
     * Set by the turn keys while the command ring rotates. updateMove clears them once
     * ringRotation reaches a multiple of 3. While either is set, playQueue is not run and the
     * confirm key is ignored.
     */
    private boolean movingLeft = false;
    private boolean movingRight = false;
    /**
     * Step of the victory sequence in paint: 0 shows the win banner and computes rewards, 1 shows
     * and applies experience, 2 shows level-ups, 3 shows money, and 4 shows the quest reward and
     * ends the battle.
     */
    private int resultStep = 0;
    /**
     * Per-member experience share computed in victory step 0 and added in step 1. Step 0 adds the
     * enemy values onto the current value, so the reset to 0 in step 4 is what keeps one battle's
     * reward from carrying into the next.
     */
    private int expReward = 0;
    /**
     * Set in victory step 1 when a member's level rises. They choose between step 2 and step 3 and
     * pick which lines step 2 shows. Step 2 clears them again.
     */
    private boolean leaderLeveledUp = false;
    private boolean secondLeveledUp = false;
    private boolean thirdLeveledUp = false;
    /**
     * Lines for the victory overlay. Step 0 fills them with the experience gain, and step 1
     * replaces a line with the level-up text for any member whose level rose.
     */
    private String leaderResultText = "";
    private String secondResultText = "";
    private String thirdResultText = "";
    /**
     * Money text and amount, set together in victory step 0. The amount is already added to money
     * at that point, so step 3 only displays it.
     */
    private String moneyText = "";
    private int moneyReward = 0;

    // 技能面板滚动偏移
    private int scrollOffset;

    // 战斗菜单状态（-1=选择命令,0=攻击,1=忍法,2=道具,3=逃跑,8=战斗失败,9=战斗胜利）
    private byte menuState;
    // 主菜单光标索引
    private byte menuCursor;
    // 当前选中的目标索引
    private byte selectedTarget;
    // 选中的法术索引
    private byte selectedSkill;
    // 技能表中的技能下标
    private byte skillIndex;
    // 子阶段（法术面板内的阶段）
    private byte subPhase;
    // 当前行动角色
    private byte currentActor;
    // 技能作用的目标阵营
    private byte targetSide;
    // 道具面板光标位置
    private byte itemSubIndex;
    // 道具面板翻页起始索引
    private byte itemPageStart;
    // 道具面板子状态
    private byte itemSubState;
    // 当前道具索引
    private byte itemIndex;
    // 选中的道具ID
    private byte selectedItemId;
    // 是否逃跑成功
    private boolean escaped;

    // 是否可以播放下一个行动
    public static boolean actionPending;
    // 动作播放指针
    private byte queueIndex;

    private Image bgImage;// 战斗背景图片
    private Image hpMpFrame;// 战斗背景底部图片
    /**
     * Indices 0 and 1 are drawn above and below the item slot, and indices 2 and 3 to the left and
     * right of the skill name. The array allocated in the constructor is replaced by the shared
     * store array in loadImages.
     */
    private Image[] arrowImages;// 战斗界面的选择指示箭头
    private Image[] commandIcons;// 命令菜单图标
    private Image[] selectedCommandIcons;// 命令菜单选中图标
    private Image headPortrait0;// 角色1头像
    private Image headPortrait1;// 角色2头像
    private Image headPortrait2;// 角色3头像
    private Image hpBar;// 血条
    private Image mpBar;// 魔法条
    private Image baizhiImage;//白纸图片
    /**
     * Index 0 marks the active member in the command menu and an enemy target. Index 1 marks a
     * party-side target for skills and items.
     */
    private Image[] selectArrowImages;//箭头提示数组
    private Image armFrame;//道具框
    // 命令菜单图标环形排布坐标
    private short[][] commandRingPoints = {{0, -36}, {26, -31}, {43, -21}, {51, 0}, {43, 21}, {26, 31}, {0, 36}, {-26, 31}, {-43, 21}, {-51, 0}, {-43, -21}, {-26, -31},};

    /**
     * A roll of 0..99 made at the end of victory step 3, before step 4. drawRewardText and
     * updateMission both read it for quest stage 42, so the reward shown and the reward given
     * agree.
     */
    private int randomRoll;

    /**
     * -1 means no message. Values 0 and 1 each make drawMessage show a fixed line. While a message
     * is shown, the next key press only clears it, and playQueue waits on it before declaring a
     * defeat.
     */
    public int messageType;
    // set once the revive has been offered in this defeat
    private boolean reviveOffered;
    /**
     * Rotation of the command ring, counted in ring positions. It can go negative, which
     * drawCommandRing handles.
     */
    private int ringRotation;
    /**
     * Counts the frames drawCommandRing has drawn at the top position since the last turn,
     * stopping at 5. At 5 the highlighted icon is drawn and the turn keys work again.
     */
    private int ringStillFrames;

    /**
     * Sets every menu and playback field to its starting value, nulls the fighters and takes the
     * shared images. The fighters stay null until setParty supplies them, and key handling and
     * drawing read them.
     */
    public BattleScene() {
        this.actionQueue = new Vector();
        // The skill description starts at the right screen edge and scrolls left from there. The
        // same value is restored whenever the chosen skill changes.
        this.scrollOffset = GameConfig.screenWidth;
        this.menuState = -1;
        this.menuCursor = 0;
        this.selectedTarget = 0;
        this.selectedSkill = 0;
        this.skillIndex = 0;
        this.subPhase = 0;
        this.currentActor = 0;
        this.targetSide = 0;
        this.itemSubIndex = 0;
        this.itemPageStart = 0;
        this.itemSubState = 0;
        this.itemIndex = 0;
        this.selectedItemId = 0;
        this.escaped = false;
        this.queueIndex = 0;
        this.arrowImages = new Image[4];
        this.randomRoll = 0;
        this.noMagicWarning = false;
        this.messageType = -1;
        this.ringRotation = 0;
        this.ringStillFrames = 0;
        // clearActors also runs a garbage collection. loadImages then only copies references from
        // the store, so it does not depend on the fighters.
        clearActors();
        loadImages();
    }

    /**
     * playAction reads the entry by position, so the argument order here fixes the layout. Index 0
     * is the slot acting or being affected, 1 the type, 2 the hit kind (-1 physical, 0 skill
     * damage, 1 for heals), 3 the other slot (the attacker for reactions), 4 the skill index and 5
     * the item id.
     */
    private void addAction(byte slot, byte type, byte hitKind, byte otherSlot, byte skill, byte itemId) {
        this.actionQueue.addElement(new byte[]{slot, type, hitKind, otherSlot, skill, itemId});
    }

    /**
     * Returns input to the command ring for the next chooser. It leaves currentActor, queueIndex,
     * selectedItemId, escaped and the queue untouched, so callers advance currentActor themselves.
     */
    private void resetSelection() {
        this.menuState = -1;
        this.menuCursor = 0;
        this.selectedTarget = 0;
        this.selectedSkill = 0;
        this.skillIndex = 0;
        this.subPhase = 0;
        this.targetSide = 0;
        this.itemSubIndex = 0;
        this.itemPageStart = 0;
        this.itemSubState = 0;
        this.itemIndex = 0;
        // menuCursor goes back to 0 here, and rotation 0 puts command 0 at the top of the ring, so
        // the ring and the cursor stay in step.
        ringRotation = 0;
    }

    /**
     * Full reset used when a battle ends or after a revive. It also re-arms the revive offer,
     * stops playback and sets the first member as chooser. It does not empty actionQueue, so
     * revive and endBattle clear it themselves.
     */
    public final void resetBattle() {
        resetSelection();
        this.reviveOffered = false;
        actionPending = false;
        this.queueIndex = 0;
        this.currentActor = 0;
        this.selectedItemId = 0;
        this.escaped = false;
    }

    /**
     * Every image is a reference taken from MyMidlet.instance.store, so images released by the
     * store are no longer drawn here either. The background is chosen by map through
     * loadBackground.
     */
    private void loadImages() {
        loadBackground();
        this.hpMpFrame = MyMidlet.instance.store.hpMpFrame;
        this.arrowImages = MyMidlet.instance.store.arrowImages;
        this.commandIcons = MyMidlet.instance.store.sFrameImages;
        this.headPortrait0 = MyMidlet.instance.store.headPortrait0;
        this.headPortrait1 = MyMidlet.instance.store.headPortrait1;
        this.headPortrait2 = MyMidlet.instance.store.headPortrait2;
        this.hpBar = MyMidlet.instance.store.hpBarBg;
        this.mpBar = MyMidlet.instance.store.mpBarBg;
        this.baizhiImage = MyMidlet.instance.store.baizhiImage;
        this.armFrame = MyMidlet.instance.store.armFrame;
        this.selectArrowImages = MyMidlet.instance.store.selectArrowImages;
        this.selectedCommandIcons = MyMidlet.instance.store.zFrameImages;
    }


    /**
     * Uses the first background while the current map is below 26 and the second from 26 upward.
     */
    public final void loadBackground() {
        if (MyMidlet.instance.currentMap < 26) {
            this.bgImage = MyMidlet.instance.store.battleBack1;
        } else {
            this.bgImage = MyMidlet.instance.store.battleBack2;
        }
    }

    /**
     * Returns true when the escape succeeds. When questStage is 7, 22, 45, or 47 and above,
     * escape always fails. Otherwise it succeeds about half the time: (nextInt() >>> 1) is never
     * negative, so % 10 gives 0..9, and 5..9 counts as success.
     */
    private static boolean rollEscape() {
        if (MyMidlet.instance.questStage == 7 || MyMidlet.instance.questStage == 22
                || MyMidlet.instance.questStage == 45 || MyMidlet.instance.questStage >= 47) {
            return false;
        }
        return ((MyMidlet.instance.random.nextInt() >>> 1) % 10 >= 5);
    }

    /**
     * Dispatches a key by menuState and then by the panel's sub-state. Negative codes and Canvas
     * constants are handled side by side for the same action. actor is the member whose turn it
     * is, and only the skill MP check reads it. Confirming an action always queues entries, calls
     * nextActor and then resetSelection, in that order.
     */
    private void handleKeyAction(int key, Fighter actor) {
        switch (this.menuState) {
            // Command ring. Left and right turn the ring, confirm enters the chosen command, and 0
            // may restore HP and MP.
            case -1:
                switch (key) {
                    case -3: /* KEY_NUM4 */
                    case Canvas.KEY_NUM4:
                        // Turning is ignored while the ring is still animating or not yet settled
                        // (ringStillFrames below 5). This keeps menuCursor in step with the ring
                        // position.
                        if (!this.movingLeft && !this.movingRight && this.ringStillFrames == 5) {
                            // menuCursor wraps within 0..3, so 0 goes to 3. movingLeft makes
                            // updateMove raise ringRotation by 3. Example: cursor 1 has rotation
                            // -3; pressing left gives cursor 0, and the rotation steps -2, -1, 0
                            // and stops, putting command 0 at the top.
                            this.menuCursor = this.menuCursor > 0 ? (byte) (this.menuCursor - 1) : 3;
                            // Zeroing the counter makes drawCommandRing show the plain icon until
                            // the turn has settled for 5 frames. Further turns are refused until
                            // then.
                            this.ringStillFrames = 0;
                            this.movingLeft = true;
                        }
                        break;
                    case -4: /* KEY_NUM6 */
                    case Canvas.KEY_NUM6:
                        if (!this.movingLeft && !this.movingRight && this.ringStillFrames == 5) {
                            this.menuCursor = this.menuCursor < 3 ? (byte) (this.menuCursor + 1) : 0;
                            this.ringStillFrames = 0;
                            this.movingRight = true;
                        }
                        break;
                    case -5: /* KEY_NUM5 */
                    case Canvas.KEY_NUM5:
                        // Confirm is refused only while turning, not during the settle frames.
                        // menuCursor is already updated when the turn starts, so the chosen
                        // command is correct either way.
                        if (!this.movingRight && !this.movingLeft) {
                            // Cursor values map directly onto menu states: 0 attack, 1 skill, 2
                            // item, 3 escape.
                            this.menuState = this.menuCursor;
                            if (this.menuState == 0) {
                                // firstAlive with side 1 returns an index relative to the enemies
                                // (0..2), not a slot. It falls back to 0 when none is alive.
                                this.selectedTarget = firstAlive((byte) 1);
                            } else if (this.menuState == 3) {
                                // paint's escape screen waits until frameCount passes 30, so
                                // zeroing it gives the result a fixed display time. The roll is
                                // made once here, not per frame.
                                MainCanvas.frameCount = 0;
                                this.escaped = rollEscape();
                            } else {
                                this.selectedTarget = 0;
                                // The item panel opens on the first entry of the bag.
                                if (this.menuState == 2 && MyMidlet.instance.items.size() != 0) {
                                    // resetSelection has set itemIndex to 0, so this reads the id
                                    // of the first bag entry for the panel text. Nothing is read
                                    // from an empty bag.
                                    this.selectedItemId = ((byte[]) MyMidlet.instance.items.elementAt(this.itemIndex))[0];
                                }
                            }
                        }
                        break;
                    // With MyMidlet.smsEnabled set, key 0 calls GameFlow.restoreAllHpMp from the
                    // command ring. Otherwise the key does nothing.
                    case Canvas.KEY_NUM0:
                        if (MyMidlet.smsEnabled) {
                            GameFlow.restoreAllHpMp();
                        }
                        break;
                }
                break;

            // Attack target choice. selectedTarget is an enemy index 0..2, and targetSide stays 0
            // because resetSelection cleared it.
            case 0:
                switch (key) {
                    case -1: /* KEY_NUM2 */
                    case Canvas.KEY_NUM2:
                        // The up key moves toward a higher index, which is drawn higher on screen,
                        // and the down key moves toward index 0. resolveTarget skips null or
                        // fallen enemies and keeps the index when nothing lies further.
                        if (this.selectedTarget < 2) {
                            this.selectedTarget = resolveTarget(this.selectedTarget, (byte) 0, (byte) 1);
                        }
                        break;
                    case -2: /* KEY_NUM8 */
                    case Canvas.KEY_NUM8:
                        if (this.selectedTarget > 0) {
                            this.selectedTarget = resolveTarget(this.selectedTarget, (byte) 1, (byte) 1);
                        }
                        break;
                    case -5: /* KEY_NUM5 */
                    case Canvas.KEY_NUM5:
                    case -6: /* SOFT1 */
                        GameConfig.log("记录当前选择npc: " + this.selectedTarget);
                        // Queues the swing (type 0) and then the hit reaction on the target.
                        // playQueue plays them in this order, so the damage lands after the attack
                        // animation has been started.
                        addAction(this.currentActor, (byte) 0, this.targetSide, this.selectedTarget, this.selectedSkill, (byte) 0);
                        // For a party chooser the enemy slot is 3 plus the enemy index, so target
                        // 1 becomes slot 4. Hit kind -1 selects physical damage in playAction, and
                        // otherSlot names the attacker whose roll is used.
                        addAction((byte) (this.currentActor < 3 ? 3 + this.selectedTarget : this.selectedTarget), (byte) 5, (byte) -1, this.currentActor, this.selectedSkill, (byte) 0);
                        // nextActor must run before resetSelection. It moves to the next living
                        // member, or it queues enemy turns and returns 6, which stops input and
                        // starts playback.
                        this.currentActor = nextActor(this.currentActor);
                        resetSelection();
                        break;
                    case -7: /* SOFT2 */
                        this.menuState = -1;
                        this.selectedTarget = 0;
                        break;
                }
                break;

            // Skill menu. subPhase 0 chooses the skill, and any other value chooses its target.
            case 1:
                switch (this.subPhase) {
                    case 0:
                        switch (key) {
                            case -3: /* KEY_NUM4 */
                            case Canvas.KEY_NUM4:
                                // Each change of skill restarts the scrolling description from the
                                // right edge.
                                if (this.selectedSkill > 0) {
                                    this.selectedSkill--;
                                    this.scrollOffset = GameConfig.screenWidth;
                                }
                                break;
                            case -4: /* KEY_NUM6 */
                            case Canvas.KEY_NUM6:
                                // A member has at most 8 skills, index 0..7. The number available
                                // is also limited by levelIndex() of the first party member.
                                if (this.selectedSkill < 7 && this.selectedSkill < this.partyMemberOne.levelIndex() - 1) {
                                    this.selectedSkill++;
                                    this.scrollOffset = GameConfig.screenWidth;
                                }
                                break;
                            case -5: /* KEY_NUM5 */
                            case Canvas.KEY_NUM5:
                            case -6: /* SOFT1 */
                                // SkillTable rows come in blocks of 8 per member: the first member
                                // uses 0..7, the second 8..15 and the third 16..23. Column 2 of a
                                // row gives the side the skill targets. Example: the second member
                                // with selectedSkill 3 uses row 11.
                                if (this.currentActor == 0) {
                                    this.targetSide = SkillTable.skillStats[this.selectedSkill][2];
                                    this.skillIndex = this.selectedSkill;
                                } else if (this.currentActor == 1) {
                                    this.targetSide = SkillTable.skillStats[this.selectedSkill + 8][2];
                                    this.skillIndex = (byte) (this.selectedSkill + 8);
                                    GameConfig.log("RenShuIndex:  --: " + this.skillIndex);
                                } else if (this.currentActor == 2) {
                                    this.targetSide = SkillTable.skillStats[this.selectedSkill + 16][2];
                                    this.skillIndex = (byte) (this.selectedSkill + 16);
                                }
                                // A skill costs its MP cost percent of maximum MP, rounded down. The
                                // remaining MP must stay above zero. Example: with maxMp 120 and
                                // MP cost 25 the cost is 30, so MP must be at least 31.
                                if ((this.getActor(this.currentActor).mp - (actor.maxMp() * SkillTable.getMpCost(this.skillIndex) / 100)) > 0) {
                                    this.subPhase++;
                                    // The target cursor starts on the first living fighter of the
                                    // skill's side. A side other than -1 or 1 gives index 0.
                                    this.selectedTarget = firstAlive(this.targetSide);
                                } else {
                                    // The warning box stays until frameCount passes 40 or a key is
                                    // pressed. The skill list stays open, so another skill can be
                                    // chosen.
                                    this.noMagicWarning = true;
                                    MainCanvas.frameCount = 0;
                                }
                                break;
                            case -7: /* SOFT2 */
                                this.menuState = -1;
                                this.selectedSkill = 0;
                                this.selectedTarget = 0;
                                this.skillIndex = 0;
                                this.targetSide = 0;
                                break;
                        }
                        break;

                    // Target choice for the chosen skill, moving within targetSide the same way as
                    // the attack target.
                    default:
                        switch (key) {
                            case -1: /* KEY_NUM2 */
                            case Canvas.KEY_NUM2:
                                if (this.selectedTarget < 2) {
                                    this.selectedTarget = resolveTarget(this.selectedTarget, (byte) 0, this.targetSide);
                                }
                                break;
                            case -2: /* KEY_NUM8 */
                            case Canvas.KEY_NUM8:
                                if (this.selectedTarget > 0) {
                                    this.selectedTarget = resolveTarget(this.selectedTarget, (byte) 1, this.targetSide);
                                }
                                break;
                            case -5: /* KEY_NUM5 */
                            case Canvas.KEY_NUM5:
                            case -6: /* SOFT1 */
                                // Queues the cast (type 1), which charges MP when it plays, and
                                // then the effect entry.
                                addAction(this.currentActor, (byte) 1, this.targetSide, this.selectedTarget, this.skillIndex, (byte) 0);
                                GameConfig.log("角色忍术攻击: " + this.currentActor + " Rhit记录成功");
                                // Only the second member's skills queue a heal (type 6) on party
                                // slot selectedTarget. The others queue a skill hit (hit kind 0)
                                // on enemy slot selectedTarget + 3, so target 2 becomes slot 5.
                                if (this.currentActor == 1) {
                                    GameConfig.log("角色治疗忍术下标 :" + this.skillIndex);
                                    addAction(this.selectedTarget, (byte) 6, (byte) 1, this.currentActor, this.skillIndex, (byte) 0);
                                    GameConfig.log("角色忍术被治疗: " + this.selectedTarget + " Rhit记录成功");
                                } else {
                                    addAction((byte) (this.selectedTarget + 3), (byte) 5, (byte) 0, this.currentActor, this.skillIndex, (byte) 0);
                                    GameConfig.log("角色忍术被攻击: " + (this.selectedTarget + 3) + " Rhit记录成功");
                                }
                                this.currentActor = nextActor(this.currentActor);
                                resetSelection();
                                break;
                            case -7: /* SOFT2 */
                                this.subPhase = 0;
                                this.selectedTarget = 0;
                                this.skillIndex = 0;
                                break;
                        }
                        break;
                }
                break;

            // Item menu. itemSubState 0 browses the bag, and any other value chooses a party
            // member to use the item on.
            case 2:
                switch (this.itemSubState) {
                    case 0:
                        switch (key) {
                            case -1: /* KEY_NUM2 */
                            case Canvas.KEY_NUM2:
                                if (MyMidlet.instance.items.size() == 0) {
                                    return;
                                }
                                // itemSubIndex starts at 0, and these branches only change it when
                                // it is above or below 0. Scrolling therefore moves itemPageStart,
                                // and itemIndex equals itemPageStart. The position stops at the
                                // first entry.
                                if (this.itemPageStart + this.itemSubIndex > 0) {
                                    if (this.itemSubIndex > 0) {
                                        this.itemSubIndex--;
                                    } else {
                                        this.itemPageStart--;
                                    }
                                }
                                // Recomputed even when the cursor did not move, so the id below
                                // always matches the shown entry.
                                this.itemIndex = (byte) (this.itemPageStart + this.itemSubIndex);
                                // Each entry of items starts with the item id. The panel text and the
                                // later use both read this id.
                                this.selectedItemId = ((byte[]) MyMidlet.instance.items.elementAt(this.itemIndex))[0];
                                break;
                            case -2: /* KEY_NUM8 */
                            case Canvas.KEY_NUM8:
                                // Moves down only while a next entry exists, so itemIndex stays
                                // below items.size().
                                if (this.itemPageStart + this.itemSubIndex < MyMidlet.instance.items.size() - 1) {
                                    if (this.itemSubIndex < 0) {
                                        this.itemSubIndex = (byte) (this.itemSubIndex + 1);
                                    } else {
                                        this.itemPageStart = (byte) (this.itemPageStart + 1);
                                    }
                                    this.itemIndex = (byte) (this.itemPageStart + this.itemSubIndex);
                                    this.selectedItemId = ((byte[]) MyMidlet.instance.items.elementAt(this.itemIndex))[0];
                                }
                                break;
                            case -5: /* KEY_NUM5 */
                            case Canvas.KEY_NUM5:
                            case -6: /* SOFT1 */
                                // Items whose itemStats column 1 is 2 cannot be confirmed here.
                                // The target cursor starts on the first living party member, and
                                // nothing happens with an empty bag.
                                if (MyMidlet.instance.items.size() != 0 && ItemData.itemStats[this.selectedItemId][1] != 2) {
                                    this.itemIndex = (byte) (this.itemPageStart + this.itemSubIndex);
                                    this.selectedTarget = firstAlive((byte) -1);
                                    this.itemSubState++;
                                }
                                break;
                            case -7: /* SOFT2 */
                                this.menuState = -1;
                                this.itemPageStart = 0;
                                this.itemSubIndex = 0;
                                this.itemIndex = 0;
                                break;
                        }
                        break;

                    default:
                        switch (key) {
                            case -1: /* KEY_NUM2 */
                            case Canvas.KEY_NUM2:
                                if (this.selectedTarget < 2) {
                                    this.selectedTarget = resolveTarget(this.selectedTarget, (byte) 0, (byte) -1);
                                }
                                break;
                            case -2: /* KEY_NUM8 */
                            case Canvas.KEY_NUM8:
                                if (this.selectedTarget > 0) {
                                    this.selectedTarget = resolveTarget(this.selectedTarget, (byte) 1, (byte) -1);
                                }
                                break;
                            case -5: /* KEY_NUM5 */
                            case Canvas.KEY_NUM5:
                            case -6: /* SOFT1 */
                                GameConfig.log("记录当前选择npc: " + this.selectedTarget);
                                GameConfig.log("记录当前选择npc: " + this.selectedTarget);
                                // A fallen target refuses the item: the key is ignored and the
                                // panel stays open.
                                if (this.isAlive(this.selectedTarget)) {
                                    // The entry carries the item id in position 5, and the target
                                    // appears as both the actor and the other slot. The stack is
                                    // reduced now, when the item is chosen, although the effect is
                                    // applied later in playAction.
                                    addAction(this.selectedTarget, (byte) 2, (byte) -1, this.selectedTarget, this.skillIndex, this.selectedItemId);
                                    ItemData.decreaseStack(this.itemIndex);
                                    this.itemPageStart = 0;
                                    this.itemSubIndex = 0;
                                    this.itemIndex = 0;
                                    // The item cursor resets to the first entry, if any is left
                                    // after the stack is decreased.
                                    if (MyMidlet.instance.items.size() != 0) {
                                        this.selectedItemId = ((byte[]) MyMidlet.instance.items.elementAt(this.itemIndex))[0];
                                    }
                                    this.currentActor = nextActor(this.currentActor);
                                    resetSelection();
                                }
                                break;
                            case -7: /* SOFT2 */
                                this.itemSubState = 0;
                                this.selectedTarget = 0;
                                this.itemIndex = 0;
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Draws 0..2 evenly, since (nextInt() >>> 1) is never negative, and redraws through recursion
     * until it hits a present, living member. Each redraw also bumps MainCanvas.frameCount. The
     * result is a party slot for enemy attacks.
     */
    private byte randomAlly() {
        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 3) {
            case 0:
                if (this.partyMemberOne != null && this.partyMemberOne.hp > 0) {
                    return 0;
                }
                MainCanvas.frameCount++;
                return randomAlly();
            case 1:
                if (this.partyMemberTwo != null && this.partyMemberTwo.hp > 0) {
                    return 1;
                }
                MainCanvas.frameCount++;
                return randomAlly();
            case 2:
                if (this.partyMemberThree != null && this.partyMemberThree.hp > 0) {
                    return 2;
                }
                MainCanvas.frameCount++;
                return randomAlly();
            default:
                return 0;
        }
    }

    /**
     * Unlike firstAlive, returns absolute slots: 0..2 for the party and 3..5 for enemies. It
     * returns -1 when no party member lives and -2 when no enemy lives, and playQueue reads these
     * values to detect defeat and victory.
     */
    private byte pickAliveIndex(byte side) {
        switch (side) {
            case -1:
                if (this.partyMemberOne != null && this.partyMemberOne.hp > 0) {
                    return 0;
                }
                if (this.partyMemberTwo != null && this.partyMemberTwo.hp > 0) {
                    return 1;
                }
                if (this.partyMemberThree != null && this.partyMemberThree.hp > 0) {
                    return 2;
                }
                GameConfig.log("主角没有存活");
                return -1;
            case 1:
                if (this.enemyOne != null && this.enemyOne.hp > 0) {
                    return 3;
                }
                if (this.enemyTwo != null && this.enemyTwo.hp > 0) {
                    return 4;
                }
                if (this.enemyThree != null && this.enemyThree.hp > 0) {
                    return 5;
                }
                GameConfig.log("npc 没有存活");
                return -2;
            default:
                return 0;
        }
    }

    /**
     * Used for the item target, which is a party slot 0..2 reached through firstAlive or
     * resolveTarget on side -1. A slot with 0 or less HP counts as fallen.
     */
    private boolean isAlive(byte slot) {
        switch (slot) {
            case 0:
                if (this.partyMemberOne.hp > 0) {
                    return true;
                }
                break;
            case 1:
                if (this.partyMemberTwo.hp > 0) {
                    return true;
                }
                break;
            case 2:
                if (this.partyMemberThree.hp > 0) {
                    return true;
                }
                break;
            case 3:
                if (this.enemyOne.hp > 0) {
                    return true;
                }
                break;
            case 4:
                if (this.enemyOne.hp > 0) {
                    return true;
                }
                break;
            case 5:
                if (this.enemyOne.hp > 0) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Finds who acts after the given slot by trying slot actor + 1, and recursing on a miss. Slots
     * 1 and 2 return the member if it lives. Slots 3..5 never return; a living enemy queues an
     * attack on a random ally plus that ally's reaction first. Slot 6 raises actionPending and
     * returns 6. Example: after member 1, with member 2 fallen, the enemies queue their attacks
     * and the result is 6.
     */
    private byte nextActor(byte actor) {
        switch (actor + 1) {
            case 1:
                if (this.partyMemberTwo != null && this.partyMemberTwo.hp > 0) {
                    return (byte) (actor + 1);
                }
                break;

            case 2:
                if (this.partyMemberThree != null && this.partyMemberThree.hp > 0) {
                    return (byte) (actor + 1);
                }
                break;

            case 3:
                if (this.enemyOne != null && this.enemyOne.hp > 0) {
                    GameConfig.log("npc1 按键over");
                    // The enemy's swing and the hit reaction are queued together, as for party
                    // attacks. The reaction uses hit kind -1, so the enemy's attack roll decides
                    // the damage.
                    addAction((byte) 3, (byte) 0, this.targetSide, randomAlly(), this.selectedSkill, (byte) 0);
                    addAction(randomAlly(), (byte) 5, (byte) -1, (byte) 3, this.selectedSkill, (byte) 0);
                }
                break;

            case 4:
                if (this.enemyTwo != null && this.enemyTwo.hp > 0) {
                    GameConfig.log("npc2 按键over");
                    addAction((byte) 4, (byte) 0, this.targetSide, randomAlly(), this.selectedSkill, (byte) 0);
                    addAction(randomAlly(), (byte) 5, (byte) -1, (byte) 4, this.selectedSkill, (byte) 0);
                }
                break;

            case 5:
                if (this.enemyThree != null && this.enemyThree.hp > 0) {
                    GameConfig.log("npc3 按键over");
                    addAction((byte) 5, (byte) 0, this.targetSide, randomAlly(), this.selectedSkill, (byte) 0);
                    addAction(randomAlly(), (byte) 5, (byte) -1, (byte) 5, this.selectedSkill, (byte) 0);
                }
                break;

            case 6:
                // 6 means every fighter has chosen, so raising actionPending lets updateMove start
                // playQueue. onKeyPressed ignores keys while currentActor is 6.
                actionPending = true;
                return 6;
        }
        // Each case either returns or falls through to here with a higher slot, so the walk ends
        // at slot 6 at most.
        return nextActor((byte) (actor + 1));
    }

    /**
     * Returns the first present, living fighter's index relative to its side: 0..2 for the party
     * with side -1, and 0..2 for enemies with side 1. Any other side, or nobody living, gives 0.
     */
    private byte firstAlive(byte side) {
        switch (side) {
            case -1:
                if (this.partyMemberOne != null && this.partyMemberOne.hp > 0) {
                    return 0;
                }
                if (this.partyMemberTwo != null && this.partyMemberTwo.hp > 0) {
                    return 1;
                }
                if (this.partyMemberThree != null && this.partyMemberThree.hp > 0) {
                    return 2;
                }
                return 0;
            case 1:
                if (this.enemyOne != null && this.enemyOne.hp > 0) {
                    return 0;
                }
                if (this.enemyTwo != null && this.enemyTwo.hp > 0) {
                    return 1;
                }
                if (this.enemyThree != null && this.enemyThree.hp > 0) {
                    return 2;
                }
                return 0;
        }
        return 0;
    }

    /**
     * Moves a side-relative target index one step. Direction 0 goes toward index 2 and direction 1
     * toward 0, skipping null and fallen fighters and staying put when nothing qualifies. Example:
     * with enemies 0 and 2 alive and 1 fallen, going up from 0 gives 2. Any side other than -1 or
     * 1 returns 0.
     */
    private byte resolveTarget(byte currentTarget, byte direction, byte side) {
        switch (side) {
            case -1:
                switch (direction) {
                    case 0:
                        switch (currentTarget) {
                            case 0:
                                // On the party side, skillIndex 15 also lets a fallen member be
                                // chosen, as long as the member is present.
                                if (this.partyMemberTwo != null && (this.partyMemberTwo.hp > 0 || this.skillIndex == 15)) {
                                    return 1;
                                }
                                if (this.partyMemberThree != null && (this.partyMemberThree.hp > 0 || this.skillIndex == 15)) {
                                    return 2;
                                }
                                return currentTarget;
                            case 1:
                                if (this.partyMemberThree != null && (this.partyMemberThree.hp > 0 || this.skillIndex == 15)) {
                                    return 2;
                                }
                                return currentTarget;
                            case 2:
                                return currentTarget;
                        }
                        break;
                    case 1:
                        switch (currentTarget) {
                            case 0:
                                return 0;
                            case 1:
                                if (this.partyMemberOne != null && (this.partyMemberOne.hp > 0 || this.skillIndex == 15)) {
                                    return 0;
                                }
                                return currentTarget;
                            case 2:
                                if (this.partyMemberTwo != null && (this.partyMemberTwo.hp > 0 || this.skillIndex == 15)) {
                                    return 1;
                                }
                                if (this.partyMemberOne != null && (this.partyMemberOne.hp > 0 || this.skillIndex == 15)) {
                                    return 0;
                                }
                                return currentTarget;
                        }
                        break;
                }
                break;
            case 1:
                switch (direction) {
                    case 0:
                        switch (currentTarget) {
                            case 0:
                                if (this.enemyTwo != null && this.enemyTwo.hp > 0) {
                                    return 1;
                                }
                                if (this.enemyThree != null && this.enemyThree.hp > 0) {
                                    return 2;
                                }
                                return currentTarget;
                            case 1:
                                if (this.enemyThree != null && this.enemyThree.hp > 0) {
                                    return 2;
                                }
                                return currentTarget;
                            case 2:
                                return currentTarget;
                        }
                        break;
                    case 1:
                        switch (currentTarget) {
                            case 0:
                                return 0;
                            case 1:
                                if (this.enemyOne != null && this.enemyOne.hp > 0) {
                                    return 0;
                                }
                                return currentTarget;
                            case 2:
                                if (this.enemyTwo != null && this.enemyTwo.hp > 0) {
                                    return 1;
                                }
                                if (this.enemyOne != null && this.enemyOne.hp > 0) {
                                    return 0;
                                }
                                return currentTarget;
                        }
                        break;
                }
                break;
        }
        return 0;
    }

    /**
     * A shown message only absorbs the key. The no-MP warning is cleared and the key is still
     * handled. Keys reach handleKeyAction only during a party turn (currentActor 0..2), so
     * playback at 6 and the no-survivor value 10 both ignore input.
     */
    public final void onKeyPressed(int key) {
        if (this.messageType != -1) {
            this.messageType = -1;
            return;
        }
        if (this.noMagicWarning) {
            this.noMagicWarning = false;
        }
        // Slots 3..5 are never set as the chooser here, because nextActor handles the enemies
        // itself.
        if (this.currentActor < 6) {
            switch (this.currentActor) {
                case 0:
                    handleKeyAction(key, this.partyMemberOne);
                    return;
                case 1:
                    handleKeyAction(key, this.partyMemberTwo);
                    return;
                case 2:
                    handleKeyAction(key, this.partyMemberThree);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * A black strip as tall as one line, with the title centred at the top.
     */
    private static void drawBanner(Graphics g, String title) {
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.lineHeight + 2);
        g.setColor(16777215);
        g.setFont(GameConfig.smallFont);
        g.drawString(title, GameConfig.centerX, 0, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws back to front: background, fighters, command ring, floor strip, purchase message, and
     * then the overlay for menuState. The escape, defeat and victory overlays also advance state
     * once frameCount passes 30, so the battle can end from inside paint.
     */
    public final void paint(Graphics g) {
        drawBackground(g);
        // A failure while drawing the fighters is logged and swallowed so the rest of the frame is
        // still drawn. The same is done for the party and panel overlays below.
        try {
            drawActors(g);
        } catch (Exception ex) {
            GameConfig.log("错误1______________");
        }
        // The ring appears only while a party member is choosing a command. It is hidden during
        // playback (currentActor 6) or when no one survives (10).
        if (this.menuState == -1 && this.currentActor < 6) {
            drawCommandRing(g);
        }
        drawFloor(g);
        drawMessage(g);
        switch (this.menuState) {
            case -1:
                try {
                    drawParty(g);
                } catch (Exception ex) {
                    GameConfig.log("错误2--------------------");
                }
                // The banner names the chooser. Each member owns a third of the screen width, so
                // the marker's x starts at 4, 4 + width / 3 or 4 + 2 * width / 3.
                switch (this.currentActor) {
                    case 0:
                        drawBanner(g, this.partyMemberOne.label);
                        // The marker sits just right of the portrait at its vertical middle.
                        // Adding frameCount % 4 moves it 0..3 px, which makes it bob.
                        g.drawImage(this.selectArrowImages[0], 4 + this.headPortrait0.getWidth() + (this.selectArrowImages[1].getWidth() >> 1) + (MainCanvas.frameCount % 4), GameConfig.screenHeight - 90 + 10 + (this.headPortrait0.getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);
                        return;
                    case 1:
                        drawBanner(g, this.partyMemberTwo.label);
                        g.drawImage(this.selectArrowImages[0], 4 + (GameConfig.screenWidth / 3) + this.headPortrait0.getWidth() + (this.selectArrowImages[1].getWidth() >> 1) + (MainCanvas.frameCount % 4), GameConfig.screenHeight - 90 + 10 + (this.headPortrait0.getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);
                        return;
                    case 2:
                        drawBanner(g, this.partyMemberThree.label);
                        g.drawImage(this.selectArrowImages[0], 4 + ((GameConfig.screenWidth / 3) * 2) + this.headPortrait0.getWidth() + (this.selectArrowImages[1].getWidth() >> 1) + (MainCanvas.frameCount % 4), GameConfig.screenHeight - 90 + 10 + (this.headPortrait0.getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);
                        return;
                    default:
                        return;
                }
            case 0:
                try {
                    drawSelectedTarget(g);
                } catch (Exception ex) {
                    GameConfig.log("错误3--------------------");
                }
                TextDrawer.drawLeftSoftKey(g);
                TextDrawer.drawRightSoftKey(g);
                return;
            case 1:
                try {
                    drawSkillPanel(g);
                } catch (Exception ex) {
                    GameConfig.log("错误4--------------------");
                }
                TextDrawer.drawLeftSoftKey(g);
                TextDrawer.drawRightSoftKey(g);
                drawNoMagicWarning(g);
                return;
            case 2:
                try {
                    drawItemPanel(g);
                } catch (Exception ex) {
                    GameConfig.log("错误5--------------------");
                }
                TextDrawer.drawLeftSoftKey(g);
                TextDrawer.drawRightSoftKey(g);
                return;
            case 3:
                this.drawParty(g);
                // On success the battle ends after about 30 frames through endBattle, which also
                // revives fallen members at 1 HP.
                if (this.escaped) {
                    g.setColor(0);
                    g.setFont(GameConfig.smallFont);
                    g.fillRect(0, GameConfig.centerY - 3 * (GameConfig.smallCharWidth / 2), GameConfig.screenWidth, GameConfig.smallCharWidth * 3);
                    g.setColor(16777215);
                    g.drawString("逃跑成功", GameConfig.centerX, GameConfig.centerY, Graphics.BASELINE | Graphics.HCENTER);
                    if (MainCanvas.frameCount > 30) {
                        endBattle();
                    }
                    return;
                }
                g.setColor(0);
                g.setFont(GameConfig.smallFont);
                g.fillRect(0, GameConfig.centerY - 3 * (GameConfig.smallCharWidth / 2), GameConfig.screenWidth, GameConfig.smallCharWidth * 3);
                g.setColor(16777215);
                g.drawString("逃跑失败", GameConfig.centerX, GameConfig.centerY, Graphics.BASELINE | Graphics.HCENTER);
                // A failed escape uses up the member's turn: the chooser moves on after 30 frames,
                // from paint, and resetSelection leaves menuState 3.
                if (MainCanvas.frameCount > 30) {
                    this.currentActor = nextActor(this.currentActor);
                    resetSelection();
                }
                return;
            case 4:
            default:
                return;
            // Set by playQueue when every party member has fallen and the revive is no longer
            // offered. After 30 frames the battle ends through endBattle.
            case 8:
                g.setColor(0);
                g.setFont(GameConfig.smallFont);
                g.fillRect(0, GameConfig.centerY - 3 * (GameConfig.smallCharWidth / 2), GameConfig.screenWidth, GameConfig.smallCharWidth * 3);
                g.setColor(16777215);
                g.drawString("战斗失败", GameConfig.centerX, GameConfig.centerY, Graphics.BASELINE | Graphics.HCENTER);
                if (MainCanvas.frameCount > 30) {
                    endBattle();
                }
                return;
            // Victory sequence. Each step shows its overlay, waits until frameCount passes 30,
            // then resets frameCount and moves resultStep on.
            case 9:
                switch (this.resultStep) {
                    case 0: {
                        // 绘制胜利提示
                        g.setColor(0);
                        g.setFont(GameConfig.smallFont);
                        g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth + 1) * 3);
                        g.setColor(16777215);
                        g.drawString("战斗胜利", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);

                        // 状态 计算经验，值
                        if (MainCanvas.frameCount > 30) {
                            this.resultStep = 1;
                            MainCanvas.frameCount = 0;
                            if (this.enemyOne != null) {
                                this.expReward += this.enemyOne.expToNextLevel();
                            }
                            if (this.enemyTwo != null) {
                                this.expReward += this.enemyTwo.expToNextLevel();
                            }
                            if (this.enemyThree != null) {
                                this.expReward += this.enemyThree.expToNextLevel();
                            }
                            // These two quest cases replace the enemy sum with a multiple of the
                            // leader's expToNextLevel instead of adding to it. The multiplier and
                            // the split still apply afterwards.
                            if (MyMidlet.instance.questStage == 6 && this.enemyTwo != null && this.enemyTwo.kind == 4) {
                                this.expReward = this.partyMemberOne.expToNextLevel() * 3;
                            }
                            if (MyMidlet.instance.questStage == 2) {
                                this.expReward = this.partyMemberOne.expToNextLevel() * 1;
                            }
                            // Party size is read from which member fields are non-null, so a
                            // fallen but present member still takes a share.
                            this.expReward *= MyMidlet.smsCount;
                            if (this.partyMemberThree != null) {
                                this.expReward /= 3;
                                this.leaderResultText = this.partyMemberOne.getName() + "经验+" + this.expReward;
                                this.secondResultText = this.partyMemberTwo.getName() + "经验+" + this.expReward;
                                this.thirdResultText = this.partyMemberThree.getName() + "经验+" + this.expReward;
                            } else if (this.partyMemberTwo != null) {
                                this.expReward /= 2;
                                this.leaderResultText = this.partyMemberOne.getName() + "经验+" + this.expReward;
                                this.secondResultText = this.partyMemberTwo.getName() + "经验+" + this.expReward;
                            } else {
                                this.expReward /= 1;
                                this.leaderResultText = this.partyMemberOne.getName() + "经验+" + this.expReward;
                            }

                            // Money is rolled per present enemy through rollMoneyDrop, once per
                            // battle here, so the displayed text and the added amount are the same
                            // number.
                            this.moneyReward = 0;
                            if (this.enemyOne != null) {
                                this.moneyReward += this.enemyOne.rollMoneyDrop();
                            }
                            if (this.enemyTwo != null) {
                                this.moneyReward += this.enemyTwo.rollMoneyDrop();
                            }
                            if (this.enemyThree != null) {
                                this.moneyReward += this.enemyThree.rollMoneyDrop();
                            }
                            // The money total is multiplied by smsLimit and added to money.
                            this.moneyReward *= MyMidlet.smsLimit;
                            this.moneyText = "金钱+" + this.moneyReward;
                            // Money is credited now, while experience waits until step 1 and any
                            // quest items until step 4.
                            MyMidlet.instance.money += this.moneyReward;
                            GameConfig.log(this.moneyText);
                        }
                        break;
                    }
                    // Shows the experience lines, then applies experience once the 30 frames have
                    // passed. The box height grows with the number of members: 3, 4 or 5 line
                    // heights of smallCharWidth + 1.
                    case 1: // 绘制经验文字
                        // 框
                        g.setColor(0);
                        g.setFont(GameConfig.smallFont);
                        if (this.partyMemberThree != null) { // 有三个人
                            //背景
                            g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 5, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 5);
                            g.setColor(16777215);
                            g.drawString(this.leaderResultText, GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, Graphics.TOP | Graphics.HCENTER);
                            g.drawString(this.secondResultText, GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 1, Graphics.TOP | Graphics.HCENTER);
                            g.drawString(this.thirdResultText, GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth+1) / 2 * 1, Graphics.TOP | Graphics.HCENTER);


                        } else if (this.partyMemberTwo != null) { // 有两个人
                            // 背景
                            g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1)*2, GameConfig.screenWidth, (GameConfig.smallCharWidth+1)*4);
                            g.setColor(16777215);
                            g.drawString(this.leaderResultText, GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1), Graphics.TOP | Graphics.HCENTER);
                            g.drawString(this.secondResultText, GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                            g.setColor(16777215);
                            g.drawString(this.leaderResultText, GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 1, Graphics.TOP | Graphics.HCENTER);
                        }
                        if (MainCanvas.frameCount > 30) { // 加值
                            // 加经验值
                            // 三人
                            int previousLevel = 0;
                            if (this.partyMemberThree != null) {
                                previousLevel = this.partyMemberOne.level;
                                this.partyMemberOne.addExperience(this.expReward);
                                if (previousLevel < this.partyMemberOne.level) {
                                    this.leaderLeveledUp = true;
                                    this.leaderResultText = this.partyMemberOne.isLevelThreshold()
                                            ? this.partyMemberOne.getName() + "升至" + this.partyMemberOne.level + "级 习得新技能"
                                            : this.partyMemberOne.getName() + "升至" + this.partyMemberOne.level + "级";
                                }
                                previousLevel = this.partyMemberTwo.level;
                                this.partyMemberTwo.addExperience(this.expReward);
                                if (previousLevel < this.partyMemberTwo.level) {
                                    this.secondLeveledUp = true;
                                    this.secondResultText = this.partyMemberTwo.isLevelThreshold()
                                            ? this.partyMemberTwo.getName() + "升至" + this.partyMemberTwo.level + "级 习得新技能"
                                            : this.partyMemberTwo.getName() + "升至" + this.partyMemberTwo.level + "级";
                                }
                                previousLevel = this.partyMemberThree.level;
                                this.partyMemberThree.addExperience(this.expReward);
                                if (previousLevel < this.partyMemberThree.level) {
                                    this.thirdLeveledUp = true;
                                    this.thirdResultText = this.partyMemberThree.isLevelThreshold()
                                            ? this.partyMemberThree.getName() + "升至" + this.partyMemberThree.level + "级 习得新技能"
                                            : this.partyMemberThree.getName() + "升至" + this.partyMemberThree.level + "级";
                                }
                            } else if (this.partyMemberTwo != null) { //两人
                                previousLevel = this.partyMemberOne.level;
                                this.partyMemberOne.addExperience(this.expReward);
                                if (previousLevel < this.partyMemberOne.level) {
                                    this.leaderLeveledUp = true;
                                    this.leaderResultText = this.partyMemberOne.isLevelThreshold()
                                            ? this.partyMemberOne.getName() + "升至" + this.partyMemberOne.level + "级 习得新技能"
                                            : this.partyMemberOne.getName() + "升至" + this.partyMemberOne.level + "级";
                                }
                                previousLevel = this.partyMemberTwo.level;
                                this.partyMemberTwo.addExperience(this.expReward);
                                if (previousLevel < this.partyMemberTwo.level) {
                                    this.secondLeveledUp = true;
                                    this.secondResultText = this.partyMemberTwo.isLevelThreshold()
                                            ? this.partyMemberTwo.getName() + "升至" + this.partyMemberTwo.level + "级 习得新技能"
                                            : this.partyMemberTwo.getName() + "升至" + this.partyMemberTwo.level + "级";
                                }
                            } else { // 一个人
                                previousLevel = this.partyMemberOne.level;
                                this.partyMemberOne.addExperience(this.expReward);
                                if (previousLevel < this.partyMemberOne.level) {
                                    this.leaderLeveledUp = true;
                                    this.leaderResultText = this.partyMemberOne.isLevelThreshold()
                                            ? this.partyMemberOne.getName() + "升至" + this.partyMemberOne.level + "级 习得新技能"
                                            : this.partyMemberOne.getName() + "升至" + this.partyMemberOne.level + "级";
                                }
                            }
                            // Step 2 is shown only if someone levelled up. Example: no level rose,
                            // so the sequence goes straight to the money step 3.
                            this.resultStep = (byte) (!this.leaderLeveledUp && !this.secondLeveledUp && !this.thirdLeveledUp ? 3 : 2);
                            MainCanvas.frameCount = 0;
                        }
                        break;

                    // Only the members whose flag is set get a line, in the same positions as in
                    // step 1.
                    case 2: {
                        // 绘制升级提示
                        g.setColor(0);
                        g.setFont(GameConfig.smallFont);
                        if (this.partyMemberThree != null) {
                            g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 5, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 5);
                            g.setColor(16777215);
                            if (this.leaderLeveledUp) {
                                g.drawString(this.leaderResultText, GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, Graphics.TOP | Graphics.HCENTER);
                            }
                            if (this.secondLeveledUp) {
                                g.drawString(this.secondResultText, GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 1, Graphics.TOP | Graphics.HCENTER);
                            }
                            if (this.thirdLeveledUp) {
                                g.drawString(this.thirdResultText, GameConfig.centerX, GameConfig.centerY + (GameConfig.smallCharWidth+1) / 2 * 1, Graphics.TOP | Graphics.HCENTER);
                            }
                        } else if (this.partyMemberTwo != null) {
                            g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1)*2, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 4);
                            g.setColor(16777215);
                            if (this.leaderLeveledUp) {
                                g.drawString(this.leaderResultText, GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1), Graphics.TOP | Graphics.HCENTER);
                            }
                            if (this.secondLeveledUp) {
                                g.drawString(this.secondResultText, GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
                            }
                        } else {
                            g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                            g.setColor(16777215);
                            if (this.leaderLeveledUp) {
                                g.drawString(this.leaderResultText, GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 1, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                        // The flags are cleared here, not at battle end, so the next victory
                        // starts with none set.
                        if (MainCanvas.frameCount > 30) {
                            this.resultStep = 3;
                            MainCanvas.frameCount = 0;
                            // 重置
                            this.thirdLeveledUp = false;
                            this.secondLeveledUp = false;
                            this.leaderLeveledUp = false;
                        }
                        break;
                    }
                    // Shows the money line computed in step 0.
                    case 3: { // 绘制钱
                        g.setColor(0);
                        g.setFont(GameConfig.smallFont);
                        g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                        g.setColor(16777215);
                        g.drawString(this.moneyText, GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                        if (MainCanvas.frameCount > 30) {
                            this.resultStep = 4;
                            MainCanvas.frameCount = 0;
                            // The roll is made once, before step 4, because drawRewardText runs
                            // every frame and updateMission runs once. Both must see the same
                            // value.
                            this.randomRoll = (MyMidlet.instance.random.nextInt() >>> 1) % 100;
                        }
                        break;
                    }
                    // drawRewardText sets frameCount to 50 when there is no quest line, so this
                    // step ends on the next frame. The battle then ends after the quest line has
                    // been shown for 30 frames.
                    case 4: {
                        this.drawRewardText(g);
                        if (MainCanvas.frameCount > 30) {
                            // Fallen members return at 1 HP. resultStep and expReward go back to 0
                            // before endBattle so the next battle starts the sequence fresh, and
                            // updateMission runs here once per victory.
                            this.reviveDeadMembers();
                            this.resultStep = 0;
                            MainCanvas.frameCount = 0;
                            this.expReward = 0;
                            this.updateMission();
                            endBattle();
                        }
                        break;
                    }
                }
                return;
        }
    }

    //购买提示
    private void drawMessage(Graphics g) {
        switch (this.messageType) {
            case -1:
                return;
            case 0:
                g.setColor(0);
                g.setFont(GameConfig.smallFont);
                g.fillRect(0, GameConfig.centerY - GameConfig.smallCharWidth, GameConfig.screenWidth, GameConfig.smallCharWidth * 3);
                g.setColor(16777215);
                g.drawString("[由mz激活分享]", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
                break;
            case 1:
                g.setColor(0);
                g.setFont(GameConfig.smallFont);
                g.fillRect(0, GameConfig.centerY - GameConfig.smallCharWidth, GameConfig.screenWidth, GameConfig.smallCharWidth * 3);
                g.setColor(16777215);
                g.drawString("购买失败", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
                break;
        }
    }

    /**
     * Fallen party members come back with exactly 1 HP. shownHp is set to that HP and the pose is
     * reset to state 0.
     */
    private void reviveDeadMembers() {
        if (this.partyMemberOne != null && this.partyMemberOne.hp <= 0) {
            this.partyMemberOne.setHp(1);
            this.partyMemberOne.shownHp = this.partyMemberOne.hp;
            this.partyMemberOne.setState(0);
        }
        if (this.partyMemberTwo != null && this.partyMemberTwo.hp <= 0) {
            this.partyMemberTwo.setHp(1);
            this.partyMemberTwo.shownHp = this.partyMemberTwo.hp;
            this.partyMemberTwo.setState(0);
        }
        if (this.partyMemberThree != null && this.partyMemberThree.hp <= 0) {
            this.partyMemberThree.setHp(1);
            this.partyMemberThree.shownHp = this.partyMemberThree.hp;
            this.partyMemberThree.setState(0);
        }
    }

    /**
     * After a paid revive: the party stands again and a new round starts with the first member.
     */
    public final void revive() {
        if (this.partyMemberOne != null) {
            this.partyMemberOne.setState(0);
        }
        if (this.partyMemberTwo != null) {
            this.partyMemberTwo.setState(0);
        }
        if (this.partyMemberThree != null) {
            this.partyMemberThree.setState(0);
        }
        // resetBattle re-arms the revive offer, sets the first member as chooser and stops
        // playback. Emptying the queue then makes the next round start from a fresh choice.
        resetBattle();
        this.actionQueue.removeAllElements();
    }

    /**
     * Moves mission progress in questStage forward when the defeated enemies include the needed
     * kind. Some missions also give an item and raise questCount until a target count is reached.
     * Its checks must match drawRewardText so the shown reward equals the one given.
     */
    private void updateMission() {
        GameConfig.log("MyMidlet.m.getThisMission(): " + MyMidlet.instance.questStage);
        switch (MyMidlet.instance.questStage) {
            case 2: {
                // Stage 2 advances on any victory, whatever enemies took part.
                MyMidlet.instance.questStage = 3;
                ItemData.increaseStack((byte) 8);
                return;
            }
            case 6: {
                if (this.enemyTwo != null && this.enemyTwo.kind == 4) {
                    MyMidlet.instance.questStage = 7;
                    ItemData.increaseStack((byte) 9);
                }
                return;
            }
            case 12: {
                if ((this.enemyOne != null && this.enemyOne.kind == 5)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 5)
                        || (this.enemyThree != null && this.enemyThree.kind == 5)) {
                    ItemData.increaseStack((byte) 11);
                    MyMidlet.instance.questCount += 1;
                    // The mission moves on only when questCount reaches exactly 8. Each qualifying
                    // win adds one.
                    if (MyMidlet.instance.questCount == 8) {
                        MyMidlet.instance.questStage = 13;
                    }
                }
                return;
            }
            case 18: {
                if ((this.enemyOne == null || this.enemyOne.kind != 6)
                        && (this.enemyTwo == null || this.enemyTwo.kind != 6)
                        && (this.enemyThree == null || this.enemyThree.kind != 6)) {
                    return;
                }
                ItemData.increaseStack((byte) 19);
                MyMidlet.instance.questCount += 1;
                // The count is compared with ==, so the stage moves only on the win that brings
                // questCount to exactly 9.
                if (MyMidlet.instance.questCount == 9) {
                    MyMidlet.instance.questStage = 19;
                }
                return;
            }
            case 22: {
                if ((this.enemyOne != null && this.enemyOne.kind == 7)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 7)
                        || (this.enemyThree != null && this.enemyThree.kind == 7)) {
                    MyMidlet.instance.questStage = 23;
                }
                return;
            }
            case 29: {
                if ((this.enemyOne != null && this.enemyOne.kind == 6)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 6)
                        || (this.enemyThree != null && this.enemyThree.kind == 6)) {
                    ItemData.increaseStack((byte) 15);
                    MyMidlet.instance.questCount += 1;
                    if (MyMidlet.instance.questCount == 8) {
                        MyMidlet.instance.questStage = 30;
                    }
                }
                return;
            }
            case 37: {
                if ((this.enemyOne != null && this.enemyOne.kind == 7)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 7)
                        || (this.enemyThree != null && this.enemyThree.kind == 7)) {
                    MyMidlet.instance.questStage = 38;
                }
                return;
            }
            case 40: {
                if ((this.enemyOne != null && this.enemyOne.kind == 6)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 6)
                        || (this.enemyThree != null && this.enemyThree.kind == 6)) {
                    ItemData.increaseStack((byte) 17);
                    MyMidlet.instance.questCount += 1;
                    if (MyMidlet.instance.questCount == 8) {
                        MyMidlet.instance.questStage = 41;
                    }
                }
                return;
            }
            case 42: {
                // currentMap == 22 is needed for this reward, together with a roll below 10 (about a
                // 10% chance).
                if (MyMidlet.instance.currentMap == 22 && this.randomRoll < 10) {
                    ItemData.increaseStack((byte) 18);
                    MyMidlet.instance.questCount += 1;
                    // Each qualifying win on map 22 adds one, and the stage moves when the count
                    // reaches 2.
                    if (MyMidlet.instance.questCount == 2) {
                        MyMidlet.instance.questStage = 43;
                    }
                }
                return;
            }
            case 45: {
                if ((this.enemyOne != null && this.enemyOne.kind == 7)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 7)
                        || (this.enemyThree != null && this.enemyThree.kind == 7)) {
                    MyMidlet.instance.questStage = 46;
                    GameConfig.log("忍者头子打败");
                }
                return;
            }
            case 47: {
                if ((this.enemyOne != null && this.enemyOne.kind == 8)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 8)
                        || (this.enemyThree != null && this.enemyThree.kind == 8)) {
                    MyMidlet.instance.questStage = 48;
                    GameConfig.log("打败BOSS");
                }
                return;
            }
        }
    }

    /**
     * Shows the quest reward line for the current questStage, using the same enemy-kind, map and
     * roll checks as updateMission. Stage 2 always has a line. When no case draws anything, the
     * method falls through to the frameCount change at its end.
     */
    private void drawRewardText(Graphics g) {
        g.setFont(GameConfig.smallFont);
        switch (MyMidlet.instance.questStage) {
            case 2:
                g.setColor(0);
                g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                g.setColor(16777215);
                g.drawString("得到忍者徽章", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                return;
            case 6:
                if (this.enemyTwo != null && this.enemyTwo.kind == 4) {
                    g.setColor(0);
                    g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                    g.setColor(16777215);
                    g.drawString("得到一个熊胆", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                break;
            case 12:
                if ((this.enemyOne != null && this.enemyOne.kind == 5)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 5)
                        || (this.enemyThree != null && this.enemyThree.kind == 5)) {
                    g.setColor(0);
                    g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                    g.setColor(16777215);
                    g.drawString("得到一张狼皮", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                break;
            case 18:
                if ((this.enemyOne == null || this.enemyOne.kind != 6)
                        && (this.enemyTwo == null || this.enemyTwo.kind != 6)
                        && (this.enemyThree == null || this.enemyThree.kind != 6)) {
                    break;
                }
                g.setColor(0);
                g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                g.setColor(16777215);
                g.drawString("杀死山贼得到狼头印记", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                return;
            case 22:
                if ((this.enemyOne != null && this.enemyOne.kind == 7)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 7)
                        || (this.enemyThree != null && this.enemyThree.kind == 7)) {
                    g.setColor(0);
                    g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                    g.setColor(16777215);
                    g.drawString("打败敌方忍者", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                break;
            case 29:
                if ((this.enemyOne != null && this.enemyOne.kind == 6)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 6)
                        || (this.enemyThree != null && this.enemyThree.kind == 6)) {
                    g.setColor(0);
                    g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                    g.setColor(16777215);
                    g.drawString("得到盐巴", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                break;
            case 37:
                if ((this.enemyOne != null && this.enemyOne.kind == 7)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 7)
                        || (this.enemyThree != null && this.enemyThree.kind == 7)) {
                    g.setColor(0);
                    g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                    g.setColor(16777215);
                    g.drawString("打败忍者", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                break;
            case 40:
                if ((this.enemyOne != null && this.enemyOne.kind == 6)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 6)
                        || (this.enemyThree != null && this.enemyThree.kind == 6)) {
                    g.setColor(0);
                    g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                    g.setColor(16777215);
                    g.drawString("得到被抢的粮食", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                break;
            case 42:
                if (MyMidlet.instance.currentMap == 22 && this.randomRoll < 10) {
                    g.setColor(0);
                    g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                    g.setColor(16777215);
                    g.drawString("得到1个烧饭锅", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                break;
            case 45:
                if ((this.enemyOne != null && this.enemyOne.kind == 7)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 7)
                        || (this.enemyThree != null && this.enemyThree.kind == 7)) {
                    g.setColor(0);
                    g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                    g.setColor(16777215);
                    g.drawString("打败忍者头子", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                break;
            case 47:
                if ((this.enemyOne != null && this.enemyOne.kind == 8)
                        || (this.enemyTwo != null && this.enemyTwo.kind == 8)
                        || (this.enemyThree != null && this.enemyThree.kind == 8)) {
                    g.setColor(0);
                    g.fillRect(0, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2 * 3, GameConfig.screenWidth, (GameConfig.smallCharWidth+1) * 3);
                    g.setColor(16777215);
                    g.drawString("打败BOSS", GameConfig.centerX, GameConfig.centerY - (GameConfig.smallCharWidth+1) / 2, Graphics.TOP | Graphics.HCENTER);
                    return;
                }
                break;
        }
        // 没有奖励提示时直接结束等待
        MainCanvas.frameCount = 50;
    }


    /**
     * Party fighters stand in a column at x = screenWidth - 48 and enemies at x = 48. Slot one is
     * lowest at screenHeight - 108, and each next slot is 48 px higher; example: height 320 gives
     * 212, 164 and 116. Upper fighters are drawn first so lower ones cover them. Each fighter's
     * animation advances on every fourth frame.
     */
    private void drawActors(Graphics g) {
        if (this.partyMemberThree != null) {
            this.partyMemberThree.draw(g, GameConfig.screenWidth - 48, GameConfig.screenHeight - 108 - 48 - 48);
            if (MainCanvas.frameCount % 4 == 0) {
                this.partyMemberThree.update();

            }
        }
        if (this.partyMemberTwo != null) {
            this.partyMemberTwo.draw(g, GameConfig.screenWidth - 48, GameConfig.screenHeight - 108 - 48);
            if (MainCanvas.frameCount % 4 == 0) {
                this.partyMemberTwo.update();

            }
        }
        if (this.partyMemberOne != null) {
            this.partyMemberOne.draw(g, GameConfig.screenWidth - 48, GameConfig.screenHeight - 108);
            if (MainCanvas.frameCount % 4 == 0) {
                this.partyMemberOne.update();

            }
        }
        if (this.enemyThree != null) {
            this.enemyThree.draw(g, 48, GameConfig.screenHeight - 108 - 48 - 48);
            if (MainCanvas.frameCount % 4 == 0) {
                this.enemyThree.update();

            }
        }
        if (this.enemyTwo != null) {
            this.enemyTwo.draw(g, 48, GameConfig.screenHeight - 108 - 48);
            if (MainCanvas.frameCount % 4 == 0) {
                this.enemyTwo.update();

            }
        }
        if (this.enemyOne != null) {
            this.enemyOne.draw(g, 48, GameConfig.screenHeight - 108);
            if (MainCanvas.frameCount % 4 == 0) {
                this.enemyOne.update();

            }
        }
    }

    // 绘制环形命令菜单
    private void drawCommandRing(Graphics g) {
        // Example: with ringRotation -1, command 0 sits at (0*3 - 1) % 12 = -1, adjusted to
        // 11. Java's % keeps the sign, so negative values need +12.
        for (int i = 0; i < 4; i++) {
            int frameIndex = (i * 3 + this.ringRotation) % 12;
            if (frameIndex < 0) {
                frameIndex += 12;
            }
            // Position 0 is the top point, (0, -36) from the ring centre, which sits 30 px above
            // the screen centre. The command there is drawn plain and counts ringStillFrames up
            // each frame until 5, after which the highlighted icon is drawn.
            if (frameIndex == 0) {
                if (this.ringStillFrames >= 5) {
                    g.drawImage(this.selectedCommandIcons[i], this.commandRingPoints[frameIndex][0] + GameConfig.centerX, this.commandRingPoints[frameIndex][1] + GameConfig.centerY - 30, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    this.ringStillFrames++;
                    g.drawImage(this.commandIcons[i], this.commandRingPoints[frameIndex][0] + GameConfig.centerX, this.commandRingPoints[frameIndex][1] + GameConfig.centerY - 30, Graphics.VCENTER | Graphics.HCENTER);
                }
            } else {
                g.drawImage(this.commandIcons[i], this.commandRingPoints[frameIndex][0] + GameConfig.centerX, this.commandRingPoints[frameIndex][1] + GameConfig.centerY - 30, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    //姓名血量frame
    private void drawParty(Graphics g) {
        int baseSlotWidth = GameConfig.screenWidth / 3;
        int slotStartY = GameConfig.screenHeight - 90 + 10;
        int nameY = slotStartY + 32;
        int hpBarY = nameY + 7;
        int mpLabelY = slotStartY + 50;
        int mpBarY = mpLabelY + 7;
        int hpBarWidth = 0;
        int mpBarWidth = 0;
        if (this.partyMemberOne != null && this.headPortrait0 != null) {
            // Multiplying before dividing keeps precision. Example: HP 30 of 120 with a 48 px bar
            // gives a 12 px clip.
            hpBarWidth = this.partyMemberOne.hp * this.hpBar.getWidth() / this.partyMemberOne.maxHp();
            mpBarWidth = this.partyMemberOne.mp * this.mpBar.getWidth() / this.partyMemberOne.maxMp();
            g.drawImage(this.headPortrait0, 4, slotStartY, Graphics.TOP | Graphics.LEFT);
            drawStat(g, this.partyMemberOne, 0, 6, 4, nameY);
            g.drawImage(this.baizhiImage, 4, hpBarY, Graphics.TOP | Graphics.LEFT);
            drawStat(g, this.partyMemberOne, 1, 6, 4, mpLabelY);
            g.drawImage(this.baizhiImage, 4, mpBarY, Graphics.TOP | Graphics.LEFT);
            // The white strip drawn just before shows through wherever the clipped bar does not
            // reach.
            g.setClip(4, hpBarY, hpBarWidth, this.hpBar.getHeight());
            g.drawImage(this.hpBar, 4, hpBarY, Graphics.TOP | Graphics.LEFT);
            g.setClip(4, mpBarY, mpBarWidth, this.mpBar.getHeight());
            g.drawImage(this.mpBar, 4, mpBarY, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }
        if (this.partyMemberTwo != null && this.headPortrait1 != null) {
            hpBarWidth = this.partyMemberTwo.hp * this.hpBar.getWidth() / this.partyMemberTwo.maxHp();
            mpBarWidth = this.partyMemberTwo.mp * this.mpBar.getWidth() / this.partyMemberTwo.maxMp();
            g.drawImage(this.headPortrait1, 4 + baseSlotWidth, slotStartY, Graphics.TOP | Graphics.LEFT);
            drawStat(g, this.partyMemberTwo, 0, 6, 4 + baseSlotWidth, nameY);
            g.drawImage(this.baizhiImage, 4 + baseSlotWidth, hpBarY, Graphics.TOP | Graphics.LEFT);
            drawStat(g, this.partyMemberTwo, 1, 6, 4 + baseSlotWidth, mpLabelY);
            g.drawImage(this.baizhiImage, 4 + baseSlotWidth, mpBarY, Graphics.TOP | Graphics.LEFT);
            g.setClip(4 + baseSlotWidth, hpBarY, hpBarWidth, this.hpBar.getHeight());
            g.drawImage(this.hpBar, 4 + baseSlotWidth, hpBarY, Graphics.TOP | Graphics.LEFT);
            g.setClip(4 + baseSlotWidth, mpBarY, mpBarWidth, this.mpBar.getHeight());
            g.drawImage(this.mpBar, 4 + baseSlotWidth, mpBarY, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }
        if (this.partyMemberThree != null && this.headPortrait2 != null) {
            hpBarWidth = this.partyMemberThree.hp * this.hpBar.getWidth() / this.partyMemberThree.maxHp();
            mpBarWidth = this.partyMemberThree.mp * this.mpBar.getWidth() / this.partyMemberThree.maxMp();
            g.drawImage(this.headPortrait2, 4 + (baseSlotWidth * 2), slotStartY, Graphics.TOP | Graphics.LEFT);
            drawStat(g, this.partyMemberThree, 0, 6, 4 + (baseSlotWidth * 2), nameY);
            g.drawImage(this.baizhiImage, 4 + (baseSlotWidth * 2), hpBarY, Graphics.TOP | Graphics.LEFT);
            drawStat(g, this.partyMemberThree, 1, 6, 4 + (baseSlotWidth * 2), mpLabelY);
            g.drawImage(this.baizhiImage, 4 + (baseSlotWidth * 2), mpBarY, Graphics.TOP | Graphics.LEFT);
            g.setClip(4 + (baseSlotWidth * 2), hpBarY, hpBarWidth, this.hpBar.getHeight());
            g.drawImage(this.hpBar, 4 + (baseSlotWidth * 2), hpBarY, Graphics.TOP | Graphics.LEFT);
            g.setClip(4 + (baseSlotWidth * 2), mpBarY, mpBarWidth, this.mpBar.getHeight());
            g.drawImage(this.mpBar, 4 + (baseSlotWidth * 2), mpBarY, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }
    }

    /**
     * Draws current and maximum as digit images with separator image 10 between them: three digits
     * of the current value, then the maximum's hundreds and tens. The maximum's units digit is
     * drawn after the switch from v. Example: HP 57 of 120 shows 057, the separator, and 120. stat
     * values other than 0 and 1 draw nothing.
     */
    private static void drawStat(Graphics g, Fighter player, int stat, int spacing, int x, int y) {
        int v;
        switch (stat) {
            case 0: {
                // A negative value is shown as 000 instead of indexing the digit images with
                // negative numbers.
                if (player.hp >= 0) {
                    g.drawImage(MyMidlet.instance.store.numSmallImages[player.hp / 100], spacing * 0 + x, y, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MyMidlet.instance.store.numSmallImages[player.hp % 100 / 10], spacing * 1 + x, y, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MyMidlet.instance.store.numSmallImages[player.hp % 10], spacing * 2 + x, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(MyMidlet.instance.store.numSmallImages[0], spacing * 0 + x, y, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MyMidlet.instance.store.numSmallImages[0], spacing * 1 + x, y, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MyMidlet.instance.store.numSmallImages[0], spacing * 2 + x, y, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(MyMidlet.instance.store.numSmallImages[10], spacing * 3 + x, y, Graphics.TOP | Graphics.LEFT);
                g.drawImage(MyMidlet.instance.store.numSmallImages[player.maxHp() / 100], spacing * 4 + x, y, Graphics.TOP | Graphics.LEFT);
                g.drawImage(MyMidlet.instance.store.numSmallImages[player.maxHp() % 100 / 10], spacing * 5 + x, y, Graphics.TOP | Graphics.LEFT);
                v = player.maxHp();
                break;
            }
            case 1: {
                if (player.mp >= 0) {
                    g.drawImage(MyMidlet.instance.store.numSmallImages[player.mp / 100], spacing * 0 + x, y, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MyMidlet.instance.store.numSmallImages[player.mp % 100 / 10], spacing * 1 + x, y, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MyMidlet.instance.store.numSmallImages[player.mp % 10], spacing * 2 + x, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(MyMidlet.instance.store.numSmallImages[0], spacing * 0 + x, y, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MyMidlet.instance.store.numSmallImages[0], spacing * 1 + x, y, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(MyMidlet.instance.store.numSmallImages[0], spacing * 2 + x, y, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(MyMidlet.instance.store.numSmallImages[10], spacing * 3 + x, y, Graphics.TOP | Graphics.LEFT);
                g.drawImage(MyMidlet.instance.store.numSmallImages[player.maxMp() / 100], spacing * 4 + x, y, Graphics.TOP | Graphics.LEFT);
                g.drawImage(MyMidlet.instance.store.numSmallImages[player.maxMp() % 100 / 10], spacing * 5 + x, y, Graphics.TOP | Graphics.LEFT);
                v = player.maxMp();
                break;
            }
            default:
                return;
        }
        // v holds the maximum from whichever case ran, so the units digit is drawn once for both
        // stats.
        g.drawImage(MyMidlet.instance.store.numSmallImages[v % 10], spacing * 6 + x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Party-side targets are marked at x = screenWidth - 100 and all other sides at x = 100. Each
     * target index is 50 px higher, matching the fighter rows. The attack menu always has
     * targetSide 0, so it uses the enemy marker.
     */
    private void drawSelectedTarget(Graphics g) {
        this.drawParty(g);
        if (this.targetSide == -1) {
            g.drawImage(this.selectArrowImages[1], GameConfig.screenWidth - 100, GameConfig.screenHeight - 100 - this.selectedTarget * 50 - 25, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            g.drawImage(this.selectArrowImages[0], 100, GameConfig.screenHeight - 100 - this.selectedTarget * 50 - 25, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    /**
     * Draws the skill panel over two background tiles, with the chooser's portrait. The skill row
     * offset (0, 8 or 16) matches handleKeyAction. In subPhase 0 it shows the highlighted skill
     * with blinking arrows; afterwards it shows the chosen skill and a target marker. Both phases
     * scroll the description.
     */
    private void drawSkillPanel(Graphics g) {
        int skillId = 0;
        byte skillOffset = 0;
        MyMidlet.instance.store.lanlanImage.getWidth();
        int panelY = GameConfig.screenHeight - 100 + 46;
        MyMidlet.instance.store.lanlanImage.getWidth();
        MyMidlet.instance.store.lanlanImage.getHeight();

        for (int i = 0; i < 2; ++i) {
            g.drawImage(MyMidlet.instance.store.lanlanImage, MyMidlet.instance.store.lanlanImage.getWidth() * i, GameConfig.screenHeight - 14, Graphics.BOTTOM | Graphics.LEFT);
        }

        switch (this.currentActor) {
            case 0:
                if (this.partyMemberOne != null) {
                    g.drawImage(this.headPortrait0, 16, GameConfig.screenHeight - 100 + 24, Graphics.TOP | Graphics.LEFT);
                    skillOffset = 0;
                    skillId = this.selectedSkill + skillOffset;
                }
                break;
            case 1:
                if (this.partyMemberTwo != null) {
                    g.drawImage(this.headPortrait1, 16, GameConfig.screenHeight - 100 + 24, Graphics.TOP | Graphics.LEFT);
                    skillOffset = 8;
                    skillId = this.selectedSkill + skillOffset;
                }
                break;
            case 2:
                if (this.partyMemberThree != null) {
                    g.drawImage(this.headPortrait2, 16, GameConfig.screenHeight - 100 + 24, Graphics.TOP | Graphics.LEFT);
                    skillOffset = 16;
                    skillId = this.selectedSkill + skillOffset;
                }
        }

        switch (this.subPhase) {
            case 0: {
                g.setColor(16711680);
                g.setFont(GameConfig.smallFont);
                g.drawString(SkillTable.skillNames[skillId], GameConfig.screenWidth - (MyMidlet.instance.store.lanlanImage.getWidth() >> 1) - 10, panelY - 20, Graphics.TOP | Graphics.HCENTER);
                // The arrows swap between two positions every 10 frames, 5 px apart, to blink
                // outward. Their distance from the centre grows with the name length, (length / 2)
                // * smallCharWidth.
                if (MainCanvas.frameCount % 20 < 10) {
                    g.drawImage(this.arrowImages[2], GameConfig.screenWidth - (MyMidlet.instance.store.lanlanImage.getWidth() >> 1) - (SkillTable.skillNames[skillId].length() >> 1) * GameConfig.smallCharWidth - 10 - 10, panelY - 16, Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(this.arrowImages[3], GameConfig.screenWidth - (MyMidlet.instance.store.lanlanImage.getWidth() >> 1) + (SkillTable.skillNames[skillId].length() >> 1) * GameConfig.smallCharWidth + 10 - 10, panelY - 16, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(this.arrowImages[2], GameConfig.screenWidth - (MyMidlet.instance.store.lanlanImage.getWidth() >> 1) - (SkillTable.skillNames[skillId].length() >> 1) * GameConfig.smallCharWidth - 10 - 5 - 10, panelY - 16, Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(this.arrowImages[3], GameConfig.screenWidth - (MyMidlet.instance.store.lanlanImage.getWidth() >> 1) + (SkillTable.skillNames[skillId].length() >> 1) * GameConfig.smallCharWidth + 10 + 5 - 10, panelY - 16, Graphics.TOP | Graphics.LEFT);
                }

                g.setFont(GameConfig.smallFont);
                // The clip keeps the scrolling description inside one text row below the name.
                g.setClip(0, panelY, GameConfig.screenWidth, GameConfig.smallCharWidth + 1 + 10);
                g.drawString(SkillTable.skillDescriptions[skillId], 0 + this.scrollOffset, panelY + 10, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                // The text moves 4 px left per frame and restarts from the right edge once it has
                // scrolled its estimated width off. Example: 20 characters with smallCharWidth 12
                // restart once the offset reaches -260.
                if (this.scrollOffset <= -(SkillTable.skillDescriptions[skillId].length() * (GameConfig.smallCharWidth + 1))) {
                    this.scrollOffset = GameConfig.screenWidth;
                } else {
                    this.scrollOffset -= 4;
                }
                break;
            }
            // From this phase on the chosen skill is read through skillIndex, the full table row,
            // instead of selectedSkill plus the offset.
            default: {
                g.setColor(16711680);
                g.setFont(GameConfig.smallFont);
                g.drawString(SkillTable.skillNames[this.skillIndex], GameConfig.screenWidth - (MyMidlet.instance.store.lanlanImage.getWidth() >> 1) - 10, panelY - 20, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, panelY, GameConfig.screenWidth, GameConfig.smallCharWidth + 1 + 10);
                g.drawString(SkillTable.skillDescriptions[this.skillIndex], 0 + this.scrollOffset, panelY + 10, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                if (this.scrollOffset <= -(SkillTable.skillDescriptions[this.skillIndex].length() * (GameConfig.smallCharWidth + 1))) {
                    this.scrollOffset = GameConfig.screenWidth;
                } else {
                    this.scrollOffset -= 4;
                }
                if (this.targetSide == -1) {
                    g.setColor(16711680);
                    g.drawImage(this.selectArrowImages[1], GameConfig.screenWidth - 100, GameConfig.screenHeight - 100 - this.selectedTarget * 50 - 25, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    g.drawImage(this.selectArrowImages[0], 100, GameConfig.screenHeight - 100 - this.selectedTarget * 50 - 25, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }

    }


    /**
     * Draws the item panel: background tiles, the item frame on the left, and the entry at
     * itemPageStart inside it. While browsing it adds blinking arrows, the item's name, its type
     * suffix and its wrapped description. While choosing a target it shows the name, the
     * description and a marker beside the chosen party member.
     */
    private void drawItemPanel(Graphics g) {
        g.setFont(GameConfig.smallFont);

        for (int i = 0; i < 2; ++i) {
            g.drawImage(MyMidlet.instance.store.lanlanImage, MyMidlet.instance.store.lanlanImage.getWidth() * i, GameConfig.screenHeight - 14, Graphics.BOTTOM | Graphics.LEFT);
        }

        g.drawImage(this.armFrame, 32, GameConfig.screenHeight - 90 + 45, Graphics.VCENTER | Graphics.HCENTER);
        switch (this.itemSubState) {
            case 0:
                int itemPos = this.itemPageStart;

                // Only the first pass (shown 0) draws, so a single entry, the one at
                // itemPageStart, appears in the frame. Later passes only walk itemPos to the end
                // of the bag.
                for (int shown = 0; itemPos < MyMidlet.instance.items.size(); ++shown) {
                    if (shown < 1) {
                        try {
                            g.drawImage(MyMidlet.instance.store.itemImages2[((byte[]) MyMidlet.instance.items.elementAt(itemPos))[0]], 32, GameConfig.screenHeight - 90 + 45, Graphics.VCENTER | Graphics.HCENTER);
                        } catch (Exception ex) {
                            GameConfig.log(((byte[]) MyMidlet.instance.items.elementAt(this.itemPageStart))[0]);
                        }
                    }
                    ++itemPos;
                }

                if (MainCanvas.frameCount % 20 < 10) {
                    g.drawImage(this.arrowImages[0], 32, GameConfig.screenHeight - 90 + 45 - 18, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(this.arrowImages[1], 32, GameConfig.screenHeight - 90 + 45 + 18, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    g.drawImage(this.arrowImages[0], 32, GameConfig.screenHeight - 90 + 45 - 18 - 3, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(this.arrowImages[1], 32, GameConfig.screenHeight - 90 + 45 + 18 + 3, Graphics.VCENTER | Graphics.HCENTER);
                }

                try {
                    // The name is drawn in green, the suffix chosen by itemStats column 1 in red,
                    // and the description wrapped into a 40 px high box in magenta. The texts use
                    // selectedItemId, which handleKeyAction keeps equal to the id of the entry at
                    // itemIndex.
                    if (MyMidlet.instance.items.size() > 0) { // 绘制道具绿色方框中文字
                        g.setFont(GameConfig.smallFont);
                        g.setColor(65280);
                        g.drawString(ItemData.itemNames[this.selectedItemId], 64, GameConfig.screenHeight - 90 + 22, Graphics.TOP | Graphics.LEFT);
                        g.setColor(16711680);
                        g.drawString(ItemData.titleSuffixes[ItemData.itemStats[this.selectedItemId][1]], GameConfig.screenWidth - 32, GameConfig.screenHeight - 90 + 22, Graphics.TOP | Graphics.RIGHT);
                        TextDrawer.drawWrappedText(g, ItemData.itemDescriptions[this.selectedItemId], 64, GameConfig.screenHeight - 90 + 22 + 20, GameConfig.screenWidth - 96, 40, ItemData.itemDescriptions[this.selectedItemId].length(), 16711935, 0);
                    }
                } catch (Exception ex) {
                    GameConfig.log("错误3");
                }
                break;
            // Target phase for an item. The frame and the entry are redrawn the same way and the
            // name and description stay visible.
            default:
                itemPos = this.itemPageStart;

                for (int shown = 0; itemPos < MyMidlet.instance.items.size(); ++shown) {
                    if (shown < 1) {
                        g.drawImage(this.armFrame, 32, GameConfig.screenHeight - 90 + 45, Graphics.VCENTER | Graphics.HCENTER);

                        try {
                            if (MyMidlet.instance.items.size() > 0) {
                                g.drawImage(MyMidlet.instance.store.itemImages2[((byte[]) MyMidlet.instance.items.elementAt(itemPos))[0]], 32, GameConfig.screenHeight - 90 + 45, Graphics.VCENTER | Graphics.HCENTER);
                            }
                        } catch (Exception ex) {
                            GameConfig.log(((byte[]) MyMidlet.instance.items.elementAt(this.itemPageStart))[0]);
                        }
                    }
                    ++itemPos;
                }

                g.setFont(GameConfig.smallFont);
                g.setColor(65280);
                g.drawString(ItemData.itemNames[this.selectedItemId], 64, GameConfig.screenHeight - 90 + 22, Graphics.TOP | Graphics.LEFT);

                try {
                    TextDrawer.drawWrappedText(g, ItemData.itemDescriptions[this.selectedItemId], 64, GameConfig.screenHeight - 90 + 22 + 20, GameConfig.screenWidth - 96, 40, ItemData.itemDescriptions[this.selectedItemId].length(), 16711935, 0);
                } catch (Exception ex) {
                    GameConfig.log("错误4");
                }
                // Unlike the skill marker, this one has no extra -25 offset, so it sits half a row
                // lower than the marker drawn by drawSelectedTarget.
                g.drawImage(this.selectArrowImages[1], GameConfig.screenWidth - 100, GameConfig.screenHeight - 100 - this.selectedTarget * 50, Graphics.VCENTER | Graphics.HCENTER);
        }

    }


    /**
     * The background is whichever image loadBackground picked for the current map, drawn from the
     * top-left corner.
     */
    private void drawBackground(Graphics g) {
        if (this.bgImage != null) {
            g.drawImage(this.bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The strip is tiled from the left along the screen bottom, as many whole tiles as fit.
     * Example: screen width 240 and tile width 64 give 3 tiles covering 192 px.
     */
    private void drawFloor(Graphics g) {
        if (this.hpMpFrame != null) {
            for (int i = 0; i < GameConfig.screenWidth / this.hpMpFrame.getWidth(); ++i) {
                g.drawImage(this.hpMpFrame, i * this.hpMpFrame.getWidth(), GameConfig.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    /**
     * Set when the chosen skill's MP cost cannot be paid. It is cleared by the next key, or by
     * drawNoMagicWarning once frameCount passes 40.
     */
    private boolean noMagicWarning = false;

    /**
     * Drawn only inside the skill menu, after the panel, so the box lies on top of it. The skill
     * choice's handler zeroed frameCount, which starts the 40-frame timeout.
     */
    private void drawNoMagicWarning(Graphics g) {
        if (this.noMagicWarning) {
            g.setColor(0);
            g.fillRect(0, GameConfig.centerY - GameConfig.smallCharWidth, GameConfig.screenWidth, GameConfig.smallCharWidth * 3);
            g.setColor(16777215);
            g.drawString("魔法值不足", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
            if (MainCanvas.frameCount > 40) {
                this.noMagicWarning = false;
            }
        }

    }

    /**
     * Called once per frame. A ring turn moves one position on every even frame until ringRotation
     * reaches a multiple of 3, which is three steps. Only when the ring is still does it try to
     * play the queue. Example: turning right from 0 gives -1, -2, then -3, and -3 % 3 is 0, so it
     * stops.
     */
    public final void updateMove() {
        if (this.movingRight) {
            if (MainCanvas.frameCount % 2 == 0) {
                this.ringRotation--;
                // Java's % of a negative multiple of 3 is 0, so the stop test also works below
                // zero.
                if (this.ringRotation % 3 == 0) {
                    this.movingRight = false;
                }
            }
        } else if (this.movingLeft) {
            if (MainCanvas.frameCount % 2 == 0) {
                this.ringRotation++;
                if (this.ringRotation % 3 == 0) {
                    this.movingLeft = false;
                }
            }
        } else {
            playQueue();
        }
    }

    /**
     * Applies one queued entry to the fighter in its slot and sets that fighter's pose. queueIndex
     * is moved on at the end whatever the type. Where the code sees no animation to wait for, it
     * raises actionPending itself so playQueue continues on the next update.
     */
    private void playAction(byte[] action, Fighter player){
        switch (action[1]){
            case 0:  //普通攻击动画
                    // A fallen attacker skips its swing, and the flag lets the following entry,
                    // usually its hit reaction, play at once.
                    if(player.hp>0){
                        player.setState(1);
                    }else{
                        actionPending = true;
                    }
                    break;
            case 1://放招
                try {
                    if (player.hp > 0) {
                        // MP is charged when the skill plays, not when it is chosen. The cost is
                        // the same MP cost percentage checked at selection.
                        player.setCurrentMp(player.mp - ((player.maxMp() * SkillTable.getMpCost(action[4])) / 100));
                        player.setState(2);
                    }else{
                        actionPending = true;
                    }
                }catch (Exception ex){
                    GameConfig.log("主教播放忍术攻击动画出错");
                }
                break;
            case 2://使用道具后arm
                // The item adds itemStats column 3 to MP and column 2 to HP, then resets the pose
                // and sets attackPending. Nothing is applied to a fallen target.
                if (player.hp > 0) {
                    GameConfig.log("使用物品ID: "+action[5]);
                    player.setCurrentMp(player.mp + ItemData.itemStats[action[5]][3]);
                    player.setHp(player.hp + ItemData.itemStats[action[5]][2]);
                    player.setState(0);
                    player.frame = 0;
                    player.attackPending = true;
                    GameConfig.log("进入arm");
                }
                break;

            // Hit reaction on the fighter in action[0], with the attacker in action[3]. If the
            // attacker has fallen, the hit is skipped. If the target has fallen, the entry is
            // pointed at the first living fighter on the same side and played again.
            case 5://受攻击动画
                if (player.hp > 0) {
                    // A dead attacker deals no damage, and playback moves straight on.
                    if (this.getActor(action[3]).hp <= 0) {
                        actionPending = true;
                        break;
                    }
                    switch (action[2]) {
                        case -1:
                            // Physical damage is the target's defence minus the attacker's attack
                            // roll, with at least 1 taken off. Example: 12 - 30 gives -18, so 18
                            // HP are lost. 20 - 15 gives 5, so only 1 is lost.
                            int damage = player.getDefense() - this.getActor(action[3]).rollAttack();
                            if (damage >= 0) {
                                damage = -1;
                            }
                            player.setHp(player.hp + damage);
                            break;
                        case 0:
                            try {
                                // Skill damage is the target's ninja defence minus (100 + damage
                                // bonus)% of the attacker's ninja attack, plus a random -5..4.
                                // Example: 10 - 120 * 50 / 100 + 0 = -50. As with physical hits, at
                                // least 1 HP is taken.
                                int magicDamage = player.getNinjaDefense() - (100 + SkillTable.getDamageBonus(action[4])) * this.getActor(action[3]).getNinjaAttack() / 100 + ((MyMidlet.instance.random.nextInt() >>> 1) % 10 - 5);
                                GameConfig.log("100+Skill.getSkillHit(a[4])-----------------" + (100 + SkillTable.getDamageBonus(action[4])) + "    getThisPlayer(a[3]).getMagicHit()------------" + this.getActor(action[3]).getNinjaAttack());
                                if (magicDamage >= 0) {
                                    magicDamage = -1;
                                }
                                player.setHp(player.hp + magicDamage);
                                // animating and animIndex start the skill's effect animation on
                                // the target, using the same skill row as the cast.
                                player.animating = true;
                                player.animIndex = SkillTable.getAnimation(action[4]);
                                GameConfig.log("调用------" + SkillTable.getAnimation(action[4]) + " 魔法");
                            } catch (Exception ex) {
                                GameConfig.log("播放挨打动画出错");
                            }

                            break;
                        default:
                            break;
                    }

                    player.setState(3);
                }else {
                    // Slots 0..2 are retargeted to the first living party slot and any other slot
                    // to the first living enemy slot. pickAliveIndex returns absolute slots, so
                    // the result fits action[0] directly.
                    if(action[0]==0 || action[0]==1 || action[0]==2){
                        action[0] = this.pickAliveIndex((byte) -1);
                    }else{
                        action[0] = this.pickAliveIndex((byte) 1);
                    }
                    // The entry is written back in its place, and queueIndex is stepped back so
                    // that the ++ at the end leaves it on the same entry. Example: the entry at
                    // index 4 goes 4, 3, then back to 4 and replays with the new target.
                    this.actionQueue.setElementAt(action, queueIndex);
                    queueIndex--;
                    actionPending = true;
                }
                break;
            // Healing restores the skill's share of maximum HP and of maximum MP, each capped at
            // the maximum. A fallen member is instead restored to full HP and MP. Example: HP 150
            // of 200 with 30% gives 210, which is capped to 200.
            case 6:
            case 7:
                try {
                    GameConfig.log("治疗中");
                    int newHp;
                    if (player.hp > 0) {
                        // Healing restores the skill's share of maximum HP and of maximum MP,
                        // each capped at the maximum. Example: maxHp 200 and 30% give +60.
                        newHp = player.hp + (player.maxHp() * SkillTable.getHpRestore(action[4])) / 100;
                        if (newHp > player.maxHp()) {
                            newHp = player.maxHp();
                        }

                        int newMp = player.mp + (player.maxMp() * SkillTable.getMpRestore(action[4])) / 100;
                        if (newMp > player.maxMp()) {
                            newMp = player.maxMp();
                        }

                        player.setHp(newHp);
                        player.setCurrentMp(newMp);
                    } else {
                        // This branch is reached only by a fallen target, which resolveTarget
                        // allows for skillIndex 15.
                        player.setHp(player.maxHp());
                        player.setCurrentMp(player.maxMp());
                    }

                    player.setState(0);
                    player.frame = 0;
                    player.attackPending = true;

                    player.animating = true;
                    player.animIndex = SkillTable.getAnimation(action[4]);
                    GameConfig.log("调用------" + SkillTable.getAnimation(action[4]) + " 魔法");
                }catch (Exception ex) {
                        GameConfig.log("治疗过程中动画出错");
                    }
                    break;
        }
        // Runs after every type, including the retarget case that stepped back first.
        queueIndex++;
    }

    /**
     * Runs only when actionPending is set. It checks defeat first and victory second. Otherwise it
     * clears the flag and plays the entry at queueIndex, or, past the end, closes the round. Each
     * call plays at most one entry.
     */
    private void playQueue() {
        if (actionPending) {
            // A defeated party first gets one revive offer. Control moves to GameFlow stage 13 and
            // GameRun state 5 while actionPending stays set, so a later update repeats this check.
            // If the party is still down, the battle is lost once no message is showing.
            if (this.pickAliveIndex((byte) -1) == -1) {
                // The revive is offered once. Refused or unpaid, the battle is lost once the
                // purchase message has been read.
                if (this.reviveOffered) {
                    if (this.messageType == -1) {
                        this.menuState = 8;
                        MainCanvas.frameCount = 0;
                        actionPending = false;
                    }
                    return;
                }
                // Set before switching away, so the offer is made once per battle until
                // resetBattle re-arms it.
                this.reviveOffered = true;
                // 发短信
                   GameFlow.stage = 13;
                   GameFlow.loadDialog(GameFlow.stage);
                GameRun.state = 5;
                System.out.println("进入发短信阶段");
                return;
            }
            // Victory is checked only after defeat, so when both sides are down the defeat path
            // wins.
            if (this.pickAliveIndex((byte) 1) == -2) {
                this.menuState = 9;
                MainCanvas.frameCount = 0;
                actionPending = false;
                return;
            }
            // Cleared before playing, so the next entry waits until the flag is raised again,
            // either by playAction directly or once the current action is done.
            actionPending = false;
            try {
                if (this.queueIndex < this.actionQueue.size()) {
                    byte[] action = (byte[]) this.actionQueue.elementAt(this.queueIndex);
                    switch (action[0]) {
                        case 0:
                            this.playAction(action, this.partyMemberOne);
                            break;
                        case 1:
                            this.playAction(action, this.partyMemberTwo);
                            break;
                        case 2:
                            this.playAction(action, this.partyMemberThree);
                            break;
                        case 3:
                            this.playAction(action, this.enemyOne);
                            break;
                        case 4:
                            this.playAction(action, this.enemyTwo);
                            break;
                        case 5:
                            this.playAction(action, this.enemyThree);
                            break;
                    }
                } else {
                    GameConfig.log("动画播放完成");
                    this.resetSelection();
                    this.currentActor = this.firstSurvivor();
                    this.queueIndex = 0;
                    this.actionQueue.removeAllElements();
                    System.gc();
                }
            } catch (Exception ex) {
                GameConfig.log("自动播放错误");
            }
        }
    }

    /**
     * Maps a slot number to its fighter: 0..2 party, 3..5 enemies, and null for anything else. The
     * slot may also be null when that place is empty.
     */
    private Fighter getActor(byte index) {
        switch (index) {
            case 0:
                return this.partyMemberOne;
            case 1:
                return this.partyMemberTwo;
            case 2:
                return this.partyMemberThree;
            case 3:
                return this.enemyOne;
            case 4:
                return this.enemyTwo;
            case 5:
                return this.enemyThree;
            default:
                return null;
        }
    }

    /**
     * Returns 10 when no party member lives. Any value of 6 or more makes onKeyPressed ignore keys
     * and paint hide the ring.
     */
    private byte firstSurvivor() {
        if (this.partyMemberOne != null && this.partyMemberOne.hp > 0) {
            GameConfig.log("主角1存活");
            return 0;
        } else if (this.partyMemberTwo != null && this.partyMemberTwo.hp > 0) {
            GameConfig.log("主角2存活");
            return 1;
        } else if (this.partyMemberThree != null && this.partyMemberThree.hp > 0) {
            GameConfig.log("主角3存活");
            return 2;
        } else {
            return 10;
        }
    }

    /**
     * Installs the fighters for a new battle and has the store load their images. The first member
     * also loads magic image groups 0..2, the second group 3 and the third groups 4..6. Enemies
     * load frames by their kind, so several enemies of one kind load the same frames. endBattle
     * releases these images again.
     */
    public final void setParty(Fighter leader, Fighter second, Fighter third, Fighter firstEnemy, Fighter secondEnemy, Fighter thirdEnemy) {
        this.partyMemberOne = leader;
        if (this.partyMemberOne != null) {
            MyMidlet.instance.store.loadFrameImages((byte) 0);
            MyMidlet.instance.store.loadMagicImages((byte) 0);
            MyMidlet.instance.store.loadMagicImages((byte) 1);
            MyMidlet.instance.store.loadMagicImages((byte) 2);
        }
        this.partyMemberTwo = second;
        if (this.partyMemberTwo != null) {
            MyMidlet.instance.store.loadFrameImages((byte) 1);
            MyMidlet.instance.store.loadMagicImages((byte) 3);
        }
        this.partyMemberThree = third;
        if (this.partyMemberThree != null) {
            MyMidlet.instance.store.loadFrameImages((byte) 2);
            MyMidlet.instance.store.loadMagicImages((byte) 4);
            MyMidlet.instance.store.loadMagicImages((byte) 5);
            MyMidlet.instance.store.loadMagicImages((byte) 6);
        }

        // Enemy frame sets are indexed by kind, in the same numbering that updateMission and
        // drawRewardText check.
        this.enemyOne = firstEnemy;
        if (this.enemyOne != null) {
            MyMidlet.instance.store.loadFrameImages((byte) firstEnemy.kind);
        }

        this.enemyTwo = secondEnemy;
        if (this.enemyTwo != null) {
            MyMidlet.instance.store.loadFrameImages((byte) secondEnemy.kind);
        }

        this.enemyThree = thirdEnemy;
        if (this.enemyThree != null) {
            MyMidlet.instance.store.loadFrameImages((byte) thirdEnemy.kind);
        }

    }

    /**
     * Drops every fighter reference so nothing from the finished battle is drawn, then asks for a
     * garbage collection.
     */
    private void clearActors() {
        this.partyMemberOne = null;
        this.partyMemberTwo = null;
        this.partyMemberThree = null;
        this.enemyOne = null;
        this.enemyTwo = null;
        this.enemyThree = null;
        System.gc();
        GameConfig.log("-------------------------------释放");
    }

    /**
     * Leaves the battle: GameRun.state 0 hands control back, switches to song 1, and frees the
     * images loaded by setParty. It runs after an escape, a defeat and a victory alike.
     */
    public final void endBattle() {
        GameRun.state = 0;
        // Fallen members must be set to 1 HP before clearActors nulls the references. After that,
        // the fighter objects can no longer be reached from here.
        reviveDeadMembers();
        clearActors();
        resetBattle();
        this.actionQueue.removeAllElements();
        MyMidlet.instance.music.loadSong(1);
        MyMidlet.instance.music.start();
        MyMidlet.instance.store.clearFrameAndMagicImages();
        MyMidlet.instance.store.clearMagicByType();
        System.gc();
    }
}
