/*
 * Appends timestamped tag and content lines to a track log file on external storage, or under the
 * app's files directory when storage isn't mounted, and keeps that file bounded. getInstance
 * lazily creates one instance, and checkExists recreates the directory and file before each write,
 * giving a new file a four-line header. Once the file passes the size threshold, logString queues
 * a trim on a one-thread executor. Under the same lock, the trim copies the header and the newest
 * 2500 lines to a temp file and renames it over the journal.
 */
package com.evlato;

import android.os.Build;
import android.os.Environment;

import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.util.LogUtil;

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
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrackLog {

    /**
     * Chosen once when the class loads: a later change in external storage state does not move the
     * log.
     */
    public static String DIRECTORY;

    static {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "eteams" + File.separator + "track";
        } else {
            DIRECTORY = ETeamsApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "track";
        }
    }

    public static final String ATTENDANCE_FILE = "track.log";
    private static final String ATTENDANCE_FILE_TEMP = "track.tmp";

    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized logString.
     */
    private static final SimpleDateFormat logSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // Device manufacturer and SDK level written to the journal header
    private static final String MANUFACTURER = Build.MANUFACTURER;
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    private static final String MAGIC = "com.zalmevel.eteams.TrackLogCache";

    private static final String SEPARATOR = "   -   ";

    /** Twice the number of newest records kept when trimming the journal. */
    private static final int MAX_SIZE = 5000;

    private static TrackLog cache;

    /**
     * Core size 0 with max 1 and an unbounded queue: a single worker starts when a task is queued,
     * tasks run one at a time, and the idle thread exits after 60 seconds.
     */
    private final ThreadPoolExecutor executorService = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());

    private File directory; /* 日志目录 */

    private File journalFile; /* 文件 */

    /**
     * Records appended by logString since creation, reset to the number of lines kept after each
     * trim.
     */
    private int recordCount;

    /**
     * Set when a trim is submitted and cleared when it starts, both under the instance lock, so at
     * most one trim waits in the queue.
     */
    private boolean trimQueued;

    /**
     * Must match the four lines rebuildJournal writes: magic, manufacturer, SDK level and a blank
     * line.
     */
    private static final int HEADER_LINES = 4;

    public static TrackLog getInstance() {
        if (cache == null) {
            cache = new TrackLog();
        }
        return cache;
    }

    private TrackLog() {
        checkExists();
    }

    private void checkExists() {

        if (directory == null) {
            directory = new File(DIRECTORY);
        }

        if (!directory.exists()) {
            directory.mkdirs();
        }

        if(journalFile == null){
            journalFile = new File(directory, ATTENDANCE_FILE);
        }

        // The header is written only for a newly created file, so an existing journal keeps its
        // own.
        if(!journalFile.exists()){
            try {
                journalFile.createNewFile();
                rebuildJournal();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void logString(String tag, String content) {
        LogUtil.d(tag, content);

        // Run before every write so a deleted directory or journal is recreated, with a fresh
        // header.
        checkExists();
        BufferedWriter writer = null;
        try {
            writer = getWriter(journalFile);
            writer.write(logSDF.format(Calendar.getInstance().getTime()));
            writer.write(SEPARATOR);
            writer.write(tag);
            writer.write(SEPARATOR);
            if (content == null) {
                writer.write("***空字符串***");
            } else {
                writer.write(content);
            }
            // One record per line, but content with line breaks spans several lines, and trimming
            // counts lines, not records.
            writer.write('\n');
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }
        recordCount++;
        checkRebuild();
    }

    private void rebuildJournal() {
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

    private BufferedWriter getWriter(File file) throws FileNotFoundException {
        // Append mode: every writer adds to the end of the file, which is why resizeJournalFile
        // deletes any old temp file first.
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8")));
    }

    private BufferedReader getReader(File file) throws FileNotFoundException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")));
    }

    /**
     * Runtime exceptions from close are rethrown; checked ones such as IOException are dropped.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    private void checkRebuild() {

        // Trim the journal in the background once it exceeds 5 MB
        if (!trimQueued && journalFile.length() / 1024 / 1024 > 5) {
            // Integer division means the file must reach 6 MiB before this fires; at 5.9 MiB, 5 is
            // not > 5. Further writes queue no other trim while one is pending.
            trimQueued = true;
            // Submitted while the lock is held, so the trim waits on the same lock until this
            // logString returns.
            executorService.submit(cleanupCallable);
        }
    }

    private final Runnable cleanupCallable = new Runnable() {
        public void run() {
            // Same monitor as logString, so no record is appended while the journal is copied and
            // replaced.
            synchronized (TrackLog.this) {
                trimQueued = false;
                try {
                    resizeJournalFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void resizeJournalFile() throws IOException {

        File temp = new File(DIRECTORY, ATTENDANCE_FILE_TEMP);

        if (temp.exists()) {
            temp.delete();
        }

        int count = 0;

        BufferedReader reader = getReader(journalFile);
        BufferedWriter writer = null;
        try {
            writer = getWriter(temp);

            String tag = null;

            // The header from rebuildJournal is copied to the temp file unchanged.
            for (int i = 0; i < HEADER_LINES; i++) {
                tag = reader.readLine();
                writer.write(tag);
                writer.write("\n");
            }

            ArrayDeque<String> kept = new ArrayDeque<String>();
            while ((tag = reader.readLine()) != null) {
                kept.addLast(tag);
                if (kept.size() > MAX_SIZE / 2) {
                    kept.removeFirst();
                }
            }

            for (String line : kept) {
                writer.write(line);
                writer.write("\n");
                count++;
            }

            writer.flush();
        } finally {
            closeQuietly(reader);
            closeQuietly(writer);
        }

        // The old journal is deleted, then the temp file is renamed over it; if the rename fails,
        // the IOException skips the count update, and the next logString recreates a missing
        // journal with a new header.
        renameTo(temp, journalFile, true);

        recordCount = count;
    }

    private static void renameTo(File from, File to, boolean deleteDestination) throws IOException {
        if (deleteDestination) {
            deleteIfExists(to);
        }
        if (!from.renameTo(to)) {
            throw new IOException();
        }
    }

    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException();
        }
    }

}
