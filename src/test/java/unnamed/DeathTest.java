/*
 * Checks death and both ways out of it through the real key path. Five hits of 20 kill the player,
 * and -6 revives to full HP once frames run. -7 returns to the main menu with reset data, so a
 * fresh game can start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import main.GameManager;

public class DeathTest {
    @Test
    public void fiveHitsKillAndReviveRefillsHp() throws Exception {
        Player player = Host.newGame();
        Host.keys(Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM0);
        // Four hits of 20 leave 20 of 100, so the player is still alive.
        assertEquals(20, player.hp);
        assertFalse(player.dead);
        Host.keys(Canvas.KEY_NUM0);
        assertTrue(player.dead);
        // Frames run the death screen before any key is pressed.
        Host.frames(30);
        Host.keys(Canvas.KEY_NUM9); // the scene gets no keys while the player is dead
        Host.keys(-6);
        Host.frames(30);
        assertFalse(player.dead);
        assertFalse(player.reviving);
        assertEquals(player.maxHp, player.hp);
        assertEquals(player.maxHp, player.displayHp);
        assertEquals(0, GameMenuScreen.souls);
    }

    @Test
    public void cancelReturnsToMainMenuAndANewGamePlays() throws Exception {
        Player player = Host.newGame();
        Host.ui(() -> {
            GameMenuScreen.gold = 300;
            GameData.inventory[4][0] = 2;
        });
        Host.keys(Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_NUM0);
        Host.frames(30);
        // Cancel calls GameData.reset, which zeroes the gold and the item 4 count planted above.
        Host.keys(-7);
        assertEquals(1, GameManager.state);
        assertEquals(0, GameMenuScreen.gold);
        assertEquals(0, GameData.inventory[4][0]);
        // The main menu cursor is still on row 0, so confirm starts a new game.
        Host.keys(-5);
        assertEquals(2, GameManager.state);
        Player next = GameManager.world.level.player;
        assertNotSame(player, next);
        assertFalse(GameScreen.menuOpen);
        Host.frames(5);
        assertEquals(next.maxHp, next.hp);
        assertFalse(next.dead);
    }
}
