/*
 * Scrolls a three-layer tile map through an off-screen image that is slightly larger than the view
 * and is used as a wrapping ring buffer: map pixel (px, py) lives at buffer pixel (px % bufferW,
 * py % bufferH). setMap paints the whole buffer once from the map origin and then steps to the
 * start position. scroll and scrollTo move the view, and updateViewport repaints only the column
 * or row that entered, over the slot of the one that left. draw copies the view out of the buffer
 * in up to four pieces so the wrap seam is hidden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollMap {
    private final int bufferW;
    private final int bufferH;
    private final int tilesAcross;
    private final int tilesDown;
    private final int viewWidth;
    private final int viewHeight;
    /**
     * Map pixel of the buffer's first tile; it starts at 0 and moves only in tileSize steps.
     */
    private int scrollX;
    private int scrollY;
    /**
     * View position in map pixels, from which draw reads the buffer.
     */
    public int offsetX;
    public int offsetY;
    private Image buffer;
    private Graphics bufferGraphics;
    /**
     * Slack in pixels the view may move past scrollX before a new strip is painted.
     */
    private final int bufferSize;
    private int imageTileCols;
    /**
     * scroll sets these to report which limit its last step hit.
     */
    public boolean leftEdge;
    public boolean rightEdge;
    public boolean topEdge;
    public boolean bottomEdge;
    private Image tileset;
    private short[][] baseLayer;
    private short[][] midLayer;
    private short[][] topLayer;
    private short layerCount;
    private int tileSize;
    private int mapCols;
    private int mapRows;
    private int maxScrollX;
    private int maxScrollY;

    /**
     * Rounds the view up to whole tiles and adds extraTiles tiles of slack: a 176x208 view with 16
     * px tiles gives a 208x240 buffer, 13 by 15 tiles.
     */
    private ScrollMap(int width, int height, int cellSize, int extraTiles) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.tileSize = cellSize;
        this.bufferSize = cellSize * extraTiles;
        int w = 0;
        while (w < this.viewWidth) {
            w += cellSize;
        }
        this.bufferW = w + this.bufferSize;
        int h = 0;
        while (h < this.viewHeight) {
            h += cellSize;
        }
        this.bufferH = h + this.bufferSize;
        this.tilesAcross = this.bufferW / cellSize;
        this.tilesDown = this.bufferH / cellSize;
        GameConfig.log(new StringBuffer("carTitleWidth:  ").append(this.tilesAcross).toString());
        GameConfig.log(new StringBuffer("carTitleHeight: ").append(this.tilesDown).toString());
        this.layerCount = 3;
        this.buffer = Image.createImage(this.bufferW, this.bufferH);
        this.bufferGraphics = this.buffer.getGraphics();
    }

    public ScrollMap(int width, int height, int cellSize) {
        this(width, height, cellSize, 2);
    }

    private void reset() {
        this.offsetX = this.offsetY = 0;
        this.scrollY = 0;
        this.scrollX = 0;
    }

    /**
     * startRow and startCol scroll in 16 px steps, so the starting row and column are correct only
     * when tileSize is 16. Layers must be rectangular and at least as large as the buffer in tiles.
     */
    public final void setMap(Image image, short[][] base, short[][] mid, short[][] top, int startRow, int startCol) {
        // Scroll state is zeroed first so renderBuffer paints the buffer for the map origin.
        reset();
        tileset = image;
        try {
            baseLayer = base;
            midLayer = mid;
            topLayer = top;

        } catch (Exception e) {
            GameConfig.log("地图数据传入错误-------themapArraydateisExceptione");
        }
        // Row and column counts come from base; mid and top are read at the same row and column.
        mapRows = baseLayer.length;
        mapCols = baseLayer[0].length;
        GameConfig.log(new StringBuffer("titleW:  ").append(mapCols).toString());
        GameConfig.log(new StringBuffer("titleH:  ").append(mapRows).toString());
        // Largest view offset that keeps the view on the map; 40 columns of 16 px with a 176 px
        // view give 464.
        this.maxScrollX = this.mapCols * this.tileSize - this.viewWidth;
        this.maxScrollY = this.mapRows * this.tileSize - this.viewHeight;
        GameConfig.log(new StringBuffer("mapLastx:  ").append(this.maxScrollX).append("  scrWidth: ").append(viewWidth).toString());
        GameConfig.log(new StringBuffer("mapLasty:  ").append(this.maxScrollY).append("  scrHeight: ").append(viewHeight).toString());
        // Tile numbers count across the tileset row by row: a 128 px wide set of 16 px tiles has 8
        // per row, so tile 19 lies at (48, 32).
        this.imageTileCols = image.getWidth() / this.tileSize;
        try {
            renderBuffer();
        } catch (Exception e2) {
            GameConfig.log("initBuffer 错误");
        }
        try {
            GameConfig.log(new StringBuffer("向下移动setr: ").append(startRow).append("行").toString());
            // Stepping through scroll clamps at the edges and moves one tile per step, which
            // updateViewport needs.
            for (int i = 0; i < startRow; i++) {
                scroll(0, 16);
            }
            GameConfig.log(new StringBuffer("向右移动setr: ").append(startCol).append("列").toString());
            for (int i = 0; i < startCol; i++) {
                scroll(16, 0);
            }
            
        } catch (Exception e3) {
            GameConfig.log("移动错误-------Mapmoveisexception");
            return;
        }
    }

    /**
     * Paints every cell in the order base, mid, top, so later layers show over earlier ones
     * wherever the tileset is transparent. Each cell is clipped to its square, and the whole
     * tileset is drawn shifted so only the wanted tile falls inside the clip.
     */
    private void renderBuffer() {
        int srcX = 0;
        int srcY = 0;
        int drawX = 0;
        int drawY = 0;

        for (int cy = 0; cy < tilesDown; cy++) {
            for (int cx = 0; cx < tilesAcross; cx++) {
                for (int layer = 0; layer < layerCount; layer++) {
                    srcX = getTileOffsetX(layer, cy, cx);
                    srcY = getTileOffsetY(layer, cy, cx);
                    drawX = cx * tileSize;
                    drawY = cy * tileSize;
                    bufferGraphics.setClip(drawX, drawY, tileSize, tileSize);
                    bufferGraphics.drawImage(tileset, drawX - srcX, drawY - srcY, 0);
                }
            }
        }
    }

    public final void scroll(int dx, int dy) {
        try {
            // dx and dy arrive as deltas and become target offsets here.
            dx += offsetX;
            dy += offsetY;

            // Tests run left, top, right, bottom and stop at the first that trips. Past left or
            // top nothing moves; past right or bottom only that offset is clamped; only a step
            // inside all limits reaches updateViewport. Flags after the tripped one keep old
            // values.
            if (dx < 0) {
                leftEdge = true;
            } else {
                leftEdge = false;
                if (dy < 0) {
                    topEdge = true;
                } else {
                    topEdge = false;
                    if (dx > maxScrollX) {
                        offsetX = maxScrollX;
                        rightEdge = true;
                    } else {
                        rightEdge = false;
                        if (dy > maxScrollY) {
                            offsetY = maxScrollY;
                            bottomEdge = true;
                        } else {
                            bottomEdge = false;
                            updateViewport(dx, dy);
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            GameConfig.log(new StringBuffer("x = ").append(dx).toString());
            GameConfig.log(new StringBuffer("mapLastx  = ").append(this.maxScrollX).toString());
            GameConfig.log(new StringBuffer("y = ").append(dy).toString());
            GameConfig.log(new StringBuffer("mapLasty  = ").append(this.maxScrollY).toString());
            GameConfig.log(new StringBuffer("carx = ").append(this.scrollX).append(" buffSize = ").append(this.bufferSize).toString());
            GameConfig.log("---------------");
        }
    }

    /**
     * Absolute move with no clamping and no edge flags.
     */
    public final void scrollTo(int x, int y) {
        updateViewport(x, y);
    }

    /**
     * Paints at most one strip per axis per call, so offsets should change by at most one tile
     * between calls. Moving right paints map column getEndCol into buffer slot scrollX % bufferW,
     * which held the column leaving on the left; moving left steps scrollX back and paints the new
     * first column there. Rows work the same way.
     */
    private void updateViewport(int x, int y) {
        offsetX = x;
        offsetY = y;

        if (x > scrollX + bufferSize) {
            int r = getEndCol();
            // Past the last map column nothing is painted and scrollX stays put.
            if (r < mapCols) {
                drawColumnStrip(r, getStartRow(), getRowsToBottom(), getOffsetX(), getOffsetY());
                scrollX += tileSize;
            }
        }

        if (x < scrollX) {
            scrollX -= tileSize;
            drawColumnStrip(getStartCol(), getStartRow(), getRowsToBottom(), getOffsetX(), getOffsetY());
        }

        if (y > scrollY + bufferSize) {
            int r = getEndRow();
            if (r < mapRows) {
                drawRowStrip(getStartCol(), r, getColsToRight(), getOffsetX(), getOffsetY());
                scrollY += tileSize;
            }
        }

        if (y < scrollY) {
            scrollY -= tileSize;
            drawRowStrip(getStartCol(), getStartRow(), getColsToRight(), getOffsetX(), getOffsetY());
        }
    }

    private int getStartCol() {
        return scrollX / tileSize;
    }

    private int getStartRow() {
        return scrollY / tileSize;
    }

    private int getOffsetX() {
        return scrollX % bufferW;
    }

    private int getOffsetY() {
        return scrollY % bufferH;
    }

    private int getEndCol() {
        return (scrollX + bufferW) / tileSize;
    }

    private int getEndRow() {
        return (scrollY + bufferH) / tileSize;
    }

    private int getRowsToBottom() {
        return (bufferH - scrollY % bufferH) / tileSize;
    }

    private int getColsToRight() {
        return (bufferW - scrollX % bufferW) / tileSize;
    }

    /**
     * Paints one map column at buffer x clipX, wrapping vertically: the first rows rows run from
     * clipY to the buffer's bottom, and the rest restart at y 0. With bufferH 240 and scrollY 48,
     * rows is 12, and map rows startRow+12 to startRow+14 land at y 0, 16 and 32.
     */
    private void drawColumnStrip(int col, int startRow, int rows, int clipX, int clipY) {
        int srcX = 0;
        int srcY = 0;

        for (int row = 0; row < rows; row++) {
            for (int layer = 0; layer < layerCount; layer++) {
                srcX = getTileOffsetX(layer, startRow + row, col);
                srcY = getTileOffsetY(layer, startRow + row, col);
                int drawX = clipX;
                int drawY = row * tileSize + clipY;
                bufferGraphics.setClip(drawX, drawY, tileSize, tileSize);
                bufferGraphics.drawImage(tileset, drawX - srcX, drawY - srcY, 0);
            }
        }

        for (int row = rows; row < tilesDown; row++) {
            for (int layer = 0; layer < layerCount; layer++) {
                srcY = getTileOffsetY(layer, startRow + row, col);
                srcX = getTileOffsetX(layer, startRow + row, col);
                int drawX = clipX;
                int drawY = (row - rows) * tileSize;
                bufferGraphics.setClip(drawX, drawY, tileSize, tileSize);
                bufferGraphics.drawImage(tileset, drawX - srcX, drawY - srcY, 0);
            }
        }
    }

    /**
     * Same wrap horizontally: cols tiles run from clipX to the right edge, and the remainder start
     * at x 0.
     */
    private void drawRowStrip(int startCol, int row, int cols, int clipX, int clipY) {
        int srcX = 0;
        int srcY = 0;

        for (int col = 0; col < cols; col++) {
            for (int layer = 0; layer < layerCount; layer++) {
                srcX = getTileOffsetX(layer, row, startCol + col);
                srcY = getTileOffsetY(layer, row, startCol + col);
                int drawX = col * tileSize + clipX;
                int drawY = clipY;
                bufferGraphics.setClip(drawX, drawY, tileSize, tileSize);
                bufferGraphics.drawImage(tileset, drawX - srcX, drawY - srcY, 0);
            }
        }

        for (int col = cols; col < tilesAcross; col++) {
            for (int layer = 0; layer < layerCount; layer++) {
                srcX = getTileOffsetX(layer, row, startCol + col);
                srcY = getTileOffsetY(layer, row, startCol + col);
                int drawX = (col - cols) * tileSize;
                int drawY = clipY;
                bufferGraphics.setClip(drawX, drawY, tileSize, tileSize);
                bufferGraphics.drawImage(tileset, drawX - srcX, drawY - srcY, 0);
            }
        }
    }

    /**
     * Source x is the tile's column in the tileset times tileSize; getTileOffsetY uses tile /
     * imageTileCols for the row. Layer is 0-2 here because layerCount is 3.
     */
    private int getTileOffsetX(int layer, int row, int col) {
        int result = 0;
        switch (layer) {
        case 0:
            result = baseLayer[row][col] % imageTileCols;
            return result * tileSize;
        case 1:
            result = midLayer[row][col] % imageTileCols;
            return result * tileSize;
        case 2:
            result = topLayer[row][col] % imageTileCols;
            return result * tileSize;
        default:
            GameConfig.log("层错误---------the ceng is Excpeion");
            return 0;
        }
    }

    private int getTileOffsetY(int layer, int row, int col) {
        int result = 0;
        switch (layer) {
        case 0:
            result = baseLayer[row][col] / imageTileCols;
            return result * tileSize;
        case 1:
            result = midLayer[row][col] / imageTileCols;
            return result * tileSize;
        case 2:
            result = topLayer[row][col] / imageTileCols;
            return result * tileSize;
        default:
            GameConfig.log("层错误---------the ceng is Excpeion");
            return 0;
        }
    }

    /**
     * Cuts the view from the wrapped buffer: first from (rx, ry) to the buffer's far corner, then
     * the parts that wrap to the left edge, the top edge and both. With bufferW 208, view 176 and
     * offsetX 100, the first piece is 108 wide, so the second takes 68 columns from buffer x 0 and
     * lands at x + 108.
     */
    public final void draw(Graphics g, int x, int y) {
        int rx = offsetX % bufferW;
        int ry = offsetY % bufferH;
        int rw = bufferW - rx;
        int rh = bufferH - ry;
        drawClipped(g, buffer, rx, ry, rw, rh, 0, x, y, 0);
        drawClipped(g, buffer, 0, ry, viewWidth - rw, rh, 0, x + rw, y, 0);
        drawClipped(g, buffer, rx, 0, rw, viewHeight - rh, 0, x, y + rh, 0);
        drawClipped(g, buffer, 0, 0, viewWidth - rw, viewHeight - rh, 0, x + rw, y + rh, 0);
    }

    /**
     * Pieces with no width or height are skipped, and each piece is capped at the view size.
     */
    private void drawClipped(Graphics g, Image src, int srcX, int srcY, int w, int h, int transform, int dstX, int dstY, int anchor) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (w > viewWidth) {
            w = viewWidth;
        }

        if (h > viewHeight) {
            h = viewHeight;
        }

        drawRegion(g, src, srcX, srcY, w, h, transform, dstX, dstY, anchor);
    }

    private static void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int transform, int destX, int destY, int anchor) {
        g.drawRegion(img, x, y, w, h, transform, destX, destY, anchor);
    }
}
