/*
 * Each call to getAmplitude reads at most the last 64 KB added since the previous call, takes them
 * as little-endian 16-bit samples and returns the largest magnitude; mRead holds the file length
 * already examined.
 */
package com.evreria.jinyuanbao.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音音量：录音文件在两次询问之间新写入的部分的峰值（按16位采样读，0～32767），
 * 文件没有新内容（或不存在）时为0。
 */
public class RecordUtil {

	private final File mFile;
	private long mRead;

	public RecordUtil(String path) {
		mFile = new File(path);
	}

	public double getAmplitude() {
		long length = mFile.length();
		if (length <= mRead) {
			return 0;
		}
		int peak = 0;
		try (RandomAccessFile in = new RandomAccessFile(mFile, "r")) {
			byte[] data = new byte[(int) Math.min(length - mRead, 64 * 1024)];
			in.seek(length - data.length);
			in.readFully(data);
			for (int i = 0; i + 1 < data.length; i += 2) {
				peak = Math.max(peak, Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
			}
		} catch (IOException e) {
			return 0;
		}
		mRead = length;
		// A sample of -32768 gives 32768 from abs, which min caps at 32767.
		return Math.min(peak, 32767);
	}
}
