package com.example.cx.psofficialvisitor.music.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Owns the MediaPlayer so playback belongs to a started service, not to the screen; MusicActivity
 * binds to it and hands the player to MusicManager.
 */
public class MusicService extends Service {
    private MediaPlayer mediaPlayer;
    private final MyBinder binder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // One player per service instance.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder and so the same player.
        return binder;
    }

    @Override
    public void onDestroy() {
        // After release() the player cannot be used again.
        mediaPlayer.release();
        super.onDestroy();
    }

    public class MyBinder extends Binder {
        /**
         * The service's own player; MusicManager drives this same object.
         */
        public MediaPlayer getMediaPlayer() {
            return mediaPlayer;
        }
    }
}
