/*
 * Runs the frame loop and routes all drawing and input by GameManager.state. The main menu, help
 * and sound screens are drawn here as centred text lines. In state 2, paint, key and pointer
 * events all go to GameScreen.instance. Each paint first refreshes the shared Screen size and
 * centre and counts the frame, so other classes can rely on those values only during or after a
 * paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.GameManager;

/**
 * 全屏画布：帧循环，按游戏状态绘制并分发按键和触摸
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int frameCount;
    private int menuRow;    // 主菜单选中行

    private static final String[] MAIN_MENU = {"开始游戏", "继续游戏"};
    private static final String[] HELP = {
        "方向键/2468: 选择", "5/确认/左软键: 确定", "右软键: 菜单/返回",
        "1商店 3升级 7存档", "9击败敌人 0受到攻击",
    };

    public GameCanvas() {
        setFullScreenMode(true);
    }

    /**
     * Runs at roughly 20 frames a second: serviceRepaints waits until paint finishes, then the
     * thread sleeps 50 ms.
     */
    public void run() {
        while (true) {
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        Screen.width = getWidth();
        Screen.height = getHeight();
        Screen.centerX = Screen.width / 2;
        Screen.centerY = Screen.height / 2;
        frameCount++;
        g.setFont(TextStyle.font);
        switch (GameManager.state) {
            case 1:
                drawLines(g, MAIN_MENU, menuRow);
                break;
            case 2:
                GameScreen.instance.paint(g);
                break;
            case 4:
                drawLines(g, HELP, -1);
                break;
            case 6:
                drawLines(g, new String[] {GameScreen.options.soundEnabled ? "声音 开" : "声音 关"}, 0);
                break;
        }
    }

    /**
     * 黑底居中绘制若干行文字，选中行高亮
     */
    private void drawLines(Graphics g, String[] lines, int selected) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        int lineHeight = TextStyle.font.getHeight() + 6;
        // Centres the block vertically. With 2 lines and a line height of 20, the first line
        // starts 20 pixels above centerY.
        int y = Screen.centerY - lines.length * lineHeight / 2;
        for (int i = 0; i < lines.length; i++) {
            g.setColor(i == selected ? 0xFFFF00 : 0xFFFFFF);
            g.drawString(lines[i], Screen.centerX, y + i * lineHeight, 17 /* TOP | HCENTER */);
        }
    }

    protected void keyPressed(int keyCode) {
        // 5, -5 and -6 all confirm, matching the help text's 5, select and left soft key.
        boolean confirm = keyCode == KEY_NUM5 || keyCode == -5 || keyCode == -6;
        switch (GameManager.state) {
            case 1: // 主菜单
                if (keyCode == KEY_NUM2 || keyCode == -1 || keyCode == KEY_NUM8 || keyCode == -2) {
                    // With two rows, 1 - menuRow toggles between 0 and 1, so up and down both just
                    // move the cursor to the other row.
                    menuRow = 1 - menuRow;
                } else if (confirm && menuRow == 0) {
                    GameManager.newGame();
                } else if (confirm) {
                    GameManager.continueGame();
                }
                break;
            case 2:
                GameScreen.instance.keyPressed(keyCode);
                break;
            case 6: // 声音设置
                // There is no break after the toggle. The sound screen shares the help screen's -7
                // check, so it leaves to play (state 2), not to the main menu.
                if (confirm) {
                    GameScreen.options.soundEnabled = !GameScreen.options.soundEnabled;
                }
                // fall through
            case 4: // 帮助
                if (keyCode == -7) {
                    GameManager.setState((byte) 2);
                }
                break;
        }
    }

    protected void pointerPressed(int x, int y) {
        // Touch events reach the game only in state 2 and are ignored everywhere else.
        if (GameManager.state == 2) {
            GameScreen.instance.pointerPressed(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        if (GameManager.state == 2) {
            GameScreen.instance.pointerReleased(x, y);
        }
    }

    /**
     * This is a half-open test: a point on x + w or y + h counts as outside, so two boxes that
     * touch never both hit.
     */
    public static boolean hitTest(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }
}
