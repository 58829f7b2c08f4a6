/*
 * Saves through the save dialog, quits through the menu and continues from the main menu, checking
 * every field continueGame reads. It also checks that a save with no record 1 reports failure, and
 * that continue with an empty record stays on the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import main.GameManager;
import main.MyMIDlet;

public class SaveTest {
    @Test
    public void savedGameComesBackOnContinue() throws Exception {
        Player player = Host.newGame();
        // One hit and two kills give hp 80, gold 100 and souls 20 once 40 frames have rolled the
        // pending gold in.
        Host.keys(Canvas.KEY_NUM0, Canvas.KEY_NUM9, Canvas.KEY_NUM9);
        Host.frames(40);
        Host.ui(() -> {
            Stage.mapId = 3;
            Stage.entryId = 2;
            player.mp = 30;
            player.soulLevel = 4;
            player.skillLevel = 5;
            GameData.inventory[9][0] = 6;
        });
        // 7 opens the save dialog and -6 confirms. The next frame's text must then contain 保存成功.
        Host.keys(Canvas.KEY_NUM7, -6);
        assertTrue(Host.text().contains("保存成功"));
        Host.frames(25);
        assertFalse(GameMenuScreen.saveDialogVisible);
        // quit through the system tab
        Host.keys(-7, -2, -2, -5, -2, -2, -5, -5);
        assertEquals(1, GameManager.state);
        // Quitting resets the inventory, so item 9 coming back as 6 below can only come from the
        // save.
        assertEquals(0, GameData.inventory[9][0]);
        // -2 moves the main menu cursor to 继续游戏 before confirming.
        Host.keys(-2, -5);
        assertEquals(2, GameManager.state);
        Player loaded = GameManager.world.level.player;
        assertEquals(3, Stage.mapId);
        assertEquals(2, Stage.entryId);
        assertEquals(80, loaded.hp);
        assertEquals(80, loaded.displayHp);
        assertEquals(100, loaded.maxHp);
        assertEquals(30, loaded.mp);
        assertEquals(50, loaded.maxMp);
        assertEquals(4, loaded.soulLevel);
        assertEquals(5, loaded.skillLevel);
        assertEquals(100, GameMenuScreen.gold);
        assertEquals(20, GameMenuScreen.souls);
        assertEquals(6, GameData.inventory[9][0]);
        // Item 0 keeps its starting 3 through the save and the load.
        assertEquals(3, GameData.inventory[0][0]);
        Host.frames(5);
        Host.ui(() -> GameManager.setState((byte) 1));
        // menuRow lives on the shared canvas, so this toggle puts it back to 0 for later tests
        // that press -5.
        Host.keys(-1); // the main menu's cursor back on 开始游戏
    }

    @Test
    public void saveWithoutRecordOneSaysItFailed() throws Exception {
        Host.newGame();
        Host.ui(() -> {
            try {
                MyMIDlet.recordManager.store.closeRecordStore();
                RecordStore.deleteRecordStore("game");
                // Deleting and reopening leaves an empty store with no records, so the save has no
                // record 1 to write.
                MyMIDlet.recordManager.store = RecordStore.openRecordStore("game", true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Host.keys(Canvas.KEY_NUM7, -6);
        String shown = Host.text();
        Host.frames(25);
        Host.ui(() -> {
            try {
                MyMIDlet.recordManager.store.closeRecordStore();
                RecordStore.deleteRecordStore("game");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // A new RecordManager recreates both default records for later tests.
            MyMIDlet.recordManager = new RecordManager();
        });
        assertTrue(shown.contains("保存失败"));
    }

    @Test
    public void continueWithoutSaveStaysOnMainMenu() throws Exception {
        Host.start();
        Host.ui(() -> {
            try {
                // A zero-length record reads back as null, just as it does before any save.
                MyMIDlet.recordManager.store.setRecord(1, new byte[0], 0, 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            GameManager.setState((byte) 1);
        });
        // -2 selects continue, -5 tries it, and -1 moves the cursor back to row 0.
        Host.keys(-2, -5, -1);
        assertEquals(1, GameManager.state);
    }
}
