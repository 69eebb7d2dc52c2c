package com.zalmevel.teams.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's folders on external storage (all under getRootPath()) and file helpers.
 */
public class FileUtils {

	private static final String ROOT_DIR = "eteams";

	public static String getSDPATH() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getRootPath() {
		return getSDPATH() + File.separator + ROOT_DIR;
	}

	public static String getVoicePath() {
		return getRootPath() + File.separator + "voice";
	}

	public static String getImagesPath() {
		return getRootPath() + File.separator + "images";
	}

	// the image caches below are written straight into their folder (initNomedia, the avatar and
	// channel bitmaps): the folder is made when missing
	public static String getImagesTempPath() {
		return createSDDir(getImagesPath() + File.separator + "temp").getPath();
	}

	public static String getImagesChannelePath() {
		return createSDDir(getImagesPath() + File.separator + "channel").getPath();
	}

	public static String getImagesPersonNamePath() {
		return createSDDir(getImagesPath() + File.separator + "personname").getPath();
	}

	public static String getQuickMenuIconPath() {
		return getImagesPath() + File.separator + "quickmenu";
	}

	public static String getPictureCarmerPath() {
		return getImagesPath() + File.separator + "camera";
	}

	public static String getPictureCompressPath() {
		return getImagesPath() + File.separator + "compress";
	}

	/** Local file of the long picture of an attachment. */
	public static String getLongPicturePath(String attachmentId) {
		return getImagesPath() + File.separator + "long" + File.separator + attachmentId + ".jpg";
	}

	public static String getDocumentsPath() {
		return getRootPath() + File.separator + "documents";
	}

	public static String getDownload() {
		return getRootPath() + File.separator + "download";
	}

	public static String getHtmlpath() {
		return getRootPath() + File.separator + "html";
	}

	public static String getIcs() {
		return getRootPath() + File.separator + "ics";
	}

	public static String getCrashDir() {
		return getRootPath() + File.separator + "crash";
	}

	public static boolean isFileExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/** Creates the folder (and its parents) when missing and returns it. */
	public static File createSDDir(String dirName) {
		File dir = new File(dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static boolean mkdir(File dir) {
		return dir != null && (dir.exists() || dir.mkdirs());
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** Removes the file's row from the media store. */
	public static void deleteFileByContentProvider(Context context, String path) {
		if (context == null || TextUtils.isEmpty(path)) {
			return;
		}
		try {
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?", new String[] { path });
		} catch (Exception e) {
			LogUtil.e("FileUtils", "deleteFileByContentProvider: " + e.getMessage());
		}
	}

	/** Deletes a camera image once it is uploaded: the file and its media store row. */
	public static void deleteCarmerImage(Context context, String path) {
		deleteFileByContentProvider(context, path);
		deleteFile(path);
	}

	/** Empties the file, keeping it. */
	public static void clearInfoForFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(file);
			writer.write("");
			writer.flush();
			writer.close();
		} catch (IOException e) {
			LogUtil.e("FileUtils", "clearInfoForFile: " + e.getMessage());
		}
	}

	public static boolean copyfile(File fromFile, File toFile, boolean rewrite) {
		if (fromFile == null || !fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
			return false;
		}
		if (toFile.exists()) {
			if (!rewrite) {
				return false;
			}
			toFile.delete();
		}
		if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
			toFile.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(fromFile);
			out = new FileOutputStream(toFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			LogUtil.e("FileUtils", "copyfile: " + e.getMessage());
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** The files of a folder, [] when it is missing or no folder. */
	public static List<File> getFileList(String dir) {
		List<File> list = new ArrayList<>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				list.add(f);
			}
		}
		return list;
	}

	public static String getFileName(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		int index = path.lastIndexOf(File.separator);
		return index >= 0 ? path.substring(index + 1) : path;
	}

	private static String getExtension(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return "";
		}
		int index = fileName.lastIndexOf('.');
		return index >= 0 ? fileName.substring(index + 1).toLowerCase(Locale.ENGLISH) : "";
	}

	public static boolean isImage(String fileName) {
		String ext = getExtension(fileName);
		return "jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext) || "gif".equals(ext)
				|| "bmp".equals(ext) || "webp".equals(ext);
	}

	public static boolean isAudio(String fileName) {
		String ext = getExtension(fileName);
		return "mp3".equals(ext) || "amr".equals(ext) || "wav".equals(ext) || "aac".equals(ext)
				|| "m4a".equals(ext) || "ogg".equals(ext) || "wma".equals(ext);
	}

	public static boolean isVedio(String fileName) {
		String ext = getExtension(fileName);
		return "mp4".equals(ext) || "3gp".equals(ext) || "avi".equals(ext) || "mov".equals(ext)
				|| "mkv".equals(ext) || "wmv".equals(ext) || "flv".equals(ext) || "rmvb".equals(ext);
	}

	public static String getMimeType(Context context, File file) {
		String ext = getExtension(file.getName());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}

	/** Size as text: B, KB, MB or GB with up to two decimals. */
	public static String getReadableFileSize(int size) {
		return formatSize(size);
	}

	private static String formatSize(long size) {
		if (size <= 0) {
			return "0B";
		}
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		digitGroups = Math.min(digitGroups, units.length - 1);
		return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups))
				+ units[digitGroups];
	}

	/** Size of a file, or of all files under a folder, as text. */
	public static String getAutoFileOrFilesSize(File file) {
		return formatSize(getSize(file));
	}

	private static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	public static Drawable getApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (info != null && info.applicationInfo != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				return appInfo.loadIcon(pm);
			} catch (Exception e) {
				LogUtil.e("FileUtils", "getApkIcon: " + e.getMessage());
			}
		}
		return null;
	}

	/** A bitmap from a local path or an http(s) address; null when it can't be read. */
	public static Bitmap GetLocalOrNetBitmap(String url) {
		InputStream in = null;
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				in = new BufferedInputStream(new URL(url).openStream(), 8192);
			} else {
				in = new BufferedInputStream(new FileInputStream(url), 8192);
			}
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			LogUtil.e("FileUtils", "GetLocalOrNetBitmap: " + e.getMessage());
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** Once the app's download has finished, opens the installer for the downloaded file. */
	public static void queryDownloadStatus(DownloadManager downloadManager, Context context) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
		query.orderBy(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, DownloadManager.Query.ORDER_DESCENDING);
		Cursor c = downloadManager.query(query);
		if (c == null) {
			return;
		}
		try {
			String localUri = null;
			int col = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			while (c.moveToNext() && col >= 0) {
				String uri = c.getString(col);
				if (uri != null && uri.endsWith(".apk")) {
					localUri = uri;
					break;
				}
			}
			if (localUri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(localUri), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intent);
			}
		} finally {
			c.close();
		}
	}

	public static void writeWorkflowLog(String tag, String key, String content) {
		writeWorkflowLog(tag, key, content, "workflow.log");
	}

	/** Appends a time-stamped entry to a log file under the root folder. */
	public static void writeWorkflowLog(String tag, String key, String content, String fileName) {
		File dir = createSDDir(getRootPath() + File.separator + "log");
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, fileName), true);
			writer.write(time + " " + tag + " " + key + ": " + content + "\n");
			writer.flush();
		} catch (IOException e) {
			LogUtil.e("FileUtils", "writeWorkflowLog: " + e.getMessage());
		} finally {
			closeQuietly(writer);
		}
	}
}
