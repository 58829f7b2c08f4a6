/*
 * Holds the sound setting, which MyMIDlet fills from record 2 at startup.
 */
package unnamed;

/**
 * 游戏设置（声音开关，存于记录2）
 */
public final class Options {
    public boolean soundEnabled = true;
}
