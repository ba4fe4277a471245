/*
 * Decodes bitmaps from the app's assets in RGB_565 and retries with a doubled sample size each
 * time decoding runs out of memory. Any other exception or error is logged and yields null.
 */
package com.zalvirel.workout.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalvirel.workout.log.Logger;

import java.io.InputStream;

/**
 * 图片加载类
 */
public class ImageLoader {

	/**
	 * 从asset路径下获取图片
	 */
	public static Bitmap loadBitmap(final Context c, final String path) {
		// A sample size of 1 decodes at full resolution.
		return loadBitmap(c, path, 1);
	}

	/**
	 * 从asset路径下获取图片 sampleSize：采样率
	 */
	public static Bitmap loadBitmap(final Context c, final String path,
			int sampleSize) {
		Bitmap bmp = null;
		// try-with-resources closes the stream before any catch block runs, so the retry below
		// opens a fresh stream and the failed one is already closed.
		try (InputStream input = c.getAssets().open(path)) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			// RGB_565 takes two bytes per pixel and drops alpha, half of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			bmp = BitmapFactory.decodeStream(input, null, options);
		} catch (Exception e) {
			Logger.error("log", "error : " + e);
		} catch (OutOfMemoryError e) {
			Logger.error("log", "error : " + e);
			// Retries at 2, then 4, then 8 and so on. Each doubling quarters the pixel count, and
			// the recursion ends when a decode succeeds or a different throwable is caught.
			bmp = loadBitmap(c, path, sampleSize * 2);
		} catch (Error e) {
			Logger.error("log", "error : " + e);
		}
		return bmp;
	}
}
