// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, no served artifact): records the microphone with AudioRecord
// (16 kHz, mono, 16-bit, at the recording's own pace) on a worker thread into a file in the record dir, with
// pause/resume, reporting the input level while recording and the file when stopped. There is no MP3 encoder here: an
// MP3 request is written as WAV (".wav"); WAV and PCM are written as asked.
package com.zlw.main.recorderlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RecordManager {

    private static final String TAG = "RecordManager";
    private static final int SAMPLE_RATE = 16000;
    private static final RecordManager INSTANCE = new RecordManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordConfig.RecordFormat format = RecordConfig.RecordFormat.WAV;
    private String recordDir;
    private RecordResultListener resultListener;
    private RecordSoundSizeListener soundSizeListener;
    private volatile boolean running;
    private volatile boolean paused;
    private Thread worker;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        this.format = format;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.resultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        this.soundSizeListener = listener;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        final File file = newFile();
        if (file == null) {
            return;
        }
        running = true;
        paused = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record(file);
            }
        }, "RecordManager");
        worker.start();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public synchronized void stop() {
        running = false;
        paused = false;
    }

    private File newFile() {
        String dir = recordDir != null ? recordDir : System.getProperty("java.io.tmpdir");
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w(TAG, "cannot create " + folder);
            return null;
        }
        String extension = format == RecordConfig.RecordFormat.PCM ? ".pcm" : ".wav";
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
        return new File(folder, name + extension);
    }

    private void record(final File file) {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minBuffer, 2048);
        AudioRecord audioRecord = null;
        RandomAccessFile out = null;
        boolean wav = !file.getName().endsWith(".pcm");
        long dataBytes = 0;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            if (wav) {
                out.write(new byte[44]);
            }
            audioRecord.startRecording();
            byte[] buffer = new byte[bufferSize];
            long begun = System.nanoTime();
            long readBytes = 0;
            while (running) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A device's read waits for the microphone; a host's may return at once: the loop
                // keeps the recording's own pace (SAMPLE_RATE 16-bit mono samples a second).
                readBytes += Math.max(read, 0);
                long ahead = readBytes * 1000 / (SAMPLE_RATE * 2L) - (System.nanoTime() - begun) / 1000000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
                if (read <= 0 || paused) {
                    continue;
                }
                out.write(buffer, 0, read);
                dataBytes += read;
                reportLevel(buffer, read);
            }
            if (wav) {
                out.seek(0);
                out.write(wavHeader(dataBytes));
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            Log.w(TAG, "recording failed", e);
        } finally {
            running = false;
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                audioRecord.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
        }
        final RecordResultListener listener = resultListener;
        if (listener != null && file.length() > 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(file);
                }
            });
        }
    }

    private void reportLevel(byte[] buffer, int length) {
        final RecordSoundSizeListener listener = soundSizeListener;
        if (listener == null) {
            return;
        }
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            short s = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += s * (double) s;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        final int level = (int) Math.min(100, Math.max(0, 20 * Math.log10(Math.max(rms, 1)) * 100 / 90.3));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSoundSize(level);
            }
        });
    }

    private static byte[] wavHeader(long dataBytes) {
        long byteRate = SAMPLE_RATE * 2L;
        byte[] h = new byte[44];
        writeAscii(h, 0, "RIFF");
        writeInt(h, 4, (int) (36 + dataBytes));
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        writeInt(h, 24, SAMPLE_RATE);
        writeInt(h, 28, (int) byteRate);
        h[32] = 2;
        h[34] = 16;
        writeAscii(h, 36, "data");
        writeInt(h, 40, (int) dataBytes);
        return h;
    }

    private static void writeAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }
}
