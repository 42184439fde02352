/*
 * Exercises paid offers, gates and the battle revive prompt against SmsBilling, whose send returns
 * whatever the last setPaid call set. setUp gets a fresh game, and the After method sets billing
 * back to unpaid so no payment leaks into the next test. Offers open through the map menu into
 * dialog state 5, which confirmDialog reads to its end. The tests then check the shop's
 * lastResult, the SMS counter and its save, gate passage and the battle's failure message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import billing.SmsBilling;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PaidOffersTest {
    MainCanvas canvas;
    GameRun run;

    @Before
    public void setUp() throws Exception {
        canvas = GameHarness.start();
        synchronized (canvas) {
            run = GameHarness.newGame();
        }
    }

    @After
    public void unpaid() {
        SmsBilling.setPaid(false);
    }

    /** Reads the offer's text to its end and confirms it. */
    private static void confirmDialog() {
        // Up to ten fires, stopping as soon as the state leaves 5, so a long text is read page by
        // page and a dialog already closed takes no extra key.
        for (int i = 0; i < 10 && GameRun.state == 5; i++) {
            GameHarness.tap(-5, 1);
        }
    }

    private void openOffer(int offer) {
        // Opens the map menu, takes its second entry, then goes offer entries down that list.
        // GameFlow.stage records which offer the dialog belongs to.
        GameHarness.tap(-6, 1);
        GameHarness.tap(-2, 1);
        GameHarness.tap(-5, 1);
        GameHarness.tap(-2, offer);
        GameHarness.tap(-5, 1);
        assertEquals(5, GameRun.state);
        assertEquals(offer, GameFlow.stage);
    }

    @Test
    public void unpaidOfferShowsFailureAndGrantsNothing() {
        synchronized (canvas) {
            openOffer(5);
            confirmDialog();
            assertEquals(2, GameRun.state);
            // lastResult 1 marks the refused purchase and 0 the accepted one, as the next test
            // checks.
            assertEquals(1, run.shopScreen.lastResult);
            assertEquals(500, MyMidlet.instance.money);
        }
    }

    @Test
    public void paidOfferIsAppliedAndSaved() {
        synchronized (canvas) {
            SmsBilling.setPaid(true);
            openOffer(1);
            confirmDialog();
            assertEquals(2, GameRun.state);
            assertEquals(0, run.shopScreen.lastResult);
            // Offer 1 raises smsCount from newGame's 1 to 2 and saves. Setting the count back to 1
            // and calling loadSms shows that 2 came back from the store.
            assertEquals(2, MyMidlet.smsCount);
            assertTrue(MyMidlet.hasSave());
            MyMidlet.smsCount = 1;
            MyMidlet.instance.loadSms();
            assertEquals(2, MyMidlet.smsCount);
        }
    }

    @Test
    public void unpaidGateKeepsTheHeroOnThisSide() {
        synchronized (canvas) {
            // Puts the hero on map 10 at column 18, where one step right opens the gate dialog
            // with stage 11.
            run.mapScreen = new CodeTable(11, 18, 10);
            GameHarness.tap(-4, 1);
            assertEquals(5, GameRun.state);
            assertEquals(11, GameFlow.stage);
            confirmDialog();
            assertEquals(0, GameRun.state);
            // Two frames let any pending map change run. When unpaid, the hero stays on map 10 in
            // column 18 and smsAutoReply stays false.
            GameHarness.frames(2);
            assertEquals(10, run.mapScreen.currentMap);
            assertEquals(18, MyMidlet.instance.heroCol);
            assertFalse(MyMidlet.smsAutoReply);
        }
    }

    @Test
    public void paidGateLetsTheHeroThrough() {
        synchronized (canvas) {
            SmsBilling.setPaid(true);
            run.mapScreen = new CodeTable(11, 18, 10);
            GameHarness.tap(-4, 1);
            confirmDialog();
            GameHarness.frames(2);
            // When paid, smsAutoReply is set and the same step carries the hero onto map 11.
            assertTrue(MyMidlet.smsAutoReply);
            assertEquals(11, run.mapScreen.currentMap);
        }
    }

    @Test
    public void unpaidReviveShowsFailureInBattle() throws Exception {
        synchronized (canvas) {
            // with no save to go back to
            RecordStore store = RecordStore.openRecordStore("thegamesave", true);
            try {
                while (true) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreNotOpenException e) {
                RecordStore.deleteRecordStore("thegamesave");
            }
            run.mapScreen = new CodeTable(11, 9, 2);
            GameHarness.walkUntilBattle();
            // At 1 HP the hero falls, and with no save the dialog offers a revive at stage 13.
            MyMidlet.instance.partyMemberOne.setHp(1);
            GameHarness.fightOn(3000);
            assertEquals(5, GameRun.state);
            assertEquals(13, GameFlow.stage);
            confirmDialog();
            assertEquals(4, GameRun.state);
            // Once the revive is refused, the battle shows message type 1 and the hero stays at 0
            // HP or below.
            assertEquals(1, run.battleScene.messageType);
            assertTrue(MyMidlet.instance.partyMemberOne.hp <= 0);
            // once the failure is read the battle is lost and play goes on on the map
            GameHarness.tap(-5, 1);
            GameHarness.frames(40);
            assertEquals(0, GameRun.state);
            // After the loss the hero is back on the map with 1 HP.
            assertEquals(1, MyMidlet.instance.partyMemberOne.hp);
        }
    }
}
