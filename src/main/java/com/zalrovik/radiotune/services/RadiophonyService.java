/*
 * The station player. One lazily created shared instance plays one station at a time with a
 * MediaPlayer. play resolves the station's URL through RadioService.parseURL on a background
 * thread, since a playlist has to be downloaded, then prepares and starts the stream on the main
 * thread. stop releases the player. While a station is chosen, the "Timer" broadcast that
 * SleepTimerService sends when it runs out stops playback.
 */
package com.zalrovik.radiotune.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalrovik.radiotune.models.RadioStation;

import java.io.IOException;

public class RadiophonyService {
    private static RadiophonyService service = null;

    private MediaPlayer mediaPlayer;
    private RadioStation station;
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    private BroadcastReceiver sleepTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("RadiophonyService", "sleep timer finished - stopping");
            stop();
        }
    };

    public static RadiophonyService getInstance() {
        if (service == null) {
            service = new RadiophonyService();
        }
        return service;
    }

    public RadioStation getStation() {
        return station;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void play(Context context, final RadioStation radioStation) {
        stop();
        this.context = context.getApplicationContext();
        this.context.registerReceiver(sleepTimerReceiver, new IntentFilter("Timer"));
        station = radioStation;
        new Thread() {
            @Override
            public void run() {
                final String url = RadioService.parseURL(radioStation.getRadiourl());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startPlayer(radioStation, url);
                    }
                });
            }
        }.start();
    }

    private void startPlayer(RadioStation radioStation, String url) {
        // the station was stopped or another one chosen while the URL was being resolved
        if (radioStation != station) return;
        if (url == null) {
            Log.e("RadiophonyService", "no stream found for " + radioStation.getRadiourl());
            stop();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("RadiophonyService", "player error " + what + ", " + extra);
                stop();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("RadiophonyService", "cannot play " + url, e);
            stop();
        }
    }

    public void stop() {
        if (context != null) {
            context.unregisterReceiver(sleepTimerReceiver);
            context = null;
        }
        station = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
