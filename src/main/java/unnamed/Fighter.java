/*
 * Models one battle combatant on top of CharacterStats: its kind, its equipped item slots, its
 * animation state and a floating number for hp changes. update turns any hp change since the
 * previous update into a damage popup. It then advances the frame, and when a state's frame list
 * runs out it moves the combatant back to state 0 or into the death state 5 and raises
 * BattleScene.actionPending. draw renders the body through MagicData, any running skill effect
 * through SkillTable frames, and the popup, taking images from MyMidlet.instance.store. Attack and
 * defence getters add item values that ItemData looks up by slot.
 */
package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.lcdui.Graphics;

public final class Fighter extends CharacterStats {
    /**
     * Only kinds other than 0-2 ever clear it, and once it is false draw renders nothing.
     */
    private boolean alive = true; // 是否存活，NPC死亡时置为false
    public int kind;
    /**
     * Each slot holds an ItemData index, with -1 meaning empty; every getter checks for -1 before
     * looking the item up.
     */
    public byte weaponSlot = -1;
    public byte headSlot = -1;
    public byte bodySlot = -1;
    public byte bootsSlot = -1;
    /**
     * Index into MagicData.animFrames[kind][state]; update advances it and setState resets it.
     */
    public int frame = 0;
    /**
     * Every finished action returns to 0, state 3 checks hp when it ends, and 5 is entered at hp
     * <= 0 and never left here.
     */
    private int state = 0;
    /**
     * Picks one of the SkillTable effects 0-6; animFrame rests at -1 so the first drawEffect call
     * shows frame 0.
     */
    public int animIndex;
    public boolean animating = false;
    private int animFrame = -1;
    // 当 shownHp - hp != 0 时伤害数值闪现
    public int shownHp = this.hp;
    /**
     * Set to shownHp - hp when a change is seen: positive for hp lost, negative for hp gained.
     */
    private int damage = 0;
    private boolean showDamage = false;
    /**
     * Upward drift of the popup in pixels, running from 0 down to -36.
     */
    private int damageY = 0;
    /**
     * When true, the end of a state-0 animation also raises BattleScene.actionPending.
     */
    public boolean attackPending = false;

    /**
     * hp and mp are left as CharacterStats sets them, and all item slots start empty.
     */
    public Fighter(byte type, int level) {
        super(type, level);
        this.kind = type;
        initName(type);
    }

    public Fighter(byte type, int level, int hp, int mp, int exp, byte weapon, byte head, byte body, byte boots) {
        super(type, level);
        this.kind = type;
        initName(type);
        // The field initializer copied hp into shownHp before setHp ran, so shownHp is refreshed
        // below; otherwise the first update would show the restored hp as a popup.
        setHp(hp);
        setCurrentMp(mp);
        addExperience(exp);
        this.weaponSlot = weapon;
        this.headSlot = head;
        this.bodySlot = body;
        this.bootsSlot = boots;
        // 初始化显示用hp
        this.shownHp = this.hp;
    }

    /**
     * Kinds 0-2 and 8 take names 0-3 from GameConfig.fighterNames; kinds 3-7 and any other value
     * leave label as it was.
     */
    private void initName(byte type) {
        switch (type) {
        case 0:
            label = GameConfig.fighterNames[0];
            break;
        case 1:
            label = GameConfig.fighterNames[1];
            break;
        case 2:
            label = GameConfig.fighterNames[2];
            break;
        case 3:
            break;
        case 4:
            break;
        case 5:
            break;
        case 6:
            break;
        case 7:
            break;
        case 8:
            label = GameConfig.fighterNames[3];
            break;
        default:
            return;
        }
    }

    public final String getName() {
        return label;
    }

    /**
     * Draws |damage| as three digits (hundreds, tens, ones), each numBImages[0] wide apart,
     * starting at x, so damage 47 shows images 0, 4, 7. When hp fell (damage > 0), image 10 is
     * added right-anchored at x, just left of the digits. Each call lifts the popup 4 px: it is
     * drawn at offsets 0, -4, ..., -36, ten calls in all, then hidden and reset.
     */
    private void drawDamage(Graphics g, int x, int y) {
        if (showDamage) {
            if (damage > 0) {
                g.drawImage(MyMidlet.instance.store.numBImages[10], x + 0 * MyMidlet.instance.store.numBImages[0].getWidth(), y + damageY, Graphics.RIGHT | Graphics.BOTTOM);
            }
            g.drawImage(MyMidlet.instance.store.numBImages[Math.abs(damage)/100], x + 0 * MyMidlet.instance.store.numBImages[0].getWidth(), y + damageY, Graphics.LEFT | Graphics.BOTTOM);
            g.drawImage(MyMidlet.instance.store.numBImages[(Math.abs(damage) % 100) / 10], x + 1 * MyMidlet.instance.store.numBImages[0].getWidth(),
                    y + damageY, Graphics.LEFT | Graphics.BOTTOM);
            g.drawImage(MyMidlet.instance.store.numBImages[Math.abs(damage) % 10], x + 2 * MyMidlet.instance.store.numBImages[0].getWidth(), y + damageY, Graphics.LEFT | Graphics.BOTTOM);
            damageY -= 4;
            if (damageY < -36) {
                showDamage = false;
                damageY = 0;
            }
        }
    }

    /**
     * Advances the running effect one frame per call and draws magicImagesByType[animIndex] at the
     * image SkillTable.effectFrames[animIndex][animFrame] names, anchored at its bottom centre;
     * effects 4 and 5 sit 50 px higher. On the call after the last frame nothing is drawn and the
     * effect is cleared. An animIndex outside 0-6 returns without clearing, so animating stays
     * true.
     */
    private void drawEffect(Graphics g, int x, int y) {
        if (animating) {
            switch (animIndex) {
            case 0:
                animFrame++;
                if (animFrame < SkillTable.effectFrames[0].length) {
                    g.drawImage(MyMidlet.instance.store.magicImagesByType[0][SkillTable.effectFrames[0][animFrame]], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                    return;
                }
                break;
            case 1:
                animFrame++;
                if (animFrame < SkillTable.effectFrames[1].length) {
                    g.drawImage(MyMidlet.instance.store.magicImagesByType[1][SkillTable.effectFrames[1][animFrame]], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                    return;
                }
                break;
            case 2:
                animFrame++;
                if (animFrame < SkillTable.effectFrames[2].length) {
                    g.drawImage(MyMidlet.instance.store.magicImagesByType[2][SkillTable.effectFrames[2][animFrame]], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                    return;
                }
                break;
            case 3:
                animFrame++;
                if (animFrame < SkillTable.effectFrames[3].length) {
                    g.drawImage(MyMidlet.instance.store.magicImagesByType[3][SkillTable.effectFrames[3][animFrame]], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                    return;
                }
                break;
            case 4:
                animFrame++;
                if (animFrame < SkillTable.effectFrames[4].length) {
                    g.drawImage(MyMidlet.instance.store.magicImagesByType[4][SkillTable.effectFrames[4][animFrame]], x, y - 50, Graphics.HCENTER | Graphics.BOTTOM);
                    return;
                }
                break;
            case 5:
                animFrame++;
                if (animFrame < SkillTable.effectFrames[5].length) {
                    g.drawImage(MyMidlet.instance.store.magicImagesByType[5][SkillTable.effectFrames[5][animFrame]], x, y - 50, Graphics.HCENTER | Graphics.BOTTOM);
                    return;
                }
                break;
            case 6:
                animFrame++;
                if (animFrame < SkillTable.effectFrames[6].length) {
                    g.drawImage(MyMidlet.instance.store.magicImagesByType[6][SkillTable.effectFrames[6][animFrame]], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                    return;
                }
                break;
            default:
                return;
            }
            animIndex = -1;
            animFrame = -1;
            animating = false;
        }
    }

    /**
     * In state 3 the first two frames shift the body so it shakes. Kinds 0-2 are drawn 6 or 10 px
     * right of x, two of every four MainCanvas frames each. Other kinds are drawn 10 px left for
     * three frames of four and 6 px left otherwise. The effect and the popup use the unshaken x,
     * with the popup 7 px left and 30 px up.
     */
    public final void draw(Graphics g, int x, int y) {
        if (alive) {
            int drawX = x;
            // 状态3的前两帧左右抖动
            if (state == 3) {
                switch (kind) {
                case 0:
                case 1:
                case 2:
                    if (frame < 2) {
                        if (MainCanvas.frameCount % 4 < 2) {
                            drawX = x - 2 + 8;
                        } else {
                            drawX = x + 2 + 8;
                        }
                    }
                    break;
                default:
                    if (frame < 2) {
                        if (MainCanvas.frameCount % 4 < 3) {
                            drawX = x - 2 - 8;
                        } else {
                            drawX = x + 2 - 8;
                        }
                    }
                    break;
                }
            }
            MagicData.drawFrame(g, kind, state, frame, drawX, y);
            drawEffect(g, x, y);
            drawDamage(g, x - 7, y - 30);
        }
    }

    public final void update() {
        // 当 shownHp - hp != 0 时伤害数值闪现
        if (!(shownHp - hp == 0)) {
            if (shownHp - hp > 0) {
                GameConfig.log("人物被攻击" + (shownHp - hp) + "Hp");
            } else if (shownHp - hp < 0) {
                GameConfig.log("人物被加血" + (shownHp - hp) + "Hp");
            }
            // "Before minus after": a hit taking hp from 50 to 38 gives 12, so the popup also
            // draws image 10.
            this.damage = shownHp - hp;
            this.shownHp = hp;
            this.showDamage = true;
        }

        frame++;
        // 角色动作到一定帧时回复AI决策图
        if (frame >= MagicData.animFrames[kind][state].length) {
            // The end of a state raises BattleScene.actionPending and clears attackPending, except
            // when state 0 ends with no attack pending or the state is 5. A state 3 that leads
            // into death still raises it once, because this check runs before the state changes.
            if (state == 0 && !attackPending || state == 5) {
            } else {
                attackPending = false;
                BattleScene.actionPending = true;
            }
            // State 3 decides survival: hp <= 0 moves to 5, and kinds other than 0-2 also stop
            // being drawn; otherwise it returns to 0. States other than 0, 3 and 5 return to 0.
            if (state != 0) {
                if (state == 3) {
                    if (hp <= 0) {
                        if (this.isHero()) {
                            state = 5;
                            GameConfig.log("人物死亡");
                        } else {
                            state = 5;
                            GameConfig.log("npc死亡");
                            alive = false;
                        }
                    } else {
                        state = 0;
                    }
                } else if (state != 5) {
                    state = 0;
                }
            }
            // State 5 restarts at frame 2 rather than 0, so its repeats skip the first two frames.
            frame = state == 5 ? 2 : 0;
        }
    }

    private boolean isHero() {
        switch (kind) {
        case 0:
        case 1:
        case 2:
            return true;
        default:
            return false;
        }
    }

    /**
     * Asking for the current state again keeps the running frame, so repeated calls don't restart
     * the animation.
     */
    public final void setState(int newState) {
        if (newState != state) {
            frame = 0;
            state = newState;
        }
    }

    public final int rollAttack() {
        // The >>> 1 shift makes the random number non-negative, so % 10 gives 0-9 and the result
        // ranges from attack - 5 to attack + 4; with attack 30 that is 25 to 34.
        return getAttack() + (MyMidlet.instance.random.nextInt() >>> 1) % 10 - 5;
    }

    public final int getAttack() {
        return computeAttack();
    }

    public final int getNinjaAttack() {
        if (weaponSlot == -1) {
            return ninjaAttack();
        }
        // Weapon scales ninja attack by 10% per unit of ItemData.getNinjaAttackBonus. Example:
        // (20+5)*(100+2*10)/100 = 30.
        return (ninjaAttack() + ItemData.getNinjaAttack(weaponSlot)) * (100 + ItemData.getNinjaAttackBonus(weaponSlot) * 10) / 100;
    }

    public final int getDefense() {
        // Each piece adds its byte value; an empty slot adds 0.
        byte d1 = headSlot == -1 ? 0 : ItemData.getDefense(headSlot);
        byte d2 = bodySlot == -1 ? 0 : ItemData.getDefense(bodySlot);
        byte d3 = bootsSlot == -1 ? 0 : ItemData.getDefense(bootsSlot);
        return defense() + (d1 + d2 + d3);
    }

    public final int getNinjaDefense() {
        // Same sum as getDefense, but using each worn piece's ninja defence value.
        byte d1 = headSlot == -1 ? 0 : ItemData.getNinjaDefense(headSlot);
        byte d2 = bodySlot == -1 ? 0 : ItemData.getNinjaDefense(bodySlot);
        byte d3 = bootsSlot == -1 ? 0 : ItemData.getNinjaDefense(bootsSlot);
        return ninjaDefense() + (d1 + d2 + d3);
    }

    /**
     * The money an enemy drops: only kinds 4-7 drop any; other kinds get 0. There is a 5% chance
     * to quadruple it.
     */
    public final int rollMoneyDrop() {
        // Kind 4 at level 10 gives 30 + 20 = 50, or 200 on the 5% roll; the roll still happens for
        // kinds that get 0.
        int result = 0;
        switch (kind) {
        case 4:
            result = 30 + level * 2;
            break;
        case 5:
            result = 20 + level * 2;
            break;
        case 6:
            result = 40 + level * 2;
            break;
        case 7:
            result = 50 + level * 2;
            break;
        }
        if ((MyMidlet.instance.random.nextInt() >>> 1) % 100 < 5) {
            return result * 4;
        }
        return result;
    }

    private int computeAttack() {
        if (weaponSlot == -1) {
            return attack();
        }
        // Unlike the ninja formula, the weapon's attack bonus is used directly as a percentage:
        // (20+5)*(100+20)/100 = 30.
        return (attack() + ItemData.getAttack(weaponSlot)) * (100 + ItemData.getAttackBonus(weaponSlot)) / 100;
    }
}
