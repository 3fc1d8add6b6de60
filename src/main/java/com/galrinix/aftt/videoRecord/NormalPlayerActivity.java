/*
 * Shows a video from a URL passed in the launching intent, with MediaController controls. onCreate
 * attaches the prepared, completion and error listeners before setting the URI, so preparation
 * reports to them. Once prepared, the spinner and cover hide and playback starts; an error shows a
 * toast and closes the screen. Playback pauses in onPause and stops in onDestroy, before the base
 * class teardown.
 */
package com.galrinix.aftt.videoRecord;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseActivity;
import com.galrinix.aftt.utils.AsyImageLoader;

/**
 * Plays a goods video from its URL (extra "video_path"). The cover image (extra "video_img") and
 * a progress spinner show until the video is ready; the cover comes back when it ends.
 */
public class NormalPlayerActivity extends BaseActivity {

    private VideoView videoView;
    private ImageView coverImage;
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_player);
        videoView = (VideoView) findViewById(R.id.vv_normal_player);
        coverImage = (ImageView) findViewById(R.id.iv_normal_player_cover);
        loadingBar = (ProgressBar) findViewById(R.id.pb_normal_player_loading);

        String videoImg = getIntent().getStringExtra("video_img");
        // Without this extra no cover is loaded, and the cover view shows whatever the layout
        // gives it.
        if (videoImg != null) {
            AsyImageLoader.getInstance().loadImage(videoImg, coverImage);
        }

        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingBar.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                coverImage.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingBar.setVisibility(View.GONE);
                showToast("视频无法播放");
                finish();
                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own and the completion listener is not called.
                return true;
            }
        });

        String videoPath = getIntent().getStringExtra("video_path");
        // With no path no URI is set, so onPrepared never runs and the spinner stays visible.
        if (videoPath != null) {
            videoView.setVideoURI(Uri.parse(videoPath));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy, while the view is still intact.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
