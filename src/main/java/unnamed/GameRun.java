/*
 * Top-level game screen that holds the map, party menu, shop, battle and dialog views. It forwards
 * each key press, key release, frame paint and logic tick to whichever view the static state
 * selects. The two constructors prepare a new or a continued game: they load stage data first,
 * then build the sub-screens around the first party member. Encounters pass through planEncounter,
 * setEnemies or assignEnemies, which fill the three enemy slots, and refreshBattle hands those
 * slots and the party to the battle scene. onConfirm takes the yes or no of a GameFlow dialog,
 * sends the answer to the shop, map or battle according to GameFlow.stage, and then sets the next
 * state.
 */
package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * Screen that owns the party menu, shop, map and battle screens and routes update, render and
 * tick by the static state value. Only states 0 to 6 do anything; any other value makes every
 * handler a no-op. State 6 only renders, and 3 does nothing in any handler.
 */
public final class GameRun extends BaseScreen {

    /**
     * Party menu, built from the current party members; addPartyMember gives it the new party
     * through setParty.
     */
    public GameMenu gameMenu;

    /**
     * Shop screen; onConfirm writes dialog answers into its lastResult, and renderDialog draws it
     * behind most dialogs.
     */
    public ShopScreen shopScreen;

    /**
     * Map screen; planEncounter reads its currentMap to choose an enemy table, and onConfirm
     * writes its bannerState.
     */
    public CodeTable mapScreen;

    /**
     * Three enemy slots for the next battle, where null means the slot is empty. setEnemies,
     * assignEnemies and applyFormation overwrite them, and refreshBattle passes them to the battle
     * scene.
     */
    public Fighter enemyOne = null;
    public Fighter enemyTwo = null;
    public Fighter enemyThree = null;

    /**
     * Holder whose owner points back to this screen; both constructors create it before anything
     * else.
     */
    public StateHolder holder;
    /**
     * Battle scene, drawn in state 4 and behind dialog 0xd.
     */
    public BattleScene battleScene;

    /**
     * Selects the active view: 0 map, 1 menu, 2 shop, 4 battle, 5 dialog, 6 loading text. It is
     * static, so all instances share it and other code can change it. Both constructors reset it
     * to 0, and onConfirm sets it after a dialog.
     */
    public static byte state;

    /**
     * Fresh-game setup. The store loads must run before partyMemberOne is read elsewhere, and the
     * menu is built after partyMemberOne exists. The hero starts at row 5, column 8 of map 1, and
     * money starts at 500.
     */
    public GameRun() {
        // The holder is linked to this screen before any sub-screen is built, so its owner is set
        // from the start.
        holder = new StateHolder();
        holder.owner = this;

        // Three stage loads that differ only in the second argument; the continue constructor
        // repeats them in the same order.
        MyMidlet.instance.store.loadStage((byte) 2, (byte) -2, (byte) 0);
        MyMidlet.instance.store.loadStage((byte) 2, (byte) -1, (byte) 0);
        MyMidlet.instance.store.loadStage((byte) 2, (byte) -3, (byte) 0);

        // The first member is stored globally at level 1, because createEnemy and addPartyMember
        // later read its level.
        MyMidlet.instance.partyMemberOne = new Fighter((byte) 0, 1);
        // Members two and three are passed with whatever values the global state holds now;
        // addPartyMember later gives the menu the new party.
        gameMenu = new GameMenu(MyMidlet.instance.partyMemberOne, MyMidlet.instance.partyMemberTwo, MyMidlet.instance.partyMemberThree);
        shopScreen = new ShopScreen();
        mapScreen = new CodeTable(5, 8, 1);
        battleScene = new BattleScene();
        // Starting inventory: increaseStack is called five times for item 0 and five times for
        // item 4, and then equipment 0 and 17 are added.
        for (int i = 0; i < 5; i++) {
            ItemData.increaseStack((byte) 0);
        }

        for (int i = 0; i < 5; i++) {
            ItemData.increaseStack((byte) 4);
        }

        ItemData.addEquipment((byte) 0);
        ItemData.addEquipment((byte) 17);

        MyMidlet.instance.money = 500;

        // A new game opens on the map state.
        state = 0;
    }

    /**
     * Continue-game setup. It reads partyMemberOne and the hero's position from the already loaded
     * game instead of creating them, so partyMemberOne must be non-null before this runs. The mode
     * argument is not used.
     */
    public GameRun(int mode) {
        this.holder = new StateHolder();
        this.holder.owner = this;

        MyMidlet.instance.store.loadStage((byte) 2, (byte) -2, (byte) 0);
        MyMidlet.instance.store.loadStage((byte) 2, (byte) -1, (byte) 0);
        MyMidlet.instance.store.loadStage((byte) 2, (byte) -3, (byte) 0);
        // Logs the four equipment slots of the loaded first member; each of these reads throws if
        // partyMemberOne is null.
        GameConfig.log(MyMidlet.instance.partyMemberOne.weaponSlot + "      gethand");
        GameConfig.log(MyMidlet.instance.partyMemberOne.headSlot + "      gethead");
        GameConfig.log(MyMidlet.instance.partyMemberOne.bodySlot + "      getbody");
        GameConfig.log(MyMidlet.instance.partyMemberOne.bootsSlot + "      getfoot");
        // The menu is built from the party as it was loaded, not from newly created members.
        this.gameMenu = new GameMenu(MyMidlet.instance.partyMemberOne, MyMidlet.instance.partyMemberTwo, MyMidlet.instance.partyMemberThree);
        this.shopScreen = new ShopScreen();
        // Row, column and map come from the loaded game rather than the fixed start used by the
        // new-game constructor.
        this.mapScreen = new CodeTable(MyMidlet.instance.heroRow, MyMidlet.instance.heroCol, MyMidlet.instance.currentMap);
        this.battleScene = new BattleScene();

        // A continued game also opens on the map state.
        state = 0;
    }

    @Override
    public final void update(int keyCode) {
        // In state 3, state 6 and any value outside 0 to 5, the key is dropped.
        switch (state) {
            case 0:
                updateMap(keyCode);
                break;
            case 1:
                updateMenu(keyCode);
                break;
            case 2:
                updateShop(keyCode);
                break;
            case 3:
                break;
            case 4:
                updateBattle(keyCode);
                break;
            case 5:
                updateDialog(keyCode);
                break;
        }
    }

    private void updateMap(int keyCode) {
        // The null check lets a key arrive before the map exists without throwing.
        if (mapScreen != null) {
            mapScreen.handleKey(keyCode);
        }
    }

    /**
     * Dialog keys go to the static GameFlow, so this method needs no instance field.
     */
    private static void updateDialog(int keyCode) {
        GameFlow.handleKey(keyCode);
    }

    private void renderDialog(Graphics g) {
        // The whole screen is filled with color 0 first, so nothing from the previous frame shows
        // around the background view.
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        // Dialogs 0xb and 0xc sit over the map screen, 0xd sits over the battle scene, and every
        // other dialog sits over the shop.
        switch (GameFlow.stage) {
            case 0xb:
            case 0xc:
                mapScreen.renderScene(g);
                break;
            case 0xd:
                battleScene.paint(g);
                break;
            default:
                shopScreen.drawScreen(g);
        }

        // The small font is set after the background has been drawn and just before the dialog, so
        // the dialog text uses it.
        g.setFont(GameConfig.smallFont);

        // Drawn last, so the dialog appears on top of the background view.
        GameFlow.render(g);
    }

    private void updateMenu(int keyCode) {
        if (gameMenu != null) {
            gameMenu.handleKey(keyCode);
        }
    }

    private void updateShop(int keyCode) {
        if (shopScreen != null) {
            shopScreen.handleKey(keyCode);
        }
    }

    private void updateBattle(int keyCode) {
        if (battleScene != null) {
            battleScene.onKeyPressed(keyCode);
        }
    }

    /**
     * Key releases are forwarded only in the map state; in all other states they are
     * ignored.
     */
    public final void releaseKey(int keyCode) {
        switch (state) {
            case 0:
                releaseMapKey(keyCode);
                break;
        }
    }

    private void releaseMapKey(int keyCode) {
        // Lets the map react to a direction key being released, separately from the key press
        // handled in updateMap.
        if (mapScreen != null) {
            mapScreen.releaseDirection(keyCode);
        }
    }

    @Override
    public final void render(Graphics graphics) {
        // Same dispatch as update, except that state 6 draws the loading text.
        switch (state) {
            case 0:
                renderMap(graphics);
                break;
            case 1:
                renderMenu(graphics);
                break;
            case 2:
                renderShop(graphics);
                break;
            case 3:
                break;
            case 4:
                renderBattle(graphics);
                break;
            case 5:
                renderDialog(graphics);
                break;
            case 6:
                renderLoading(graphics);
                break;
        }
    }

    private void renderMap(Graphics graphics) {
        if (mapScreen != null) {
            // A failure while painting the map is logged, and the frame goes on instead of the
            // exception leaving render.
            try {
                mapScreen.renderScene(graphics);
            } catch (Exception e) {
                GameConfig.log("Gamerun画法出错");
            }
        }
    }

    private void renderMenu(Graphics graphics) {
        if (gameMenu != null) {
            gameMenu.render(graphics);
            // The color is set after the menu has drawn, so it affects only later drawing on this
            // Graphics that does not set its own color.
            graphics.setColor(16773120);
        }
    }

    private void renderShop(Graphics g) {
        if (shopScreen != null) {
            shopScreen.drawScreen(g);
        }
    }

    private void renderBattle(Graphics g) {
        if (battleScene != null) {
            battleScene.paint(g);
        }
    }

    /**
     * Used by state 6. It fills the screen with color 0, then draws the text in color 16777215,
     * centered horizontally with its top edge at the screen's center point.
     */
    private static void renderLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(16777215);
        g.drawString("激活中...", GameConfig.centerX, GameConfig.centerY, Graphics.HCENTER | Graphics.TOP);
    }

    @Override
    public final void tick() {
        // States 2 and 3 do no per-tick work, and state 6 is not handled, so the loading text
        // never changes.
        switch (state) {
            case 0:
                // mapScreen is dereferenced without a null check; any exception, including a null
                // pointer, is only logged.
                try {
                    mapScreen.update();
                } catch (Exception e) {
                    GameConfig.log("Gamerun逻辑出错");
                }
                break;
            case 1:
                // The menu advances its own logic each tick, apart from key input.
                if (gameMenu != null) {
                    gameMenu.update();
                }
                break;
            case 2:
                if (shopScreen != null) {
                }
                break;
            case 3:
                break;
            case 4:
                // Movement in the battle scene advances here each tick; keys reach it through
                // updateBattle.
                if (battleScene != null) {
                    battleScene.updateMove();
                }
                break;
            case 5:
                // In the dialog state only GameFlow advances; the background view is drawn but not
                // updated.
                GameFlow.tick();
                break;
        }
    }

    /**
     * Unlike applyFormation, each created enemy gets its own toEnemyType call. With kind -1, each
     * slot draws its own random type.
     */
    public final void setEnemies(int mode, byte kind) {
        // Mode 0 fills only the second slot, mode 1 fills the first and third, and mode 2 fills
        // all three; the remaining slots are set to null. Any other mode leaves all three slots as
        // they were. For example, mode 1 with kind 4 gives a type-4 enemy in slots one and three.
        switch (mode) {
            case 0:
                this.enemyTwo = createEnemy(toEnemyType(kind));
                enemyOne = null;
                enemyThree = null;
                break;
            case 1:
                enemyOne = createEnemy(toEnemyType(kind));
                enemyTwo = null;
                enemyThree = createEnemy(toEnemyType(kind));
                break;
            case 2:
                enemyOne = createEnemy(toEnemyType(kind));
                enemyTwo = createEnemy(toEnemyType(kind));
                enemyThree = createEnemy(toEnemyType(kind));
                break;
        }
    }

    /**
     * A value of -1 marks a slot as empty. Other values go through createEnemy, so unknown types
     * also end up null.
     */
    public final void assignEnemies(byte t1, byte t2, byte t3) {
        // Each slot is built separately. For example, (5, -1, 7) gives a type-5 enemy in slot one,
        // an empty slot two and a type-7 enemy in slot three.
        enemyOne = t1 == -1 ? null : createEnemy(t1);
        enemyTwo = t2 == -1 ? null : createEnemy(t2);
        enemyThree = t3 == -1 ? null : createEnemy(t3);
    }

    // Picks a random enemy formation for the current map.
    public final void planEncounter() {
        // Each table shifts nextInt() right by one without sign, which clears the sign bit so the
        // value is never negative, and then takes it modulo the table size to pick a case. For
        // example, a draw of 10 shifts to 5, and on map 2, 5 % 3 = 2 selects mode 2 with three
        // type-5 enemies. Maps with no case here leave the enemy slots as they were. mapScreen
        // must be non-null.
        switch (mapScreen.currentMap) {
            case 2:
                switch ((MyMidlet.instance.random.nextInt() >>> 1) % 3) {
                    case 0:
                        // Mode 0 uses only the second type, so this makes a single type-5 enemy
                        // and ignores the first and third types.
                        applyFormation(0, (byte) 4, (byte) 5, (byte) 4);
                        break;
                    case 1:
                        // Mode 1 ignores the second type and fills slots one and three.
                        applyFormation(1, (byte) 5, (byte) 5, (byte) 5);
                        break;
                    case 2:
                        applyFormation(2, (byte) 5, (byte) 5, (byte) 5);
                        break;
                }
                break;
            case 4:
                // Map 4 picks among nine formations built from types 4 and 5 only.
                switch ((MyMidlet.instance.random.nextInt() >>> 1) % 9) {
                    case 0:
                        applyFormation(0, (byte) 4, (byte) 5, (byte) 4);
                        break;
                    case 1:
                        applyFormation(1, (byte) 5, (byte) 5, (byte) 5);
                        break;
                    case 2:
                        applyFormation(2, (byte) 5, (byte) 5, (byte) 5);
                        break;
                    case 3:
                        applyFormation(0, (byte) 4, (byte) 4, (byte) 4);
                        break;
                    case 4:
                        applyFormation(1, (byte) 4, (byte) 4, (byte) 4);
                        break;
                    case 5:
                        applyFormation(2, (byte) 4, (byte) 4, (byte) 4);
                        break;
                    case 6:
                        applyFormation(1, (byte) 4, (byte) 5, (byte) 5);
                        break;
                    case 7:
                        applyFormation(2, (byte) 5, (byte) 4, (byte) 5);
                        break;
                    case 8:
                        applyFormation(2, (byte) 5, (byte) 4, (byte) 4);
                        break;
                }
                break;
            case 6:
                // On this map the pool depends on questStage. Values 12 and 18 use their own
                // tables, and any other value uses the default table.
                switch (MyMidlet.instance.questStage) {
                    case 12:
                        // Stage 12 keeps map 6 to types 4 and 5.
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 6) {
                            case 0:
                                applyFormation(0, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 1:
                                applyFormation(1, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 2:
                                applyFormation(2, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 3:
                                applyFormation(0, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 4:
                                applyFormation(1, (byte) 5, (byte) 4, (byte) 4);
                                break;
                            case 5:
                                applyFormation(2, (byte) 5, (byte) 4, (byte) 4);
                                break;
                        }
                        break;
                    case 18:
                        // Unlike stage 12, stage 18 also includes type 6 enemies.
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 6) {
                            case 0:
                                applyFormation(0, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 1:
                                applyFormation(1, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 2:
                                applyFormation(0, (byte) 5, (byte) 6, (byte) 5);
                                break;
                            case 3:
                                applyFormation(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 4:
                                applyFormation(1, (byte) 6, (byte) 4, (byte) 5);
                                break;
                            case 5:
                                applyFormation(2, (byte) 5, (byte) 4, (byte) 4);
                                break;
                        }
                        break;
                    default:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 11) {
                            case 0:
                                applyFormation(0, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 1:
                                applyFormation(1, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 2:
                                applyFormation(2, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 3:
                                applyFormation(0, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 4:
                                applyFormation(1, (byte) 4, (byte) 4, (byte) 4);
                                break;
                            case 5:
                                applyFormation(2, (byte) 4, (byte) 4, (byte) 4);
                                break;
                            case 6:
                                applyFormation(1, (byte) 5, (byte) 5, (byte) 4);
                                break;
                            case 7:
                                applyFormation(2, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 8:
                                applyFormation(2, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 9:
                                applyFormation(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 10:
                                applyFormation(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 11:
                                applyFormation(2, (byte) 6, (byte) 6, (byte) 6);
                                break;
                        }
                        break;
                }
                break;
            case 10:
                // Map 10 uses a seven-entry table when questStage is 29 and an eleven-entry table
                // for every other stage.
                switch (MyMidlet.instance.questStage) {
                    case 29:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 7) {
                            case 0:
                                applyFormation(0, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 1:
                                applyFormation(1, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 2:
                                applyFormation(2, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 3:
                                applyFormation(1, (byte) 4, (byte) 4, (byte) 4);
                                break;
                            case 4:
                                applyFormation(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 5:
                                applyFormation(2, (byte) 5, (byte) 6, (byte) 6);
                                break;
                            case 6:
                                applyFormation(2, (byte) 5, (byte) 6, (byte) 5);
                                break;
                        }
                        break;
                    default:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 11) {
                            case 0:
                                applyFormation(0, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 1:
                                applyFormation(1, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 2:
                                applyFormation(2, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 3:
                                applyFormation(0, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 4:
                                applyFormation(1, (byte) 4, (byte) 4, (byte) 4);
                                break;
                            case 5:
                                applyFormation(2, (byte) 4, (byte) 4, (byte) 4);
                                break;
                            case 6:
                                applyFormation(1, (byte) 5, (byte) 5, (byte) 4);
                                break;
                            case 7:
                                applyFormation(2, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 8:
                                applyFormation(2, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 9:
                                applyFormation(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 10:
                                applyFormation(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 11:
                                applyFormation(2, (byte) 6, (byte) 6, (byte) 6);
                                break;
                        }
                        break;
                }
                break;
            // Maps 13 and 16 share one table, and it is the first one here to include type 7
            // enemies.
            case 13:
            case 16:
                switch ((MyMidlet.instance.random.nextInt() >>> 1) % 11) {
                    case 0:
                        applyFormation(0, (byte) 4, (byte) 5, (byte) 4);
                        break;
                    case 1:
                        applyFormation(1, (byte) 4, (byte) 4, (byte) 4);
                        break;
                    case 2:
                        applyFormation(2, (byte) 4, (byte) 4, (byte) 4);
                        break;
                    case 3:
                        applyFormation(0, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 4:
                        applyFormation(1, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 5:
                        applyFormation(2, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 6:
                        applyFormation(1, (byte) 7, (byte) 7, (byte) 7);
                        break;
                    case 7:
                        applyFormation(2, (byte) 7, (byte) 7, (byte) 7);
                        break;
                    case 8:
                        applyFormation(2, (byte) 7, (byte) 7, (byte) 7);
                        break;
                    case 9:
                        applyFormation(2, (byte) 6, (byte) 7, (byte) 6);
                        break;
                    case 10:
                        applyFormation(2, (byte) 7, (byte) 6, (byte) 7);
                        break;
                    case 11:
                        applyFormation(1, (byte) 6, (byte) 6, (byte) 7);
                        break;
                }
                break;
            case 22:
                // Stage 40 draws from five formations; stage 42 and every other stage use the same
                // six-formation table.
                switch (MyMidlet.instance.questStage) {
                    case 40:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 5) {
                            case 0:
                                applyFormation(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 1:
                                applyFormation(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 2:
                                applyFormation(2, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 3:
                                applyFormation(0, (byte) 7, (byte) 7, (byte) 7);
                                break;
                            case 4:
                                applyFormation(1, (byte) 7, (byte) 6, (byte) 7);
                                break;
                        }
                        break;
                    case 42:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 6) {
                            case 0:
                                applyFormation(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 1:
                                applyFormation(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 2:
                                applyFormation(2, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 3:
                                applyFormation(0, (byte) 7, (byte) 7, (byte) 7);
                                break;
                            case 4:
                                applyFormation(1, (byte) 7, (byte) 6, (byte) 7);
                                break;
                            case 5:
                                applyFormation(2, (byte) 6, (byte) 7, (byte) 6);
                                break;
                        }
                        break;
                    default:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 6) {
                            case 0:
                                applyFormation(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 1:
                                applyFormation(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 2:
                                applyFormation(2, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 3:
                                applyFormation(0, (byte) 7, (byte) 7, (byte) 7);
                                break;
                            case 4:
                                applyFormation(1, (byte) 7, (byte) 6, (byte) 7);
                                break;
                            case 5:
                                applyFormation(2, (byte) 6, (byte) 7, (byte) 6);
                                break;
                        }
                        break;
                }
                break;
            case 23:
                // Map 23 mixes types 6 and 7 only.
                switch ((MyMidlet.instance.random.nextInt() >>> 1) % 8) {
                    case 0:
                        applyFormation(0, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 1:
                        applyFormation(1, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 2:
                        applyFormation(2, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 3:
                        applyFormation(0, (byte) 7, (byte) 7, (byte) 7);
                        break;
                    case 4:
                        applyFormation(1, (byte) 7, (byte) 6, (byte) 7);
                        break;
                    case 5:
                        applyFormation(2, (byte) 7, (byte) 6, (byte) 7);
                        break;
                    case 6:
                        applyFormation(1, (byte) 6, (byte) 7, (byte) 7);
                        break;
                    case 7:
                        applyFormation(2, (byte) 7, (byte) 6, (byte) 7);
                        break;
                    case 8:
                        applyFormation(2, (byte) 6, (byte) 7, (byte) 6);
                        break;
                }
                break;
            case 26:
            case 27:
                // Maps 26 and 27 share a three-entry table; its mode 0 entry gives one type-7
                // enemy, because only the second type is used.
                switch ((MyMidlet.instance.random.nextInt() >>> 1) % 3) {
                    case 0:
                        applyFormation(0, (byte) 6, (byte) 7, (byte) 7);
                        break;
                    case 1:
                        applyFormation(1, (byte) 7, (byte) 7, (byte) 7);
                        break;
                    case 2:
                        applyFormation(2, (byte) 7, (byte) 7, (byte) 7);
                        break;
                }
                break;
            case 28:
                // Map 28 always yields the same single-enemy formation; no random number is drawn.
                applyFormation(0, (byte) 6, (byte) 7, (byte) 7);
                break;
        }
    }

    private void applyFormation(int mode, byte t1, byte t2, byte t3) {
        // Every listed mode writes all three slots, so no enemy from an earlier formation stays
        // behind; an unknown mode changes nothing.
        switch (mode) {
            case 0:
                enemyOne = null;
                enemyTwo = createEnemy(t2);
                enemyThree = null;
                break;
            case 1:
                enemyOne = createEnemy(t1);
                enemyTwo = null;
                enemyThree = createEnemy(t3);
                break;
            case 2:
                enemyOne = createEnemy(t1);
                enemyTwo = createEnemy(t2);
                enemyThree = createEnemy(t3);
                break;
        }
    }

    /**
     * Builds an enemy of the given type. Types 3 to 7 take the level of partyMemberOne, and type 8
     * is fixed at level 30. Any other type, or a null partyMemberOne, returns null, which leaves
     * that slot empty.
     */
    private static Fighter createEnemy(byte type) {
        // Stays null unless the type matches a case below and the first member exists.
        Fighter enemy = null;
        switch (type) {
            case 3:
                if (MyMidlet.instance.partyMemberOne != null) {
                    enemy = new Fighter(type, MyMidlet.instance.partyMemberOne.level);
                }
                break;
            case 4:
                if (MyMidlet.instance.partyMemberOne != null) {
                    enemy = new Fighter(type, MyMidlet.instance.partyMemberOne.level);
                }
                break;
            case 5:
                if (MyMidlet.instance.partyMemberOne != null) {
                    enemy = new Fighter(type, MyMidlet.instance.partyMemberOne.level);
                }
                break;
            case 6:
                if (MyMidlet.instance.partyMemberOne != null) {
                    enemy = new Fighter(type, MyMidlet.instance.partyMemberOne.level);
                }
                break;
            case 7:
                if (MyMidlet.instance.partyMemberOne != null) {
                    enemy = new Fighter(type, MyMidlet.instance.partyMemberOne.level);
                }
                break;
            case 8:
                if (MyMidlet.instance.partyMemberOne != null) {
                    // Type 8 does not use the first member's level, but it still needs that member
                    // to exist.
                    enemy = new Fighter(type, 30);
                }
                break;
        }

        return enemy;
    }


    public final void refreshBattle() {
        // Call this after the enemy slots are chosen, because their current values are passed
        // here. The steps run in order: the six fighters go to the scene, the scene is reset, the
        // store loads battle data, and then the scene loads its background.
        battleScene.setParty(MyMidlet.instance.partyMemberOne, MyMidlet.instance.partyMemberTwo, MyMidlet.instance.partyMemberThree, enemyOne, enemyTwo, enemyThree);
        battleScene.resetBattle();
        MyMidlet.instance.store.loadBattleBack();
        battleScene.loadBackground();
    }

    // -1 picks a random type from 3 to 7; unknown values fall back to 3.
    private static byte toEnemyType(byte kind) {
        // Type 3 is the starting value, so any kind not listed below, such as 0 or 9, returns 3.
        byte type = 3;
        switch (kind) {
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 6:
                type = 6;
                break;
            case 7:
                type = 7;
                break;
            case 8:
                type = 8;
                break;
            case -1:
                // For example, a draw of 14 shifts to 7, and 7 % 5 = 2, giving type 5; the random
                // range is 3 to 7, so type 8 comes only from kind 8.
                type = (byte) (3 + ((MyMidlet.instance.random.nextInt() >>> 1) % 5));
        }

        return type;
    }

    /**
     * Slot 1 creates partyMemberTwo at one level above partyMemberOne, and slot 2 creates
     * partyMemberThree at three levels above. For example, with partyMemberOne at level 5, these are
     * 6 and 8. Slot 0 and any unknown index return before the menu is updated. Requires a non-null
     * partyMemberOne.
     */
    public final void addPartyMember(byte slotIndex) {
        switch (slotIndex) {
            case 1:
                MyMidlet.instance.partyMemberTwo = new Fighter((byte) 1, MyMidlet.instance.partyMemberOne.level + 1);
                break;
            case 2:
                MyMidlet.instance.partyMemberThree = new Fighter((byte) 2, MyMidlet.instance.partyMemberOne.level + 3);
                break;
            case 0:
            default:
                return;
        }

        // Reached only for slots 1 and 2, so the menu gets all three current members right after
        // one is created.
        gameMenu.setParty(MyMidlet.instance.partyMemberOne, MyMidlet.instance.partyMemberTwo, MyMidlet.instance.partyMemberThree);
    }

    public final void onConfirm(boolean accepted) {
        // The save runs before the stage is checked, so an accepted answer saves even when the
        // stage is unknown and the state stays the same.
        if (accepted) {
            MyMidlet.saveSms();
            MyMidlet.instance.saveGame();
        }

        byte answer;
        byte nextState;
        switch (GameFlow.stage) {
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
                // For dialogs 0 to 10, the shop receives 0 for yes and 1 for no, and control goes
                // back to the shop state.
                if (accepted) {
                    answer = 0;
                } else {
                    answer = 1;
                }

                shopScreen.lastResult = answer;
                nextState = 2;
                break;
            case 0xb:
                // The map banner codes differ from the shop codes: 1 means yes and 2 means no.
                if (accepted) {
                    answer = 1;
                } else {
                    answer = 2;
                }

                // Stages 0xb and 0xc give the map the same codes.
                mapScreen.bannerState = answer;
                nextState = 0;
                break;
            case 0xc:
                if (accepted) {
                    answer = 1;
                } else {
                    answer = 2;
                }

                mapScreen.bannerState = answer;
                nextState = 0;
                break;
            case 0xd:
                if (accepted) {
                    // Accepting dialog 0xd sets message type 0 and returns to the battle state.
                    battleScene.messageType = 0;
                    nextState = 4;
                    break;
                }

                // If declined, the battle shows the failure. When a save exists, the global scene
                // values are switched as well, and the game continues from the save.
                battleScene.messageType = 1;
                nextState = 4;
                // The three GameConfig values change only when a save exists; otherwise only the
                // battle message and state change.
                if (MyMidlet.hasSave()) {
                    GameConfig.gameStarted = true;
                    GameConfig.gameState = 3;
                    GameConfig.sceneId = 2;
                }
                break;
            default:
                // An unknown stage returns without changing state, so the dialog stays active.
                return;
        }

        // Reached only after the answer has gone to its screen, so the next view already has the
        // result when it takes over.
        state = nextState;
    }

}
