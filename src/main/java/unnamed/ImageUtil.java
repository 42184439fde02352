/*
 * Wraps MIDP image creation so that a failed load or crop returns null instead of throwing and
 * logs the path or rectangle to standard output; callers must check for null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageUtil {
	public static Image loadImage(String str) {
        Image image = null;
        try {
            image = Image.createImage(str);
        } catch (IOException ioexception) {
            GameConfig.log((new StringBuffer(String.valueOf(str))).append("附图错误---imagefalse").toString());
        }
        return image;
    }

    /**
     * Works like loadImage but also prints the stack trace; only IOException is caught, so other
     * exceptions from createImage still propagate.
     */
    public static Image loadImageWithTrace(String str) {
        Image image = null;
        try {
            image = Image.createImage(str);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            GameConfig.log((new StringBuffer("false无此图片:")).append(str).toString());
        }
        return image;
    }

    /**
     * Catches every Exception, such as a region lying outside the source, and logs x, y, width and
     * height so the bad rectangle can be seen.
     */
    public static Image cropImage(Image source, int x, int y, int width, int height, int transform) {
        Image image = null;
        try {
            image = Image.createImage(source, x, y, width, height, transform);
        } catch (Exception exception) {
            exception.printStackTrace();
            GameConfig.log((new StringBuffer()).append(source).append("图片参数错误---------imagewhfalse").toString());
            GameConfig.log("--------------------------------------------");
            GameConfig.log((new StringBuffer("x:  ")).append(x).append("  -y:  ").append(y).append("  -w:  ").append(width).append("  -h:  ").append(height).toString());
        }
        return image;
    }
	
}
