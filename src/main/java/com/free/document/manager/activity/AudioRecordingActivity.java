/*
 * Records a voice clip of up to sixty seconds into a timestamped .mp3 file, plays it back, and
 * saves its title and path as a JSON entry in the database. Taps on the stop layout toggle
 * recording, with permissions asked first through EasyPermissions; taps on the play layout toggle
 * playback; done, back or the up arrow with an existing file open the save dialog. The isRecording
 * flag, audioPath and the player's state decide which branch onClick takes. A single Handler task,
 * recordingCount, ticks once a second during both recording and playback, driving the seek bar and
 * seconds label; stopRecording and stopPlaying cancel it and reset the counter.
 */
package com.free.document.manager.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.R;
import com.free.document.manager.controller.DialogCallback;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.RecordingModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.github.lassana.recorder.AudioRecorder;
import com.github.lassana.recorder.AudioRecorderBuilder;
import com.google.gson.Gson;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class AudioRecordingActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code handed to EasyPermissions so its answer comes back through
     * onRequestPermissionsResult.
     */
    final int RC_REQ_RECORD = 5001;

    Context mContext;
    Activity activity;
    /**
     * Cap in seconds for one take; it is also the seek bar's maximum at one step per second, and
     * the tick task stops the take on reaching it.
     */
    final int MAX_SEC = 60;
    /**
     * True from the recorder's onStarted until its pause callbacks run; onClick uses it to choose
     * between starting and stopping.
     */
    boolean isRecording = false;
    LinearLayout stop_layout, play_layout;
    SeekBar recording_bar;
    TextView txt_done;
    ImageView img_record_play, img_stop;
    RippleBackground record_wave;
    AudioRecorder recorder;
    Handler handler;
    /**
     * Shared tick task, built by startSeekBar and cancelled through handler in stopRecording,
     * stopPlaying and onStop.
     */
    Runnable recordingCount;
    /**
     * Seconds counted by the tick task; reset to zero when recording or playback stops.
     */
    int recordingTimer = 0;
    /**
     * File of the latest take, set by getFilename before recording begins and cleared when
     * starting fails or the entry is saved. A non-null file that exists makes back and done offer
     * to save.
     */
    File audioPath = null;
    /**
     * Length in seconds of the last finished take, copied from recordingTimer when recording
     * pauses; -1 until a take has ended. Playback uses it as the seek bar maximum.
     */
    int lastRecordedAudioTime = -1;

    private MediaPlayer mediaPlayer;
    TextView txt_end_time;
    LinearLayout recording_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recording);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Quick Record");
        setToolbar(CategoryType.RecordingManager, toolbar, null);

        recording_back = findViewById(R.id.recording_back);
        if (AppData.getBoolean(this, "is_classic_theme")) {
            recording_back.setBackgroundColor(_getColor(R.color.recording_dark_classic));
        } else {
            recording_back.setBackgroundColor(_getColor(R.color.recording_dark));
        }

        mContext = this;
        activity = this;

        txt_end_time = findViewById(R.id.txt_end_time);
        record_wave = findViewById(R.id.record_wave);
        txt_done = findViewById(R.id.txt_done);
        stop_layout = findViewById(R.id.stop_layout);
        img_stop = findViewById(R.id.img_stop);
        img_stop.setImageResource(R.drawable.recording_start);

        recording_bar = findViewById(R.id.recording_bar);

        play_layout = findViewById(R.id.play_layout);
        img_record_play = findViewById(R.id.img_record_play);
        img_record_play.setImageResource(R.drawable.recording_play);

        // The bar counts seconds, so its maximum is the sixty-second cap.
        recording_bar.setMax(MAX_SEC);

        txt_done.setOnClickListener(this);
        stop_layout.setOnClickListener(this);
        play_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each view id is paired with the current state: the stop layout starts when idle and
        // stops while recording, the play layout starts unless a player is already playing, and
        // done acts only once a take exists on disk.
        if (stop_layout.getId() == view.getId() && !isRecording) {
            requestPermissions();
        } else if (stop_layout.getId() == view.getId() && isRecording) {
            stopRecording();

        } else if (play_layout.getId() == view.getId() && (mediaPlayer == null || !mediaPlayer.isPlaying())) {
            playRecorder();

        } else if (play_layout.getId() == view.getId() && (mediaPlayer != null && mediaPlayer.isPlaying())) {
            stopPlaying();

        } else if (txt_done.getId() == view.getId() && (audioPath != null && audioPath.exists())) {
            showAlertDialog();
        }
    }

    public void startRecording() {
        // getFilename sets audioPath as a side effect and creates the folder first, because the
        // recorder needs the parent directory to exist.
        recorder = AudioRecorderBuilder.with(mContext)
                .fileName(getFilename().getAbsolutePath()) // file parent directory must exists
                .config(AudioRecorder.MediaRecorderConfig.DEFAULT)
                .loggable()
                .build();
        recorder.start(new AudioRecorder.OnStartListener() {
            @Override
            public void onStarted() {
                // While recording, done and play are disabled so the file still being written can
                // be neither saved nor played.
                txt_done.setEnabled(false);
                play_layout.setEnabled(false);
                img_stop.setImageResource(R.drawable.recording_stop);
                // Progress and maximum are reset here because playback may have set the maximum to
                // the last take's length.
                recording_bar.setProgress(0);
                recording_bar.setMax(MAX_SEC);
                toast("Recording Started");
                isRecording = true;
                startSeekBar();
                record_wave.startRippleAnimation();
            }

            @Override
            public void onException(Exception e) {
                // No take was made, so the path of the file that was never written is dropped.
                audioPath = null;
                toast("Recording could not be started.");
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (audioPath != null && audioPath.exists()) {
            showAlertDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow leaves as back does, asking first about an unsaved take.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showAlertDialog() {
        // The title typed into the dialog's EditText becomes the entry title; after trimming, a
        // blank title only shows a toast and nothing is written.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Do you want to save recording?");
        final EditText input = new EditText(mContext);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        input.setHint("Enter Title");
        builder.setView(input);
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString();
                if (name.trim().isEmpty()) {
                    toast("Empty Field");
                } else {
                    dialog.dismiss();
                    writeToDb(name.trim(), audioPath.getAbsolutePath());
                }
            }
        });

        // Declining writes no entry and closes the screen.
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        builder.show();
    }

    private void writeToDb(String title, String path) {
        RecordingModel recordingModel = new RecordingModel();
        // The entry id is the current time in milliseconds, as a string.
        recordingModel.setId(String.valueOf(System.currentTimeMillis()));
        recordingModel.setTitle(title);
        recordingModel.setPath(path);

        Gson gson = new Gson();
        // The model goes through Gson to JSON text and then into a JSONObject, the form
        // Database.addData takes, filed under the RecordingManager category name.
        String json = gson.toJson(recordingModel);
        Database database = new Database(this);
        try {
            JSONObject jsonObject = new JSONObject(json);
            database.addData(CategoryType.RecordingManager.toString(), jsonObject);

            showDefaultDialog(getString(R.string.entry_added_successfully), new DialogCallback() {
                @Override
                public void onDismiss() {
                    // Clearing audioPath before finish keeps onBackPressed from offering to save
                    // the same take again.
                    audioPath = null;
                    finish();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen leaves view the tick task and any player are stopped; releasing and
        // nulling mediaPlayer lets playRecorder build a fresh one later.
        if (handler != null) {
            handler.removeCallbacks(recordingCount);
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A take still running when the screen goes is stopped, so the microphone is let go.
        if (isRecording) {
            stopRecording();
        }
        super.onDestroy();
    }

    public void stopRecording() {
        txt_done.setEnabled(true);
        play_layout.setEnabled(true);
        img_stop.setImageResource(R.drawable.recording_start);

        // recordingCount is null until the first startSeekBar, which sets handler at the same
        // time, so this check also guards handler.
        if (recordingCount != null) {
            handler.removeCallbacks(recordingCount);
        }

        record_wave.stopRippleAnimation();
        // The take is ended through pause, and state updates wait for its callback, which saves
        // the elapsed seconds for playback before resetting the counter. If pausing fails, only
        // isRecording is cleared.
        recorder.pause(new AudioRecorder.OnPauseListener() {
            @Override
            public void onPaused(String activeRecordFileName) {
                lastRecordedAudioTime = recordingTimer;
                //reset timer
                recordingTimer = 0;
                recording_bar.setProgress(0);
                txt_end_time.setText("0 sec");
                toast("Recording stopped.");

                isRecording = false;
            }

            @Override
            public void onException(Exception e) {
                isRecording = false;
            }
        });
    }

    private File getFilename() {
        File dir = Constant.getExternalAlternatePath(this);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The name is the current millisecond time plus .mp3 inside the app's alternate external
        // folder, so each take gets a new file.
        audioPath = new File(dir.getAbsolutePath() + "/" + System.currentTimeMillis() +
                ".mp3");
        return audioPath;
    }

    private void startSeekBar() {
        // The first tick fires after 500 ms and each later one after 1000 ms. At MAX_SEC the tick
        // calls stopRecording instead of rescheduling, so a take left running gets 60 ticks, the
        // last at about 59.5 seconds.
        recordingCount = new Runnable() {
            @Override
            public void run() {
                recordingTimer += 1;
                txt_end_time.setText(String.valueOf(recordingTimer).concat(" sec"));
                recording_bar.setProgress(recordingTimer);

                if (recordingTimer == MAX_SEC) {
                    stopRecording();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };

        // A new Handler is made on each call, bound to the looper of the calling thread, here the
        // main thread.
        handler = new Handler();
        handler.postDelayed(recordingCount, 500);
    }

    private void playRecorder() {
        // Only audioPath is checked here; opening the file is left to MediaPlayer, whose failures
        // land in the catch below.
        if (audioPath == null) {
            toast("No audio recorded yet.");
            return;
        }

        img_record_play.setImageResource(R.drawable.recording_pause);

        String path = audioPath.getAbsolutePath();
        // Any earlier player is released before a new one is made, so only one holds the file at a
        // time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so playback begins as soon as start returns.
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    stop_layout.setEnabled(false);
                    txt_done.setEnabled(false);

                    recording_bar.setMax(lastRecordedAudioTime);
                    startSeekBar();
                }
            });

            // When the clip ends by itself, stopPlaying resets the buttons, icon, counter and bar.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    toast("Playing completed.");
                    stopPlaying();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the half-built player is released and cleared, then stopPlaying puts the
            // controls back.
            mediaPlayer.release();
            mediaPlayer = null;
            stopPlaying();
            toast("Recording could not be played.");
        }
    }

    private void stopPlaying() {
        stop_layout.setEnabled(true);
        txt_done.setEnabled(true);

        img_record_play.setImageResource(R.drawable.recording_play);

        if (recordingCount != null) {
            handler.removeCallbacks(recordingCount);
        }

        // stop is called only on a player that is playing; a finished or never-started one is left
        // as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        recordingTimer = 0;
        recording_bar.setProgress(0);
        txt_end_time.setText("0 sec");
    }

    /**
     * Storage permissions only where the storage root is shared storage; from Android 13 they
     * cannot be granted, and the app's own folders need none.
     */
    final String[] perms = Constant.isLegacyStorage()
            ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
            : new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * Recording starts at once when every permission in perms is already held; otherwise
     * EasyPermissions asks, and the answer arrives in onPermissionsGranted or onPermissionsDenied.
     */
    public void requestPermissions() {
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            startRecording();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.audio_record_permission)
                    , RC_REQ_RECORD, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results go to EasyPermissions, which sorts them into the granted and denied
        // callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.e("onPermissionsGranted", "" + perms.size());
        // Recording starts only when all requested permissions arrive in this callback.
        if (perms.size() == this.perms.length) {
            startRecording();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial only shows a toast; recording does not start.
        toast("Audio record permission required.");
    }
}
