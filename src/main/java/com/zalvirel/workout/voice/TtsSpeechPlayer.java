package com.zalvirel.workout.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks through the system's TextToSpeech engine, in English like VoiceGuide's words. After
 * shutdown the next speak binds a new engine.
 */
public class TtsSpeechPlayer implements SpeechPlayer {

    private final Context context;
    private TextToSpeech tts;

    public TtsSpeechPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS && tts != null) {
                    tts.setLanguage(Locale.ENGLISH);
                }
            }
        });
    }

    @Override
    public void speak(String text) {
        if (tts == null) {
            init();
        }
        // Queued, so a name follows its "rest" or "ready" prompt instead of cutting it off.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
    }

    @Override
    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
