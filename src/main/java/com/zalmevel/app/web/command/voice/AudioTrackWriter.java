/*
 * Plays raw PCM audio as a stream. Callers push byte chunks with write, and a background
 * PlayThread takes them from a bounded queue and writes them to an AudioTrack in stream mode.
 * start creates the track if needed, begins playback and launches the thread. stop halts the
 * thread, drops queued chunks, resets the frame count and releases the track, so the next start
 * builds a fresh one. totalFramesWritten is shared between write and the marker listener, which
 * uses it to tell whether everything queued so far has been played.
 */
package com.zalmevel.app.web.command.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 流式播放pcm音频数据
 */
public class AudioTrackWriter {
    private static final String TAG = "AudioTrackWriter";
    /**
     * write blocks once 100 chunks are waiting, so a fast producer is held back to the pace of
     * playback.
     */
    private static final int QUEUE_CAPACITY = 100;
    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;
    private final int bufferSize;
    private AudioTrack audioTrack;
    private BlockingQueue<byte[]> bufferQueue;
    private volatile boolean isPlaying;
    /**
     * Running total of frames passed to write since construction or the last stop. It is volatile
     * because the marker callback reads it on another thread.
     */
    private volatile int totalFramesWritten = 0;

    public interface AudioPlayCallBack {
        void state(boolean playState, String msg);
    }

    AudioPlayCallBack audioPlayCallBack;

    // 构造器
    public AudioTrackWriter(int sampleRate, int channelConfig, int audioFormat) {
        // The track buffer is twice the minimum size the platform reports for these settings. The
        // same parameters are kept so start can rebuild the track after stop has released it.
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        // 音频缓存变为最小的缓存的2倍
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) * 2;
        // 音频播放器
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
        totalFramesWritten = 0;
        // 容量表示允许存储在此队列中的最大音频缓冲区数量
        bufferQueue = new LinkedBlockingQueue<>(QUEUE_CAPACITY);
    }

    // 播放器开启
    public synchronized void start() {
        // A second start while playing is ignored, so only one PlayThread is launched here.
        if (isPlaying) {
            return;
        }
        if (audioTrack == null) {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
        }
        audioTrack.play();
        isPlaying = true;
        playThread = new PlayThread();
        playThread.start();
    }

    // 添加音频数据 播放声音
    // 参数：pcm数据
    public boolean write(byte[] pcmChunk) {
        // Chunks are refused while not playing, which includes after pause, so data sent then is
        // dropped rather than queued.
        if (!isPlaying || pcmChunk == null || pcmChunk.length == 0) {
            return false;
        }
        // Frames are counted before the chunk is queued. For 16-bit mono (one channel bit set), a
        // 3200-byte chunk adds 3200 / 2 = 1600 frames.
        try {
            // 累计写入的总帧数（包含本次写入的帧）
            totalFramesWritten = totalFramesWritten + calculateTotalFrames(pcmChunk, Integer.bitCount(channelConfig), audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
            // 将语音加入到阻塞队列  如果等待中队列满，将会等待
            bufferQueue.put(pcmChunk);
            return true;
        } catch (InterruptedException e) {
            // Restores the interrupt flag and reports the chunk as not queued.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    // 播放结束
    public synchronized void stop() {
        // Returns early only when already stopped and released; a paused writer still has a track
        // and is torn down.
        if (!isPlaying && audioTrack == null) {
            return;
        }
        isPlaying = false;
        // Interrupting breaks the thread out of a blocking take, and join waits for it to exit
        // before the track is stopped, so no write runs against a released track.
        if (playThread != null) {
            playThread.interrupt();
            try {
                playThread.join();
            } catch (InterruptedException e) {
            }
            playThread = null;
        }
        // Leftover chunks and the frame count are discarded so a later start begins from zero.
        bufferQueue.clear();
        totalFramesWritten = 0;
        if (audioTrack != null) {
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    // 播放器是否播放中
    public boolean isPlaying() {
        return isPlaying;
    }

    // 暂停
    public void pause() {
        // Pauses the track and clears isPlaying, so write refuses new chunks until resume.
        try {
            if (audioTrack != null) {
                audioTrack.pause();
            }
            isPlaying = false;
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    // 恢复播放
    public synchronized void resume() {
        if (isPlaying) {
            return;
        }
        try {
            if (audioTrack != null) {
                audioTrack.play();
            }
            isPlaying = true;
            if (audioTrack != null) {
                // The old thread is interrupted and joined before a new one starts, so two threads
                // do not take from the queue at once.
                if (playThread != null) {
                    playThread.interrupt();
                    try {
                        playThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                playThread = new PlayThread();
                playThread.start();
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    // 音频播放完成回调
    public void setPlayStateListener(AudioPlayCallBack callBack) {
        // Does nothing once the track has been released. The marker is set one frame before the
        // current total, so the callback fires when nearly all data written so far has been
        // played.
        if (audioTrack != null) {
            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                @Override
                public void onMarkerReached(AudioTrack audioTrack) {
                    int markerPos = audioTrack.getNotificationMarkerPosition();
                    // 误差兼容
                    int playPos = markerPos + 2;
                    // If more frames were written after the marker was set, the total has grown
                    // past it and the result is false. For example, marker 1599 for 1600 frames
                    // gives 1601 > 1600, which is true; after another 1600 frames, 1601 is not
                    // above 3200, which is false.
                    if (playPos > totalFramesWritten) {
                        callBack.state(true, "");
                    } else {
                        callBack.state(false, "");
                    }
                }

                @Override
                public void onPeriodicNotification(AudioTrack audioTrack) {

                }
            });
            // 注册音频播放到哪一帧的时候触发回调 当播放最后一个数据的时候触发 播放结束回调
            audioTrack.setNotificationMarkerPosition(totalFramesWritten - 1);
        }
    }

    // 播放线程
    private PlayThread playThread;

    private class PlayThread extends Thread {
        @Override
        public void run() {
            // 数据置空
            byte[] audioData = null;
            // The loop ends on stop, pause or interrupt. take blocks until a chunk arrives, and
            // only an interrupt wakes it while the queue is empty.
            while (isPlaying && !Thread.interrupted()) {
                try {
                    // 阻塞式获取队列中的数据
                    audioData = bufferQueue.take();
                    // Chunks are dropped if the track is gone or not initialized. Other exceptions
                    // are swallowed so one bad write does not end the thread.
                    if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        audioTrack.write(audioData, 0, audioData.length);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception ex) {
                }
            }
        }
    }

    // 参数：音频数据 频道数 位深度
    // 计算总的音频帧数
    public int calculateTotalFrames(byte[] pcmData, int channels, int bitDepth) {
        // Frames = bytes / (channels × bytes per sample), where 8-bit depth gives 1 byte per
        // sample and 16-bit gives 2.
        int bytesPerFrame = channels * (bitDepth / 8);
        return pcmData.length / bytesPerFrame;
    }
}
