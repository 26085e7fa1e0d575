package com.example.cx.psofficialvisitor.music.interface_m;

import android.media.MediaPlayer;

/**
 * Player state changes that MusicManager reports to the screen.
 */
public interface MusicStateInterface {
    void onPreparing();

    /**
     * Called before MusicManager starts playback.
     */
    void onPrepared(MediaPlayer mediaPlayer);

    void onstart();

    void onPause();

    void onStop();

    void onCompletion(MediaPlayer mediaPlayer);

    /**
     * Called as well when MusicManager cannot set the URL, with MEDIA_ERROR_UNKNOWN and 0.
     */
    void onError(MediaPlayer mp, int what, int extra);
}
