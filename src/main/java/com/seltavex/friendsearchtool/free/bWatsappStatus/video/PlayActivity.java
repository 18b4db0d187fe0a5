/*
 * Full-screen player for one video file, whose path arrives in the "videoFull" extra. Every touch
 * first goes through a VideoGestureListener, which turns recognised flings into onSwipe calls.
 * Vertical swipes step the music stream volume, and horizontal swipes seek five seconds forward or
 * back. Playback starts by itself once the VideoView is prepared, and a MediaController provides
 * the standard controls.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.seltavex.friendsearchtool.free.R;

public class PlayActivity extends AppCompatActivity implements VideoGestureListener.SwipeListener {

    Context context;
    VideoView videoView;
    MediaController mediaController;
    AudioManager audioManager;
    int seekPosition;
    int volume;
    VideoGestureListener gestureHandler;

    @Override
    public void onSwipe(int direction) {
        // Direction codes come from VideoGestureListener.onFling: 1 is up, 2 is down, 3 is a
        // finger moving right and 4 is a finger moving left. Example: at 12000 ms, a right swipe
        // seeks to 17000 ms and a left swipe seeks to 7000 ms.
        switch (direction) {
            case 1:
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Steps the volume by one unit of the stream's own scale. Flag 0 changes it
                // without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, 0);
                break;
            case 2:
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, 0);
                break;
            case 3:
                seekPosition = videoView.getCurrentPosition() + 5000;
                videoView.seekTo(seekPosition);
                break;
            case 4:
                seekPosition = videoView.getCurrentPosition() - 5000;
                videoView.seekTo(seekPosition);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // handleTouch may rewrite the event's action, for example to ACTION_CANCEL after a
        // recognised swipe, before the normal dispatch below sees it.
        this.gestureHandler.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        context = this;
        videoView = findViewById(R.id.play_video);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Created before any touch can arrive, because dispatchTouchEvent uses gestureHandler
        // without a null check.
        gestureHandler = new VideoGestureListener(PlayActivity.this, this);

        // Set by SpaceVideoActivity's PlayActivity handler from the path that screen was opened
        // with.
        String fullPath = getIntent().getStringExtra("videoFull");

        videoView.setVideoURI(Uri.parse(fullPath));

        mediaController = new MediaController(context);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();


        // When the video file ready for playback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                videoView.start();
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                    @Override
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
}
