/*
 * Process-wide singleton that plays a raw sound resource and/or starts a repeating vibration,
 * keeping at most one MediaPlayer alive. play always calls stop first, so a new cue cuts off the
 * previous sound and vibration. A non-looping sound releases its player when it finishes, while a
 * looping sound and the vibration run until stop is called.
 */
package com.zalvirel.workout.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.dailyexercises.fullbody.workout.R;

/**
 * 声音播放
 */
public class SoundPlayer {

	private final Context context;

	// 是否开启声音
	public static boolean soundEnabled = false;

	private static SoundPlayer instance = null;

	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;

	private SoundPlayer(Context ctx) {
		context = ctx;
	}

	public static SoundPlayer getInstance(Context c) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the singleton does not
			// hold on to an Activity.
			instance = new SoundPlayer(c.getApplicationContext());
		}

		return instance;
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		//振动停止
		if (vibrator != null) {
			// Needed because vibrate repeats its pattern without end.
			vibrator.cancel();
		}
	}



	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * soundResId 音频文件
	 * withVibration 是否振动
	 * playSound 是否声音
	 * loop 是否循环
	 *
	 **/
	public void play(int soundResId, boolean playSound, boolean withVibration,
			boolean loop) {
		stop();

		// 振动
		if (withVibration) {
			vibrate();
		}

		// 播放声音
		if (playSound) {
			// MediaPlayer.create returns a prepared player, so start can be called right away.
			mediaPlayer = MediaPlayer.create(context, soundResId);
			if (loop) {
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			} else {
				mediaPlayer.start();
			}

			// 回调
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// Reads the field rather than mp; a looping player keeps its instance
							// until stop or the next play releases it.
							if (!mediaPlayer.isLooping()) {
								releasePlayer();
							}
						}
					});

			// 加载声音错误回调
			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
                            ToastUtil.show(context,context.getString(R.string.play_fail));
							// Returning false tells MediaPlayer the error was not handled, which
							// makes it call the completion listener above and release a
							// non-looping player.
							return false;
						}
					});
		}
	}

	/**
	 * 振动
	 */
	public void vibrate() {
		vibrator = (Vibrator) context
				.getSystemService(context.VIBRATOR_SERVICE);
		// Pattern {1000, 1000} with repeat index 0 waits one second, vibrates one second and
		// starts over, until cancel is called.
		vibrator.vibrate(new long[] { 1000, 1000 }, 0);
	}
}
