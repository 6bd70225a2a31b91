/*
 * Stand-in for the audio recorder library (com.github.lassana.recorder): AudioRecorderBuilder,
 * which sets up an AudioRecorder (output file name, format, logging).
 */
package com.github.lassana.recorder;

import android.content.Context;

public final class AudioRecorderBuilder {

    private String mFileName;
    private AudioRecorder.MediaRecorderConfig mConfig = AudioRecorder.MediaRecorderConfig.DEFAULT;
    private boolean mLoggable;

    private AudioRecorderBuilder() {
    }

    public static AudioRecorderBuilder with(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        return new AudioRecorderBuilder();
    }

    /** The file the recording is written to; its parent directory must exist. */
    public AudioRecorderBuilder fileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public AudioRecorderBuilder config(AudioRecorder.MediaRecorderConfig config) {
        mConfig = config;
        return this;
    }

    public AudioRecorderBuilder loggable() {
        mLoggable = true;
        return this;
    }

    public AudioRecorder build() {
        if (mFileName == null) {
            throw new IllegalStateException("fileName must be set");
        }
        return new AudioRecorder(mFileName, mConfig, mLoggable);
    }
}
