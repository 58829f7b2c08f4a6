/*
 * Paints the scene as a solid-colour background buffered in an image, and turns number keys into
 * game events. Key 1 opens the shop, 3 the upgrade panel and 7 the save dialog; 9 rewards gold and
 * souls, and 0 deals damage. mapId and entryId are static, so the save code reads and writes them
 * without needing a Stage.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图场景的替身（stand-in）：游戏的地图、人物和敌人不在本源码中。
 * 这里只画一张缓冲的纯色背景，游戏中的数字键代替地图上的事件：
 * 1 商人，3 升级师傅，7 存档点，9 击败一个敌人，0 被敌人击中。
 */
public final class Stage {
    public static int mapId;
    public static int entryId;
    public Player player;
    private Image background;

    public Stage(Player player) {
        this.player = player;
    }

    /**
     * 重绘缓冲的背景
     */
    public void refresh() {
        // Sized from Screen at the moment of the call, so the buffer keeps that size even if the
        // screen later changes.
        background = Image.createImage(Screen.width, Screen.height);
        Graphics g = background.getGraphics();
        g.setColor(0x2A4A3A);
        g.fillRect(0, 0, Screen.width, Screen.height);
    }

    public void paint(Graphics g) {
        if (background == null) {
            refresh();
        }
        g.drawImage(background, 0, 0, 20 /* TOP | LEFT */);
    }

    public void keyPressed(int keyCode) {
        switch (keyCode) {
            // Opening the shop also fills the shared text box with the first shop item's
            // description and price, wrapped to 155 by 240 pixels, because the cursor starts on
            // that item.
            case Canvas.KEY_NUM1: // 商人
                GameMenuScreen.shopVisible = true;
                // 光标在第0格：说明框显示第0件商品
                TextBox.shared.setText(new StringBuffer(String.valueOf(GameData.itemDescriptions[GameData.shopItems[0]])).append("。价格:").append(GameData.shopPrices[0]).append("金币").toString(), 155, 240);
                break;
            case Canvas.KEY_NUM3: // 升级师傅
                GameMenuScreen.upgradeVisible = true;
                break;
            case Canvas.KEY_NUM7: // 存档点
                GameMenuScreen.saveDialogVisible = true;
                break;
            case Canvas.KEY_NUM9: // 击败敌人
                // Gold goes in as pending and counts up over later frames, while souls change at
                // once. StartTest traces three kills reaching 150 gold.
                GameMenuScreen.addPendingGold(50);
                GameMenuScreen.addSouls(10);
                break;
            case Canvas.KEY_NUM0: // 被敌人击中
                // Each hit takes 20 HP. From 100, the fifth hit reaches 0 and sets dead, and hp is
                // clamped so it never goes below 0.
                player.hp -= 20;
                if (player.hp <= 0) {
                    player.hp = 0;
                    player.dead = true;
                }
                break;
        }
    }
}
