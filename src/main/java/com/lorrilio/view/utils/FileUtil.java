/*
 * Copies a file's bytes to another path with one channel transfer, overwriting dest;
 * try-with-resources closes both channels even when the copy throws.
 */
package com.lorrilio.view.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 文件操作
 */
public class FileUtil {

	public static void copyFileUsingChannel(File source, File dest) throws IOException {
		try (FileChannel in = new FileInputStream(source).getChannel();
				FileChannel out = new FileOutputStream(dest).getChannel()) {
			out.transferFrom(in, 0, in.size());
		}
	}
}
