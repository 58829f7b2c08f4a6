/*
 * Loads an image from a resource path. On failure it prints the path and returns null, so callers
 * must cope with a null image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 图片加载
 */
public final class ImageLoader {
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println(path);
            return null;
        }
    }
}
