/*
 * Each start command creates its own MediaPlayer, so overlapping starts play side by side;
 * START_NOT_STICKY keeps the system from restarting the service after it is killed.
 */
package com.zalsaro.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the audio URL given under the extra "word", and releases the player when done.
 */
public class AudioWordService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(intent.getStringExtra("word"));
            // Loads asynchronously so a network source does not block the main thread; playback
            // starts in onPrepared.
            player.prepareAsync();
        } catch (IOException e) {
            // A source that cannot be set is released at once, and no callback follows.
            player.release();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        player.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
