/*
 * Plays a looping 12-tick, four-image sprite cycle for one of four animations, drawing from
 * MyMidlet.instance.store.frameImages.
 */
package unnamed;

import com.synolix.LSTL.main.MyMidlet;

import javax.microedition.lcdui.Graphics;

public final class FrameAnimator {
    public byte animation = 0;
    /**
     * Runs from 0 to 11; frameTick / 3 picks one of four table entries, so each image lasts three
     * advancing draws.
     */
    public byte frameTick = 0;
    private byte[] idleFrames;
    private byte[] moveFrames;
    private byte[] attackFrames;
    private byte[] hitFrames;

    public FrameAnimator() {
        // Each table returns to its first image every other step, as in 0, 1, 0, 2.
        this.idleFrames = new byte[]{0, 1, 0, 2};
        this.moveFrames = new byte[]{3, 4, 3, 5};
        this.attackFrames = new byte[]{6, 7, 6, 8};
        this.hitFrames = new byte[]{9, 10, 9, 11};
    }

    public final void draw(Graphics g, boolean advance, int x, int y) {
        // A call with advance false resets the cycle to its first image instead of pausing it.
        if (!advance || (this.frameTick = (byte) (this.frameTick + 1)) >= 12) {
            this.frameTick = (byte) 0;
        }
        switch (this.animation) {
            case 0:
                // The sprite's bottom left corner sits 16 px below (x, y).
                g.drawImage(MyMidlet.instance.store.frameImages[this.idleFrames[this.frameTick / 3]], x, y + 16, Graphics.BOTTOM | Graphics.LEFT);
                return;
            case 1:
                g.drawImage(MyMidlet.instance.store.frameImages[this.moveFrames[this.frameTick / 3]], x, y + 16, Graphics.BOTTOM | Graphics.LEFT);
                return;
            case 2:
                g.drawImage(MyMidlet.instance.store.frameImages[this.attackFrames[this.frameTick / 3]], x, y + 16, Graphics.BOTTOM | Graphics.LEFT);
                return;
            case 3:
                g.drawImage(MyMidlet.instance.store.frameImages[this.hitFrames[this.frameTick / 3]], x, y + 16, Graphics.BOTTOM | Graphics.LEFT);
                return;
            // An animation value outside 0-3 draws nothing.
            default:
                return;
        }
    }
}
