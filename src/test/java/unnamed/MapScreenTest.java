/*
 * Drives walking, map exits, random battles, escape, item use in battle and levelling through key
 * presses on the shared canvas. Each test gets a fresh game from the harness in setUp, then holds
 * the canvas lock for its whole body, so the canvas's own loop never steps between the test's
 * frames. Battle tests replace mapScreen to put the hero on map 2 and walk until state 4. They
 * raise the hero to level 20 only after the enemies have appeared, so each fight ends quickly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synolix.LSTL.main.MyMidlet;

import org.junit.Before;
import org.junit.Test;

public class MapScreenTest {
    MainCanvas canvas;
    GameRun run;

    @Before
    public void setUp() throws Exception {
        canvas = GameHarness.start();
        synchronized (canvas) {
            // newGame clears quest, party, items and SMS flags and reseeds the game's random
            // generator with 7, so no state from an earlier test carries into this one.
            run = GameHarness.newGame();
        }
    }

    @Test
    public void heroWalksAndStopsAtWalls() {
        synchronized (canvas) {
            GameHarness.tap(-3, 1);
            assertEquals(5, MyMidlet.instance.heroRow);
            assertEquals(7, MyMidlet.instance.heroCol);
            // Six steps up from row 5 would reach row -1; the wall stops the hero at row 1.
            GameHarness.tap(-1, 6);
            // row 0 is the map's wall
            assertEquals(1, MyMidlet.instance.heroRow);
        }
    }

    @Test
    public void westExitLeadsToTheAcademy() {
        synchronized (canvas) {
            // Six steps down, then eight left, take the hero through map 1's west exit onto map 0.
            // Both the MIDlet's currentMap and the map screen's must change.
            GameHarness.tap(-2, 6);
            GameHarness.tap(-3, 8);
            assertEquals(0, MyMidlet.instance.currentMap);
            assertEquals(0, run.mapScreen.currentMap);
            // one tile inside the academy's east exit
            assertEquals(11, MyMidlet.instance.heroRow);
            assertEquals(18, MyMidlet.instance.heroCol);
            // map 0 has no way north
            GameHarness.tap(-3, 9);
            GameHarness.tap(-1, 12);
            assertEquals(0, run.mapScreen.currentMap);
        }
    }

    @Test
    public void wonBattlePaysAndReturnsToTheMap() {
        synchronized (canvas) {
            // The third argument of CodeTable is the map number, which the gate tests read back as
            // currentMap. Map 2 is where these tests meet random battles.
            run.mapScreen = new CodeTable(11, 9, 2);
            GameHarness.walkUntilBattle();
            assertEquals(4, GameRun.state);
            assertTrue(run.enemyOne != null || run.enemyTwo != null || run.enemyThree != null);
            // Enemies have already taken the hero's level 1, so level 20 set now wins well inside
            // the 3000 frames fightOn allows while firing every fourth frame.
            MyMidlet.instance.partyMemberOne.setLevel(20);
            GameHarness.fightOn(3000);
            assertEquals(0, GameRun.state);
            assertTrue(MyMidlet.instance.partyMemberOne.experience > 0);
            assertTrue(MyMidlet.instance.money > 500);
            // After the win, play returns to map 2, where the battle started.
            assertEquals(2, MyMidlet.instance.currentMap);
        }
    }

    @Test
    public void escapeEndsTheBattleWithoutReward() {
        synchronized (canvas) {
            run.mapScreen = new CodeTable(11, 9, 2);
            GameHarness.walkUntilBattle();
            MyMidlet.instance.partyMemberOne.setLevel(20);
            // Each round waits for the command menu, moves from attack to escape and confirms. The
            // loop tries again for up to 40 rounds while the battle is still on.
            for (int i = 0; i < 40 && GameRun.state == 4; i++) {
                GameHarness.frames(20);
                // left from attack wraps round to escape
                canvas.keyPressed(-3);
                GameHarness.frames(20);
                canvas.keyPressed(-5);
                GameHarness.frames(80);
            }
            assertEquals(0, GameRun.state);
            // Experience 0 and money 500 are the new game's values, so no reward was paid.
            assertEquals(0, MyMidlet.instance.partyMemberOne.experience);
            assertEquals(500, MyMidlet.instance.money);
        }
    }

    /** Starts a battle and opens its item list on the first entry. */
    private void openItemsInBattle() {
        // Each key is followed by 20 frames so the battle menu is ready for the next one. The last
        // fire opens the list without running frames, so the caller's keys act on it directly.
        run.mapScreen = new CodeTable(11, 9, 2);
        GameHarness.walkUntilBattle();
        MyMidlet.instance.partyMemberOne.setLevel(20);
        GameHarness.frames(20);
        // right twice from attack is the item command
        canvas.keyPressed(-4);
        GameHarness.frames(20);
        canvas.keyPressed(-4);
        GameHarness.frames(20);
        canvas.keyPressed(-5);
    }

    @Test
    public void lastItemIsUsedAndTheTurnPasses() {
        synchronized (canvas) {
            // The list holds a single item 4 and nothing else, so using it must empty the list.
            MyMidlet.instance.items.removeAllElements();
            ItemData.increaseStack((byte) 4);
            openItemsInBattle();
            // HP is lowered only once the battle is on and before the item is chosen. The heal
            // then shows in the check after 200 frames.
            MyMidlet.instance.partyMemberOne.setHp(10);
            // Two fire presses with no frames between choose the entry and confirm it. The item
            // leaves the list at once, while its healing shows only after frames run.
            canvas.keyPressed(-5);
            canvas.keyPressed(-5);
            assertEquals(0, MyMidlet.instance.items.size());
            GameHarness.frames(200);
            assertTrue(MyMidlet.instance.partyMemberOne.hp > 10);
        }
    }

    @Test
    public void itemChosenAfterBackingOutIsTheOneUsed() {
        synchronized (canvas) {
            MyMidlet.instance.items.removeAllElements();
            // MP first, then HP
            ItemData.increaseStack((byte) 0);
            ItemData.increaseStack((byte) 4);
            openItemsInBattle();
            MyMidlet.instance.partyMemberOne.setCurrentMp(0);
            // down to the second entry, back out, then open the list again on its first entry
            canvas.keyPressed(-2);
            canvas.keyPressed(-7);
            canvas.keyPressed(-5);
            canvas.keyPressed(-5);
            canvas.keyPressed(-5);
            // One entry is left and it is item 4, so item 0 was used. That was the first entry,
            // although the cursor stood on the second before backing out.
            assertEquals(1, MyMidlet.instance.items.size());
            assertEquals(4, ((byte[]) MyMidlet.instance.items.elementAt(0))[0]);
            GameHarness.frames(200);
            assertTrue(MyMidlet.instance.partyMemberOne.mp > 0);
        }
    }

    @Test
    public void experienceCarriesTheHeroThroughTheThirties() {
        synchronized (canvas) {
            Fighter hero = MyMidlet.instance.partyMemberOne;
            // From level 30, each round adds the difference between expToNextLevel and the current
            // experience, which must lift the hero exactly one level. Every level from 31 to 40
            // must raise max HP and leave a positive next threshold.
            hero.setLevel(30);
            for (int level = 31; level <= 40; level++) {
                int hp = hero.maxHp();
                hero.addExperience(hero.expToNextLevel() - hero.experience);
                assertEquals(level, hero.level);
                assertTrue(hero.maxHp() > hp);
                assertTrue(hero.expToNextLevel() > 0);
            }
        }
    }
}
