/*
 * Breaks text into lines that fit a pixel width and keeps only as many lines as fit the height.
 * draw then paints them using the font's line height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 自动换行的文本框
 */
public final class TextBox {
    public static TextBox shared = new TextBox();
    public int lineCount;
    public int lineHeight;
    String[] lines = new String[0];

    /**
     * 按宽度换行，只保留高度内放得下的行
     */
    public void setText(String text, int width, int height) {
        Font font = TextStyle.font;
        lineHeight = font.getHeight();
        Vector v = new Vector();
        int start = 0;
        // Stops when the text runs out or when one more line would pass the height. With a line
        // height of 16 and a height of 40, at most 2 lines are kept.
        while (start < text.length() && (v.size() + 1) * lineHeight <= height) {
            int end = start + 1;
            // Each line gets at least one character even if that character is wider than width, so
            // the loop always advances.
            while (end < text.length() && font.substringWidth(text, start, end + 1 - start) <= width) {
                end++;
            }
            v.addElement(text.substring(start, end));
            start = end;
        }
        lines = new String[v.size()];
        v.copyInto(lines);
        lineCount = lines.length;
    }

    public void draw(Graphics g, int x, int y) {
        g.setColor(0xA07569);
        for (int i = 0; i < lineCount; i++) {
            g.drawString(lines[i], x, y + i * lineHeight, 20 /* TOP | LEFT */);
        }
    }
}
