package com.galrinix.aftt.videoRecord;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.galrinix.aftt.R;
import com.galrinix.aftt.base.BaseActivity;

/**
 * Plays back the video the user recorded for a post (extra "video_path"). The delete button
 * closes the screen with RESULT_OK, which tells PublishActivity to drop the video; leaving any
 * other way keeps it.
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoView = (VideoView) findViewById(R.id.vv_video_play);
        findViewById(R.id.btn_video_delete).setOnClickListener(this);

        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("video_path"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_video_delete) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
