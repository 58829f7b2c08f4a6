/*
 * Holds the current Stage; clear drops it when the game returns to the main menu.
 */
package unnamed;

/**
 * 游戏世界，持有当前关卡
 */
public final class World {
    public Stage level;

    public void clear() {
        level = null;
    }
}
