/*
 * Speaks workout cues through a text-to-speech player, turning counts from 1 to 50 into English
 * words. The mute and voice-guide switches are kept in preferences through AppHelper and cached in
 * fields on first use; speaking is skipped when muted or when the guide is off. init must run
 * before anything is spoken, since until then the player is null and speak calls do nothing.
 */
package com.zalvirel.workout.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.voice.SpeechPlayer;
import com.zalvirel.workout.voice.TtsSpeechPlayer;

import java.util.HashMap;
import java.util.Map;

public class VoiceGuide {

    private static VoiceGuide instance;

    private Context context;
    private SpeechPlayer speechPlayer;
    /**
     * Filled once at class load with words for 1 to 50; other numbers have no entry.
     */
    private static final Map<Integer, String> numberWords = new HashMap<>();
    /**
     * Boxed so that null can mean not yet read from preferences; loadPreferences fills both.
     */
    private Boolean muted;
    private Boolean voiceGuideEnabled;

    public static VoiceGuide getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    private static void initInstance(Context context) {
        synchronized (VoiceGuide.class) {
            if (instance == null) {
                instance = new VoiceGuide(context);
            }
        }
    }

    /**
     * Keeps the application context, which the preference reads and the speech player use.
     */
    private VoiceGuide(Context context) {
        this.context = context.getApplicationContext();
    }

    static {
        numberWords.put(1, "one");
        numberWords.put(2, "two");
        numberWords.put(3, "three");
        numberWords.put(4, "four");
        numberWords.put(5, "five");
        numberWords.put(6, "six");
        numberWords.put(7, "seven");
        numberWords.put(8, "eight");
        numberWords.put(9, "nine");

        numberWords.put(10, "ten");
        numberWords.put(11, "eleven");
        numberWords.put(12, "twelve");
        numberWords.put(13, "thirteen");
        numberWords.put(14, "fourteen");
        numberWords.put(15, "fifteen");
        numberWords.put(16, "sixteen");
        numberWords.put(17, "seventeen");
        numberWords.put(18, "eighteen");
        numberWords.put(19, "nineteen");

        numberWords.put(20, "twenty");
        numberWords.put(21, "twenty-one");
        numberWords.put(22, "twenty-two");
        numberWords.put(23, "twenty-three");
        numberWords.put(24, "twenty-four");
        numberWords.put(25, "twenty-five");
        numberWords.put(26, "twenty-six");
        numberWords.put(27, "twenty-seven");
        numberWords.put(28, "twenty-eight");
        numberWords.put(29, "twenty-nine");

        numberWords.put(30, "thirty");
        numberWords.put(31, "thirty-one");
        numberWords.put(32, "thirty-two");
        numberWords.put(33, "thirty-three");
        numberWords.put(34, "thirty-four");
        numberWords.put(35, "thirty-five");
        numberWords.put(36, "thirty-six");
        numberWords.put(37, "thirty-seven");
        numberWords.put(38, "thirty-eight");
        numberWords.put(39, "thirty-nine");

        numberWords.put(40, "forty");
        numberWords.put(41, "forty-one");
        numberWords.put(42, "forty-two");
        numberWords.put(43, "forty-three");
        numberWords.put(44, "forty-four");
        numberWords.put(45, "forty-five");
        numberWords.put(46, "forty-six");
        numberWords.put(47, "forty-seven");
        numberWords.put(48, "forty-eight");
        numberWords.put(49, "forty-nine");

        numberWords.put(50, "fifty");
    }

    /**
     * Must be called before speech works; each call builds and initializes a new player.
     */
    public void init() {
        speechPlayer = new TtsSpeechPlayer(context);
        speechPlayer.init();
    }

    /**
     * Reads the stored preference on every call, defaulting to false, rather than the cached
     * field.
     */
    public boolean isMuted() {
        return AppHelper.getBooleanWithDefault(context, "pref_mute", false);
    }

    /**
     * Writes both the preference and the cache, so speak sees the change at once.
     */
    public void setMuted(boolean muted) {
        AppHelper.putBoolean(context, "pref_mute", muted);
        this.muted = muted;
    }

    /**
     * Defaults to true, so the guide speaks until it is turned off; read fresh on every call.
     */
    public boolean isVoiceGuideEnabled() {
        return AppHelper.getBooleanWithDefault(context, "pref_voice_guide", true);
    }

    public void setVoiceGuideEnabled(boolean voiceGuideEnabled) {
        AppHelper.putBoolean(context, "pref_voice_guide", voiceGuideEnabled);
        this.voiceGuideEnabled = voiceGuideEnabled;
    }

    /**
     * Reads each preference only while its cache is null, so a later change made outside the
     * setters is not picked up; it also keeps the unboxing in speakNumber and speak from hitting a
     * null.
     */
    private void loadPreferences() {
        if (muted == null) {
            muted = isMuted();
        }
        if (voiceGuideEnabled == null) {
            voiceGuideEnabled = isVoiceGuideEnabled();
        }
    }

    public void speakNumber(int number) {
        loadPreferences();
        if (muted || !voiceGuideEnabled) {
            return;
        }
        // Numbers 1 to 50 are spoken as words; for any other value, such as 0 or 75, get returns
        // null, TextUtils.isEmpty is true, and the digits "0" or "75" are spoken instead.
        String message = numberWords.get(number);
        if (!TextUtils.isEmpty(message)) {
            if (speechPlayer != null) {
                speechPlayer.speak(message);
            }
        } else {
            if (speechPlayer != null) {
                speechPlayer.speak(String.valueOf(number));
            }
        }
    }

    public void speak(String text) {
        loadPreferences();
        if (muted || !voiceGuideEnabled) {
            return;
        }
        // Empty or null text is dropped without calling the player.
        if (!TextUtils.isEmpty(text)) {
            if (speechPlayer != null) {
                speechPlayer.speak(text);
            }
        }
    }

    public void stop() {
    }

    /**
     * Releases the player if init created one.
     */
    public void shutdown() {
        if (speechPlayer != null) {
            speechPlayer.shutdown();
        }
    }

}
