/*
 * Runs the in-game state. Each frame it advances the player's HP bar and the open menu, then
 * paints the scene, HUD, menu and panels in a fixed back-to-front order. Each key goes to exactly
 * one handler, chosen by priority: death screen, save dialog, upgrade panel, shop, open menu, then
 * the scene. The constructor registers itself as instance and clears every panel flag, so a new
 * game never starts with a panel showing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏进行状态：场景、HUD、菜单和各个面板
 */
public final class GameScreen {
    public static GameScreen instance;
    public static boolean menuOpen;
    public static Options options = new Options();
    public Stage scene;
    public GameMenuScreen menu;

    public GameScreen(Stage scene) {
        instance = this;
        this.scene = scene;
        menu = new GameMenuScreen(scene.player);
        menuOpen = false;
        GameMenuScreen.saveDialogVisible = false;
        GameMenuScreen.upgradeVisible = false;
        GameMenuScreen.shopVisible = false;
    }

    public void paint(Graphics g) {
        // Updates run inside paint, so the bar and menu advance exactly once per frame.
        scene.player.update();
        if (menuOpen) {
            menu.update();
        }
        scene.paint(g);
        menu.drawHud(g);
        if (menuOpen) {
            menu.drawMenu(g);
        }
        menu.drawSaveDialog(g);
        menu.drawUpgradePanel(g);
        menu.drawShop(g);
        // Drawn last, so the death screen covers every panel.
        menu.drawDeathScreen(g);
    }

    public void keyPressed(int keyCode) {
        if (scene.player.dead) {
            // -6 only sets reviving. DeathTest sees the player alive again only after more frames,
            // so the revival itself finishes during painting.
            if (keyCode == -6) { // 复活
                scene.player.reviving = true;
            } else if (keyCode == -7) { // 取消，返回主菜单
                // State goes to 1 first, so the next paint draws the main menu rather than the
                // released GameScreen.instance.
                main.GameManager.setState((byte) 1);
                main.GameManager.world.clear();
                main.GameManager.release();
                GameData.reset();
            }
        } else if (GameMenuScreen.saveDialogVisible) {
            GameMenuScreen.handleSaveKey(keyCode);
        } else if (GameMenuScreen.upgradeVisible) {
            menu.handleSubKey(keyCode);
        } else if (GameMenuScreen.shopVisible) {
            menu.handleShopKey(keyCode);
        } else if (menuOpen) {
            menu.handleKey(keyCode);
        } else if (keyCode == -7) { // 右软键上的系统图标打开菜单
            menuOpen = true;
        } else {
            scene.keyPressed(keyCode);
        }
    }

    public void pointerPressed(int x, int y) {
        if (GameMenuScreen.saveDialogVisible) {
            menu.handlePointerPressed(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        if (GameMenuScreen.upgradeVisible) {
            menu.handlePointerReleased(x, y);
        }
    }
}
