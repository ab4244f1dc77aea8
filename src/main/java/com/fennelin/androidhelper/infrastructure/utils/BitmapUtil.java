package com.fennelin.androidhelper.infrastructure.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/**
	 * 图片转为PNG的Base64文本；bitmap为null时返回null
	 */
	public static String BitmapToBase64PNG(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT adds line breaks,
		// unlike the NO_WRAP used in DESUtil.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 按目标宽高缩小采样后读取图片文件；宽高为0时按原图读取
	 */
	public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		final int height = options.outHeight;
		final int width = options.outWidth;
		if (height > reqHeight || width > reqWidth) {
			// Example: an 1200x800 image requested at 300x400 gives width ratio 4 and height ratio
			// 2. The smaller one, 2, is taken, so it decodes at about 600x400. The decoder may
			// round the sample size down to a power of two.
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// Rounding can give 0. Example: 1000x100 at 500x500 gives height ratio round(0.2)=0 and
		// width ratio 2. The minimum is 0, which is raised to 1.
		return inSampleSize < 1 ? 1 : inSampleSize;
	}
}
