/*
 * The one small plain system font used for all game text and for line-height sums.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * 游戏文字使用的字体
 */
public final class TextStyle {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
