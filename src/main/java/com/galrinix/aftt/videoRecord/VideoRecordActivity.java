/*
 * Records an mp4 with the camera from Camera.open, returning the file path or deleting it. camera
 * stays null until the preview surface exists; it is opened in surfaceCreated, or in onResume if
 * the surface is already there. startRecording unlocks that same camera for a MediaRecorder, and
 * releaseRecorder locks it back. onPause and surfaceDestroyed stop any recording without keeping
 * it, then release the camera. While recording, a self-reposting Handler task refreshes the
 * elapsed time once per second.
 */
package com.galrinix.aftt.videoRecord;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.utils.FileCach;

import java.io.File;
import java.io.IOException;

/**
 * Records a short video with the back camera. The button starts recording and stops it again;
 * recording also stops by itself after MAX_DURATION_MS. A finished recording is returned as
 * RESULT_OK with its file path under "path"; leaving the screen while recording discards it.
 */
public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Ten seconds. The "00:ss" timer text only has room for times under a minute.
     */
    private static final int MAX_DURATION_MS = 10 * 1000;

    private SurfaceView surfaceView;
    private Button recordButton;
    private TextView timeText;

    private Camera camera;
    private MediaRecorder mediaRecorder;
    /**
     * Tells onResume whether a surface already exists, since surfaceCreated is not called again
     * for a surface that survived the pause.
     */
    private boolean surfaceReady = false;
    private boolean recording = false;
    private String videoPath;
    /**
     * elapsedRealtime at start of recording. It is unaffected by wall-clock changes.
     */
    private long recordStart;
    private final Handler handler = new Handler();

    /**
     * Reposts itself every second until stopRecording removes it. Example: 7400 ms elapsed shows
     * "00:07".
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - recordStart) / 1000;
            timeText.setText(String.format("00:%02d", seconds));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        surfaceView = (SurfaceView) findViewById(R.id.sv_video_preview);
        recordButton = (Button) findViewById(R.id.btn_video_record);
        timeText = (TextView) findViewById(R.id.tv_video_record_time);
        recordButton.setOnClickListener(this);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceReady) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The recorder holds the unlocked camera, so the recording is stopped before the camera is
        // released.
        if (recording) {
            stopRecording(false);
        }
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (recording) {
            stopRecording(false);
        }
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_video_record) {
            if (recording) {
                stopRecording(true);
            } else {
                startRecording();
            }
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // Guards against opening the camera twice when onResume and surfaceCreated both reach
        // here.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Matches setOrientationHint(90) below, so the preview and the saved file are turned
            // the same way.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // No camera, or the camera permission was refused.
            releaseCamera();
            showToast("无法打开相机,请检查相机权限是否打开");
            // The screen closes, because without a camera recording can never start.
            finish();
        }
    }

    private void startRecording() {
        // The button does nothing while no camera is open.
        if (camera == null) {
            return;
        }
        File dir = new File(FileCach.baseFilePath + FileCach.videoRecord);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        videoPath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();

        // The camera must be unlocked before MediaRecorder.setCamera can use it. The setters below
        // follow MediaRecorder's required order: sources, then profile, then output file.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Uses 480p when the device offers it, otherwise the lowest quality profile.
        mediaRecorder.setProfile(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
                ? CamcorderProfile.get(CamcorderProfile.QUALITY_480P)
                : CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
        mediaRecorder.setOutputFile(videoPath);
        mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setMaxDuration(MAX_DURATION_MS);
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // The recording check keeps this from stopping again after the user has already
                // stopped.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recording) {
                    stopRecording(true);
                }
            }
        });
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // The microphone or the camera could not be used.
            releaseRecorder();
            // Removes whatever partial file prepare or start may have left.
            new File(videoPath).delete();
            showToast("无法录像,请检查录音录像等权限是否打开");
            return;
        }
        // Set only after start succeeds, so a failed start leaves the button ready to try again.
        recording = true;
        recordButton.setText("停止");
        recordStart = SystemClock.elapsedRealtime();
        handler.post(tick);
    }

    /**
     * Ends the recording. With keep set, a good recording is returned to the caller and the
     * screen closes; otherwise, or when the recorder had captured nothing, the file is deleted.
     */
    private void stopRecording(boolean keep) {
        // The flag is cleared and the tick removed before stop, so the timer halts even when stop
        // throws.
        recording = false;
        handler.removeCallbacks(tick);
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was written.
            ok = false;
        }
        releaseRecorder();
        if (keep && ok) {
            Intent data = new Intent();
            data.putExtra("path", videoPath);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // Reached when the caller does not keep the recording or stop failed. The screen stays
            // open for another try.
            new File(videoPath).delete();
            recordButton.setText("录制");
            timeText.setText("");
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // Reset before release, then the camera is locked back so this activity owns it again
            // for the preview.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // With camera null again, the next startPreview reopens it.
            camera = null;
        }
    }
}
