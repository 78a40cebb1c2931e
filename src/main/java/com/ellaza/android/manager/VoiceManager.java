package com.ellaza.android.manager;

/**
 * Voice commands; the last one is kept for the diagnostic info. The program gives none, so it stays null.
 */
public class VoiceManager {
    private static final VoiceManager INSTANCE = new VoiceManager();
    private String lastCommand;

    public static VoiceManager getInstance() {
        return INSTANCE;
    }

    public String getLastCommand() {
        return lastCommand;
    }
}
