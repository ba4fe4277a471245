package com.zalvirel.workout.voice;

/**
 * Speaks the text VoiceGuide hands it.
 */
public interface SpeechPlayer {

    void init();

    void speak(String text);

    void shutdown();
}
