/*
 * Runs the start-up sequence: phase 0 shows each logo on its background colour for about 62 ticks,
 * then phase 1 plays a five-stage title animation built from six /logo/dN.png frames. tick
 * advances timer, stage, scrollY and logoOffsets, and paint only reads them, so the picture
 * changes only as tick runs. start either skips the remaining logos or, once stage 4 is reached,
 * marks the game started.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Actor {
	private String[] logoPaths = {"/logo1.png"};
	private Image[] logoImages;
	private int[] bgColors = {0xffffff, 0};
	public int logoIndex;
	private byte phase = 0;
	private int stage = 0;
	private Image[] frameImages;
	private int scrollY = 130;
	/**
	 * Resting positions of frames 3, 2 and 1; logoOffsets holds each piece away from its spot, and
	 * tick eases the offsets to 0.
	 */
	private int[][] logoPositions = {{59, 216}, {166, 216}, {163, 118}};
	private int[] logoOffsets = {-90, 72, -130};
	private boolean flashPending = false;
	private int stepCounter = 0;
	public byte timer;

    public SplashCanvas() {
        logoImages = new Image[logoPaths.length];
        // Index i holds /logo/d(i+1).png; a failed load leaves null in that slot.
        frameImages = new Image[6];
        for (int i = 0; i < 6; ++i)
            frameImages[i] = ImageUtil.loadImage((new StringBuffer("/logo/d")).append(i + 1).append(".png").toString());
    }

    public final void start() {
    	switch (phase){
    	// Skips the remaining logos; paint then draws nothing, and tick still waits for the timer
    	// to pass 60 before switching to phase 1.
    	case 0 : logoIndex = logoPaths.length;
		break;
    	case 1:
    		switch (stage){
    		// Only stage 4 ends the splash; a call in any earlier stage does nothing.
    		case 4:
    			GameConfig.gameStarted = true;
    			GameConfig.gameState = 3;
    			GameConfig.sceneId = 1;
    			break;
    		}
    	break;
    	}
    }


	public final void paint (Graphics g) {
		switch (phase){
		case 0 :{
		if (logoIndex < logoPaths.length) {
			// The first paint for a logo only loads it and returns; a failed load stays null, so
			// the load is retried on every paint.
			if (logoImages[logoIndex] == null) {
				logoImages[logoIndex] = ImageUtil.loadImageWithTrace(logoPaths[logoIndex]);
				return;
			}
			g.setColor(bgColors[logoIndex]);
			g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			g.drawImage(logoImages[logoIndex], GameConfig.centerX, GameConfig.centerY, Graphics.VCENTER | Graphics.HCENTER);
		}
		}
		break;
		case 1:{
	        switch(this.stage) {
	            case 0:
	                g.drawImage(frameImages[5], 0, 0, Graphics.TOP | Graphics.LEFT);
	                // scrollY starts at 130, so frame 0 enters at y 230 and rises 5 pixels per
	                // tick.
	                g.drawImage(frameImages[0], 0, 100 + scrollY, Graphics.TOP | Graphics.LEFT);
	                break;
	            case 1:
	                g.drawImage(frameImages[5], 0, 0, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[0], 0, 20, Graphics.TOP | Graphics.LEFT);
	                // Each piece is shifted diagonally by its offset: piece 0 starts at (-31, 306)
	                // and piece 2 at (293, -12), and both reach their resting spots as the offsets
	                // reach 0.
	                g.drawImage(frameImages[3], logoPositions[0][0] + logoOffsets[0], logoPositions[0][1] - logoOffsets[0], Graphics.TOP | Graphics.RIGHT);
	                g.drawImage(frameImages[2], logoPositions[1][0] + logoOffsets[1], logoPositions[1][1] + logoOffsets[1], Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[1], logoPositions[2][0] - logoOffsets[2], logoPositions[2][1] + logoOffsets[2], Graphics.BOTTOM | Graphics.LEFT);
	                break;
	            case 2:
	                g.drawImage(frameImages[5], 0, 0, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[0], 0, 20, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[3], logoPositions[0][0], logoPositions[0][1], Graphics.TOP | Graphics.RIGHT);
	                g.drawImage(frameImages[2], logoPositions[1][0], logoPositions[1][1], Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[1], logoPositions[2][0], logoPositions[2][1], Graphics.BOTTOM | Graphics.LEFT);
	                // The white fill covers exactly one paint per flash; clearing the flag here
	                // lets the next paint show the scene again.
	                if (flashPending) {
	                    g.setColor(0xffffff);
	                    g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	                    flashPending = false;
	                }
	                break;
	            case 3:
	                g.drawImage(frameImages[5], 0, 0, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[4], GameConfig.centerX, GameConfig.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
	                g.drawImage(frameImages[0], 0, 20, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[3], logoPositions[0][0], logoPositions[0][1], Graphics.TOP | Graphics.RIGHT);
	                g.drawImage(frameImages[2], logoPositions[1][0], logoPositions[1][1], Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[1], logoPositions[2][0], logoPositions[2][1], Graphics.BOTTOM | Graphics.LEFT);
	                break;
	            case 4:
	                g.drawImage(frameImages[5], 0, 0, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[4], GameConfig.centerX, GameConfig.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
	                g.drawImage(frameImages[0], 0, 20, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[3], logoPositions[0][0], logoPositions[0][1], Graphics.TOP | Graphics.RIGHT);
	                g.drawImage(frameImages[2], logoPositions[1][0], logoPositions[1][1], Graphics.TOP | Graphics.LEFT);
	                g.drawImage(frameImages[1], logoPositions[2][0], logoPositions[2][1], Graphics.BOTTOM | Graphics.LEFT);
	                // The text shows in 7 of every 10 frames, which makes it blink.
	                if ((MainCanvas.frameCount %10) < 7) {
	                	g.setFont(GameConfig.smallFont);
	                	TextRenderer.drawText(g, "[由kt激活分享]", 0, GameConfig.centerX, GameConfig.screenHeight - 100, (byte)17);
	                	g.setColor(0xFFFFFF);
	                    g.drawString("[由kt激活分享]", GameConfig.centerX, GameConfig.screenHeight - 100, Graphics.TOP | Graphics.HCENTER);
	                }
	                break;
	        }
		}
		break;
		}

		}

	public final void tick() {
		switch (phase){
		case 0:
		// The post-increment compares the old value, so the switch happens when timer was 61, on
		// the 62nd tick; resetting to 0 lets phase 1 count from 0.
		if (timer ++ > 60) {
			timer = 0;
			if (logoIndex < logoPaths.length) {
				logoIndex++;
			}
			if (logoIndex >= logoPaths.length) {
				phase = 1;
			}
		}
		break;
		case 1 :{
        switch (this.stage) {
        case 0:
            // Falling from 130 by 5 per tick, scrollY first goes below -80 at -85, after 43 ticks.
            scrollY = scrollY - 5;
            if (scrollY < -80) {
                scrollY = 80;
                stage = 1;
            }
            break;
        case 1:
            // Each tick moves the offsets 30, -40 and 25 toward 0 and clamps them there: -90 needs
            // 3 ticks, 72 needs 2 and -130 needs 6, so stage 2 begins after the sixth tick.
            logoOffsets[0] += 30;
            if (logoOffsets[0] > 0)
                logoOffsets[0] = 0;
            logoOffsets[1] -= 40;
            if (logoOffsets[1] < 0)
                logoOffsets[1] = 0;
            logoOffsets[2] += 25;
            if (logoOffsets[2] > 0)
                logoOffsets[2] = 0;
            if (logoOffsets[0] == 0 && logoOffsets[1] == 0 && logoOffsets[2] == 0)
                stage = 2;
            break;
        case 2:
            timer = (byte) (timer + 1);
            if (timer > 1000) {
                timer = 0;
            }
            // Starting from the 0 that phase 0 leaves, flashes are requested at timer values 3, 6
            // and 9, and the third one moves to stage 3.
            if (timer % 3 == 0) {
                flashPending = true;
                stepCounter = (stepCounter + 1);
            }
            if (stepCounter == 3) {
                stage = 3;
                stepCounter = 0;
            }
            break;
        case 3:
            // stepCounter was reset to 0 when stage 2 ended, so stage 4 begins on the 22nd tick.
            if (stepCounter++ > 20) {
                stage = 4;
            }
        }
		}
		break;
		}
	}


}
