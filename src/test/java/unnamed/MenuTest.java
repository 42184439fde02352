package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synolix.LSTL.main.MyMidlet;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    MainCanvas canvas;
    GameRun run;

    @Before
    public void setUp() throws Exception {
        canvas = GameHarness.start();
        synchronized (canvas) {
            run = GameHarness.newGame();
        }
    }

    /** Opens the map menu and chooses its entry at index. */
    private void menu(int index) {
        GameHarness.tap(-6, 1);
        GameHarness.tap(-2, index);
        GameHarness.tap(-5, 1);
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        synchronized (canvas) {
            menu(0);
            assertEquals(1, GameRun.state);
            assertEquals(1, run.board.mode);
            GameHarness.tap(-7, 1);
            assertEquals(0, GameRun.state);
            menu(1);
            assertEquals(2, GameRun.state);
            GameHarness.tap(-7, 1);
            assertEquals(0, GameRun.state);
            // the right soft key closes the menu unchosen
            GameHarness.tap(-6, 1);
            GameHarness.tap(-7, 1);
            GameHarness.tap(-5, 1);
            assertEquals(0, GameRun.state);
        }
    }

    @Test
    public void savedGameContinuesAsSaved() {
        synchronized (canvas) {
            MyMidlet m = MyMidlet.instance;
            run.selectPiece((byte) 1);
            run.selectPiece((byte) 2);
            m.pieceTwo.addExperience(7);
            m.pieceThree.setHp(5);
            m.pieceOne.weaponSlot = 0;
            m.pieceThree.bootsSlot = 17;
            m.elapsedTicks = 9;
            m.moveCount = 321;
            ItemData.increaseStack((byte) 8);
            GameHarness.tap(-2, 2);
            menu(2);
            assertTrue(MyMidlet.hasSave());
            int items = m.pairs.size();
            int gear = m.triples.size();
            // play on, then continue from the save
            GameHarness.tap(-2, 2);
            m.elapsedTicks = 20;
            m.moveCount = 0;
            m.pairs.removeAllElements();
            GameConfig.gameStarted = true;
            GameConfig.gameState = 3;
            GameConfig.sceneId = 2;
            GameHarness.frames(1);
            GameRun loaded = canvas.gameScreen;
            assertTrue(loaded != run);
            assertEquals(1, loaded.battle.selectedItem);
            assertEquals(7, m.maxRows);
            assertEquals(8, m.maxCols);
            assertEquals(9, m.elapsedTicks);
            assertEquals(321, m.moveCount);
            assertEquals(items, m.pairs.size());
            assertEquals(gear, m.triples.size());
            assertEquals(1, m.pieceOne.level);
            assertEquals(2, m.pieceTwo.level);
            assertEquals(7, m.pieceTwo.experience);
            assertEquals(4, m.pieceThree.level);
            assertEquals(5, m.pieceThree.hp);
            assertEquals(0, m.pieceOne.weaponSlot);
            assertEquals(17, m.pieceThree.bootsSlot);
            assertEquals(m.pieceTwo.maxMp(), m.pieceTwo.mp);
        }
    }

    @Test
    public void shopkeeperBuysAndSells() {
        synchronized (canvas) {
            MyMidlet m = MyMidlet.instance;
            // below the first village's shopkeeper
            run.battle = new CodeTable(16, 14, 5);
            GameHarness.tap(-5, 1);
            GameHarness.tap(-5, 1);
            assertEquals(1, GameRun.state);
            assertEquals(2, run.board.mode);
            int gear = m.triples.size();
            GameHarness.tap(-5, 2);
            assertEquals(gear + 1, m.triples.size());
            assertEquals(500 - ItemData.getGoldCost((short) 0), m.moveCount);
            GameHarness.tap(-7, 1);
            assertEquals(0, GameRun.state);
            int money = m.moveCount;
            byte sold = ((byte[]) m.triples.elementAt(0))[0];
            GameHarness.tap(-5, 1);
            GameHarness.tap(-2, 1);
            GameHarness.tap(-5, 1);
            assertEquals(3, run.board.mode);
            GameHarness.tap(-5, 2);
            assertEquals(gear, m.triples.size());
            assertEquals(money + ItemData.getTimeCost(sold), m.moveCount);
        }
    }

    @Test
    public void potionFromThePartyMenuHeals() {
        synchronized (canvas) {
            MyMidlet m = MyMidlet.instance;
            m.pieceOne.setHp(10);
            byte potion = ((byte[]) m.pairs.elementAt(0))[0];
            int count = ((byte[]) m.pairs.elementAt(0))[1];
            menu(0);
            // status, details, equipment, then potions
            GameHarness.tap(-4, 3);
            GameHarness.tap(-5, 3);
            assertEquals(Math.min(m.pieceOne.maxHp(), 10 + ItemData.getWeight(potion)), m.pieceOne.hp);
            assertEquals(count - 1, ((byte[]) m.pairs.elementAt(0))[1]);
        }
    }

    @Test
    public void equippingAWeaponRaisesAttack() {
        synchronized (canvas) {
            MyMidlet m = MyMidlet.instance;
            int attack = m.pieceOne.getAttack();
            menu(0);
            GameHarness.tap(-4, 2);
            GameHarness.tap(-5, 3);
            assertEquals(((byte[]) m.triples.elementAt(0))[0], m.pieceOne.weaponSlot);
            assertTrue(m.pieceOne.getAttack() > attack);
        }
    }
}
