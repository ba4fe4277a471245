package com.zalvirel.workout.engine;

/**
 * The speech engine PlanRepository keeps; nothing calls a member of it.
 */
public interface SpeechEngine {
}
