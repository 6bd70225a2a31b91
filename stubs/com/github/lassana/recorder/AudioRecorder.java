/*
 * Stand-in for the audio recorder library (com.github.lassana.recorder): AudioRecorder, the
 * microphone. This machine has none, so a recording is silence: start begins timing, and pause
 * writes the file named at build time as a valid mono 16-bit PCM WAV of silence as long as the
 * time recorded so far (at least one second), at the config's sample rate (8 kHz by default).
 * Starting again after a pause continues the same recording. Listeners are called on the main
 * looper, as the real recorder reports back on the main thread.
 */
package com.github.lassana.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioRecorder {

    private static final String TAG = "AudioRecorder";

    public interface OnStartListener {
        void onStarted();

        void onException(Exception e);
    }

    public interface OnPauseListener {
        void onPaused(String activeRecordFileName);

        void onException(Exception e);
    }

    /** The recording format: sample rate (Hz) and channel count. */
    public static final class MediaRecorderConfig {
        public static final MediaRecorderConfig DEFAULT = new MediaRecorderConfig(8000, 1);

        final int sampleRate;
        final int channels;

        private MediaRecorderConfig(int sampleRate, int channels) {
            this.sampleRate = sampleRate;
            this.channels = channels;
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mFileName;
    private final MediaRecorderConfig mConfig;
    private final boolean mLoggable;

    private boolean mRecording;
    private long mStartedAt;
    private long mRecordedMillis;

    AudioRecorder(String fileName, MediaRecorderConfig config, boolean loggable) {
        mFileName = fileName;
        mConfig = config;
        mLoggable = loggable;
    }

    public void start(final OnStartListener listener) {
        final Exception problem;
        if (mRecording) {
            problem = new IllegalStateException("Already recording");
        } else {
            File parent = new File(mFileName).getAbsoluteFile().getParentFile();
            problem = parent != null && parent.isDirectory() ? null
                    : new FileNotFoundException("No directory for " + mFileName);
        }
        if (problem == null) {
            mRecording = true;
            mStartedAt = SystemClock.elapsedRealtime();
            log("started " + mFileName);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (problem == null) {
                    listener.onStarted();
                } else {
                    listener.onException(problem);
                }
            }
        });
    }

    public void pause(final OnPauseListener listener) {
        Exception problem = null;
        if (!mRecording) {
            problem = new IllegalStateException("Not recording");
        } else {
            mRecording = false;
            mRecordedMillis += SystemClock.elapsedRealtime() - mStartedAt;
            try {
                writeSilence(new File(mFileName), Math.max(1000L, mRecordedMillis));
                log("paused " + mFileName + " after " + mRecordedMillis + " ms");
            } catch (IOException e) {
                problem = e;
            }
        }
        final Exception failure = problem;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    listener.onPaused(mFileName);
                } else {
                    listener.onException(failure);
                }
            }
        });
    }

    /**
     * Android's MediaRecorder, which the library records with, has no WAV output format, so files
     * written by this stub differ in container and encoding from the library's recordings.
     */
    private void writeSilence(File file, long millis) throws IOException {
        int bytesPerSample = 2;
        long frames = mConfig.sampleRate * millis / 1000L;
        int dataSize = (int) (frames * mConfig.channels * bytesPerSample);
        int byteRate = mConfig.sampleRate * mConfig.channels * bytesPerSample;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            writeInt(out, 36 + dataSize);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);                                   // fmt chunk size
            writeShort(out, 1);                                  // PCM
            writeShort(out, mConfig.channels);
            writeInt(out, mConfig.sampleRate);
            writeInt(out, byteRate);
            writeShort(out, mConfig.channels * bytesPerSample);  // block align
            writeShort(out, 8 * bytesPerSample);                 // bits per sample
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, dataSize);
            byte[] zeros = new byte[4096];
            for (int left = dataSize; left > 0; left -= zeros.length) {
                out.write(zeros, 0, Math.min(left, zeros.length));
            }
        }
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void log(String message) {
        if (mLoggable) {
            Log.d(TAG, message);
        }
    }
}
