/*
 * Started by AlarmReceiver, under a wake lock, when the radio alarm goes off. It plays the alarm
 * station that was saved in the "alarmsave" preferences through RadiophonyService, then releases
 * the wake lock and stops.
 */
package com.zalrovik.radiotune.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.services.RadiophonyService;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

public class SchedulingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String json = getSharedPreferences("alarmsave", 0).getString(RadioTuneUtilities.AlarmRadioStationKey, "");
        RadioStation radioStation = new Gson().fromJson(json, RadioStation.class);
        if (radioStation != null) {
            Log.i("SchedulingService", "Alarm - playing " + radioStation.getRadioName());
            RadiophonyService.getInstance().play(this, radioStation);
        }
        AlarmReceiver.completeWakefulIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
