/*
 * Streams the story link through a MediaPlayer prepared asynchronously, with the play button
 * disabled until preparation ends. Three flags tie start-up to the lifecycle. prepared gates
 * togglePlayback, resumed records whether the screen is in the foreground, and startPending holds
 * a start for the next onResume when preparation ended while the screen was paused. Leaving the
 * foreground pauses playback, and onDestroy releases the player.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Plays the audio of the "story" extra, whose link is the audio file, with one play/pause button.
 */
public class AudioActivity extends ThemedActivity {

    private MediaPlayer mediaPlayer;
    private Button playButton;
    private ProgressBar progressBar;
    /**
     * Set only in onPrepared; until then togglePlayback returns at once and isPlaying is never
     * queried.
     */
    private boolean prepared;
    private boolean resumed;
    /**
     * True when preparation finished while paused; the next onResume clears it and starts
     * playback.
     */
    private boolean startPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        NewsItem story = getIntent().getParcelableExtra("story");
        if (story == null || !Helper.isNonEmpty(story.link)) {
            // Leaves before a player is created, so onDestroy finds mediaPlayer null and skips
            // release.
            finish();
            return;
        }
        setupBackToolbar(story.title + "");
        ((TextView) findViewById(R.id.titleTV)).setText(story.title);
        progressBar = findViewById(R.id.progressBar);
        playButton = findViewById(R.id.playBT);
        playButton.setEnabled(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                progressBar.setVisibility(View.GONE);
                playButton.setEnabled(true);
                // In the foreground playback starts at once; otherwise the start waits for the
                // next onResume.
                if (resumed) {
                    togglePlayback();
                } else {
                    startPending = true;
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion isPlaying is false, so the next tap calls start, which replays
                // from the beginning.
                playButton.setText("Play");
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AudioActivity.this, "Audio could not be played", Toast.LENGTH_SHORT).show();
                // Returning true marks the error handled, so the completion listener is not called
                // for it.
                return true;
            }
        });
        // If the link is rejected here, onPrepared never runs and the button stays disabled.
        try {
            mediaPlayer.setDataSource(story.link);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Audio could not be played", Toast.LENGTH_SHORT).show();
        }
    }

    private void togglePlayback() {
        if (!prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setText("Play");
        } else {
            mediaPlayer.start();
            playButton.setText("Pause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the pending check, so a later onPrepared starts playback directly.
        resumed = true;
        if (startPending) {
            startPending = false;
            togglePlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Pausing here does not set startPending, so returning to the screen does not resume on
        // its own.
        if (prepared && mediaPlayer.isPlaying()) {
            togglePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // Released and nulled so a repeated destroy path skips the already released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
