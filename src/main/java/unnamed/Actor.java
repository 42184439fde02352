package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something MainCanvas shows before a game runs: a key calls start, every frame calls tick and
 * paint.
 */
public abstract class Actor {

    public abstract void start();

    public abstract void paint(Graphics g);

    public abstract void tick();
}
