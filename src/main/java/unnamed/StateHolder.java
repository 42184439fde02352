package unnamed;

import billing.SmsBilling;

/**
 * The reward service: asks the phone's SMS billing for a purchase and hands the answer back to
 * its GameRun.
 */
public final class StateHolder {
    public GameRun owner;

    /**
     * Paid: the reward for stage is applied and owner.onConfirm(true) saves it. Unpaid:
     * owner.onConfirm(false) shows the failure.
     */
    public final void request(int stage, int amount) {
        // The reward is applied before owner hears of it, so the save made by onConfirm(true)
        // includes it.
        if (SmsBilling.send(amount)) {
            GameFlow.applyReward(stage);
            owner.onConfirm(true);
        } else {
            owner.onConfirm(false);
        }
    }
}
