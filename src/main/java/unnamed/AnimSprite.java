/*
 * Draws one frame at a time from a PNG, taking each frame's source rectangle from a text file of
 * numbers read four per frame. nextFrame cycles the frame index and draw centres that rectangle on
 * the given point.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 帧动画精灵。.sprite文件逐帧写出帧在PNG中的矩形：x y w h
 */
public final class AnimSprite {
    private Image image;
    /**
     * Holds 64 numbers, so at most 16 frames.
     */
    private int[] rects = new int[64];
    private int frameCount;
    private int frame;

    public AnimSprite(String spritePath, String pngPath) {
        image = ImageLoader.load(pngPath);
        int n = 0;
        try {
            InputStream in = getClass().getResourceAsStream(spritePath);
            int value = -1;
            int c;
            do {
                c = in.read();
                if (c >= '0' && c <= '9') {
                    // Digits build up in value, which stays -1 between numbers. Any non-digit
                    // byte, including the -1 at end of stream, ends a number and stores it. For
                    // "12 3" the bytes give 1, then 12 (stored at the space), then 3 (stored at
                    // the end).
                    value = (value < 0 ? 0 : value * 10) + c - '0';
                } else if (value >= 0) {
                    rects[n++] = value;
                    value = -1;
                }
            } while (c >= 0);
            in.close();
        } catch (Exception e) {
            System.out.println(spritePath);
        }
        // An incomplete trailing group is dropped: 10 numbers give 2 frames. With no frames, draw
        // and nextFrame do nothing.
        frameCount = n / 4;
    }

    public void draw(Graphics g, int x, int y) {
        if (frameCount > 0) {
            int i = frame * 4;
            g.drawRegion(image, rects[i], rects[i + 1], rects[i + 2], rects[i + 3], Sprite.TRANS_NONE, x, y, 3 /* HCENTER | VCENTER */);
        }
    }

    public void nextFrame() {
        if (frameCount > 0) {
            frame = (frame + 1) % frameCount;
        }
    }
}
