/*
 * Appends daily-report JSON records to blog.log in a directory chosen when the shared instance is
 * first built, and empties the file once it grows past 2 MiB. getInstance creates that instance
 * lazily. writeData creates the directory and file on first use, caches their File objects and
 * then appends a framed record, while clearInfoForFile truncates. I/O errors are printed and
 * swallowed.
 */
package com.zalmevel.teams.util;

import android.os.Environment;

import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class BlogLogger {
	private static BlogLogger cache;
	public static BlogLogger getInstance() {
		if(BlogLogger.cache == null) {
			BlogLogger.cache = new BlogLogger();
		}
		return BlogLogger.cache ;
	}

	public File mDir = null;
	private File mFile = null;

	/**
	 * Fixed at construction: the external storage path when it is mounted, otherwise the app's
	 * internal files directory.
	 */
	public final String DIRECTORY;
	private final String blog_log_FILE = "blog.log";

	public void writeData(JSONObject jsonObject,String reportTime) {
		if (jsonObject == null) {
			return;
		}
		try {
			if (mDir == null)
				mDir = new File(DIRECTORY);
			if (!mDir.exists()) {
				mDir.mkdirs();
			}
			if (mFile == null)
				mFile = new File(mDir, blog_log_FILE);
			if (!mFile.exists()) {
				mFile.createNewFile();
			}
			// The true flag opens the file in append mode, so each call adds one record after the
			// earlier ones.
			FileWriter fw = new FileWriter(mFile, true);
			try {
			StringBuilder sb = new StringBuilder();
			sb.append("----------------------").append("\n\n");
			sb.append("记录时间").append(Utility.getYMDHMSDisplay(System.currentTimeMillis()));
			sb.append("\n");
			sb.append("日报时间:").append(reportTime).append("\n");
			sb.append(jsonObject.toString()).append("\n");
			sb.append("----------------------").append("\n\n");
			fw.write(sb.toString());
			fw.flush();
			} finally {
				fw.close();
			}
			// Size is checked after writing, so the file can exceed 2 * 1024 * 1024 = 2097152
			// bytes by one record before it is wiped, losing every earlier record.
			if(mFile.length() > 2 * 1024 * 1024){
				clearInfoForFile(mFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearInfoForFile(File file) {
		if(file != null){
			try {
				if (!file.exists()){
					file.createNewFile();
				}
				// Opening without the append flag truncates the file; writing "" leaves it empty.
				FileWriter fileWriter = new FileWriter(file);
				fileWriter.write("");
				fileWriter.flush();
				fileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public BlogLogger() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "eteams" + File.separator + "blog";
		}else{
			DIRECTORY = ETeamsApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator+ "blog";
		}
	}
}
