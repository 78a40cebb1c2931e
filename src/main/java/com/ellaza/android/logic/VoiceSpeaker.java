package com.ellaza.android.logic;

/**
 * Speech output of the native engine.
 */
public class VoiceSpeaker {
    static {
        System.loadLibrary("sdk");
    }

    public static native void nativeSpeak(String text);
}
