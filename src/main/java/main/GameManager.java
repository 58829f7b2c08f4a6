/*
 * Holds the global game state byte and the current world, and switches between play and the menus.
 * newGame resets the data tables and starts play with a fresh Player. continueGame rebuilds a
 * Player and the money, position and inventory from the bytes of record 1, then starts play.
 * release drops the game screen. The canvas reads state on every paint and key, so setState takes
 * effect on the next frame or key press.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import unnamed.GameData;
import unnamed.GameMenuScreen;
import unnamed.GameScreen;
import unnamed.Player;
import unnamed.Stage;
import unnamed.World;

/**
 * 游戏状态：1 主菜单，2 游戏中，4 帮助，6 声音设置
 */
public final class GameManager {
    public static byte state;
    public static World world;

    public static void setState(byte newState) {
        state = newState;
    }

    /**
     * 释放游戏画面
     */
    public static void release() {
        GameScreen.instance = null;
        GameMenuScreen.releaseDigits();
    }

    public static void newGame() {
        GameData.reset();
        Stage.mapId = 0;
        Stage.entryId = 0;
        play(new Player());
    }

    /**
     * 继续游戏：按存档顺序读取记录1，没有存档时留在主菜单
     */
    public static void continueGame() {
        try {
            // A record with no data comes back as null, which is how the empty record made before
            // the first save reads. Returning here leaves the main menu showing.
            byte[] data = MyMIDlet.recordManager.store.getRecord(1);
            if (data == null) {
                return;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Fields must be read in exactly the order and widths they were written. The skipped
            // int here, and the skipped int and boolean below, are read only to keep the later
            // fields aligned.
            in.readInt();
            Stage.mapId = in.readInt();
            Stage.entryId = in.readInt();
            Player player = new Player();
            player.hp = in.readInt();
            player.displayHp = player.hp;
            player.maxHp = in.readInt();
            player.mp = in.readInt();
            player.maxMp = in.readInt();
            player.soulLevel = in.readInt();
            player.skillLevel = in.readInt();
            GameMenuScreen.gold = in.readInt();
            GameMenuScreen.souls = in.readInt();
            in.readInt();
            in.readBoolean();
            // Exactly one int is read per inventory row, so changing the inventory length changes
            // the save layout.
            for (int i = 0; i < GameData.inventory.length; i++) {
                GameData.inventory[i][0] = in.readInt();
            }
            // play runs only after every read has succeeded, so a short or damaged record leaves
            // the state unchanged.
            play(player);
        } catch (Exception e) {
            System.out.println("游戏数据读取出错**************");
        }
    }

    /**
     * Order matters here. GameScreen's constructor reads scene.player, so the Stage must exist
     * first. State becomes 2 only once GameScreen.instance is set, because in state 2 the canvas
     * calls instance.paint.
     */
    private static void play(Player player) {
        world = new World();
        world.level = new Stage(player);
        new GameScreen(world.level);
        setState((byte) 2);
    }
}
