/*
 * Checks starting from the main menu and how gold and souls change. Each kill adds 50 pending gold
 * that rolls into the total over frames, and both souls and gold clamp at zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import main.GameManager;

public class StartTest {
    @Test
    public void newGameFromMainMenuPlaysAndEnemiesRollGold() throws Exception {
        Host.start();
        Host.ui(() -> GameManager.setState((byte) 1));
        // With the cursor on row 0, confirm starts a new game with gold 0.
        Host.keys(-5);
        assertEquals(2, GameManager.state);
        assertNotNull(GameScreen.instance);
        assertEquals(0, GameMenuScreen.gold);
        Host.keys(Canvas.KEY_NUM9, Canvas.KEY_NUM9, Canvas.KEY_NUM9);
        Host.frames(40);
        // 40 frames are enough for 150 pending gold to arrive in full.
        assertEquals(150, GameMenuScreen.gold);
        assertEquals(30, GameMenuScreen.souls);
    }

    @Test
    public void pendingGoldRollsInFiftiesThenTensThenOnes() throws Exception {
        Host.newGame();
        // Expected totals for 150 pending gold: 50 on frame 1, then 10 per frame up to 130 on
        // frame 9, then 1 per frame until 150 on frame 29, where it stays.
        int[] expected = new int[31];
        expected[1] = 50;
        for (int i = 2; i <= 9; i++) {
            expected[i] = expected[i - 1] + 10;
        }
        for (int i = 10; i <= 30; i++) {
            expected[i] = Math.min(expected[i - 1] + 1, 150);
        }
        Host.ui(() -> {
            GameMenuScreen.addPendingGold(50);
            GameMenuScreen.addPendingGold(50);
            GameMenuScreen.addPendingGold(50);
            for (int i = 1; i <= 30; i++) {
                // Painting runs on the event thread here, so each paint is one exact step with no
                // frame loop racing it.
                Host.paint();
                assertEquals("frame " + i, expected[i], GameMenuScreen.gold);
            }
        });
    }

    @Test
    public void soulsAndGoldNeverGoBelowZero() {
        GameMenuScreen.souls = 5;
        GameMenuScreen.addSouls(10);
        assertEquals(15, GameMenuScreen.souls);
        GameMenuScreen.addSouls(-100);
        assertEquals(0, GameMenuScreen.souls);
        GameMenuScreen.gold = 500;
        GameMenuScreen.spendGold(300);
        assertEquals(200, GameMenuScreen.gold);
        // Spending 300 from 200 leaves 0, not -100.
        GameMenuScreen.spendGold(300);
        assertEquals(0, GameMenuScreen.gold);
    }
}
