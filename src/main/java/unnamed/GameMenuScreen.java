/*
 * Draws and drives the in-game overlay: the HUD with gold, HP/MP bars and quick-slot counts, the
 * death curtain, a menu that slides in from the left with character, item and system tabs, and
 * modal save, upgrade and shop panels. Each call of a draw method advances its own animation by
 * one step, and the draw methods also carry out results: gold counting, curtain movement, the save
 * write and upgrade or purchase deductions all happen inside them, timed by messageTimer. Key and
 * pointer handlers only move selections and set confirming and success. The next draw frames apply
 * the result and clear confirming after about 20 frames. update() animates the menu using menuX,
 * panelY, tabSpacing, tabOffsets and tabSpeeds. Gold, souls, confirming and the visibility flags
 * are static, so they are shared with other screens.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MyMIDlet;

/**
 * 游戏菜单界面 - 从左侧滑出的菜单（角色/物品/系统），以及存档、升级、商店面板
 */
public final class GameMenuScreen {
    /**
     * Source of the HP, MP and level values drawn here. Its soulLevel and skillLevel are raised by
     * the upgrade panel, and its death-curtain fields are advanced by drawDeathScreen.
     */
    private Player player;

    // ==================== 状态标志 ====================
    private int textScroll;
    /**
     * Frames counted since a confirmation began. At 1 the save, upgrade or purchase is carried
     * out, and above 20 the result message closes and the counter returns to 0. The save, upgrade
     * and shop panels all use this one counter.
     */
    private int messageTimer;
    public static boolean saveDialogVisible;
    /**
     * Static so the static handleSaveKey can set it. While true, every key and pointer handler
     * here returns at once, so the selection cannot change while a result message is on screen.
     */
    private static boolean confirming;
    public static boolean upgradeVisible;
    /**
     * False shows the two-option upgrade list, and true shows the cost page for the option at
     * upgradeIndex.
     */
    private boolean upgradeDetailOpen;
    /**
     * 0 selects the soul upgrade and 1 the skill upgrade. Up and down keys wrap between the two.
     */
    private int upgradeIndex;
    /**
     * Set by the key handlers when confirmation starts. On the first message frame the draw
     * methods read it to choose the message and whether to deduct costs.
     */
    private boolean success;
    public static boolean shopVisible;
    /**
     * Shop cursor row, 0 or 1. Moving down also resets shopCol to 0, and moving right is only
     * allowed in row 0, so row 1 only ever has column 0 selected (item index 6).
     */
    private int shopRow;
    private int shopCol;
    /**
     * Set by the right soft key or by selecting tab 3. update() then runs the slide-out and clears
     * the flag when the menu is fully hidden.
     */
    private boolean closing;
    /**
     * True while a tab's content has focus. handleKey then routes keys to that tab instead of
     * moving between tabs.
     */
    public boolean panelOpen;
    /**
     * Shows the quit confirmation over the system tab. The next confirm key leaves the game
     * session.
     */
    private boolean quitConfirm;

    // ==================== 动画参数 ====================
    private int menuX = -100;
    /**
     * Per-frame step for menuX. It is not reset after sliding in, so the slide-out starts from the
     * leftover value.
     */
    private int slideSpeed = 32;
    /**
     * Vertical gap between tab buttons, one entry per tab. Each entry moves in steps of 19 between
     * -38 (stacked) and 38 (spread).
     */
    private int[] tabSpacing = new int[5];
    /**
     * Top offset of the tab column. It grows by 5 per frame up to 35 while the menu is open.
     */
    private int panelY = 0;
    /**
     * Vertical offset of each tab's content panel: -170 is hidden above, and 0 is in place.
     */
    private int[] tabOffsets = new int[5];
    /**
     * Current fall or rise speed for each panel in tabOffsets. It grows by 17 per frame so the
     * panels accelerate.
     */
    private int[] tabSpeeds = new int[5];

    // ==================== 图像资源 ====================
    private Image[] hpDigits;
    private Image[] mpDigits;
    private Image[] levelDigits;
    /**
     * Static so drawNumberCentered can use it without an instance. releaseDigits sets it to null.
     */
    private static Image[] goldDigits;
    /**
     * Amount shown on the HUD. drawHud moves value into it gradually from pendingGold.
     */
    public static int gold = 0;
    /**
     * Gold that has been earned but not yet counted onto the display. drawHud drains it a little
     * each frame.
     */
    private static int pendingGold = 0;
    /**
     * Soul currency shown beside the soul sprite and spent by upgrades. addSouls keeps it from
     * going below 0.
     */
    public static int souls = 0;
    private AnimSprite soulSprite;
    private Image hpIcon;
    private Image mpIcon;
    private Image uiFrame;
    private Image bottomBar;
    private Image skillIcon;
    private Image systemIcon;
    private Image yesIcon;
    private Image backIcon;
    private int gridRow;
    private int gridCol;
    private int scrollRow;
    /**
     * Indexed by item id, which is also the row index in GameData.inventory, so twelve icons cover
     * ids 0 to 11.
     */
    public Image[] itemIcons; // 物品图标
    private Image tabCursor;
    private Image rowCursor;
    private Image[] frameTiles;
    private Image scrollThumb;
    private Image[] buttonFrame;
    private Image[] tabLabels;
    private Image[] systemLabels;
    private Image[] levelLabels;
    private Image selectCursor;
    private Image yesLabel;
    private Image backLabel;
    private Image lvupLabel;
    private Image buyLabel;
    private Image[] lvupButtons;

    // ==================== 进度条宽度 ====================
    private int hpBarWidth = 93;
    private int mpBarWidth = 92;

    // ==================== 状态 ====================
    private int tabIndex = 0;          // 当前选中的标签页
    private int subRow = 0;            // 系统菜单子行选择
    private int[][] inventoryList;     // 库存列表[物品ID, 数量]

    /**
     * Loads all images before the first frame and starts the menu collapsed: tab spacing at -38
     * and every content panel at -170, hidden.
     */
    public GameMenuScreen(Player player) {
        this.player = player;
        loadNumberImages();
        loadImages();
        // 初始化按钮偏移
        for (int i = 0; i < tabSpacing.length; i++) {
            // -38 is the stacked position that update() grows toward 38 and that the slide-out
            // waits for.
            tabSpacing[i] = -38;
        }
        for (int i = 0; i < tabOffsets.length; i++) {
            tabOffsets[i] = -170;
        }
    }

    /**
     * Loads every image the menu draws. The array sizes must cover the highest index used by the
     * draw methods: frameTiles needs 9 entries (0 to 8), buttonFrame its 4 corners, tabLabels 4
     * tabs, systemLabels 3 rows and itemIcons 12 item ids.
     */
    private void loadImages() {
        hpIcon = ImageLoader.load("/ui/hp.png");
        mpIcon = ImageLoader.load("/ui/mp.png");
        uiFrame = ImageLoader.load("/ui/ui_1.png");
        bottomBar = ImageLoader.load("/ui/ui_2.png");
        skillIcon = ImageLoader.load("/ui/skill.png");
        ImageLoader.load("/ui/shop.png");  // 商店图标（未使用）
        systemIcon = ImageLoader.load("/ui/system.png");
        yesIcon = ImageLoader.load("/ui/yes.png");
        backIcon = ImageLoader.load("/ui/back.png");
        tabCursor = ImageLoader.load("/ui/biao1.png");
        rowCursor = ImageLoader.load("/ui/biao2.png");
        selectCursor = ImageLoader.load("/ui/xuank.png");
        yesLabel = ImageLoader.load("/wenzi/yes.png");
        backLabel = ImageLoader.load("/wenzi/back.png");
        lvupLabel = ImageLoader.load("/wenzi/lvup.png");
        buyLabel = ImageLoader.load("/wenzi/buy.png");

        lvupButtons = new Image[2];
        frameTiles = new Image[9];
        buttonFrame = new Image[4];
        tabLabels = new Image[4];
        systemLabels = new Image[3];
        levelLabels = new Image[2];
        itemIcons = new Image[12];

        lvupButtons[0] = ImageLoader.load("/wenzi/lvup_0.png");
        lvupButtons[1] = ImageLoader.load("/wenzi/lvup_1.png");

        // 加载魂动画精灵
        soulSprite = new AnimSprite("/spritex/hun.sprite", "/spritex/hun.png");

        // File names follow the item id, so icon i matches inventory slot i.
        for (int i = 0; i < itemIcons.length; i++) {
            itemIcons[i] = ImageLoader.load("/item/item_" + i + ".png");
        }
        for (int i = 0; i < frameTiles.length; i++) {
            frameTiles[i] = ImageLoader.load("/ui/k" + i + ".png");
        }
        for (int i = 0; i < buttonFrame.length; i++) {
            buttonFrame[i] = ImageLoader.load("/ui/f" + i + ".png");
        }
        for (int i = 0; i < tabLabels.length; i++) {
            tabLabels[i] = ImageLoader.load("/ui/wenzi_" + i + ".png");
        }
        for (int i = 0; i < systemLabels.length; i++) {
            systemLabels[i] = ImageLoader.load("/wenzi/sys_" + i + ".png");
        }
        for (int i = 0; i < levelLabels.length; i++) {
            levelLabels[i] = ImageLoader.load("/wenzi/lv" + i + ".png");
        }
        scrollThumb = ImageLoader.load("/ui/list.png");
    }

    /**
     * HP and MP digit sets have an eleventh image, the separator. Level and gold sets hold only
     * the ten digits.
     */
    private void loadNumberImages() {
        hpDigits = new Image[11];
        mpDigits = new Image[11];
        levelDigits = new Image[10];
        goldDigits = new Image[10];
        for (int i = 0; i < goldDigits.length; i++) {
            goldDigits[i] = ImageLoader.load("/numbers/attputong_" + i + ".png");
        }
        for (int i = 0; i < hpDigits.length; i++) {
            hpDigits[i] = ImageLoader.load("/numbers/hpNum_" + i + ".png");
            mpDigits[i] = ImageLoader.load("/numbers/mpNum_" + i + ".png");
        }
        for (int i = 0; i < levelDigits.length; i++) {
            levelDigits[i] = ImageLoader.load("/numbers/lvNum_" + i + ".png");
        }
    }

    // ==================== 游戏HUD显示 ====================

    /**
     * 在游戏HUD中显示角色信息（左上角HP/MP+金币，底部快捷栏）
     */
    public final void drawHud(Graphics g) {
        // Fixed HUD frame at the top-left, with the skill icon anchored to the right edge.
        g.drawImage(uiFrame, 0, 0, 20 /* TOP | LEFT */);
        g.drawImage(skillIcon, Screen.width, 0, 24 /* TOP | RIGHT */);

        // 金币滚动动画
        if (pendingGold > 100) {
            pendingGold -= 50;
            gold += 50;
        } else if (pendingGold > 20) {
            pendingGold -= 10;
            gold += 10;
        } else if (pendingGold > 0) {
            pendingGold--;
            gold++;
        }

        // 显示金币数字（前补0至6位）
        String goldStr = String.valueOf(gold);
        // Pads with zeros to six digits, so 1234 is drawn as 001234. A value with six or more
        // digits gets no padding.
        if (goldStr.length() < 10) {
            String goldPad = "";
            for (int i = 0; i < 6 - goldStr.length(); i++) {
                goldPad = goldPad + "0";
            }
            goldStr = goldPad + goldStr;
        }
        // Each character is parsed back to its digit and used as an index into goldDigits. Digits
        // sit 11 pixels apart starting at x 25.
        for (int i = 0; i < goldStr.length(); i++) {
            g.drawImage(goldDigits[Integer.parseInt(goldStr.substring(i, i + 1))], 25 + (i * 11), 38, 17 /* TOP | HCENTER */);
        }

        // HP进度条：按比例裁剪后绘制
        g.setClip(2, 4, (player.displayHp * hpBarWidth) / player.maxHp, 10);
        g.drawImage(hpIcon, 2, 4, 20 /* TOP | LEFT */);

        // 重置裁剪区域
        g.setClip(0, 0, Screen.width, Screen.height);

        // MP进度条：裁剪后绘制
        g.setClip(5, 21, (player.mp * mpBarWidth) / player.maxMp, 11);
        g.drawImage(mpIcon, 5, 21, 20 /* TOP | LEFT */);

        // 重置裁剪区域
        g.setClip(0, 0, Screen.width, Screen.height);

        // 底部快捷栏
        int barY = Screen.height - 35;
        g.drawImage(bottomBar, 0, Screen.height, 36 /* BOTTOM | LEFT */);
        g.drawImage(itemIcons[0], 61, barY + 11, 3 /* HCENTER | VCENTER */);
        // Quick slots show the live counts of inventory slots 0 and 2, the same ids as the icons
        // drawn beside them.
        drawDigitsRight(g, 74, barY + 14, GameData.inventory[0][0], hpDigits);
        g.drawImage(itemIcons[2], 146, barY + 12, 3 /* HCENTER | VCENTER */);
        drawDigitsRight(g, 159, barY + 14, GameData.inventory[2][0], mpDigits);
        g.drawImage(systemIcon, Screen.width, Screen.height, 40 /* BOTTOM | RIGHT */);

        // 菜单打开时显示确认/返回按钮
        if (GameScreen.menuOpen) {
            g.drawImage(yesIcon, 0, Screen.height, 36 /* BOTTOM | LEFT */);
            g.drawImage(backIcon, Screen.width, Screen.height, 40 /* BOTTOM | RIGHT */);
        }
    }

    // ==================== 死亡画面 ====================

    /**
     * 绘制死亡画面（上下黑条滑入）
     */
    public final void drawDeathScreen(Graphics g) {
        // Nothing is drawn while the player is alive, so this can be called every frame.
        if (!player.dead) {
            return;
        }

        // Two black bars, each curtainHeight tall, grow from the top and bottom edges.
        g.setColor(0);
        // 上下黑条
        g.fillRect(0, 0, Screen.width, player.curtainHeight);
        g.fillRect(0, Screen.height - player.curtainHeight, Screen.width, player.curtainHeight);

        // Until a revive is chosen, the curtain closes. After that it opens again.
        if (!player.reviving) {
            // 入场动画
            if (player.curtainHeight < Screen.height / 2) {
                player.curtainHeight += 10;
                return;
            }
            // 显示提示文字
            g.setColor(0xFFFFFF);
            // Anchor 65 is BASELINE|HCENTER, so both prompt lines are centred on Screen.centerX.
            g.drawString("您已阵亡,是否继续游戏?", Screen.centerX, Screen.centerY - 20, 65);
            g.drawString("取消将返回主菜单!", Screen.centerX, Screen.centerY - 20 + TextStyle.font.getHeight(), 65);
            g.drawString("复活", 0, Screen.height, 36);
            g.drawString("取消", Screen.width, Screen.height, 40);
        } else {
            // 退场动画
            if (player.curtainHeight > 0) {
                player.curtainHeight -= 10;
                return;
            }
            player.revive();
        }
    }

    // ==================== 数字显示方法 ====================

    /**
     * 居中绘制数字（金币数字图，每位间隔12像素）
     */
    public static void drawNumberCentered(Graphics g, int x, int y, int value) {
        // Negative values are drawn as 0.
        if (value < 0) {
            value = 0;
        }
        String valueStr = String.valueOf(value);
        // Half the distance between the first and last digit centres. For "123" this is (2 × 12) /
        // 2 = 12, so the digits are centred at x−12, x and x+12.
        int startX = ((valueStr.length() - 1) * 12) / 2;
        for (int i = 0; i < valueStr.length(); i++) {
            g.drawImage(goldDigits[Integer.parseInt(valueStr.substring(i, i + 1))], x + (i * 12) - startX, y, 17 /* TOP | HCENTER */);
        }
    }

    /**
     * 增加待显示金币（固定50）
     */
    public static void addPendingGold(int amount) {
        pendingGold += 50;
    }

    /**
     * 扣除300金币
     */
    public static void spendGold(int cost) {
        gold -= 300;
        if (gold < 0) {
            gold = 0;
        }
    }

    /**
     * 重置金币
     */
    public static void resetGold(int amount) {
        gold = 0;
    }

    /**
     * 增加魂
     */
    public static void addSouls(int amount) {
        // Callers can pass a negative amount to spend souls, and the result is clamped at 0.
        souls += amount;
        if (souls < 0) {
            souls = 0;
        }
    }

    /**
     * 重置魂
     */
    public static void resetSouls(int amount) {
        souls = 0;
    }

    /**
     * 释放数字图像资源
     */
    public static void releaseDigits() {
        // After this, drawHud and drawNumberCentered index a null array until a new GameMenuScreen
        // reloads the images.
        goldDigits = null;
    }

    // ==================== 页签菜单绘制 ====================

    /**
     * 绘制页签菜单主体（左侧滑出面板，含4个标签页）
     */
    public final void drawMenu(Graphics g) {
        // Limits drawing to the narrow strip where the tab buttons sit, so stacked buttons do not
        // show outside it.
        g.setClip(menuX - 8, 34, 70, 194);

        // 绘制标签页按钮
        for (int i = tabLabels.length - 1; i >= 0; i--) {
            g.drawImage(frameTiles[8], menuX, panelY + i * tabSpacing[i], 20 /* TOP | LEFT */);
            g.drawImage(tabLabels[i], menuX + 25, panelY + 16 + i * tabSpacing[i], 17 /* TOP | HCENTER */);
        }
        // The cursor follows the selected tab's animated position, so it moves with the buttons as
        // they spread.
        g.drawImage(tabCursor, menuX - 8, panelY + 24 + tabIndex * tabSpacing[tabIndex], 6 /* VCENTER | LEFT */);

        g.setClip(0, 0, Screen.width, Screen.height);

        // 绘制每个标签页的内容
        g.setClip(menuX + 18, 0, 156, 169);
        // All panels are drawn every frame, and each one's y comes from tabOffsets. Only the
        // focused panel is at 0, and the rest sit at -170 out of the clip. Tab 3 has no panel.
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0: // 角色页签
                    // Panel coordinates use menuX − 34 and tabOffset − 35 as the origin, so the
                    // frame's inner offsets (57, 54 and so on) place it just right of the tabs.
                    drawPanelFrame(g, menuX - 34, tabOffsets[0] - 35);
                    drawBox((menuX - 34) + 60, (tabOffsets[0] - 35) + 119, 140, 59, g);

                    // The soul bar at the panel bottom is repeated on each tab.
                    drawBar((menuX - 34) + 117, (tabOffsets[0] - 35) + 178, 82, g);
                    drawSouls((menuX - 34) + 117, (tabOffsets[0] - 35) + 178, g);

                    // HP
                    drawBar((menuX - 34) + 88, (tabOffsets[0] - 35) + 75, 93, g);
                    // The current value ends at +133 (drawn right to left), the separator sits at
                    // +133, and the maximum starts at +139 going right, giving "current/max".
                    drawDigitsRight(g, (menuX - 34) + 133, (tabOffsets[0] - 35) + 77, player.hp, hpDigits);
                    g.drawImage(hpDigits[10], (menuX - 34) + 133, (tabOffsets[0] - 35) + 77, 20 /* TOP | LEFT */);
                    drawDigitsLeft(g, (menuX - 34) + 139, (tabOffsets[0] - 35) + 77, player.maxHp, hpDigits);

                    // MP
                    drawBar((menuX - 34) + 88, (tabOffsets[0] - 35) + 95, 93, g);
                    drawDigitsRight(g, (menuX - 34) + 133, (tabOffsets[0] - 35) + 97, player.mp, mpDigits);
                    g.drawImage(mpDigits[10], (menuX - 34) + 133, (tabOffsets[0] - 35) + 97, 20 /* TOP | LEFT */);
                    drawDigitsLeft(g, (menuX - 34) + 139, (tabOffsets[0] - 35) + 97, player.maxMp, mpDigits);

                    // 等级标签和等级
                    g.drawImage(levelLabels[0], (menuX - 34) + 65, (tabOffsets[0] - 35) + 135, 6 /* VCENTER | LEFT */);
                    g.drawImage(levelLabels[1], (menuX - 34) + 65, (tabOffsets[0] - 35) + 158, 6 /* VCENTER | LEFT */);
                    // Level values are drawn as two digits, 18 pixels apart, right-aligned at
                    // +166.
                    drawLevelDigits(g, (menuX - 34) + 166, ((tabOffsets[0] - 35) + 135) - 8, player.skillLevel, levelDigits);
                    drawLevelDigits(g, (menuX - 34) + 166, ((tabOffsets[0] - 35) + 158) - 7, player.soulLevel, levelDigits);
                    break;

                case 1: // 物品页签
                    drawPanelFrame(g, menuX - 34, tabOffsets[1] - 35);

                    int tabBaseY = tabOffsets[1] - 35;
                    int tabBaseX = menuX - 34;

                    // 物品格子
                    for (int row = 0; row < 4; row++) {
                        drawBox(tabBaseX + 61, tabBaseY + 67 + row * 28, 24, 24, g);
                        drawBox(tabBaseX + 89, tabBaseY + 67 + row * 28, 24, 24, g);
                    }

                    // 滚动条
                    drawBox(tabBaseX + 117, tabBaseY + 67, 6, 108, g);
                    // The thumb moves 20 pixels per row of the combined position gridRow +
                    // scrollRow, which runs from 0 to 5 within the 108-pixel track.
                    g.drawImage(scrollThumb, tabBaseX + 118, tabBaseY + 68 + (gridRow + scrollRow) * 20, 20 /* TOP | LEFT */);

                    // 物品详情面板
                    drawBox(tabBaseX + 127, tabBaseY + 67, 73, 108, g);

                    // The description scrolls only while the item tab has focus, clipped to the
                    // detail box.
                    if (panelOpen && tabIndex == 1) {
                        g.setClip(tabBaseX + 127, tabBaseY + 67, 73, 108);

                        // 滚动文字
                        // Text scrolls only when it has 6 or more lines, one pixel every other
                        // frame. After scrolling past the text height plus one line, it restarts
                        // from a negative offset so the text enters again from below.
                        if (TextBox.shared.lineCount >= 6) {
                            if (GameCanvas.frameCount % 2 == 0) {
                                textScroll++;
                                if (textScroll > TextBox.shared.lineCount * TextBox.shared.lineHeight + TextBox.shared.lineHeight) {
                                    textScroll = -(TextBox.shared.lineCount * TextBox.shared.lineHeight);
                                }
                            }
                        } else {
                            textScroll = 0;
                        }
                        // Subtracting textScroll moves the text up as the counter grows. A
                        // negative value from the wrap places it below the box.
                        TextBox.shared.draw(g, tabBaseX + 130, tabBaseY + 68 - textScroll);

                        g.setClip(0, 0, Screen.width, Screen.height);
                        // Clip is narrowed again to a 156×169 area at the panel's origin, so the
                        // soul bar and item list below stay inside the panel.
                        g.setClip(tabBaseX + 52, tabBaseY + 35, 156, 169);
                    }

                    drawBar(tabBaseX + 117, tabBaseY + 178, 82, g);
                    drawSouls(tabBaseX + 117, tabBaseY + 178, g);
                    // The cursor box covers the grid cell at gridCol and gridRow on the 28-pixel
                    // pitch.
                    if (panelOpen) {
                        g.drawImage(selectCursor, tabBaseX + 61 + gridCol * 28, tabBaseY + 67 + gridRow * 28, 20 /* TOP | LEFT */);
                    }

                    // 绘制物品列表
                    for (int row = 0; row < 4; row++) {
                        // The list is built by the first key press after the menu opens. Before
                        // that it is null and no items are drawn.
                        if (inventoryList == null) {
                            break;
                        }
                        // 左列物品
                        if ((row + scrollRow << 1) < inventoryList.length) {
                            g.drawImage(itemIcons[inventoryList[row + scrollRow << 1][0]], tabBaseX + 73, tabBaseY + 79 + row * 28, 3 /* HCENTER | VCENTER */);
                            // Counts are read from the live GameData.inventory by item id, not
                            // from the count stored in the list when it was built.
                            drawDigitsRight(g, tabBaseX + 87, tabBaseY + 82 + row * 28, GameData.inventory[inventoryList[row + scrollRow << 1][0]][0], hpDigits);
                        }
                        // 右列物品
                        if ((row + scrollRow << 1) + 1 < inventoryList.length) {
                            g.drawImage(itemIcons[inventoryList[(row + scrollRow << 1) + 1][0]], tabBaseX + 73 + 28, tabBaseY + 79 + row * 28, 3 /* HCENTER | VCENTER */);
                            drawDigitsRight(g, tabBaseX + 87 + 27, tabBaseY + 82 + row * 28, GameData.inventory[inventoryList[(row + scrollRow << 1) + 1][0]][0], hpDigits);
                        }
                    }
                    break;

                case 2: // 系统页签
                    drawPanelFrame(g, menuX - 34, tabOffsets[2] - 35);

                    tabBaseY = tabOffsets[2] - 35;
                    tabBaseX = menuX - 34;

                    // The three system rows are 30 pixels apart. Each row gets a box and its label
                    // image centred in the box.
                    for (int row = 0; row < 3; row++) {
                        drawBox(tabBaseX + 73, tabBaseY + 75 + row * 30, 114, 19, g);
                        // 系统选项标签
                        g.drawImage(systemLabels[row], tabBaseX + 73 + 59, tabBaseY + 75 + 2 + row * 30, 17 /* TOP | HCENTER */);
                    }

                    if (panelOpen) {
                        // The row cursor sits left of the box for subRow, right-anchored at the
                        // box's left edge plus 27.
                        g.drawImage(rowCursor, tabBaseX + 73 + 27, tabBaseY + 75 + 9 + subRow * 30, 10 /* VCENTER | RIGHT */);
                    }

                    drawBar(tabBaseX + 117, tabBaseY + 178, 82, g);
                    drawSouls(tabBaseX + 117, tabBaseY + 178, g);
                    break;
            }
        }

        // The quit dialog uses fixed screen coordinates, so the clip is reset to the full screen
        // first.
        g.setClip(0, 0, Screen.width, Screen.height);
        if (quitConfirm) {
            drawDialogFrame(g, 28, 50);
            g.drawImage(systemLabels[2], 76, 70, 20 /* TOP | LEFT */);
        }
    }

    /**
     * 绘制标签面板外框
     */
    private void drawPanelFrame(Graphics g, int x, int y) {
        // Fills the panel body, then darker bands at the top and bottom edges, then lighter
        // 2-pixel lines just inside them.
        g.setColor(0x533D6B);
        g.fillRect(x + 57, y + 54, 146, 144);
        g.setColor(0x38274A);
        g.fillRect(x + 57, y + 55, 146, 6);
        g.fillRect(x + 57, y + 193, 146, 6);
        g.setColor(0x45325A);
        g.fillRect(x + 57, y + 61, 146, 2);
        g.fillRect(x + 57, y + 191, 146, 2);

        // 边框瓦片
        g.drawImage(frameTiles[7], x + 58, y + 35, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[7], x + 193, y + 35, 20 /* TOP | LEFT */);
        for (int i = 0; i < 6; i++) {
            g.drawImage(frameTiles[4], x + 59 + i * 23, y + 51, 20 /* TOP | LEFT */);
            g.drawImage(frameTiles[4], x + 59 + i * 23, y + 199, 20 /* TOP | LEFT */);
        }
        for (int i = 0; i < 7; i++) {
            g.drawImage(frameTiles[5], x + 53, y + 57 + i * 20, 20 /* TOP | LEFT */);
            g.drawImage(frameTiles[5], x + 203, y + 57 + i * 20, 20 /* TOP | LEFT */);
        }
        g.drawImage(frameTiles[0], x + 52, y + 50, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[1], x + 201, y + 50, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[2], x + 201, y + 197, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[3], x + 52, y + 197, 20 /* TOP | LEFT */);
    }

    /**
     * 绘制大边框面板（用于升级与商店界面，横坐标固定）
     */
    private void drawBigFrame(Graphics g, int x, int y) {
        // Same layering as drawPanelFrame at a larger size, 194×230, with the left edge at 2
        // whatever x is passed.
        g.setColor(0x533D6B);
        g.fillRect(2 + 5, y + 5, 194, 230);
        g.setColor(0x38274A);
        g.fillRect(2 + 5, y + 5, 194, 6);
        g.fillRect(2 + 5, y + 229, 194, 6);
        g.setColor(0x45325A);
        g.fillRect(2 + 5, y + 11, 194, 2);
        g.fillRect(2 + 5, y + 228, 194, 2);

        for (int i = 0; i < 7; i++) {
            g.drawImage(frameTiles[4], 2 + 7 + i * 27, y + 1, 20 /* TOP | LEFT */);
            g.drawImage(frameTiles[4], 2 + 7 + i * 27, y + 235, 20 /* TOP | LEFT */);
        }
        for (int i = 0; i < 12; i++) {
            g.drawImage(frameTiles[5], 2 + 1, y + 7 + i * 19, 20 /* TOP | LEFT */);
            g.drawImage(frameTiles[5], 2 + 199, y + 7 + i * 19, 20 /* TOP | LEFT */);
        }

        g.drawImage(frameTiles[0], 2, y, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[1], 2 + 197, y, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[2], 2 + 197, y + 233, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[3], 2, y + 233, 20 /* TOP | LEFT */);
    }

    // ==================== 子面板绘制 ====================

    /**
     * 绘制存档确认对话框
     */
    public final void drawSaveDialog(Graphics g) {
        // Does nothing unless the save dialog was opened, so it can be called every frame.
        if (!saveDialogVisible) {
            return;
        }

        // After the confirm key: frame 1 writes the save, frames 1 to 20 show the result, and
        // frame 21 closes the dialog.
        if (confirming) {
            messageTimer++;
            // The write happens during drawing, so the save only occurs if this method is called
            // once the dialog is confirmed.
            if (messageTimer == 1) {
                // 保存游戏数据到RMS
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                try {
                    // Save layout, in order: int 0, map id, entry id, hp, maxHp, mp, maxMp,
                    // soulLevel, skillLevel, gold, souls, int 0, boolean false, then one int per
                    // inventory slot. A loader must read the fields in exactly this order.
                    dos.writeInt(0);
                    dos.writeInt(Stage.mapId);
                    dos.writeInt(Stage.entryId);
                    dos.writeInt(main.GameManager.world.level.player.hp); // HP
                    dos.writeInt(main.GameManager.world.level.player.maxHp); // maxHP
                    dos.writeInt(main.GameManager.world.level.player.mp); // MP
                    dos.writeInt(main.GameManager.world.level.player.maxMp); // maxMP
                    dos.writeInt(main.GameManager.world.level.player.soulLevel);
                    dos.writeInt(main.GameManager.world.level.player.skillLevel);
                    dos.writeInt(gold);
                    dos.writeInt(souls);
                    dos.writeInt(0);
                    dos.writeBoolean(false);
                    // Only each slot's count (column 0) is written, in slot order, so the number
                    // of ints depends on GameData.inventory.length.
                    for (int i = 0; i < GameData.inventory.length; i++) {
                        dos.writeInt(GameData.inventory[i][0]);
                    }
                    byte[] data = baos.toByteArray();
                    // This overwrites record 1 in place, and setRecord throws if that record does
                    // not exist. Any exception here is logged, and the dialog then shows 保存失败.
                    MyMIDlet.recordManager.store.setRecord(1, data, 0, data.length);
                    success = true;
                    System.out.println("***游戏中数据存储完成**************");
                } catch (Exception e) {
                    success = false;
                    System.out.println("游戏数据存储出错**************");
                } finally {
                    try {
                        dos.close();
                        baos.close();
                    } catch (IOException e) {
                    }
                }
                // Runs after both success and failure, once the write attempt has finished.
                GameScreen.instance.scene.refresh();
            } else if (messageTimer > 20) {
                confirming = false;
                saveDialogVisible = false;
                messageTimer = 0;
            }
            // The result box is drawn on every message frame, including frame 1 right after the
            // write.
            drawBox(52, 90, 100, 20, g);
            g.setColor(0xA07569);
            g.drawString(success ? "保存成功" : "保存失败", Screen.centerX, 110, 33);
            return;
        }

        // Before confirmation, only the question frame is drawn. handleSaveKey decides between
        // confirming and closing.
        drawDialogFrame(g, 26, 70);
        g.setColor(0xA07569);
        g.drawString("是否存档", Screen.centerX, 110, 33);
    }

    /**
     * 绘制升级选择面板
     */
    public final void drawUpgradePanel(Graphics g) {
        if (!upgradeVisible) {
            return;
        }

        // List view: two option boxes, a highlight over the selected one, and yes and back
        // buttons.
        if (!upgradeDetailOpen) {
            // 升级选项面板
            g.setColor(0x533D6B);
            g.fillRect(31, 55, 146, 95);
            g.setColor(0x38274A);
            g.fillRect(31, 56, 148, 6);
            g.fillRect(31, 144, 148, 6);
            g.setColor(0x45325A);
            g.fillRect(31, 62, 148, 2);
            g.fillRect(31, 142, 148, 2);

            drawBox(47, 66, 114, 24, g);
            drawBox(47, 94, 114, 24, g);
            g.setColor(0x35909C);
            // The highlight moves 28 pixels per option, matching the spacing of the two boxes.
            g.fillRect(2 + 48, 69 + upgradeIndex * 28, 108, 18);
            drawBox(33, 125, 34, 17, g);
            drawBox(141, 125, 34, 17, g);
            g.drawImage(yesLabel, 33 + 5, 125 + 2, 20 /* TOP | LEFT */);
            g.drawImage(backLabel, 141 + 5, 125 + 2, 20 /* TOP | LEFT */);

            for (int i = 0; i < 6; i++) {
                g.drawImage(frameTiles[4], 33 + i * 23, 51, 20 /* TOP | LEFT */);
                g.drawImage(frameTiles[4], 33 + i * 23, 150, 20 /* TOP | LEFT */);
            }
            for (int i = 0; i < 5; i++) {
                g.drawImage(frameTiles[5], 27, 57 + i * 18, 20 /* TOP | LEFT */);
                g.drawImage(frameTiles[5], 177, 57 + i * 18, 20 /* TOP | LEFT */);
            }
            g.drawImage(frameTiles[0], 26, 50, 20 /* TOP | LEFT */);
            g.drawImage(frameTiles[1], 175, 50, 20 /* TOP | LEFT */);
            g.drawImage(frameTiles[2], 175, 148, 20 /* TOP | LEFT */);
            g.drawImage(frameTiles[3], 26, 148, 20 /* TOP | LEFT */);
            // The option labels are centred horizontally with anchor 33 (BOTTOM|HCENTER).
            g.drawImage(lvupButtons[0], Screen.centerX, 78 + 8, 33);
            g.drawImage(lvupButtons[1], Screen.centerX, 106 + 8, 33);
            return;
        }

        // 子面板（升级详情）
        switch (upgradeIndex) {
            case 0: // 武魂升级
                drawBigFrame(g, 2, -10);
                drawBox(9, 65, 190, 72, g);
                // Level 9 is the cap. Below it, the cost row for the current level is shown. At 9
                // a fully-upgraded message replaces it.
                if (player.soulLevel < 9) {
                    g.setColor(0xA07569);
                    g.drawString("升级所需物品:", 22, 70, 20);
                    // Cost row columns: 0 is gold, 1 is souls, and 2 to 6 are the counts needed of
                    // items 7 to 11, drawn beside those icons.
                    g.drawString("金币x" + GameData.soulCosts[player.soulLevel - 1][0], 125, 68, 20);
                    g.drawString("魂x" + GameData.soulCosts[player.soulLevel - 1][1], 145, 90, 20);
                    g.drawImage(itemIcons[7], 35, 105 - 10, 17);
                    g.drawString("x" + GameData.soulCosts[player.soulLevel - 1][2], 50, 105 - 10, 20);
                    g.drawImage(itemIcons[8], 35, 125 - 10, 17);
                    g.drawString("x" + GameData.soulCosts[player.soulLevel - 1][3], 50, 125 - 10, 20);
                    g.drawImage(itemIcons[9], 95, 105 - 10, 17);
                    g.drawString("x" + GameData.soulCosts[player.soulLevel - 1][4], 110, 105 - 10, 20);
                    g.drawImage(itemIcons[10], 95, 125 - 10, 17);
                    g.drawString("x" + GameData.soulCosts[player.soulLevel - 1][5], 110, 125 - 10, 20);
                    g.drawImage(itemIcons[11], 155, 125 - 10, 17);
                    g.drawString("x" + GameData.soulCosts[player.soulLevel - 1][6], 170, 125 - 10, 20);
                } else {
                    g.setColor(0xA07569);
                    g.drawString("等级已升满!", Screen.centerX, 100 - 10, 17);
                }

                // Limits the header to level 9. For example, soulLevel 3 shows "04" (the next
                // level), and soulLevel 9 shows "09".
                int cappedLevel;
                if (player.soulLevel < 9) {
                    cappedLevel = player.soulLevel;
                } else {
                    cappedLevel = 8;
                }

                drawBox(73, 8, levelLabels[1].getWidth() + 4, levelLabels[1].getHeight() + 4, g);
                g.drawImage(levelLabels[1], 75, 10, 20 /* TOP | LEFT */);
                drawLevelDigits(g, 121, 35, cappedLevel + 1, levelDigits);

                drawBar(63, 180, 82, g);
                drawSouls(63, 180, g);
                drawBox(20, 178, 34, 17, g);
                drawBox(150, 178, 34, 17, g);
                g.drawImage(lvupLabel, 20 + 5, 178 + 2, 20 /* TOP | LEFT */);
                g.drawImage(backLabel, 150 + 5, 178 + 2, 20 /* TOP | LEFT */);

                // The result message is drawn over the costs for 20 frames. The deduction happens
                // on the first frame only.
                if (confirming) {
                    drawBox(58, 92, 100, GameData.lineHeight, g);
                    g.setColor(0xA07569);
                    if (success) {
                        g.drawString("升级成功", Screen.centerX, 92 + GameData.lineHeight, 33);
                    } else {
                        g.drawString("材料不足", Screen.centerX, 92 + GameData.lineHeight, 33);
                    }
                    messageTimer++;
                    // On frame 1 the costs are deducted and the level raised, once per
                    // confirmation. The level check is repeated so a maxed level never indexes
                    // past the cost table.
                    if (messageTimer == 1) {
                        if (success && player.soulLevel < 9) {
                            gold -= GameData.soulCosts[player.soulLevel - 1][0];
                            souls -= GameData.soulCosts[player.soulLevel - 1][1];
                            GameData.inventory[7][0] -= GameData.soulCosts[player.soulLevel - 1][2];
                            GameData.inventory[8][0] -= GameData.soulCosts[player.soulLevel - 1][3];
                            GameData.inventory[9][0] -= GameData.soulCosts[player.soulLevel - 1][4];
                            GameData.inventory[10][0] -= GameData.soulCosts[player.soulLevel - 1][5];
                            GameData.inventory[11][0] -= GameData.soulCosts[player.soulLevel - 1][6];
                            player.soulLevel++;
                        }
                    } else if (messageTimer > 20) {
                        confirming = false;
                        success = false;
                        messageTimer = 0;
                    }
                }
                break;
            case 1: // 武技升级
                drawBigFrame(g, 2, -10);
                drawBox(20, 8, levelLabels[0].getWidth() + 4, levelLabels[1].getHeight() + 4, g);
                g.drawImage(levelLabels[0], 20 + 2, 8 + 2, 20 /* TOP | LEFT */);
                // The skill page shows the current level, unlike the soul page, which shows the
                // next one.
                drawLevelDigits(g, 120 + 6, 8 + 2, player.skillLevel, levelDigits);

                drawBox(17, 35, 173, GameData.lineHeight + 4, g);
                g.setColor(0xA07569);
                // Skill names are indexed from level 1, so level 1 shows skillNames[0].
                g.drawString(GameData.skillNames[player.skillLevel - 1], Screen.centerX, 35 + 2, 17);

                drawBox(17, 63 + 2, 173, 102, g);
                // Same cap of 9 and the same cost-row columns as the soul upgrade.
                if (player.skillLevel < 9) {
                    g.setColor(0xA07569);
                    g.drawString("升级所需物品:", 22, 65 + 2, 20);
                    g.drawString("金币x" + GameData.skillCosts[player.skillLevel - 1][0], 40, 93 + 2, 20);
                    g.drawString("魂x" + GameData.skillCosts[player.skillLevel - 1][1], 125, 93 + 2, 20);
                    g.drawImage(itemIcons[7], 35, 123 + 2, 17);
                    g.drawString("x" + GameData.skillCosts[player.skillLevel - 1][2], 50, 123 + 2, 20);
                    g.drawImage(itemIcons[8], 35, 143 + 2, 17);
                    g.drawString("x" + GameData.skillCosts[player.skillLevel - 1][3], 50, 143 + 2, 20);
                    g.drawImage(itemIcons[9], 95, 123 + 2, 17);
                    g.drawString("x" + GameData.skillCosts[player.skillLevel - 1][4], 110, 123 + 2, 20);
                    g.drawImage(itemIcons[10], 95, 143 + 2, 17);
                    g.drawString("x" + GameData.skillCosts[player.skillLevel - 1][5], 110, 143 + 2, 20);
                    g.drawImage(itemIcons[11], 155, 123 + 2, 17);
                    g.drawString("x" + GameData.skillCosts[player.skillLevel - 1][6], 170, 123 + 2, 20);
                } else {
                    g.setColor(0xA07569);
                    g.drawString("等级已升满!", Screen.centerX, 103 + 2, 17);
                }

                drawBar(63, 180, 82, g);
                drawSouls(63, 180, g);
                drawBox(20, 178, 34, 17, g);
                drawBox(150, 178, 34, 17, g);
                g.drawImage(lvupLabel, 20 + 5, 178 + 2, 20 /* TOP | LEFT */);
                g.drawImage(backLabel, 150 + 5, 178 + 2, 20 /* TOP | LEFT */);

                if (confirming) {
                    drawBox(58, 92, 100, GameData.lineHeight, g);
                    g.setColor(0xA07569);
                    if (success) {
                        g.drawString("升级成功", Screen.centerX, 92 + GameData.lineHeight, 33);
                    } else {
                        g.drawString("材料不足", Screen.centerX, 92 + GameData.lineHeight, 33);
                    }
                    messageTimer++;
                    if (messageTimer == 1) {
                        // Same one-time deduction as the soul upgrade, but using skillCosts and
                        // raising skillLevel.
                        if (success && player.skillLevel < 9) {
                            gold -= GameData.skillCosts[player.skillLevel - 1][0];
                            souls -= GameData.skillCosts[player.skillLevel - 1][1];
                            GameData.inventory[7][0] -= GameData.skillCosts[player.skillLevel - 1][2];
                            GameData.inventory[8][0] -= GameData.skillCosts[player.skillLevel - 1][3];
                            GameData.inventory[9][0] -= GameData.skillCosts[player.skillLevel - 1][4];
                            GameData.inventory[10][0] -= GameData.skillCosts[player.skillLevel - 1][5];
                            GameData.inventory[11][0] -= GameData.skillCosts[player.skillLevel - 1][6];
                            player.skillLevel++;
                        }
                    } else if (messageTimer > 20) {
                        confirming = false;
                        success = false;
                        messageTimer = 0;
                    }
                }
                break;
        }
    }

    /**
     * 绘制购买/商店面板
     */
    public final void drawShop(Graphics g) {
        // Does nothing unless the shop was opened, so it can be called every frame.
        if (!shopVisible) {
            return;
        }

        drawBigFrame(g, 2, -5);
        drawBar(63, 185, 82, g);
        drawSouls(63, 185, g);

        // 商品格子 (6x2)
        for (int i = 0; i < 6; i++) {
            drawBox(19 + i * 28, 11, 24, 24, g);
            drawBox(19 + i * 28, 39, 24, 24, g);
        }
        // The cursor position comes straight from shopCol and shopRow. Together they select item
        // index shopCol + shopRow × 6.
        g.drawImage(selectCursor, 19 + shopCol * 28, 11 + shopRow * 28, 20 /* TOP | LEFT */);

        // 物品详情面板
        drawBox(17, 69, 172, 100, g);
        // Shows whatever description the last shop key set, which includes the price text.
        TextBox.shared.draw(g, 22, 75);
        // Row 0 shows the first six shop items by id.
        for (int i = 0; i < 6; i++) {
            g.drawImage(itemIcons[GameData.shopItems[i]], 31 + i * 28, 23, 3 /* HCENTER | VCENTER */);
        }
        // Row 1 has only one icon, at column 0: the last entry of shopItems.
        g.drawImage(itemIcons[GameData.shopItems[GameData.shopItems.length - 1]], 31, 51, 3 /* HCENTER | VCENTER */);

        drawBox(20, 183, 34, 17, g);
        drawBox(150, 183, 34, 17, g);
        g.drawImage(buyLabel, 20 + 5, 183 + 2, 20 /* TOP | LEFT */);
        g.drawImage(backLabel, 150 + 5, 183 + 2, 20 /* TOP | LEFT */);

        // Message choice: success first, then a full stack (count exactly 99), and otherwise the
        // gold shortfall.
        if (confirming) {
            drawBox(58, 97, 100, GameData.lineHeight, g);
            g.setColor(0xA07569);
            if (success) {
                g.drawString("购买成功", Screen.centerX, 97 + GameData.lineHeight, 33);
            } else if (GameData.inventory[GameData.shopItems[shopCol + shopRow * 6]][0] == 99) {
                g.drawString("背包已满", Screen.centerX, 97 + GameData.lineHeight, 33);
            } else {
                g.drawString("金币不足", Screen.centerX, 97 + GameData.lineHeight, 33);
            }
            messageTimer++;
            if (messageTimer == 1) {
                // The purchase is applied once, on the first message frame, and an item's count is
                // capped at 99. `success` reflects the gold and cap checks made when the key was
                // pressed.
                if (success && GameData.inventory[GameData.shopItems[shopCol + shopRow * 6]][0] < 99) {
                    GameData.inventory[GameData.shopItems[shopCol + shopRow * 6]][0]++;
                    gold -= GameData.shopPrices[shopCol + shopRow * 6];
                }
            } else if (messageTimer > 20) {
                confirming = false;
                success = false;
                messageTimer = 0;
            }
        }
    }

    /**
     * 绘制对话框外框（通用）
     */
    private void drawDialogFrame(Graphics g, int x, int y) {
        // Generic yes/back dialog: body and bands, a 114×24 message box, two button boxes, tiled
        // edges and corners. It is about 156×70 from (x, y).
        g.setColor(0x533D6B);
        g.fillRect(x + 4, y + 4, 148, 63);
        g.setColor(0x38274A);
        g.fillRect(x + 4, y + 5, 148, 6);
        g.fillRect(x + 4, y + 60, 148, 6);
        g.setColor(0x45325A);
        g.fillRect(x + 4, y + 11, 148, 2);
        g.fillRect(x + 4, y + 58, 148, 2);

        drawBox(x + 21, y + 16, 114, 24, g);
        drawBox(x + 7, y + 41, 34, 17, g);
        drawBox(x + 115, y + 41, 34, 17, g);

        for (int i = 0; i < 6; i++) {
            g.drawImage(frameTiles[4], x + 7 + i * 23, y + 1, 20 /* TOP | LEFT */);
            g.drawImage(frameTiles[4], x + 7 + i * 23, y + 66, 20 /* TOP | LEFT */);
        }
        for (int i = 0; i < 3; i++) {
            g.drawImage(frameTiles[5], x + 1, y + 7 + i * 20, 20 /* TOP | LEFT */);
            g.drawImage(frameTiles[5], x + 151, y + 7 + i * 20, 20 /* TOP | LEFT */);
        }
        g.drawImage(frameTiles[0], x, y, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[1], x + 149, y, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[2], x + 149, y + 64, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[3], x, y + 64, 20 /* TOP | LEFT */);

        // The yes and back labels sit inside the two button boxes at the bottom.
        g.drawImage(yesLabel, x + 12, y + 43, 20 /* TOP | LEFT */);
        g.drawImage(backLabel, x + 120, y + 43, 20 /* TOP | LEFT */);
    }

    // ==================== 绘制工具方法 ====================

    /**
     * 绘制带四角瓦片的方框
     */
    private void drawBox(int x, int y, int w, int h, Graphics g) {
        // Dark fill inset by one pixel, a lighter one-pixel outline, then four corner images, each
        // anchored to its own corner so the box can be any size.
        g.setColor(0x231730);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(0x45325A);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawImage(buttonFrame[0], x, y, 20 /* TOP | LEFT */);
        g.drawImage(buttonFrame[1], x + w, y, 24 /* TOP | RIGHT */);
        g.drawImage(buttonFrame[2], x + w, y + h, 40 /* BOTTOM | RIGHT */);
        g.drawImage(buttonFrame[3], x, y + h, 36 /* BOTTOM | LEFT */);
    }

    /**
     * 绘制指定宽度的横条（含左右端瓦片）
     */
    private void drawBar(int x, int y, int w, Graphics g) {
        // The fill is 6 pixels narrower than w, leaving room for the end cap drawn at each end.
        g.setColor(0x231730);
        g.fillRect(x + 3, y + 1, w - 6, 11);
        g.setColor(0x45325A);
        g.drawRect(x + 3, y, w - 7, 12);
        g.drawImage(frameTiles[6], x, y + 1, 20 /* TOP | LEFT */);
        g.drawImage(frameTiles[6], x + w, y + 1, 24 /* TOP | RIGHT */);
    }

    /**
     * 绘制魂动画精灵和魂数量
     */
    private void drawSouls(int x, int y, Graphics g) {
        // Moves from the bar's origin to the sprite position. The count is drawn to the right of
        // the first sprite.
        x += 5;
        y += 8;
        // Nothing, not even the count, is drawn when the sprite failed to load.
        if (soulSprite != null) {
            soulSprite.draw(g, x, y);
            // A second sprite is drawn 71 pixels to the right, and the animation then advances one
            // frame per call.
            soulSprite.draw(g, x + 71, y);
            soulSprite.nextFrame();
            drawDigitsRight(g, x + 60, y - 6, souls, mpDigits);
        }
    }

    // ==================== 键盘交互 ====================

    public final void handleKey(int keyCode) {
        // While a tab has focus, keys go to that tab and the method returns before rebuilding the
        // inventory list.
        if (panelOpen) {
            // 子面板内的按键处理
            switch (tabIndex) {
                // The character tab is read-only, and only the right soft key returns to tab
                // selection.
                case 0: // 角色页签 - 无交互
                    switch (keyCode) {
                        case -7: // 右软键返回
                            panelOpen = false;
                            break;
                    }
                    break;

                case 1: // 物品页签
                    switch (keyCode) {
                        case -7: // 右软键返回
                            // Leaving the item tab resets the cursor and scroll, so the next visit
                            // starts at the first slot.
                            gridRow = 0;
                            gridCol = 0;
                            scrollRow = 0;
                            panelOpen = false;
                            break;
                        // The cursor wraps between the two columns. After each move the
                        // description box shows the item under the cursor, or 没有物品 for an empty
                        // cell.
                        case Canvas.KEY_NUM4: // 向左
                        case -3:
                            if (gridCol > 0) {
                                gridCol--;
                            } else {
                                gridCol = 1;
                            }
                            // The list index is gridCol + 2 × (gridRow + scrollRow). For example,
                            // column 1, row 2, scroll 1 gives 1 + 4 + 2 = 7.
                            if ((gridCol + (gridRow << 1) + (scrollRow << 1)) < inventoryList.length) {
                                TextBox.shared.setText(new StringBuffer(String.valueOf(GameData.itemDescriptions[inventoryList[gridCol + (gridRow << 1) + (scrollRow << 1)][0]])).append("。").toString(), 65, 300);
                            } else {
                                TextBox.shared.setText("没有物品", 65, 100);
                            }
                            break;
                        case Canvas.KEY_NUM6: // 向右
                        case -4:
                            if (gridCol < 1) {
                                gridCol++;
                            } else {
                                gridCol = 0;
                            }
                            if ((gridCol + (gridRow << 1) + (scrollRow << 1)) < inventoryList.length) {
                                TextBox.shared.setText(new StringBuffer(String.valueOf(GameData.itemDescriptions[inventoryList[gridCol + (gridRow << 1) + (scrollRow << 1)][0]])).append("。").toString(), 65, 300);
                            } else {
                                TextBox.shared.setText("没有物品", 65, 100);
                            }
                            break;
                        // Up moves within the four visible rows first, then scrolls up once row 0
                        // is reached.
                        case Canvas.KEY_NUM2: // 向上
                        case -1:
                            if (gridRow > 0) {
                                gridRow--;
                            } else if (scrollRow > 0) {
                                scrollRow--;
                            }
                            if ((gridCol + (gridRow << 1) + (scrollRow << 1)) < inventoryList.length) {
                                TextBox.shared.setText(new StringBuffer(String.valueOf(GameData.itemDescriptions[inventoryList[gridCol + (gridRow << 1) + (scrollRow << 1)][0]])).append("。").toString(), 65, 300);
                            } else {
                                TextBox.shared.setText("没有物品", 65, 100);
                            }
                            break;
                        case Canvas.KEY_NUM8: // 向下
                        case -2:
                            // Down moves to row 3, then scrolls at most two rows, so six rows ×
                            // two columns reach the twelve possible items.
                            if (gridRow < 3) {
                                gridRow++;
                            } else if (scrollRow < 2) {
                                scrollRow++;
                            }
                            if ((gridCol + (gridRow << 1) + (scrollRow << 1)) < inventoryList.length) {
                                TextBox.shared.setText(new StringBuffer(String.valueOf(GameData.itemDescriptions[inventoryList[gridCol + (gridRow << 1) + (scrollRow << 1)][0]])).append("。").toString(), 65, 300);
                            } else {
                                TextBox.shared.setText("没有物品", 65, 100);
                            }
                            break;
                    }
                    break;

                case 2: // 系统页签
                    // While the quit dialog shows, only confirm and cancel keys act.
                    if (quitConfirm) {
                        // 确认对话框
                        switch (keyCode) {
                            case Canvas.KEY_NUM5: // 确认
                            case -5:
                            case -6:
                                // Quitting stores the sound option, changes the game state, clears
                                // and releases the world, and resets GameData, in that order.
                                MyMIDlet.recordManager.saveOptions(GameScreen.options.soundEnabled);
                                main.GameManager.setState((byte) 1);
                                main.GameManager.world.clear();
                                main.GameManager.release();
                                GameData.reset();
                                break;
                            case -7: // 取消
                                quitConfirm = false;
                                break;
                        }
                    } else {
                        // The star key and left and right keys are accepted but have no effect on
                        // this tab.
                        switch (keyCode) {
                            case Canvas.KEY_STAR:
                                break;
                            case Canvas.KEY_NUM6: // 右
                            case -4:
                                break;
                            case Canvas.KEY_NUM8: // 下
                            case -2:
                                // The system cursor wraps over its three rows.
                                if (subRow == 2) {
                                    subRow = 0;
                                } else {
                                    subRow++;
                                }
                                break;
                            case Canvas.KEY_NUM4: // 左
                            case -3:
                                break;
                            case Canvas.KEY_NUM2: // 上
                            case -1:
                                if (subRow == 0) {
                                    subRow = 2;
                                } else {
                                    subRow--;
                                }
                                break;
                            case Canvas.KEY_NUM5: // 确认
                            case -5:
                            case -6:
                                // Rows 0 and 1 switch the game state directly. Row 2 asks for
                                // confirmation before quitting.
                                switch (subRow) {
                                    case 0:
                                        main.GameManager.setState((byte) 6);
                                        break;
                                    case 1:
                                        main.GameManager.setState((byte) 4);
                                        break;
                                    case 2: // 打开退出确认
                                        quitConfirm = true;
                                        break;
                                }
                                break;
                            case -7: // 右软键返回
                                subRow = 0;
                                panelOpen = false;
                                break;
                        }
                    }
                    break;
            }
            return;
        }

        // 标签选择模式
        switch (keyCode) {
            // Closing only sets a flag. The slide-out happens over the following update() calls.
            case -7: // 右软键关闭菜单
                closing = true;
                break;
            case Canvas.KEY_NUM2: // 上
            case -1:
                // Tab selection wraps over the tabLabels.length (4) tabs.
                if (tabIndex == 0) {
                    tabIndex = tabLabels.length - 1;
                } else {
                    tabIndex--;
                }
                break;
            case Canvas.KEY_NUM8: // 下
            case -2:
                if (tabIndex == tabLabels.length - 1) {
                    tabIndex = 0;
                } else {
                    tabIndex++;
                }
                break;
            // Right, centre, left soft, 6 and 5 all act on the highlighted tab.
            case -4: // 向右
            case -5: // 中间
            case -6: // 左软键
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM5:
                handleSelect();
                break;
        }
        // Builds the item list once per menu session. update() clears it when the menu finishes
        // closing, so items gained meanwhile appear on the next opening.
        buildInventoryList();
    }

    // ==================== 购买界面按键 ====================

    public final void handleShopKey(int keyCode) {
        // Keys are ignored while a purchase message shows, because the purchase is applied using
        // the shopRow and shopCol values at that time.
        if (confirming) {
            return;
        }

        switch (keyCode) {
            case -7: // 退出
                // Leaving resets the cursor to the first item for the next visit.
                shopRow = 0;
                shopCol = 0;
                shopVisible = false;
                break;

            case Canvas.KEY_NUM2: // 上
            case -1:
                // Each cursor move also rebuilds the description text with the item's price.
                if (shopRow > 0) {
                    shopRow--;
                    TextBox.shared.setText(new StringBuffer(String.valueOf(GameData.itemDescriptions[GameData.shopItems[shopCol + shopRow * 6]])).append("。价格:").append(GameData.shopPrices[shopCol + shopRow * 6]).append("金币").toString(), 155, 240);
                }
                break;
            case Canvas.KEY_NUM8: // 下
            case -2:
                // Only row 0 can move down, and the column resets to 0 because row 1 has a single
                // item.
                if (shopRow < 1) {
                    shopRow++;
                    shopCol = 0;
                    TextBox.shared.setText(new StringBuffer(String.valueOf(GameData.itemDescriptions[GameData.shopItems[shopCol + shopRow * 6]])).append("。价格:").append(GameData.shopPrices[shopCol + shopRow * 6]).append("金币").toString(), 155, 240);
                }
                break;
            case Canvas.KEY_NUM6: // 右
            case -4:
                // Right moves only along row 0, up to column 5.
                if (shopCol < 5 && shopRow == 0) {
                    shopCol++;
                    TextBox.shared.setText(new StringBuffer(String.valueOf(GameData.itemDescriptions[GameData.shopItems[shopCol + shopRow * 6]])).append("。价格:").append(GameData.shopPrices[shopCol + shopRow * 6]).append("金币").toString(), 155, 240);
                }
                break;
            case Canvas.KEY_NUM4: // 左
            case -3:
                if (shopCol > 0) {
                    shopCol--;
                    TextBox.shared.setText(new StringBuffer(String.valueOf(GameData.itemDescriptions[GameData.shopItems[shopCol + shopRow * 6]])).append("。价格:").append(GameData.shopPrices[shopCol + shopRow * 6]).append("金币").toString(), 155, 240);
                }
                break;
            // Only the left soft key buys. drawShop shows the result and applies it.
            case -6: // 确认购买
                confirming = true;
                // Gold and the 99-item cap are both checked here, so the message doesn't change
                // once the purchase is applied.
                if (gold >= GameData.shopPrices[shopCol + shopRow * 6] && GameData.inventory[GameData.shopItems[shopCol + shopRow * 6]][0] < 99) {
                    success = true;
                } else {
                    success = false;
                }
                break;
        }
    }

    // ==================== 存档对话框按键 ====================

    public static void handleSaveKey(int keyCode) {
        // Once the save is confirmed, keys are ignored until the result message closes.
        if (confirming) {
            return;
        }

        switch (keyCode) {
            case -7: // 取消
                saveDialogVisible = false;
                break;
            case -6: // 确认
                confirming = true;
                break;
        }
    }

    // ==================== 触摸事件 ====================

    public final void handlePointerPressed(int x, int y) {
        // Taps are ignored during a result message, matching the key handlers.
        if (confirming) {
            return;
        }

        // Taps on the two button regions act like the left soft key (save) and the right soft key
        // (cancel).
        if (GameCanvas.hitTest(x, y, 50, 170, 35, 20)) {
            handleSaveKey(-6);
        }
        if (GameCanvas.hitTest(x, y, 155, 170, 35, 20)) {
            handleSaveKey(-7);
        }
    }

    /**
     * Taps are mapped to upgrade panel keys on release, with different regions for the list and
     * the detail page.
     */
    public final void handlePointerReleased(int x, int y) {
        if (confirming) {
            return;
        }

        // On the detail page, the two button regions act as the upgrade key and the back key.
        if (upgradeDetailOpen) {
            if (GameCanvas.hitTest(x, y, 30, 255, 35, 15)) {
                handleSubKey(-6);
            }
            if (GameCanvas.hitTest(x, y, 180, 255, 35, 15)) {
                handleSubKey(-7);
            }
        } else {
            // Tapping an option selects it and opens its detail page in the same tap. The two
            // lower regions act as yes and back.
            if (GameCanvas.hitTest(x, y, 65, 110, 110, 15)) {
                upgradeIndex = 0;
                handleSubKey(-6);
            }
            if (GameCanvas.hitTest(x, y, 65, 137, 110, 15)) {
                upgradeIndex = 1;
                handleSubKey(-6);
            }
            if (GameCanvas.hitTest(x, y, 51, 166, 32, 15)) {
                handleSubKey(-6);
            }
            if (GameCanvas.hitTest(x, y, 158, 166, 32, 15)) {
                handleSubKey(-7);
            }
        }
    }

    // ==================== 升级面板按键 ====================

    public final void handleSubKey(int keyCode) {
        // Keys are blocked during the result message, so the level and costs do not change before
        // the deduction frame.
        if (confirming) {
            return;
        }

        if (upgradeDetailOpen) {
            switch (upgradeIndex) {
                case 0: // 武魂升级
                    switch (keyCode) {
                        case -7: // 取消
                            upgradeDetailOpen = false;
                            break;
                        case -6: // 升级
                            // At level 9 the upgrade key does nothing, and no message is shown.
                            if (player.soulLevel < 9) {
                                confirming = true;
                                // success requires gold, souls and every item count to meet the
                                // cost row for the current level. One short value gives the 材料不足
                                // message and no deduction.
                                if (gold >= GameData.soulCosts[player.soulLevel - 1][0]
                                        && souls >= GameData.soulCosts[player.soulLevel - 1][1]
                                        && GameData.inventory[7][0] >= GameData.soulCosts[player.soulLevel - 1][2]
                                        && GameData.inventory[8][0] >= GameData.soulCosts[player.soulLevel - 1][3]
                                        && GameData.inventory[9][0] >= GameData.soulCosts[player.soulLevel - 1][4]
                                        && GameData.inventory[10][0] >= GameData.soulCosts[player.soulLevel - 1][5]
                                        && GameData.inventory[11][0] >= GameData.soulCosts[player.soulLevel - 1][6]) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                            }
                            break;
                    }
                    break;

                case 1: // 武技升级
                    switch (keyCode) {
                        case -7: // 取消
                            upgradeDetailOpen = false;
                            break;
                        case -6: // 升级
                            if (player.skillLevel < 9) {
                                confirming = true;
                                if (gold >= GameData.skillCosts[player.skillLevel - 1][0]
                                        && souls >= GameData.skillCosts[player.skillLevel - 1][1]
                                        && GameData.inventory[7][0] >= GameData.skillCosts[player.skillLevel - 1][2]
                                        && GameData.inventory[8][0] >= GameData.skillCosts[player.skillLevel - 1][3]
                                        && GameData.inventory[9][0] >= GameData.skillCosts[player.skillLevel - 1][4]
                                        && GameData.inventory[10][0] >= GameData.skillCosts[player.skillLevel - 1][5]
                                        && GameData.inventory[11][0] >= GameData.skillCosts[player.skillLevel - 1][6]) {
                                    success = true;
                                } else {
                                    success = false;
                                }
                            }
                            break;
                    }
                    break;
            }
            return;
        }

        // 主面板导航
        switch (keyCode) {
            case -7: // 右软键关闭
                upgradeIndex = 0;
                upgradeVisible = false;
                break;

            case Canvas.KEY_NUM2: // 上
            case -1:
                // Up and down wrap between the two options.
                if (upgradeIndex > 0) {
                    upgradeIndex--;
                } else {
                    upgradeIndex = 1;
                }
                break;
            case Canvas.KEY_NUM8: // 下
            case -2:
                if (upgradeIndex < 1) {
                    upgradeIndex++;
                } else {
                    upgradeIndex = 0;
                }
                break;

            case -6: // 确认
                upgradeDetailOpen = true;
                break;
        }
    }

    // ==================== 更新逻辑 ====================

    public final void update() {
        // Advances the menu animation by one step per call.
        if (closing) {
            // 菜单滑出动画
            if (panelY > 0) {
                // The tab column moves back up by 5 per frame.
                panelY -= 5;
            }
            for (int i = 0; i < tabSpacing.length; i++) {
                // Spacing shrinks by 19 per frame, so tabs restack in at most four frames from 38.
                if (tabSpacing[i] > -38) {
                    tabSpacing[i] -= 19;
                }
            }

            // Equality works because the spacing only ever moves in steps of 19 from -38 within
            // -38 to 38. The strip waits until the last tab has restacked.
            if (tabSpacing[tabSpacing.length - 1] == -38) {
                // 标签按钮全部收回后菜单滑出，完成后重置状态
                if (menuX > -100) {
                    slideSpeed += 4;
                    menuX -= slideSpeed;
                } else {
                    // Once hidden, the whole menu state returns to its initial values and the
                    // game's menuOpen flag is cleared.
                    tabIndex = 0;
                    GameScreen.menuOpen = false;
                    slideSpeed = 32;
                    menuX = -100;
                    closing = false;
                    // Dropping the list makes the next opening rebuild it from the current
                    // inventory.
                    inventoryList = null;
                    for (int i = 0; i < tabOffsets.length; i++) {
                        tabOffsets[i] = -170;
                        tabSpeeds[i] = 0;
                    }
                }
            }
        } else {
            // 菜单滑入动画
            if (menuX < 10) {
                slideSpeed -= 4;
                // A safety floor: the speed never goes negative, so the menu keeps moving right.
                if (slideSpeed < 0) {
                    slideSpeed = 1;
                }
                menuX += slideSpeed;
            } else {
                menuX = 10;
                // The tabs spread and drop only after the strip is in place.
                if (panelY < 35) {
                    panelY += 5;
                }
                for (int i = 0; i < tabSpacing.length; i++) {
                    if (tabSpacing[i] < 38) {
                        tabSpacing[i] += 19;
                    }
                }

                // 子面板弹出/收起
                if (panelOpen) {
                    // The panel accelerates by 17 each frame: -170 becomes -153, -119, -68, then
                    // exactly 0, where it stops and its speed resets.
                    if (tabOffsets[tabIndex] < 0) {
                        tabSpeeds[tabIndex] += 17;
                        tabOffsets[tabIndex] += tabSpeeds[tabIndex];
                    } else {
                        tabSpeeds[tabIndex] = 0;
                    }

                    // Other panels rise with growing speed until they pass -170, then are clamped
                    // there.
                    for (int i = 0; i < tabOffsets.length; i++) {
                        if (tabIndex != i) {
                            if (tabOffsets[i] > -170) {
                                tabSpeeds[i] += 17;
                                tabOffsets[i] -= tabSpeeds[i];
                            } else {
                                tabOffsets[i] = -170;
                                tabSpeeds[i] = 0;
                            }
                        }
                    }
                } else {
                    // With no focus, any visible panel rises. When one passes -170, every panel
                    // and speed is reset to hidden at once.
                    for (int i = 0; i < tabOffsets.length; i++) {
                        if (tabOffsets[i] > -170) {
                            tabSpeeds[i] += 17;
                            tabOffsets[i] -= tabSpeeds[i];
                            if (tabOffsets[i] <= -170) {
                                for (int j = 0; j < tabOffsets.length; j++) {
                                    tabOffsets[j] = -170;
                                    tabSpeeds[j] = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // ==================== 内部方法 ====================

    private void handleSelect() {
        // Giving a tab focus starts its panel dropping in through update(). Tab 3 closes the menu
        // instead.
        switch (tabIndex) {
            case 0: // 角色页签
                panelOpen = true;
                break;
            case 1: // 物品页签
                panelOpen = true;
                // Shows the description of the item under the remembered cursor cell, so the text
                // box matches the cursor as soon as the tab gains focus.
                if ((gridCol + (gridRow << 1) + (scrollRow << 1)) < inventoryList.length) {
                    TextBox.shared.setText(new StringBuffer(String.valueOf(GameData.itemDescriptions[inventoryList[gridCol + (gridRow << 1) + (scrollRow << 1)][0]])).append("。").toString(), 65, 100);
                } else {
                    TextBox.shared.setText("没有物品", 65, 100);
                }
                break;
            case 2: // 系统页签
                panelOpen = true;
                break;
            case 3: // 关闭菜单
                closing = true;
                break;
        }
    }

    /**
     * Draws from the last digit leftward, 6 pixels per digit, each right-anchored. For 123: 3 at
     * x, 2 at x−6, 1 at x−12. Negative values are drawn as 0.
     */
    private static void drawDigitsRight(Graphics g, int x, int y, int value, Image[] digits) {
        if (value < 0) {
            value = 0;
        }
        String valueStr = String.valueOf(value);
        int power = 1;
        for (int i = valueStr.length(); i > 0; i--) {
            g.drawImage(digits[(value / power) % 10], x, y, 24 /* TOP | RIGHT */);
            power *= 10;
            x -= 6;
        }
    }

    /**
     * Draws from the first digit rightward, 6 pixels apart, each left-anchored at x, so the number
     * starts at x.
     */
    private static void drawDigitsLeft(Graphics g, int x, int y, int value, Image[] digits) {
        if (value < 0) {
            value = 0;
        }
        String valueStr = String.valueOf(value);
        for (int i = 0; i < valueStr.length(); i++) {
            g.drawImage(digits[Integer.parseInt(valueStr.substring(i, i + 1))], x, y, 20 /* TOP | LEFT */);
            x += 6;
        }
    }

    /**
     * Like drawDigitsRight but 18 pixels apart, and always at least two digits.
     */
    private static void drawLevelDigits(Graphics g, int x, int y, int value, Image[] digits) {
        if (value < 0) {
            value = 0;
        }
        int power = 1;
        String valueStr = String.valueOf(value);
        // The padded string only sets the digit count. For example, 5 gives "05", so the loop
        // draws 5 at x and (5 / 10) % 10 = 0 at x−18.
        if (value < 10) {
            valueStr = new StringBuffer("0").append(valueStr).toString();
        }
        for (int i = valueStr.length(); i > 0; i--) {
            g.drawImage(digits[(value / power) % 10], x, y, 24 /* TOP | RIGHT */);
            power *= 10;
            x -= 18;
        }
    }

    /**
     * 构建库存列表
     */
    private void buildInventoryList() {
        // Keeps the existing snapshot, so a rebuild only happens after update() sets the list to
        // null.
        if (inventoryList != null) {
            return;
        }
        int count = 0;
        for (int i = 0; i < GameData.inventory.length; i++) {
            if (GameData.inventory[i][0] > 0) {
                count++;
            }
        }
        // The first pass counts non-empty slots so the array is sized exactly. The second pass
        // fills it with [item id, count] in ascending id order. With no items the array is empty
        // and every cell reads 没有物品.
        inventoryList = new int[count][2];
        int idx = 0;
        for (int i = 0; i < GameData.inventory.length; i++) {
            if (GameData.inventory[i][0] > 0) {
                inventoryList[idx][0] = i;
                inventoryList[idx][1] = GameData.inventory[i][0];
                idx++;
            }
        }
    }
}
