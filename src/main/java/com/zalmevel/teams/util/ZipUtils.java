package com.zalmevel.teams.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files (folders with what they hold) into a zip file.
 */
public class ZipUtils {

	public static void zipFile(File file, File zipFile) throws IOException {
		zipFiles(Collections.singletonList(file), zipFile);
	}

	public static void zipFiles(List<File> files, File zipFile) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			for (File file : files) {
				add(out, file, "");
			}
		} finally {
			out.close();
		}
	}

	private static void add(ZipOutputStream out, File file, String parent) throws IOException {
		String name = parent + file.getName();
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			if (children != null) {
				for (File child : children) {
					add(out, child, name + "/");
				}
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		out.closeEntry();
	}
}
