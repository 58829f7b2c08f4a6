/*
 * Shared screen size and centre, written by GameCanvas.paint every frame, so they stay zero until
 * the first paint.
 */
package unnamed;

/**
 * 屏幕尺寸，由画布每帧设置
 */
public final class Screen {
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;
}
