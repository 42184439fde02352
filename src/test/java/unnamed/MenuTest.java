/*
 * Checks the map menu and the screens behind it: opening and closing, saving and continuing,
 * buying and selling at a shop, and using a potion or equipping a weapon from the party screens.
 * Each test gets a fresh game in setUp and holds the canvas lock throughout, so only the test's
 * own taps advance frames. Key -6 opens the map menu, -2 moves down, -5 chooses and -7 backs out.
 */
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
        // tap runs six frames after each key, so the menu is open before the cursor moves index
        // entries down. An index of 0 chooses the first entry without moving.
        GameHarness.tap(-6, 1);
        GameHarness.tap(-2, index);
        GameHarness.tap(-5, 1);
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        synchronized (canvas) {
            menu(0);
            // Entry 0 leads to state 1 with the game menu in mode 1, and entry 1 leads to state 2.
            // The right soft key returns to state 0 from either.
            assertEquals(1, GameRun.state);
            assertEquals(1, run.gameMenu.mode);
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
            // Adds two companions and gives them, the hero and the shared state distinct values,
            // so after loading each value shows it came back from the save.
            run.addPartyMember((byte) 1);
            run.addPartyMember((byte) 2);
            m.partyMemberTwo.addExperience(7);
            m.partyMemberThree.setHp(5);
            m.partyMemberOne.weaponSlot = 0;
            m.partyMemberThree.bootsSlot = 17;
            m.questStage = 9;
            m.money = 321;
            ItemData.increaseStack((byte) 8);
            // Two steps down before saving set the position the save holds; the load later expects
            // row 7, column 8.
            GameHarness.tap(-2, 2);
            menu(2);
            assertTrue(MyMidlet.hasSave());
            int items = m.items.size();
            int gear = m.equipment.size();
            // play on, then continue from the save
            GameHarness.tap(-2, 2);
            m.questStage = 20;
            m.money = 0;
            m.items.removeAllElements();
            // The same three fields newGame sets, but with scene 2, make the next frame continue
            // from the save. That builds a new GameRun rather than reusing run.
            GameConfig.gameStarted = true;
            GameConfig.gameState = 3;
            GameConfig.sceneId = 2;
            GameHarness.frames(1);
            GameRun loaded = canvas.gameScreen;
            assertTrue(loaded != run);
            assertEquals(1, loaded.mapScreen.currentMap);
            assertEquals(7, m.heroRow);
            assertEquals(8, m.heroCol);
            assertEquals(9, m.questStage);
            assertEquals(321, m.money);
            assertEquals(items, m.items.size());
            assertEquals(gear, m.equipment.size());
            assertEquals(1, m.partyMemberOne.level);
            // The companions come back at levels 2 and 4, which the test never set, with the
            // experience and HP the test gave them.
            assertEquals(2, m.partyMemberTwo.level);
            assertEquals(7, m.partyMemberTwo.experience);
            assertEquals(4, m.partyMemberThree.level);
            assertEquals(5, m.partyMemberThree.hp);
            assertEquals(0, m.partyMemberOne.weaponSlot);
            assertEquals(17, m.partyMemberThree.bootsSlot);
            // MP was never changed, so the second companion's MP equals its maximum after loading.
            assertEquals(m.partyMemberTwo.maxMp(), m.partyMemberTwo.mp);
        }
    }

    @Test
    public void shopkeeperBuysAndSells() {
        synchronized (canvas) {
            MyMidlet m = MyMidlet.instance;
            // below the first village's shopkeeper
            run.mapScreen = new CodeTable(16, 14, 5);
            GameHarness.tap(-5, 1);
            GameHarness.tap(-5, 1);
            assertEquals(1, GameRun.state);
            assertEquals(2, run.gameMenu.mode);
            int gear = m.equipment.size();
            // Two fires buy the first equipment entry, which takes getEquipmentPrice(0) from the
            // new game's 500.
            GameHarness.tap(-5, 2);
            assertEquals(gear + 1, m.equipment.size());
            assertEquals(500 - ItemData.getEquipmentPrice((short) 0), m.money);
            GameHarness.tap(-7, 1);
            assertEquals(0, GameRun.state);
            int money = m.money;
            // The sale list offers the equipment list's first entry first, so that entry's id sets
            // the price paid back.
            byte sold = ((byte[]) m.equipment.elementAt(0))[0];
            // Talking again and taking the second choice leads to menu mode 3, the selling list.
            GameHarness.tap(-5, 1);
            GameHarness.tap(-2, 1);
            GameHarness.tap(-5, 1);
            assertEquals(3, run.gameMenu.mode);
            GameHarness.tap(-5, 2);
            assertEquals(gear, m.equipment.size());
            assertEquals(money + ItemData.getEquipmentSellPrice(sold), m.money);
        }
    }

    @Test
    public void potionFromThePartyMenuHeals() {
        synchronized (canvas) {
            MyMidlet m = MyMidlet.instance;
            m.partyMemberOne.setHp(10);
            byte potion = ((byte[]) m.items.elementAt(0))[0];
            int count = ((byte[]) m.items.elementAt(0))[1];
            menu(0);
            // status, details, equipment, then potions
            GameHarness.tap(-4, 3);
            // Three fires pick the first item and use it on the hero. The heal is capped at max
            // HP: with max 50, hp 10 and an effect of 30 the hero ends at 40, but with an effect
            // of 50 at 50.
            GameHarness.tap(-5, 3);
            assertEquals(Math.min(m.partyMemberOne.maxHp(), 10 + ItemData.getHpEffect(potion)), m.partyMemberOne.hp);
            assertEquals(count - 1, ((byte[]) m.items.elementAt(0))[1]);
        }
    }

    @Test
    public void equippingAWeaponRaisesAttack() {
        synchronized (canvas) {
            MyMidlet m = MyMidlet.instance;
            int attack = m.partyMemberOne.getAttack();
            menu(0);
            // Two steps right reach the equipment page, and three fires put the first equipment
            // entry into the hero's weapon slot.
            GameHarness.tap(-4, 2);
            GameHarness.tap(-5, 3);
            assertEquals(((byte[]) m.equipment.elementAt(0))[0], m.partyMemberOne.weaponSlot);
            assertTrue(m.partyMemberOne.getAttack() > attack);
        }
    }
}
