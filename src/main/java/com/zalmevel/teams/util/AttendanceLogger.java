/*
 * Keeps an append-only UTF-8 text log of location fixes, geocoding and POI results, check-ins and
 * free strings in an attendance folder under the app's files directory. Every public log method is
 * synchronized on the one shared instance. Each one makes sure the folder and file exist, with a
 * new file getting a four-line header, then appends one timestamped line whose fields are split by
 * SEPARATOR, counts it in recordCount and calls checkRebuild. Once the file passes the size limit,
 * a trim task is queued on a one-thread executor. It takes the same lock, copies the header and
 * the newest records into a temp file and renames that over the log.
 */
package com.zalmevel.teams.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.WIFIInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AttendanceLogger {
	
	public static final String TAG = AttendanceLogger.class.getSimpleName();
	
	/**
	 * Log file name inside DIRECTORY; the trim writes to ATTENDANCE_FILE_TEMP in the same folder
	 * and renames the result to this name.
	 */
	public static final String ATTENDANCE_FILE = "attendance.log";
	
	/** 临时文件 */
	private static final String ATTENDANCE_FILE_TEMP = "attendance.tmp";
	
	/** 字段之间的分隔符 */
	private static final String SEPARATOR = "   -   ";
	
	/** 缓存的最大记录条目 */
	private static final int MAX_SIZE = 5000;
	
	/**
	 * First header line, written only when the log file is created.
	 */
	private static final String MAGIC = "com.zalmevel.eteams.AttendanceLogCache";
	
	/**
	 * Set once in the static block but not final; resizeJournalFile builds the temp path from it
	 * directly.
	 */
	public static String DIRECTORY;
	private static final String MANUFACTURER;
	private static final int SDK_VERSION;
	/**
	 * rebuildJournal writes magic, manufacturer, SDK level and a blank line; resizeJournalFile
	 * copies exactly this many lines unchanged before trimming.
	 */
	private static final int HEADER_LINES = 4;
	
	static {
		// Loading this class calls getFilesDir on the application instance, so that instance must
		// already exist by then.
		Context context = ETeamsApplication.getInstance();
		DIRECTORY = context.getFilesDir().getAbsolutePath()
				+ File.separator + "attendance";
		
		MANUFACTURER = Build.MANUFACTURER;
		SDK_VERSION = Build.VERSION.SDK_INT;
	}
	
	/**
	 * SimpleDateFormat is not thread-safe; here it is used only inside the synchronized log
	 * methods.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat logSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Core size 0, at most one thread and an unbounded queue, so trims run one at a time on a
	 * single worker that ends after 60 idle seconds.
	 */
	private final ThreadPoolExecutor executorService =
			new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	
	private final Runnable cleanupCallable = new Runnable() {
		@Override
		public void run() {
			// Holds the logger's lock so a trim never interleaves with a log write. trimQueued is
			// cleared first so the next oversize check can queue another run, and IOExceptions are
			// printed and dropped.
			synchronized (AttendanceLogger.this) {
				trimQueued = false;
				try {
					resizeJournalFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static AttendanceLogger cache;
	
	private File directory;
	private File journalFile;
	
	/**
	 * Lines counted since the last read or trim; checkRebuild only logs it, because the trim
	 * decision uses the file length.
	 */
	private int recordCount;
	
	/**
	 * Read and written only under the logger's lock; true from submission until the trim task
	 * starts.
	 */
	private boolean trimQueued;
	
	/** 单例 */
	private AttendanceLogger() {
		// Ensures the folder and the file, with its header, exist as soon as the instance exists.
		checkExists();
	}
	
	public static AttendanceLogger getInstance() {
		if (cache == null) {
			cache = new AttendanceLogger();
		}
		return cache;
	}
	
	/**
	 * 记录定位相关信息
	 * @param hint
	 * @param loc
	 */
	public synchronized void logLatLng(String hint, AMapLocation loc) {
		// loc must be non-null. Writes time, hint, coordinates, a fixed success label, address,
		// country and provider on one line.
		checkExists();
		
		BufferedWriter writer = null;
		try {
			writer = getWriter(journalFile);
			writer.write(logSDF.format(Calendar.getInstance().getTime()));
			writer.write(SEPARATOR);
			writer.write(hint);
			writer.write(SEPARATOR);
			writer.write("lat/lng: (" + loc.getLatitude() +
					", " + loc.getLongitude() + ")");
			writer.write(SEPARATOR);
			writer.write("定位成功");
			writer.write(SEPARATOR);
			writer.write("address: " + loc.getAddress());
			writer.write(SEPARATOR);
			writer.write("country: " + loc.getCountry()  + ", provider: " + loc.getProvider());
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
		// The record is counted and the size checked even when the write failed, since both steps
		// come after the catch.
		recordCount += 1;
		checkRebuild();
	}
	
	/**
	 * 记录反地理解码结果
	 * @param hint
	 * @param code
	 * @param regeocodeResult
	 */
	public synchronized void logRegeocodeResult(String hint, int code, RegeocodeResult regeocodeResult) {
		// Code 1000 is the only one that adds a further field; 27 and 32 get their own labels and
		// any other code gets a default label. On 1000, regeocodeResult and its address must be
		// non-null, as they are read without a check.
		checkExists();
		
		BufferedWriter writer = null;
		try {
			writer = getWriter(journalFile);
			writer.write(logSDF.format(Calendar.getInstance().getTime()));
			writer.write(SEPARATOR);
			writer.write(hint);
			writer.write(SEPARATOR);
			writer.write("反地理解码");
			writer.write(SEPARATOR);
			switch (code) {
			case 1000:
				writer.write("检索成功");
				break;
			case 27:
				writer.write("网络错误");
				break;
			case 32:
				writer.write("key错误");
				break;
			default:
				writer.write("其他错误");
				break;
			}
			if (code == 1000) {
				writer.write(SEPARATOR);
				writer.write(regeocodeResult.getRegeocodeAddress().getFormatAddress());
			}
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
		recordCount += 1;
		checkRebuild();
	}
	
	/**
	 * 记录地理解码结果
	 * @param hint
	 * @param code
	 * @param geocodeResult
	 */
	public synchronized void logGeocodeResult(String hint, int code, GeocodeResult geocodeResult) {
		// Uses the same code labels as logRegeocodeResult; on 1000 the formatted addresses are
		// written as a list, and a null or empty result gives "[]".
		checkExists();
		
		BufferedWriter writer = null;
		try {
			writer = getWriter(journalFile);
			writer.write(logSDF.format(Calendar.getInstance().getTime()));
			writer.write(SEPARATOR);
			writer.write(hint);
			writer.write(SEPARATOR);
			writer.write("地理解码");
			writer.write(SEPARATOR);
			switch (code) {
			case 1000:
				writer.write("检索成功");
				break;
			case 27:
				writer.write("网络错误");
				break;
			case 32:
				writer.write("key错误");
				break;
			default:
				writer.write("其他错误");
				break;
			}
			if (code == 1000) {
				writer.write(SEPARATOR);
				List<String> addressList = new ArrayList<String>();
				if (geocodeResult != null
						&& geocodeResult.getGeocodeAddressList() != null
						&& !geocodeResult.getGeocodeAddressList().isEmpty()) {
					for (GeocodeAddress address : geocodeResult.getGeocodeAddressList()) {
						addressList.add(address.getFormatAddress());
					}
				}
				// List.toString renders two addresses A and B as "[A, B]".
				writer.write(addressList.toString());
			}
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
		recordCount += 1;
		checkRebuild();
	}
	
	/**
	 * 记录POI结果
	 * @param hint
	 * @param code
	 * @param poiResult
	 */
	public synchronized void logPOI(String hint, int code, PoiResult poiResult) {
		// Works like logGeocodeResult, but lists POI titles.
		checkExists();
		
		BufferedWriter writer = null;
		try {
			writer = getWriter(journalFile);
			writer.write(logSDF.format(Calendar.getInstance().getTime()));
			writer.write(SEPARATOR);
			writer.write(hint);
			writer.write(SEPARATOR);
			writer.write("POI");
			writer.write(SEPARATOR);
			switch (code) {
			case 1000:
				writer.write("检索成功");
				break;
			case 27:
				writer.write("网络错误");
				break;
			case 32:
				writer.write("key错误");
				break;
			default:
				writer.write("其他错误");
				break;
			}
			if (code == 1000) {
				writer.write(SEPARATOR);
				List<String> poiNameList = new ArrayList<String>();
				if (poiResult != null
						&& poiResult.getPois() != null
						&& !poiResult.getPois().isEmpty()) {
					for (PoiItem address : poiResult.getPois()) {
						poiNameList.add(address.getTitle());
					}
				}
				writer.write(poiNameList.toString());
			}
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
		recordCount += 1;
		checkRebuild();
	}
	
	/**
	 * 打卡时的相关信息
	 * @param teamName
	 * @param attendance
	 * @param wifiInfo
	 */
	public synchronized void logAttendance(String teamName, Attendance attendance, WIFIInfo wifiInfo) {
		// attendance must be non-null; a null wifiInfo is written as " null " in place of its
		// BSSID and SSID.
		checkExists();
		
		BufferedWriter writer = null;
		try {
			writer = getWriter(journalFile);
			writer.write(logSDF.format(Calendar.getInstance().getTime()));
			writer.write(SEPARATOR);
			writer.write("团队：" + teamName);
			writer.write(SEPARATOR);
			writer.write(attendance.getType());
			writer.write(SEPARATOR);
			writer.write(attendance.getCheckAddress());
			writer.write(SEPARATOR);
			writer.write("lat/lng: (" + attendance.getLatitude() +
					", " + attendance.getLongitude() + ")");
			writer.write(SEPARATOR);
			writer.write("WIFIInfo: " + (wifiInfo == null
					? " null "
					: " BSSID: " + wifiInfo.getWifiId() + "SSID：" + wifiInfo.getWifiName()));
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
		recordCount += 1;
		checkRebuild();
	}
	
	/**
	 * 记录签到与退后台的返回结果
	 * @param result
	 */
	public synchronized void logCheckResult(String result) {
		// A null result is written as a fixed placeholder rather than "null".
		checkExists();
		
		BufferedWriter writer = null;
		try {
			writer = getWriter(journalFile);
			writer.write(logSDF.format(Calendar.getInstance().getTime()));
			writer.write(SEPARATOR);
			writer.write("签到/退后台返回");
			writer.write(SEPARATOR);
			if (result == null) {
				writer.write("***后台返回空***");
			} else {
				writer.write(result);
			}
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
		recordCount += 1;
		checkRebuild();
	}
	
	public synchronized void logIMInfo(String imType) {
		// Unlike the other methods, no SEPARATOR follows the timestamp, so imType is joined
		// straight onto it.
		checkExists();
		
		BufferedWriter writer = null;
		try {
			writer = getWriter(journalFile);
			writer.write(logSDF.format(Calendar.getInstance().getTime()));
			
			writer.write(imType);
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
		recordCount += 1;
		checkRebuild();
	}
	
	/**
	 * 记录字符串
	 * @param hint
	 * @param string
	 */
	public synchronized void logString(String hint, String string) {
		// Also sent to LogUtil.d before the file write; a null string is written as a placeholder.
		LogUtil.d(hint, string);
		
		checkExists();
		
		BufferedWriter writer = null;
		try {
			writer = getWriter(journalFile);
			writer.write(logSDF.format(Calendar.getInstance().getTime()));
			writer.write(SEPARATOR);
			writer.write(hint);
			writer.write(SEPARATOR);
			if (string == null) {
				writer.write("***空字符串***");
			} else {
				writer.write(string);
			}
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
		recordCount += 1;
		checkRebuild();
	}
	
	/**
	 * 检查目录与日志文件是否存在
	 */
	private void checkExists() {
		// The File objects are made once and kept, but the folder and file are checked on every
		// call, so a log deleted while running is recreated.
		if (directory == null) {
			directory = new File(DIRECTORY);
		}
		if (!directory.exists()) {
			directory.mkdirs();
		}
		
		if (journalFile == null) {
			journalFile = new File(directory, ATTENDANCE_FILE);
		}
		
		// The header is written only right after creating the file; an existing file, even an
		// empty one, gets none.
		if (!journalFile.exists()) {
			try {
				journalFile.createNewFile();
				
				rebuildJournal();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 重建日志文件
	 */
	private void rebuildJournal() {
		// Appends the header lines; it is called only for a newly created file, so they land at
		// its start.
		LogUtil.d(TAG, "----- rebuildJournal -----");
		
		BufferedWriter writer = null;
		try {
			writer = getWriter(journalFile);
			writer.write(MAGIC);
			writer.write("\n");
			writer.write(MANUFACTURER);
			writer.write("\n");
			writer.write(Integer.toString(SDK_VERSION));
			writer.write("\n");
			writer.write("\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
		
	}

	/**
	 * Opens in append mode; each log call opens, writes and closes its own writer, so nothing
	 * stays open between calls.
	 */
	private BufferedWriter getWriter(File file) throws FileNotFoundException {
		return new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(file, true), Charset.forName("UTF-8")));
	}
	
	private BufferedReader getReader(File file) throws FileNotFoundException {
		return new BufferedReader(new InputStreamReader(
				new FileInputStream(file), Charset.forName("UTF-8")));
	}
	
	/**
	 * 安全关闭
	 * @param closeable
	 */
	private static void closeQuietly(Closeable closeable) {
		// Runtime exceptions from close still propagate; checked ones are swallowed.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (RuntimeException rethrown) {
				throw rethrown;
			} catch (Exception ignored) {
			}
		}
	}
	
	/**
	 * 统计日志文件的行数
	 * @throws FileNotFoundException 
	 */
	private void readJournal() throws FileNotFoundException {
		// Counts every line, the four header lines included; on a read error the partial count is
		// kept.
		LogUtil.d(TAG, "----- readJournal -----");
		
		BufferedReader reader = getReader(journalFile);
		int count = 0;
		try {
			while (reader.readLine() != null) {
				count += 1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		recordCount = count;
		LogUtil.d(TAG, "----- readJournal, recordCount: -----" + recordCount);
		
		closeQuietly(reader);
	}
	
	/**
	 * 检查是否需要缩减文件大小
	 */
	private void checkRebuild() {
		LogUtil.d(TAG, "----- checkRebuild, recordCount: -----" + recordCount);
		// This uses integer division, so the cleanup is queued only from 6 MiB (6,291,456 bytes)
		// on; a 5.9 MiB file gives 5. No other cleanup is queued while one is pending.
		if (!trimQueued && (journalFile.length() / 1024 / 1024) > 5) {
			trimQueued = true;
			executorService.submit(cleanupCallable);
		}
	}
	
	/**
	 * 缩减文件大小
	 * @throws IOException 
	 */
	private void resizeJournalFile() throws IOException {
		// Runs only from cleanupCallable, under the logger's lock.
		LogUtil.d(TAG, "----- resizeJournalFile -----");
		
		File tempJournalFile = new File(DIRECTORY, ATTENDANCE_FILE_TEMP);
		// A leftover temp file from an earlier run is removed so the append-mode writer starts
		// from an empty file.
		if (tempJournalFile.exists()) {
			tempJournalFile.delete();
		}
		
		int count = 0;
		BufferedReader reader = getReader(journalFile);
		BufferedWriter writer = null;
		try {
			writer = getWriter(tempJournalFile);
			
			// Copies the header first so the trimmed file keeps the same layout.
			for (int i = 0; i < HEADER_LINES; i++) {
				writer.write(reader.readLine());
				writer.write("\n");
			}
			
			// Keeps the newest 2500 records.
			ArrayDeque<String> kept = new ArrayDeque<String>();
			String line;
			// Holds at most MAX_SIZE / 2 lines and drops the oldest as new ones arrive. Example: 4
			// header lines plus 6000 records leave the header and records 3501 to 6000.
			while ((line = reader.readLine()) != null) {
				kept.addLast(line);
				if (kept.size() > MAX_SIZE / 2) {
					kept.removeFirst();
				}
			}
			for (String record : kept) {
				writer.write(record);
				writer.write("\n");
				count += 1;
			}
			
			writer.flush();
		} finally {
			closeQuietly(reader);
			closeQuietly(writer);
		}
		
		// Replaces the log in two steps: the old file is deleted first, then the temp file is
		// renamed onto its name.
		renameTo(tempJournalFile, journalFile, true);
		
		// Counts records only, without the header, unlike readJournal.
		recordCount = count;
		LogUtil.d(TAG, "----- resizeJournalFile end, recordCount: -----" + recordCount);
	}

	/**
	 * 重命名文件
	 * @param from
	 * @param to
	 * @param deleteDest
	 * @throws IOException
	 */
	private static void renameTo(File from, File to, boolean deleteDest) throws IOException {
		// File.renameTo reports failure by returning false, which is turned into an IOException
		// here.
		if (deleteDest) {
			deleteIfExists(to);
		}
		if (!from.renameTo(to)) {
			throw new IOException();
		}
	}

	/**
	 * 存在则删除文件
	 * @param file
	 * @throws IOException
	 */
	private static void deleteIfExists(File file) throws IOException {
		// Throws only when the file exists and cannot be deleted; a missing file is accepted.
		if (file.exists() && !file.delete()) {
			throw new IOException();
		}
	}

}
