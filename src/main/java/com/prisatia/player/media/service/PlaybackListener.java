/*
 * Declares the events a player reports to its owner, namely state, lifecycle, errors, metadata,
 * completion, missing files and played tracks, plus a query for whether it is playing.
 */
package com.prisatia.player.media.service;

import android.support.v4.media.MediaMetadataCompat;

public interface PlaybackListener {
    boolean isPlaying();

    void onStateChanged();

    void onPrepared();

    void onStarted();

    void onPaused();

    void onStopped();

    void onError(Throwable e);

    void onReleased();

    void onMetadataChanged(MediaMetadataCompat metadata);

    void onCompletion();

    void onFileNotFound();

    void sendLogSong(long track_id);
}
