/*
 * Opens the record store named game and creates its two records on first run, then reads and
 * writes the one-byte sound flag kept in record 2.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * 记录存储：记录1为存档，记录2为声音设置
 */
public final class RecordManager {
    public RecordStore store;

    public RecordManager() {
        try {
            store = RecordStore.openRecordStore("game", true);
            if (store.getNumRecords() == 0) {
                // Record IDs start at 1, so adding to an empty store in this order makes the save
                // record 1 and the options record 2.
                store.addRecord(null, 0, 0);             // 记录1：存档，首次存档前为空
                store.addRecord(new byte[] {1}, 0, 1);   // 记录2：声音开
            }
        } catch (Exception e) {
            System.out.println("记录存储打开出错**************");
        }
    }

    public void saveOptions(boolean soundEnabled) {
        try {
            store.setRecord(2, new byte[] {(byte) (soundEnabled ? 1 : 0)}, 0, 1);
        } catch (Exception e) {
            System.out.println("设置存储出错**************");
        }
    }

    public boolean loadSoundOption() {
        try {
            return store.getRecord(2)[0] != 0;
        } catch (Exception e) {
            // Any read failure, including a missing store, counts as sound on.
            return true;
        }
    }
}
