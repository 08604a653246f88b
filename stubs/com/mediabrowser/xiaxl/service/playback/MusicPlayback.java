// Small working stand-in for the in-house com.mediabrowser.xiaxl playback module (not in the tree, not
// served by any registry). It plays one stream through android.media.MediaPlayer and reports each
// PlaybackStateCompat state change to a listener. The player is the shared static mMediaPlayer that the
// app reads (position, duration, speed, video surface); it is null until something has been played.
package com.mediabrowser.xiaxl.service.playback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;

import java.io.IOException;

public class MusicPlayback {

    /** Receives every state change (a PlaybackStateCompat.STATE_* value). */
    public interface StateListener {
        void onStateChanged(int state);
    }

    public static MediaPlayer mMediaPlayer;

    private final Context context;
    private final StateListener listener;
    private boolean prepared;
    private int state = PlaybackStateCompat.STATE_NONE;

    public MusicPlayback(Context context, StateListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    /** Loads uri and starts it as soon as it is prepared. */
    public void play(String uri) {
        prepared = false;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mMediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        });
        mMediaPlayer.setOnCompletionListener(mp -> setState(PlaybackStateCompat.STATE_STOPPED));
        mMediaPlayer.setOnSeekCompleteListener(mp -> setState(state));
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            setState(PlaybackStateCompat.STATE_ERROR);
            return true;
        });
        try {
            mMediaPlayer.setDataSource(context, Uri.parse(uri));
            setState(PlaybackStateCompat.STATE_BUFFERING);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setState(PlaybackStateCompat.STATE_ERROR);
        }
    }

    /** Resumes the loaded stream. */
    public void start() {
        if (prepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
        }
    }

    public void pause() {
        if (prepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /** The new position is reported once the player has finished seeking. */
    public void seekTo(long position) {
        if (prepared) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return prepared && mMediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public float getSpeed() {
        if (!prepared) return 1f;
        try {
            return mMediaPlayer.getPlaybackParams().getSpeed();
        } catch (RuntimeException e) {
            return 1f;
        }
    }

    private void setState(int state) {
        this.state = state;
        listener.onStateChanged(state);
    }
}
