/*
 * Prepares a photo for upload: decodeBitmap2 reads only its bounds first, picks a power-of-two
 * sample so the longest side fits MAX_SIDE and decodes at that size. decodeBitmap3 then rotates by
 * the EXIF angle, may cache a JPEG copy and decides whether the original file is small enough to
 * send as it is.
 */
package com.evreria.jinyuanbao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.ProductImageInfo;

import java.io.File;

/**
 * 图片压缩：按2的倍数缩小到最长边不超过MAX_SIDE。
 */
public class Image_yasuoUtils {

	private static final IJYBLog logger = JYBLogFactory.getLogger("Image_yasuoUtils");

	// 压缩后最长边（像素）
	private static final int MAX_SIDE = 1280;
	// 剩余空间（MB）不少于此值才把压缩图写成文件
	private static final long MIN_FREE_MB = 10;
	// 原图不超过此大小（字节）且不需旋转时直接上传原图
	private static final long MAX_ORIGINAL_SIZE = 500 * 1024;

	/**
	 * 读出缩小后的图片，不旋转（调用方自己按拍照角度旋转）；文件不存在或无法解码时返回null。
	 */
	public static Bitmap decodeBitmap2(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// For a 4000x3000 photo, 4000/2 = 2000 is still too long and 4000/4 = 1000 fits, so sample
		// 4 decodes it at 1000x750.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 压缩并按拍照角度转正；剩余空间够时把压缩图写到图片缓存（AppUtil.saveBitmapToFile）。
	 * 图片无法解码时返回的ProductImageInfo里bitmap为null。
	 *
	 * @param visibleMemSize 剩余内部存储（MB）
	 */
	public static ProductImageInfo decodeBitmap3(Context context, String path, long visibleMemSize) {
		Bitmap bitmap = decodeBitmap2(path);
		if (bitmap == null) {
			logger.v("decode failed: " + path);
			return new ProductImageInfo(null, null, null);
		}
		int degree = AppUtil.readPictureDegree(path);
		if (degree != 0) {
			bitmap = AppUtil.rotaingImageView(degree, bitmap);
		}

		String localPath = visibleMemSize >= MIN_FREE_MB ? AppUtil.saveBitmapToFile(bitmap) : null;

		String bigPicPath = null;
		// The original path is kept only when it needed no rotation and is at most 500 KB;
		// otherwise bigPicPath stays null.
		if (degree == 0 && new File(path).length() <= MAX_ORIGINAL_SIZE) {
			bigPicPath = path;
		}
		return new ProductImageInfo(bitmap, localPath, bigPicPath);
	}
}
