package com.example.cx.psofficialvisitor.music.manager;

import android.media.MediaPlayer;

import com.example.cx.psofficialvisitor.core.ACache;
import com.example.cx.psofficialvisitor.core.AppContextUtil;
import com.example.cx.psofficialvisitor.music.interface_m.MusicStateInterface;

import java.io.IOException;

/**
 * Drives the MusicService's MediaPlayer for MusicActivity: loads a URL and plays it once prepared,
 * pauses, resumes, stops and seeks, and reports each state to the screen. The URL being played is
 * kept in ACache "music_current_url", so a reopened screen can tell whether its track is the one
 * still playing.
 */
public class MusicManager {
    /**
     * Created eagerly; one player state for the whole process.
     */
    private static final MusicManager INSTANCE = new MusicManager();
    private MediaPlayer mediaPlayer;
    private MusicStateInterface stateInterface;

    private MusicManager() {
    }

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any other call: start, pause, stop, seek and the getters use mediaPlayer
     * without a null check.
     */
    public void initMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> {
            if (stateInterface != null) stateInterface.onPrepared(mp);
            // Playback starts as soon as preparing ends.
            start();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (stateInterface != null) stateInterface.onCompletion(mp);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (stateInterface != null) stateInterface.onError(mp, what, extra);
            // Returning true marks the error as handled, so the completion listener is not called
            // after it.
            return true;
        });
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Loads the URL from the start; playback begins when the player is prepared. */
    public void firstStart(String url) {
        if (mediaPlayer == null) return;
        if (stateInterface != null) stateInterface.onPreparing();
        // reset() returns a used player to Idle, where setDataSource is allowed.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            if (stateInterface != null) stateInterface.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        // Stored only after setDataSource succeeds. 30 * 24 * 60 * 60 = 2,592,000, the seconds in
        // 30 days.
        ACache.get(AppContextUtil.getInstance()).put("music_current_url", url, 30 * 24 * 60 * 60);
        // Returns at once; the result comes through the prepared or error listener.
        mediaPlayer.prepareAsync();
    }

    /**
     * Only valid once prepared or paused; the player rejects start() in other states.
     */
    public void start() {
        mediaPlayer.start();
        if (stateInterface != null) stateInterface.onstart();
    }

    public void pause() {
        mediaPlayer.pause();
        if (stateInterface != null) stateInterface.onPause();
    }

    public void stop() {
        mediaPlayer.stop();
        if (stateInterface != null) stateInterface.onStop();
    }

    /**
     * millisecond is counted from the start of the track.
     */
    public void sekTo(int millisecond) {
        mediaPlayer.seekTo(millisecond);
    }

    /**
     * Only meaningful once the player is prepared.
     */
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public void setMusicStateInterface(MusicStateInterface stateInterface) {
        this.stateInterface = stateInterface;
    }

    public void removeMusicStateInterface() {
        stateInterface = null;
    }
}
