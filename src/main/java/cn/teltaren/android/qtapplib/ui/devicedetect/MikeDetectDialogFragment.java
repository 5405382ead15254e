/*
 * Asks for RECORD_AUDIO at most once per fragment instance. When permission is held, onStart
 * starts a recording loop on a long-pool thread, and onStop ends it by clearing session. The loop
 * reads 16-bit mono PCM at 8000 Hz, turns each buffer into a decibel figure and posts it to the
 * main thread. There, showLevel updates the bar and text only while the fragment is added. The
 * session token lets a loop from an earlier start notice it was stopped or replaced and exit, and
 * a loop clears session only if it still owns it.
 */
package cn.teltaren.android.qtapplib.ui.devicedetect;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.qfdapp.setting.R;

/**
 * 麦克风测试: records from the microphone while shown and displays the sound level (in dB).
 */
public class MikeDetectDialogFragment extends DialogFragment {

    private static final int SAMPLE_RATE = 8000;
    private static final int REQUEST_RECORD_AUDIO = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressBar levelBar;
    private TextView valueView;
    private boolean permissionAsked;
    /** The running recording; null when none. A recording stops as soon as this no longer names it. */
    private volatile Object session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("麦克风测试");
        View view = inflater.inflate(R.layout.sl_mike_detect_dialog, container, false);
        levelBar = (ProgressBar) view.findViewById(R.id.sl_mike_level);
        valueView = (TextView) view.findViewById(R.id.sl_mike_value);
        view.findViewById(R.id.sl_mike_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With permission, recording starts on every onStart. Without it, the request is made only
        // the first time, and later starts only show the message.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else if (!permissionAsked) {
            permissionAsked = true;
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        } else {
            valueView.setText("没有录音权限，无法测试麦克风");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // valueView is null when the view was never created, so there is nothing to update.
        if (requestCode != REQUEST_RECORD_AUDIO || valueView == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The result can arrive after the fragment was removed, and recording is then skipped.
            if (isAdded()) {
                startRecording();
            }
        } else {
            valueView.setText("没有录音权限，无法测试麦克风");
        }
    }

    @Override
    public void onStop() {
        // Clearing the token stops the loop: the worker sees the volatile field change at its next
        // loop check.
        session = null;
        super.onStop();
    }

    private void startRecording() {
        // One recording at a time, so a start while one is running is ignored.
        if (session != null) {
            return;
        }
        // A fresh object per start identifies this run; record compares it by identity.
        final Object mine = new Object();
        session = mine;
        new ThreadPoolTask("mikeDetect") {
            @Override
            public void doTask(Object parameter) {
                record(mine);
            }
        }.postLongTask();
    }

    private void record(Object mine) {
        AudioRecord audioRecord = null;
        try {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // An AudioRecord that failed to initialise is reported as unavailable, and nothing is
            // read.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                showLevel(-1);
                return;
            }
            audioRecord.startRecording();
            // bufferSize is in bytes; with 16-bit samples, half as many shorts fill it.
            short[] buffer = new short[bufferSize / 2];
            while (session == mine) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // A read of zero or a negative error code ends the loop and marks the microphone
                // unavailable.
                if (read <= 0) {
                    showLevel(-1);
                    break;
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    // Each square is at most 32768 * 32768 = 1073741824, which fits in an int
                    // before it is added to the double sum.
                    sum += buffer[i] * buffer[i];
                }
                double rms = Math.sqrt(sum / read);
                // RMS to decibels relative to one sample unit: rms 100 gives 20 * log10(100) = 40,
                // and full scale 32768 gives about 90. An rms of 1 or less shows 0, so the value
                // is never negative.
                showLevel(rms > 1 ? (int) (20 * Math.log10(rms)) : 0);
            }
        } catch (RuntimeException e) {
            showLevel(-1);
        } finally {
            if (audioRecord != null) {
                // stop applies only while recording; release runs whenever an AudioRecord was
                // created, so the microphone is freed.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
            // Clears session only if no newer start has replaced it, so the next run's token is
            // not wiped.
            if (session == mine) {
                session = null;
            }
        }
    }

    /**
     * Shows the level on the UI thread; a negative level means the microphone cannot be used.
     */
    private void showLevel(final int db) {
        // Posted because views may only be touched on the UI thread; the check inside skips
        // updates once the dialog is gone.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || valueView == null) {
                    return;
                }
                if (db < 0) {
                    levelBar.setProgress(0);
                    valueView.setText("麦克风不可用");
                } else {
                    levelBar.setProgress(db);
                    valueView.setText("当前音量：" + db + " 分贝");
                }
            }
        });
    }
}
