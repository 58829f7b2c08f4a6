/*
 * Drives the in-game menu by key codes from the play state, then checks the shared text box, state
 * changes and the stored sound record. Each key sequence encodes a menu position: -7 opens the
 * menu, -2, -3 and -4 move the cursor, and -5 selects.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import main.GameManager;
import main.MyMIDlet;

public class MenuTest {
    /**
     * Joins the wrapped lines back together, so the checks ignore where the lines broke.
     */
    private static String text() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < TextBox.shared.lineCount; i++) {
            b.append(TextBox.shared.lines[i]);
        }
        return b.toString();
    }

    @Test
    public void itemsTabDescribesHeldItemsAndEmptySlots() throws Exception {
        Host.newGame();
        Host.keys(-7, -2, -5);
        assertTrue(GameScreen.menuOpen);
        // The starting kit is items 0, 2 and 7. Each held slot shows its description with a full
        // stop, and the slot reached by -2 after item 2 is empty.
        assertEquals(GameData.itemDescriptions[0] + "。", text());
        Host.keys(-4);
        assertEquals(GameData.itemDescriptions[2] + "。", text());
        Host.keys(-2);
        assertEquals("没有物品", text());
        Host.keys(-3);
        assertEquals(GameData.itemDescriptions[7] + "。", text());
        Host.frames(20);
    }

    @Test
    public void quitFromSystemTabStoresSoundOption() throws Exception {
        Host.newGame();
        GameScreen.options.soundEnabled = false;
        // The first -5 on the quit row still leaves state 2. Only the next -5 returns to the main
        // menu and writes sound off to record 2 as byte 0.
        Host.keys(-7, -2, -2, -5, -2, -2, -5);
        assertEquals(2, GameManager.state);
        Host.keys(-5);
        assertEquals(1, GameManager.state);
        assertArrayEquals(new byte[] {0}, MyMIDlet.recordManager.store.getRecord(2));
        // Sound is switched back on and stored, so later tests start from the default.
        GameScreen.options.soundEnabled = true;
        MyMIDlet.recordManager.saveOptions(true);
        assertTrue(MyMIDlet.recordManager.loadSoundOption());
    }

    @Test
    public void soundAndHelpRowsReturnToPlay() throws Exception {
        Host.newGame();
        // On the sound screen, -5 toggles and -7 leaves to play. Help is one row further down.
        Host.keys(-7, -2, -2, -5, -5);
        assertEquals(6, GameManager.state);
        Host.keys(-5);
        assertFalse(GameScreen.options.soundEnabled);
        Host.keys(-5, -7);
        assertTrue(GameScreen.options.soundEnabled);
        assertEquals(2, GameManager.state);
        Host.keys(-2, -5);
        assertEquals(4, GameManager.state);
        Host.keys(-7);
        assertEquals(2, GameManager.state);
    }

    @Test
    public void closingSlidesTheMenuOut() throws Exception {
        Host.newGame();
        Host.keys(-7);
        Host.frames(20);
        Host.keys(-7);
        // After the second -7 the flag stays true until frames finish closing the menu.
        assertTrue(GameScreen.menuOpen);
        Host.frames(20);
        assertFalse(GameScreen.menuOpen);
        Host.keys(Canvas.KEY_NUM9);
        Host.frames(30);
        // Once the menu is shut the scene takes key 9 again, so 50 gold rolls in.
        assertEquals(50, GameMenuScreen.gold);
    }
}
