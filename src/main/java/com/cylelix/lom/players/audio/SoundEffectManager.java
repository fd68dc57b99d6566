package com.cylelix.lom.players.audio;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.cylelix.framework.utils.LogUtils;

/**
 * Short interface sounds of the games and quizzes, played as tones on the media stream, so they
 * follow the media volume the activities set.
 */
public class SoundEffectManager {

    private static final String TAG = SoundEffectManager.class.getSimpleName();

    /**
     * ToneGenerator volume, on its 0 to 100 scale.
     */
    private static final int VOLUME = 80;

    public enum SoundEffect {
        /**
         * The second value is the tone's duration in milliseconds.
         */
        Button(ToneGenerator.TONE_PROP_BEEP, 80),
        RightAnswer(ToneGenerator.TONE_PROP_ACK, 300),
        WrongAnswer(ToneGenerator.TONE_PROP_NACK, 400),
        ChallengeCompleted(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 600),
        GameOver(ToneGenerator.TONE_SUP_ERROR, 800);

        private final int tone;
        private final int durationMs;

        SoundEffect(int tone, int durationMs) {
            this.tone = tone;
            this.durationMs = durationMs;
        }
    }

    private static SoundEffectManager sharedInstance;

    private ToneGenerator toneGenerator;

    public static SoundEffectManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SoundEffectManager();
        }
        return sharedInstance;
    }

    private SoundEffectManager() {
    }

    public void initialize() {
        // Does nothing if a generator already exists, so calling it before every sound is cheap.
        if (toneGenerator != null) {
            return;
        }
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, VOLUME);
        } catch (RuntimeException e) {
            // The device may refuse a tone generator; the effects are then silent.
            LogUtils.e(TAG, "Can not create the tone generator: " + e.getMessage());
        }
    }

    /**
     * Frees the generator; the next sound creates it again.
     */
    public void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    public void playSound(SoundEffect soundEffect) {
        // Creates the generator again after release(), and retries it if creating it failed
        // earlier. If it fails again, the sound is skipped.
        initialize();
        if (toneGenerator != null) {
            toneGenerator.startTone(soundEffect.tone, soundEffect.durationMs);
        }
    }
}
