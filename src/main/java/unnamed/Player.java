/*
 * Holds the player's stats and death flags. update moves the shown HP one point per frame toward
 * hp, and revive restores full HP and MP.
 */
package unnamed;

/**
 * 玩家角色数值
 */
public final class Player {
    public int hp = 100;
    public int maxHp = 100;
    public int mp = 50;
    public int maxMp = 50;
    public int displayHp = 100;    // HP条显示值，每帧向hp靠近
    public int soulLevel = 1;      // 武魂等级
    public int skillLevel = 1;     // 武技等级
    public boolean dead;
    public boolean reviving;
    public int curtainHeight;      // 死亡画面黑条高度

    public void update() {
        // A drop from 100 to 80 takes 20 frames to show on the bar.
        if (displayHp > hp) {
            displayHp--;
        } else if (displayHp < hp) {
            displayHp++;
        }
    }

    /**
     * 复活：回满HP和MP
     */
    public void revive() {
        hp = maxHp;
        displayHp = maxHp;
        mp = maxMp;
        dead = false;
        reviving = false;
    }
}
