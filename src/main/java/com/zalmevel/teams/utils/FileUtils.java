package com.zalmevel.teams.utils;

import com.blankj.utilcode.util.ConvertUtils;

import java.io.File;

/**
 * File helpers of the IM screens, on top of the utilcode library.
 */
public class FileUtils {

	public static boolean isDir(String path) {
		return com.blankj.utilcode.util.FileUtils.isDir(path);
	}

	public static boolean createOrExistsDir(String path) {
		return com.blankj.utilcode.util.FileUtils.createOrExistsDir(path);
	}

	public static boolean deleteFile(File file) {
		return com.blankj.utilcode.util.FileUtils.delete(file);
	}

	public static String getFileExtension(String path) {
		return com.blankj.utilcode.util.FileUtils.getFileExtension(path);
	}

	public static String byte2FitMemorySize(long byteNum) {
		return ConvertUtils.byte2FitMemorySize(byteNum);
	}
}
