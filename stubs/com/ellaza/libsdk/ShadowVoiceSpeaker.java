// Stand-in for the speech output of the navigation engine's library libsdk.so: a Robolectric
// shadow (listed in robolectric.properties) of VoiceSpeaker's native, handing the text to
// Android's TextToSpeech.
package com.ellaza.libsdk;

import android.speech.tts.TextToSpeech;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.logic.VoiceSpeaker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VoiceSpeaker.class)
public class ShadowVoiceSpeaker {
    private static TextToSpeech tts;

    @Implementation
    protected static void nativeSpeak(String text) {
        if (tts == null) {
            tts = new TextToSpeech(NaviApplication.getAppContext(), null);
        }
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, "navi");
    }
}
