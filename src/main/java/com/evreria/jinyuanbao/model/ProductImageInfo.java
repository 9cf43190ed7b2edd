/*
 * Holder for one picked image: the compressed bitmap, the file it was written to, and the original
 * picture's path. All three are set in the constructor and only read back afterwards.
 */
package com.evreria.jinyuanbao.model;

import android.graphics.Bitmap;

/**
 * 选取的图片经Image_yasuoUtils.decodeBitmap3处理后的结果：
 * bitmap 压缩后的图（显示用，没有文件时直接上传它）；
 * localPath 压缩图写出的文件（应用自己的文件，删除图片时一并删除）；
 * bigPicPath 原图路径（原图够小且不需旋转时直接上传原图）。
 */
public class ProductImageInfo {

	private Bitmap bitmap;
	private String localPath;
	private String bigPicPath;

	public ProductImageInfo(Bitmap bitmap, String localPath, String bigPicPath) {
		this.bitmap = bitmap;
		this.localPath = localPath;
		this.bigPicPath = bigPicPath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getBigPicPath() {
		return bigPicPath;
	}
}
