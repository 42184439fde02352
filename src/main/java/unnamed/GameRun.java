package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * Screen that owns the board, shop, code table and battle scenes and routes update, render and
 * tick by the static state value. Only states 0 to 6 do anything; any other value makes every
 * handler a no-op. State 6 only renders, and 3 does nothing in any handler.
 */
public final class GameRun extends BaseScreen {

    public GameMenu board;

    public ShopScreen menu;

    public CodeTable battle;

    public Fighter firstSlot = null;
    public Fighter secondSlot = null;
    public Fighter thirdSlot = null;

    public StateHolder holder;
    public BattleScene result;

    /**
     * Static, so every instance and any other class that writes it share a single current screen;
     * a new GameRun resets it to 0.
     */
    public static byte state;

    /**
     * Fresh-game setup. The store loads must run before pieceOne is read elsewhere, and the board
     * is built after pieceOne exists. The starting grid is 5 by 8 with 1, and moveCount starts at
     * 500.
     */
    public GameRun() {
        holder = new StateHolder();
        holder.owner = this;

        MyMidlet.instance.store.loadStage((byte) 2, (byte) -2, (byte) 0);
        MyMidlet.instance.store.loadStage((byte) 2, (byte) -1, (byte) 0);
        MyMidlet.instance.store.loadStage((byte) 2, (byte) -3, (byte) 0);

        MyMidlet.instance.pieceOne = new Fighter((byte) 0, 1);
        board = new GameMenu(MyMidlet.instance.pieceOne, MyMidlet.instance.pieceTwo, MyMidlet.instance.pieceThree);
        menu = new ShopScreen();
        battle = new CodeTable(5, 8, 1);
        result = new BattleScene();
        // Each call increases the stack by one, so item 0 starts with five more than before.
        for (int i = 0; i < 5; i++) {
            ItemData.increaseStack((byte) 0);
        }

        for (int i = 0; i < 5; i++) {
            ItemData.increaseStack((byte) 4);
        }

        ItemData.addNewItem((byte) 0);
        ItemData.addNewItem((byte) 17);

        MyMidlet.instance.moveCount = 500;

        state = 0;
    }

    /**
     * Continue-game setup. It reads pieceOne and the grid size from the already loaded game
     * instead of creating them, so pieceOne must be non-null before this runs. The mode argument
     * is not used.
     */
    public GameRun(int mode) {
        this.holder = new StateHolder();
        this.holder.owner = this;

        MyMidlet.instance.store.loadStage((byte) 2, (byte) -2, (byte) 0);
        MyMidlet.instance.store.loadStage((byte) 2, (byte) -1, (byte) 0);
        MyMidlet.instance.store.loadStage((byte) 2, (byte) -3, (byte) 0);
        GameConfig.log(MyMidlet.instance.pieceOne.weaponSlot + "      gethand");
        GameConfig.log(MyMidlet.instance.pieceOne.armorSlot + "      gethead");
        GameConfig.log(MyMidlet.instance.pieceOne.helmetSlot + "      getbody");
        GameConfig.log(MyMidlet.instance.pieceOne.bootsSlot + "      getfoot");
        this.board = new GameMenu(MyMidlet.instance.pieceOne, MyMidlet.instance.pieceTwo, MyMidlet.instance.pieceThree);
        this.menu = new ShopScreen();
        this.battle = new CodeTable(MyMidlet.instance.maxRows, MyMidlet.instance.maxCols, MyMidlet.instance.gold);
        this.result = new BattleScene();

        state = 0;
    }

    @Override
    public final void update(int keyCode) {
        switch (state) {
            case 0:
                updateBattle(keyCode);
                break;
            case 1:
                updateBoard(keyCode);
                break;
            case 2:
                updateMenu(keyCode);
                break;
            case 3:
                break;
            case 4:
                updateResult(keyCode);
                break;
            case 5:
                updateHud(keyCode);
                break;
        }
    }

    private void updateBattle(int keyCode) {
        if (battle != null) {
            battle.handleKey(keyCode);
        }
    }

    private static void updateHud(int keyCode) {
        GameFlow.handleKey(keyCode);
    }

    /**
     * Dialog state. It clears the screen, draws the scene behind the dialog chosen by dialogIndex,
     * and then draws the panel on top with the small font.
     */
    private void drawFrame(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        // Dialogs 0xb and 0xc sit over the code table, 0xd sits over the battle scene, and every
        // other dialog sits over the shop.
        switch (GameFlow.stage) {
            case 0xb:
            case 0xc:
                battle.renderScene(g);
                break;
            case 0xd:
                result.paint(g);
                break;
            default:
                menu.drawScreen(g);
        }

        g.setFont(GameConfig.smallFont);

        GameFlow.render(g);
    }

    private void updateBoard(int keyCode) {
        if (board != null) {
            board.handleKey(keyCode);
        }
    }

    private void updateMenu(int keyCode) {
        if (menu != null) {
            menu.handleKey(keyCode);
        }
    }

    private void updateResult(int keyCode) {
        if (result != null) {
            result.onKeyPressed(keyCode);
        }
    }

    /**
     * Key releases are forwarded only in the code-table state; in all other states they are
     * ignored.
     */
    public final void onKey(int keyCode) {
        switch (state) {
            case 0:
                onKeyBattle(keyCode);
                break;
        }
    }

    private void onKeyBattle(int keyCode) {
        if (battle != null) {
            battle.releaseDirection(keyCode);
        }
    }

    @Override
    public final void render(Graphics graphics) {
        switch (state) {
            case 0:
                renderBattle(graphics);
                break;
            case 1:
                renderBoard(graphics);
                break;
            case 2:
                renderMenu(graphics);
                break;
            case 3:
                break;
            case 4:
                renderResult(graphics);
                break;
            case 5:
                drawFrame(graphics);
                break;
            case 6:
                renderLoading(graphics);
                break;
        }
    }

    private void renderBattle(Graphics graphics) {
        if (battle != null) {
            // Drawing errors are logged and swallowed, so a failed frame does not stop the loop.
            try {
                battle.renderScene(graphics);
            } catch (Exception e) {
                GameConfig.log("Gamerun画法出错");
            }
        }
    }

    private void renderBoard(Graphics graphics) {
        if (board != null) {
            board.render(graphics);
            graphics.setColor(16773120);
        }
    }

    private void renderMenu(Graphics g) {
        if (menu != null) {
            menu.drawScreen(g);
        }
    }

    private void renderResult(Graphics g) {
        if (result != null) {
            result.paint(g);
        }
    }

    /**
     * This screen has no update or tick handling, so state 6 shows only this text until something
     * else changes the state.
     */
    private static void renderLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.setColor(16777215);
        g.drawString("激活中...", GameConfig.centerX, GameConfig.centerY, Graphics.HCENTER | Graphics.TOP);
    }

    @Override
    public final void tick() {
        switch (state) {
            case 0:
                // battle is dereferenced without a null check; any exception, including a null
                // pointer, is only logged.
                try {
                    battle.update();
                } catch (Exception e) {
                    GameConfig.log("Gamerun逻辑出错");
                }
                break;
            case 1:
                if (board != null) {
                    board.update();
                }
                break;
            case 2:
                if (menu != null) {
                }
                break;
            case 3:
                break;
            case 4:
                if (result != null) {
                    result.updateMove();
                }
                break;
            case 5:
                GameFlow.tick();
                break;
        }
    }

    /**
     * Unlike applyPieces, each created piece gets its own toPieceType call. With level -1, each
     * slot draws its own random type.
     */
    public final void setPieces(int mode, byte level) {
        switch (mode) {
            case 0:
                this.secondSlot = createPiece(toPieceType(level));
                firstSlot = null;
                thirdSlot = null;
                break;
            case 1:
                firstSlot = createPiece(toPieceType(level));
                secondSlot = null;
                thirdSlot = createPiece(toPieceType(level));
                break;
            case 2:
                firstSlot = createPiece(toPieceType(level));
                secondSlot = createPiece(toPieceType(level));
                thirdSlot = createPiece(toPieceType(level));
                break;
        }
    }

    /**
     * A value of -1 marks a slot as empty. Other values go through createPiece, so unknown types
     * also end up null.
     */
    public final void assignPieces(byte t1, byte t2, byte t3) {
        firstSlot = t1 == -1 ? null : createPiece(t1);
        secondSlot = t2 == -1 ? null : createPiece(t2);
        thirdSlot = t3 == -1 ? null : createPiece(t3);
    }

    // Picks a random enemy formation for the current map.
    public final void planNextState() {
        switch (battle.selectedItem) {
            case 2:
                // The unsigned shift clears the sign bit so the modulo result is never negative.
                // With % 3, for example, the index is 0, 1 or 2 and every case is reachable.
                switch ((MyMidlet.instance.random.nextInt() >>> 1) % 3) {
                    case 0:
                        applyPieces(0, (byte) 4, (byte) 5, (byte) 4);
                        break;
                    case 1:
                        applyPieces(1, (byte) 5, (byte) 5, (byte) 5);
                        break;
                    case 2:
                        applyPieces(2, (byte) 5, (byte) 5, (byte) 5);
                        break;
                }
                break;
            case 4:
                // Nine formations for this map; the index runs from 0 to 8, matching cases 0 to 8.
                switch ((MyMidlet.instance.random.nextInt() >>> 1) % 9) {
                    case 0:
                        applyPieces(0, (byte) 4, (byte) 5, (byte) 4);
                        break;
                    case 1:
                        applyPieces(1, (byte) 5, (byte) 5, (byte) 5);
                        break;
                    case 2:
                        applyPieces(2, (byte) 5, (byte) 5, (byte) 5);
                        break;
                    case 3:
                        applyPieces(0, (byte) 4, (byte) 4, (byte) 4);
                        break;
                    case 4:
                        applyPieces(1, (byte) 4, (byte) 4, (byte) 4);
                        break;
                    case 5:
                        applyPieces(2, (byte) 4, (byte) 4, (byte) 4);
                        break;
                    case 6:
                        applyPieces(1, (byte) 4, (byte) 5, (byte) 5);
                        break;
                    case 7:
                        applyPieces(2, (byte) 5, (byte) 4, (byte) 5);
                        break;
                    case 8:
                        applyPieces(2, (byte) 5, (byte) 4, (byte) 4);
                        break;
                }
                break;
            case 6:
                // On this map the pool depends on elapsedTicks. Values 12 and 18 use their own
                // tables, and any other value uses the default table.
                switch (MyMidlet.instance.elapsedTicks) {
                    case 12:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 6) {
                            case 0:
                                applyPieces(0, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 1:
                                applyPieces(1, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 2:
                                applyPieces(2, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 3:
                                applyPieces(0, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 4:
                                applyPieces(1, (byte) 5, (byte) 4, (byte) 4);
                                break;
                            case 5:
                                applyPieces(2, (byte) 5, (byte) 4, (byte) 4);
                                break;
                        }
                        break;
                    case 18:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 6) {
                            case 0:
                                applyPieces(0, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 1:
                                applyPieces(1, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 2:
                                applyPieces(0, (byte) 5, (byte) 6, (byte) 5);
                                break;
                            case 3:
                                applyPieces(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 4:
                                applyPieces(1, (byte) 6, (byte) 4, (byte) 5);
                                break;
                            case 5:
                                applyPieces(2, (byte) 5, (byte) 4, (byte) 4);
                                break;
                        }
                        break;
                    default:
                        // The modulo 11 gives an index from 0 to 10, so case 11 can never be
                        // picked. The 6/6/6 layout for mode 2 is not reachable from this table.
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 11) {
                            case 0:
                                applyPieces(0, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 1:
                                applyPieces(1, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 2:
                                applyPieces(2, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 3:
                                applyPieces(0, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 4:
                                applyPieces(1, (byte) 4, (byte) 4, (byte) 4);
                                break;
                            case 5:
                                applyPieces(2, (byte) 4, (byte) 4, (byte) 4);
                                break;
                            case 6:
                                applyPieces(1, (byte) 5, (byte) 5, (byte) 4);
                                break;
                            case 7:
                                applyPieces(2, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 8:
                                applyPieces(2, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 9:
                                applyPieces(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 10:
                                applyPieces(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 11:
                                applyPieces(2, (byte) 6, (byte) 6, (byte) 6);
                                break;
                        }
                        break;
                }
                break;
            case 10:
                switch (MyMidlet.instance.elapsedTicks) {
                    case 29:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 7) {
                            case 0:
                                applyPieces(0, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 1:
                                applyPieces(1, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 2:
                                applyPieces(2, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 3:
                                applyPieces(1, (byte) 4, (byte) 4, (byte) 4);
                                break;
                            case 4:
                                applyPieces(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 5:
                                applyPieces(2, (byte) 5, (byte) 6, (byte) 6);
                                break;
                            case 6:
                                applyPieces(2, (byte) 5, (byte) 6, (byte) 5);
                                break;
                        }
                        break;
                    default:
                        // The same bound applies here: % 11 never yields 11, so the last case is
                        // dead.
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 11) {
                            case 0:
                                applyPieces(0, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 1:
                                applyPieces(1, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 2:
                                applyPieces(2, (byte) 5, (byte) 5, (byte) 5);
                                break;
                            case 3:
                                applyPieces(0, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 4:
                                applyPieces(1, (byte) 4, (byte) 4, (byte) 4);
                                break;
                            case 5:
                                applyPieces(2, (byte) 4, (byte) 4, (byte) 4);
                                break;
                            case 6:
                                applyPieces(1, (byte) 5, (byte) 5, (byte) 4);
                                break;
                            case 7:
                                applyPieces(2, (byte) 5, (byte) 4, (byte) 5);
                                break;
                            case 8:
                                applyPieces(2, (byte) 4, (byte) 5, (byte) 4);
                                break;
                            case 9:
                                applyPieces(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 10:
                                applyPieces(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 11:
                                applyPieces(2, (byte) 6, (byte) 6, (byte) 6);
                                break;
                        }
                        break;
                }
                break;
            case 13:
            case 16:
                // Maps 13 and 16 share one pool. The index is 0 to 10, so case 11 is never chosen.
                // Cases 7 and 8 produce the same formation, which doubles its odds.
                switch ((MyMidlet.instance.random.nextInt() >>> 1) % 11) {
                    case 0:
                        applyPieces(0, (byte) 4, (byte) 5, (byte) 4);
                        break;
                    case 1:
                        applyPieces(1, (byte) 4, (byte) 4, (byte) 4);
                        break;
                    case 2:
                        applyPieces(2, (byte) 4, (byte) 4, (byte) 4);
                        break;
                    case 3:
                        applyPieces(0, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 4:
                        applyPieces(1, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 5:
                        applyPieces(2, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 6:
                        applyPieces(1, (byte) 7, (byte) 7, (byte) 7);
                        break;
                    case 7:
                        applyPieces(2, (byte) 7, (byte) 7, (byte) 7);
                        break;
                    case 8:
                        applyPieces(2, (byte) 7, (byte) 7, (byte) 7);
                        break;
                    case 9:
                        applyPieces(2, (byte) 6, (byte) 7, (byte) 6);
                        break;
                    case 10:
                        applyPieces(2, (byte) 7, (byte) 6, (byte) 7);
                        break;
                    case 11:
                        applyPieces(1, (byte) 6, (byte) 6, (byte) 7);
                        break;
                }
                break;
            case 22:
                switch (MyMidlet.instance.elapsedTicks) {
                    case 40:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 5) {
                            case 0:
                                applyPieces(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 1:
                                applyPieces(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 2:
                                applyPieces(2, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 3:
                                applyPieces(0, (byte) 7, (byte) 7, (byte) 7);
                                break;
                            case 4:
                                applyPieces(1, (byte) 7, (byte) 6, (byte) 7);
                                break;
                        }
                        break;
                    case 42:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 6) {
                            case 0:
                                applyPieces(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 1:
                                applyPieces(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 2:
                                applyPieces(2, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 3:
                                applyPieces(0, (byte) 7, (byte) 7, (byte) 7);
                                break;
                            case 4:
                                applyPieces(1, (byte) 7, (byte) 6, (byte) 7);
                                break;
                            case 5:
                                applyPieces(2, (byte) 6, (byte) 7, (byte) 6);
                                break;
                        }
                        break;
                    default:
                        switch ((MyMidlet.instance.random.nextInt() >>> 1) % 6) {
                            case 0:
                                applyPieces(0, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 1:
                                applyPieces(1, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 2:
                                applyPieces(2, (byte) 6, (byte) 6, (byte) 6);
                                break;
                            case 3:
                                applyPieces(0, (byte) 7, (byte) 7, (byte) 7);
                                break;
                            case 4:
                                applyPieces(1, (byte) 7, (byte) 6, (byte) 7);
                                break;
                            case 5:
                                applyPieces(2, (byte) 6, (byte) 7, (byte) 6);
                                break;
                        }
                        break;
                }
                break;
            case 23:
                // The modulo 8 gives an index from 0 to 7, so case 8 is unreachable. Cases 5 and 7
                // are identical.
                switch ((MyMidlet.instance.random.nextInt() >>> 1) % 8) {
                    case 0:
                        applyPieces(0, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 1:
                        applyPieces(1, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 2:
                        applyPieces(2, (byte) 6, (byte) 6, (byte) 6);
                        break;
                    case 3:
                        applyPieces(0, (byte) 7, (byte) 7, (byte) 7);
                        break;
                    case 4:
                        applyPieces(1, (byte) 7, (byte) 6, (byte) 7);
                        break;
                    case 5:
                        applyPieces(2, (byte) 7, (byte) 6, (byte) 7);
                        break;
                    case 6:
                        applyPieces(1, (byte) 6, (byte) 7, (byte) 7);
                        break;
                    case 7:
                        applyPieces(2, (byte) 7, (byte) 6, (byte) 7);
                        break;
                    case 8:
                        applyPieces(2, (byte) 6, (byte) 7, (byte) 6);
                        break;
                }
                break;
            case 26:
            case 27:
                switch ((MyMidlet.instance.random.nextInt() >>> 1) % 3) {
                    case 0:
                        applyPieces(0, (byte) 6, (byte) 7, (byte) 7);
                        break;
                    case 1:
                        applyPieces(1, (byte) 7, (byte) 7, (byte) 7);
                        break;
                    case 2:
                        applyPieces(2, (byte) 7, (byte) 7, (byte) 7);
                        break;
                }
                break;
            case 28:
                // Map 28 always yields the same single-piece formation; no random number is drawn.
                applyPieces(0, (byte) 6, (byte) 7, (byte) 7);
                break;
        }
    }

    /**
     * Fills the enemy slots by layout. Mode 0 fills only the middle slot from t2 and ignores t1
     * and t3. Mode 1 fills the outer slots from t1 and t3 and ignores t2. Mode 2 fills all three.
     * Any other mode leaves the slots untouched.
     */
    private void applyPieces(int mode, byte t1, byte t2, byte t3) {
        switch (mode) {
            case 0:
                firstSlot = null;
                secondSlot = createPiece(t2);
                thirdSlot = null;
                break;
            case 1:
                firstSlot = createPiece(t1);
                secondSlot = null;
                thirdSlot = createPiece(t3);
                break;
            case 2:
                firstSlot = createPiece(t1);
                secondSlot = createPiece(t2);
                thirdSlot = createPiece(t3);
                break;
        }
    }

    /**
     * Builds an enemy of the given type. Types 3 to 7 take the level of pieceOne, and type 8 is
     * fixed at level 30. Any other type, or a null pieceOne, returns null, which leaves that slot
     * empty.
     */
    private static Fighter createPiece(byte type) {
        Fighter piece = null;
        switch (type) {
            case 3:
                if (MyMidlet.instance.pieceOne != null) {
                    piece = new Fighter(type, MyMidlet.instance.pieceOne.level);
                }
                break;
            case 4:
                if (MyMidlet.instance.pieceOne != null) {
                    piece = new Fighter(type, MyMidlet.instance.pieceOne.level);
                }
                break;
            case 5:
                if (MyMidlet.instance.pieceOne != null) {
                    piece = new Fighter(type, MyMidlet.instance.pieceOne.level);
                }
                break;
            case 6:
                if (MyMidlet.instance.pieceOne != null) {
                    piece = new Fighter(type, MyMidlet.instance.pieceOne.level);
                }
                break;
            case 7:
                if (MyMidlet.instance.pieceOne != null) {
                    piece = new Fighter(type, MyMidlet.instance.pieceOne.level);
                }
                break;
            case 8:
                if (MyMidlet.instance.pieceOne != null) {
                    piece = new Fighter(type, 30);
                }
                break;
        }

        return piece;
    }


    /**
     * The party and enemies must be handed over before resetBattle so the reset sees the new
     * fighters. Stored resources are released before the background is loaded.
     */
    public final void refreshBattle() {
        result.setParty(MyMidlet.instance.pieceOne, MyMidlet.instance.pieceTwo, MyMidlet.instance.pieceThree, firstSlot, secondSlot, thirdSlot);
        result.resetBattle();
        MyMidlet.instance.store.loadBattleBack();
        result.loadBackground();
    }

    // -1 picks a random type from 3 to 7; unknown values fall back to 3.
    private static byte toPieceType(byte level) {
        byte type = 3;
        switch (level) {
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
                // Since (nextInt() >>> 1) % 5 is in 0 to 4, the random type is in 3 to 7 and never
                // 8.
                type = (byte) (3 + ((MyMidlet.instance.random.nextInt() >>> 1) % 5));
        }

        return type;
    }

    /**
     * Slot 1 creates pieceTwo at one level above pieceOne, and slot 2 creates pieceThree at three
     * levels above. For example, with pieceOne at level 5, these are 6 and 8. Slot 0 and any
     * unknown index return before the board is updated. Requires a non-null pieceOne.
     */
    public final void selectPiece(byte slotIndex) {
        switch (slotIndex) {
            case 1:
                MyMidlet.instance.pieceTwo = new Fighter((byte) 1, MyMidlet.instance.pieceOne.level + 1);
                break;
            case 2:
                MyMidlet.instance.pieceThree = new Fighter((byte) 2, MyMidlet.instance.pieceOne.level + 3);
                break;
            case 0:
            default:
                return;
        }

        board.setParty(MyMidlet.instance.pieceOne, MyMidlet.instance.pieceTwo, MyMidlet.instance.pieceThree);
    }

    /**
     * Saving happens before the dialog is dispatched, so an accepted answer is saved even when the
     * dialog index is unknown and the state stays the same.
     */
    public final void onConfirm(boolean accepted) {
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
                // For dialogs 0 to 10, the menu receives 0 for yes and 1 for no, and control goes
                // back to the shop state.
                if (accepted) {
                    answer = 0;
                } else {
                    answer = 1;
                }

                menu.lastResult = answer;
                nextState = 2;
                break;
            case 0xb:
                // The battle banner codes differ from the menu codes: 1 means yes and 2 means no.
                if (accepted) {
                    answer = 1;
                } else {
                    answer = 2;
                }

                battle.bannerState = answer;
                nextState = 0;
                break;
            case 0xc:
                if (accepted) {
                    answer = 1;
                } else {
                    answer = 2;
                }

                battle.bannerState = answer;
                nextState = 0;
                break;
            case 0xd:
                if (accepted) {
                    result.messageType = 0;
                    nextState = 4;
                    break;
                }

                // If declined, the battle shows the failure. When a save exists, the global scene
                // values are switched as well, and the game continues from the save.
                result.messageType = 1;
                nextState = 4;
                if (MyMidlet.hasSave()) {
                    GameConfig.gameStarted = true;
                    GameConfig.gameState = 3;
                    GameConfig.sceneId = 2;
                }
                break;
            default:
                return;
        }

        state = nextState;
    }

}
