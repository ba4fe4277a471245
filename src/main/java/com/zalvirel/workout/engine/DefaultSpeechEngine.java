package com.zalvirel.workout.engine;

/**
 * The default SpeechEngine; it has no members of its own.
 */
public class DefaultSpeechEngine implements SpeechEngine {
}
