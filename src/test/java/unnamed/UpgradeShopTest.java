/*
 * Checks the upgrade panel and the shop through keys. An upgrade takes one cost row's gold, souls
 * and materials and raises the level. Being short of anything changes nothing, and skill level 9
 * is refused. A purchase takes the price unless gold is short or the item count is full.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class UpgradeShopTest {
    /**
     * Sets gold and souls and gives the same count of each material, items 7 to 11.
     */
    private static void stock(int gold, int souls, int materials) {
        GameMenuScreen.gold = gold;
        GameMenuScreen.souls = souls;
        for (int i = 7; i <= 11; i++) {
            GameData.inventory[i][0] = materials;
        }
    }

    @Test
    public void soulUpgradeTakesTheRowsCosts() throws Exception {
        Player player = Host.newGame();
        Host.ui(() -> stock(1000, 100, 10));
        // Two presses of -6 on the first row raise the soul level by one.
        Host.keys(Canvas.KEY_NUM3, -6, -6);
        Host.frames(25);
        int[] row = GameData.soulCosts[0];
        assertEquals(2, player.soulLevel);
        assertEquals(1000 - row[0], GameMenuScreen.gold);
        assertEquals(100 - row[1], GameMenuScreen.souls);
        for (int i = 7; i <= 11; i++) {
            // Column i - 5 holds the count of item i. Level 1 costs 100 gold, 10 souls and 1 of
            // item 7, so 900, 90 and 9 remain.
            assertEquals(10 - row[i - 5], GameData.inventory[i][0]);
        }
        assertEquals(1, player.skillLevel);
    }

    @Test
    public void upgradeWithoutEnoughChangesNothing() throws Exception {
        Player player = Host.newGame();
        // Gold is one short of the first skill row's 150, so the upgrade is refused and souls and
        // item 8 stay put.
        Host.ui(() -> stock(GameData.skillCosts[0][0] - 1, 100, 10));
        Host.keys(Canvas.KEY_NUM3, -2, -6, -6);
        Host.frames(25);
        assertEquals(1, player.skillLevel);
        assertEquals(GameData.skillCosts[0][0] - 1, GameMenuScreen.gold);
        assertEquals(100, GameMenuScreen.souls);
        assertEquals(10, GameData.inventory[8][0]);
    }

    @Test
    public void skillUpgradeAtLevelNineIsRefused() throws Exception {
        Player player = Host.newGame();
        Host.ui(() -> {
            stock(99999, 9999, 99);
            // skillNames has nine entries, and level 9 is refused even with ample stock.
            player.skillLevel = 9;
        });
        Host.keys(Canvas.KEY_NUM3, -2, -6, -6);
        Host.frames(25);
        assertEquals(9, player.skillLevel);
        assertEquals(99999, GameMenuScreen.gold);
        Host.keys(-7, -7);
        assertFalse(GameMenuScreen.upgradeVisible);
    }

    @Test
    public void buyingTakesThePriceUnlessPoorOrFull() throws Exception {
        Host.newGame();
        Host.ui(() -> stock(500, 0, 0));
        Host.keys(Canvas.KEY_NUM1);
        assertEquals("回血丹,恢复50点生命。价格:50金币", String.join("", TextBox.shared.lines));
        // -4 moves to shop index 1, item 2 at 60 gold. Buying it raises the count from the
        // starting 3 to 4.
        Host.keys(-4, -6);
        Host.frames(25);
        assertEquals(4, GameData.inventory[2][0]);
        assertEquals(500 - GameData.shopPrices[1], GameMenuScreen.gold);

        // One gold short of the price, so both the count and the gold stay.
        Host.ui(() -> GameMenuScreen.gold = GameData.shopPrices[1] - 1);
        Host.keys(-6);
        Host.frames(25);
        assertEquals(4, GameData.inventory[2][0]);
        assertEquals(GameData.shopPrices[1] - 1, GameMenuScreen.gold);

        Host.ui(() -> {
            GameMenuScreen.gold = 500;
            // A count of 99 is treated as full: the buy is refused and no gold is taken.
            GameData.inventory[2][0] = 99;
        });
        Host.keys(-6);
        Host.frames(25);
        assertEquals(99, GameData.inventory[2][0]);
        assertEquals(500, GameMenuScreen.gold);
        Host.keys(-7);
        assertFalse(GameMenuScreen.shopVisible);
    }
}
