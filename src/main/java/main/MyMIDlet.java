/*
 * Starts the game: opens the record store, loads the sound setting into the shared options, shows
 * a full-screen GameCanvas in the main-menu state and starts its frame loop on a new thread.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameScreen;
import unnamed.RecordManager;

/**
 * 程序入口
 */
public class MyMIDlet extends MIDlet {
    public static RecordManager recordManager;

    protected void startApp() {
        recordManager = new RecordManager();
        GameScreen.options.soundEnabled = recordManager.loadSoundOption();
        GameCanvas canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        GameManager.setState((byte) 1);
        new Thread(canvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
