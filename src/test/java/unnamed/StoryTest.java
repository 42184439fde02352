/*
 * Plays quest steps by walking to characters and talking to them. It covers the academy errand
 * that ends in a teacher fight and item 8, handing searched item 10 to a villager, and a bandit
 * win that must leave the quest counters alone. count sums the stacks of one item id across the
 * item list, and talk is one fire to speak plus one to close the box.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synolix.LSTL.main.MyMidlet;

import org.junit.Before;
import org.junit.Test;

public class StoryTest {
    MainCanvas canvas;
    GameRun run;

    @Before
    public void setUp() throws Exception {
        canvas = GameHarness.start();
        synchronized (canvas) {
            run = GameHarness.newGame();
        }
    }

    /**
     * Adds entry[1], the stack size, over every entry whose id matches, so split stacks all count;
     * returns 0 when none match.
     */
    private static int count(byte item) {
        int n = 0;
        for (int i = 0; i < MyMidlet.instance.items.size(); i++) {
            byte[] entry = (byte[]) MyMidlet.instance.items.elementAt(i);
            if (entry[0] == item) {
                n += entry[1];
            }
        }
        return n;
    }

    private void talk() {
        GameHarness.tap(-5, 1);
        // a key closes the talk box
        GameHarness.tap(-5, 1);
    }

    @Test
    public void teacherPrincipalTeacherFightAndBadge() {
        synchronized (canvas) {
            // below the teacher on the trial ground
            GameHarness.tap(-3, 4);
            talk();
            assertEquals(1, MyMidlet.instance.questStage);
            // west to the academy, then below the principal
            GameHarness.tap(-2, 6);
            GameHarness.tap(-3, 4);
            assertEquals(0, run.mapScreen.currentMap);
            // Four more steps left and six up end below the principal, whose talk raises
            // questStage to 2.
            GameHarness.tap(-3, 4);
            GameHarness.tap(-1, 6);
            talk();
            assertEquals(2, MyMidlet.instance.questStage);
            // back east, below the teacher, who fights
            GameHarness.tap(-2, 6);
            GameHarness.tap(-4, 5);
            assertEquals(1, run.mapScreen.currentMap);
            GameHarness.tap(-1, 6);
            // Three steps right bring the hero below the teacher, and a fire starts battle state 4
            // with enemyTwo of kind 3.
            GameHarness.tap(-4, 3);
            GameHarness.tap(-5, 1);
            assertEquals(4, GameRun.state);
            assertEquals(3, run.enemyTwo.kind);
            // Level 20, set after the enemies appeared, wins within fightOn's frames. The win
            // raises questStage to 3 and grants one item 8.
            MyMidlet.instance.partyMemberOne.setLevel(20);
            GameHarness.fightOn(3000);
            assertEquals(0, GameRun.state);
            assertEquals(3, MyMidlet.instance.questStage);
            assertEquals(1, count((byte) 8));
        }
    }

    @Test
    public void searchedHerbsAreHandedInAndSachikoJoins() {
        synchronized (canvas) {
            MyMidlet.instance.questStage = 9;
            // The new game may already hold item 0, so its count is taken first and the reward is
            // checked as herbs + 2.
            int herbs = count((byte) 0);
            // the forest beside the first village, where nobody stands
            run.mapScreen = new CodeTable(11, 9, 6);
            // Four searches at quest stage 9 in the empty forest give four of item 10 without
            // moving the stage.
            GameHarness.tap(-5, 4);
            assertEquals(9, MyMidlet.instance.questStage);
            assertEquals(4, count((byte) 10));
            // The next fire finds a fifth item 10, and the stage becomes 10.
            talk();
            assertEquals(10, MyMidlet.instance.questStage);
            assertEquals(5, count((byte) 10));
            // below Sachiko's father in the first village
            run.mapScreen = new CodeTable(5, 14, 5);
            assertNull(MyMidlet.instance.partyMemberTwo);
            // Handing in takes all five of item 10, pays 30 (500 to 530), gives two of item 0,
            // adds a second party member and sets stage 11.
            talk();
            assertEquals(11, MyMidlet.instance.questStage);
            assertEquals(530, MyMidlet.instance.money);
            assertEquals(herbs + 2, count((byte) 0));
            assertEquals(0, count((byte) 10));
            assertNotNull(MyMidlet.instance.partyMemberTwo);
            // talking to him again gives only the hint
            talk();
            assertEquals(11, MyMidlet.instance.questStage);
            assertEquals(530, MyMidlet.instance.money);
        }
    }

    @Test
    public void banditWinDoesNotCountForTheWolfSkins() {
        synchronized (canvas) {
            MyMidlet.instance.questStage = 12;
            run.mapScreen = new CodeTable(11, 9, 10);
            boolean bandits = false;
            // Fights up to 20 battles until one is against kind 6. Every battle is played to its
            // end, so wins over other enemies also feed the final checks.
            for (int i = 0; i < 20 && !bandits; i++) {
                // enemies take the hero's level when they appear
                MyMidlet.instance.partyMemberOne.setLevel(1);
                GameHarness.walkUntilBattle();
                // Level 30, set once the enemies have appeared, keeps each fight short.
                MyMidlet.instance.partyMemberOne.setLevel(30);
                // bandits come in groups of their own
                bandits = (run.enemyTwo != null ? run.enemyTwo : run.enemyOne).kind == 6;
                GameHarness.fightOn(3000);
            }
            assertTrue(bandits);
            // The stage stays 12, no item 19 appears, and questCount still equals the held item
            // 11, so the bandit fights changed neither.
            assertEquals(12, MyMidlet.instance.questStage);
            assertEquals(0, count((byte) 19));
            assertEquals(count((byte) 11), MyMidlet.instance.questCount);
        }
    }
}
