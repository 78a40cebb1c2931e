package com.ellaza.android.manager;

/**
 * Voice commands; the last one is kept for diagnostics. Commands come with guidance (issue 19).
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
