// Small working stand-in for the in-house com.mediabrowser.xiaxl client (not in the tree, not served by
// any registry). The app's player screens drive it: playFromUri loads and starts a stream, play/pause/
// seekTo/isPlaying control it, and every registered OnAudioStatusChangeListener hears the new media
// (metadata and one-item queue) and each playback state, posted on the main thread as a media
// controller would deliver them. Playback itself is MusicPlayback on android.media.MediaPlayer.
package com.mediabrowser.xiaxl.client;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.mediabrowser.xiaxl.service.playback.MusicPlayback;

import java.util.ArrayList;
import java.util.List;

public class MusicManager {

    public interface OnAudioStatusChangeListener {
        void onMetadataChanged(MediaMetadataCompat metadata);

        void onPlaybackStateChanged(PlaybackStateCompat state);

        void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);
    }

    private final List<OnAudioStatusChangeListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MusicPlayback playback;

    public MusicManager(Context context) {
        playback = new MusicPlayback(context, this::onStateChanged);
    }

    /** Loads the stream at uri (a URL or a local path) and starts it once prepared. */
    public void playFromUri(String uri) {
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, uri)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, uri)
                .build();
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        queue.add(new MediaSessionCompat.QueueItem(new MediaDescriptionCompat.Builder()
                .setMediaId(uri).setMediaUri(Uri.parse(uri)).build(), 0));
        post(listener -> listener.onMetadataChanged(metadata));
        post(listener -> listener.onQueueChanged(queue));
        playback.play(uri);
    }

    public boolean isPlaying() {
        return playback.isPlaying();
    }

    public void play() {
        playback.start();
    }

    public void pause() {
        playback.pause();
    }

    public void seekTo(long position) {
        playback.seekTo(position);
    }

    public void addOnAudioStatusListener(OnAudioStatusChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAudioStateListener(OnAudioStatusChangeListener listener) {
        listeners.remove(listener);
    }

    private void onStateChanged(int state) {
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder()
                .setState(state, playback.getCurrentPosition(), playback.getSpeed(),
                        SystemClock.elapsedRealtime())
                .build();
        post(listener -> listener.onPlaybackStateChanged(playbackState));
    }

    private interface Call {
        void on(OnAudioStatusChangeListener listener);
    }

    private void post(Call call) {
        mainHandler.post(() -> {
            for (OnAudioStatusChangeListener listener : new ArrayList<>(listeners)) call.on(listener);
        });
    }
}
