/*
 * Runs a sleep-timer settings screen whose switch state and chosen duration are kept in the
 * "timersave" preferences and whose countdown runs in the SleepTimerService singleton. Turning the
 * switch on shows the stored time, and the picker dialog's Start button clamps, displays, saves
 * and starts a new duration. The picker dialog's listener writes new_hour_value and
 * new_minute_value, and the Start button reads them. While the screen is resumed, a Handler loop
 * redraws the remaining time each second. Non-subscribers get a purchase dialog, and a "Timer"
 * broadcast closes the task.
 */
package com.zalrovik.radiotune.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.alarm.AlarmReceiver;
import com.zalrovik.radiotune.services.RadiophonyService;
import com.zalrovik.radiotune.services.SleepTimerService;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;

public class SetTimerActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,NumberPicker.OnValueChangeListener{
    static boolean timerBound = false;
    /**
     * Created in onCreate; used by the purchase button and by onActivityResult, and released in
     * onDestroy.
     */
    private BillingProcessor billingProcessor;
    private AlarmReceiver alarm = new AlarmReceiver();
    private String inputtype_tag = "";
    /**
     * Both stay -1 until launch_timechooser seeds them from the stored time, so Start still has
     * values when the user never touches a picker.
     */
    private int new_hour_value=-1;
    private int new_minute_value=-1;

    public Handler handler = new Handler();
    /**
     * Reschedules itself every 1000 ms whether or not a timer is running; onResume starts the loop
     * and onPause and onDestroy remove it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {


           // Only a running service overwrites the label, so an idle screen keeps showing the
           // stored duration.
           if ( SleepTimerService.getInstance().isRunning() )
           {
               long tmp = SleepTimerService.getInstance().getTimeLeft();
               Log.i("Runnable","TimerActivity Timerloop " + tmp);
               TextView timerText = (TextView) findViewById(R.id.timer_text);
               timerText.setText(RadioTuneUtilities.convertMillisecondsToTimeFormat(tmp,true));
           }
            handler.postDelayed(runnable,1000);
        }
    };

    /**
     * Registered in onCreate for the "Timer" action and unregistered in onDestroy; finishAffinity
     * closes this activity and the ones below it in the task that share its affinity.
     */
    private BroadcastReceiver brdreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("SetTimerActivity", "brdreceiver - signal received");
            finishAffinity();
        }
    };

    /**
     * Keeps a duration between one minute and four hours: 18,000,000 ms (5 h) becomes 14,400,000,
     * 0 or a negative value becomes 60,000, and 5,400,000 (1.5 h) passes unchanged.
     */
    public static long CheckMaxTimeConstraints(long timein)
    {
        long max_time = 60 * 60 * 1000 * 4;  // 4 hours
        if (timein > max_time)
            return max_time;
        else if (timein <=0)
            return (60 * 1000);  // 1 minute

        return timein;
    }

    public void NotSubscriberDialog() {
        final int recording = 0;
        final int timer = 1;
        final int alarm = 2;
        final int chromecast = 3;
        final int record = 4;
        final int addstream = 5;
        // With type fixed at timer, the message is always the sleep-timer purchase text, then a
        // blank line, then the general subscription message.
        int type = timer;
        StringBuilder sb = new StringBuilder();
        boolean sw = false;

        switch (type) {
            case recording: {
                sb.append(getResources().getString(R.string.purchase_schedule));
                sw = true;
            };break;
            case timer:{
                sb.append(getResources().getString(R.string.purchase_sleep_timer));
                sw = true;
            }; break;
            case alarm:{
                sb.append(getResources().getString(R.string.purchase_alarm_timer));
                sw = true;
            }; break;

            case chromecast:{
                sb.append(getResources().getString(R.string.purchase_chromecast_support));
                sw = true;
            }; break;
            case record:{
                sb.append(getResources().getString(R.string.purchase_record));
                sw = true;
            }; break;
            case addstream:{
                sb.append(getResources().getString(R.string.purchase_add_new_station));
                sw = true;
            }; break;

            default: {
                sb.append(getResources().getString(R.string.subscription_message)); }
            break;

        }

        // a feature-specific message is followed by the general subscription message
        if(sw == true) {

            sb.append("\n\n");
            sb.append(getResources().getString(R.string.subscription_message));
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(sb);
        builder1.setTitle(getString(R.string.subscription_title));
        // The empty listeners only make the buttons appear; the real handlers are set after
        // show(), because getButton returns the buttons only once the dialog is shown.
        builder1.setPositiveButton(R.string.subscription_go_ahead, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        })
        .setNegativeButton(R.string.subscription_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        final AlertDialog dialog = builder1.create();
        dialog.show();
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Replacing the button's click listener stops the automatic dismiss, so each handler
        // dismisses the dialog itself; Cancel also closes this screen.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                dialog.dismiss();
         } });

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Without the billing service the screen closes after a toast; otherwise
                // billingProcessor is handed this activity and the product id "app_purchased", and
                // its result comes back through onActivityResult.
                if (!BillingProcessor.isIabServiceAvailable(SetTimerActivity.this)){

                    RadioTuneUtilities.DisplayToast(SetTimerActivity.this,
                            "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16",
                            Toast.LENGTH_LONG);
                    finish();

                }
                else billingProcessor.purchase(SetTimerActivity.this, "app_purchased");

        }
    });
   }

    /**
     * Falls back to 180000 ms (3 minutes) when no duration has been saved yet.
     */
    public long getTimerTimeFromPref()
    {

        SharedPreferences settings = getSharedPreferences("timersave", 0);
        return settings.getLong(RadioTuneUtilities.TimerTimeKey, RadioTuneUtilities.DEFAULT_TIMER_TIME);
    }

    /**
     * The switch state is saved first so onCreate can restore it; turning on shows the stored
     * duration, and turning off hides the panel and stops a running timer with a toast.
     */
    public void handletimerswitch(boolean v)
    {
        saveTimerStatusInPref(v);
        if (v) {
            setDisplayTimerText(getTimerTimeFromPref());
            showTimerControls();
        }
        else {
            hideTimerControls();
            if (SleepTimerService.getInstance().isRunning())
            {
                stopTimer();
                RadioTuneUtilities.DisplayToast(SetTimerActivity.this,
                        getString(R.string.sleeptimer_cancelled),
                        Toast.LENGTH_SHORT );

            }
        }

        return;
    }
    public void hideTimerControls()
    {
        LinearLayout timer_panel = (LinearLayout) SetTimerActivity.this.findViewById(R.id.TimerTimePanel);
        // INVISIBLE hides the panel but keeps its layout space.
        timer_panel.setVisibility(View.INVISIBLE);
    }
    /**
     * Reads the key that saveTimerStatusInPref writes, and returns false until one has been
     * stored.
     */
    public Boolean isTimerArmedPref()
    {
        SharedPreferences settings = getSharedPreferences("timersave", 0);
        return settings.getBoolean(RadioTuneUtilities.AlarmedArmedKey,false);
    }

    /**
     * Takes a View so that it can be wired up as a click handler.
     */
    public void launch_timechooser(View view)
    {
        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // parent view for our dialog
        LinearLayout promptsView;

        AlertDialog.Builder alert_timer;
        // setup the alert builder
        alert_timer = new AlertDialog.Builder(this);
        promptsView = (LinearLayout) li.inflate(R.layout.countdowntimer_layout, null);
        NumberPicker  numberPickerHour = (NumberPicker) promptsView.findViewById(R.id.time_input__hour_picker);
        NumberPicker  numberPickerMin = (NumberPicker) promptsView.findViewById(R.id.time_input__minute_picker);

        numberPickerMin.setOnValueChangedListener(this);
        numberPickerHour.setOnValueChangedListener(this);
        TextView title = (TextView)promptsView.findViewById(R.id.time_input__title);
        TextView maxtime_allowed = (TextView)promptsView.findViewById(R.id.maxtime_allowed);
        title.setText("Sleep Timer Time");

        // Hours 0–3 and minutes 0–59 cap the pickers at 3:59, under the four-hour limit in
        // CheckMaxTimeConstraints.
        numberPickerHour.setMinValue(0);
        numberPickerHour.setMaxValue(3);

        numberPickerMin.setMinValue(0);
        numberPickerMin.setMaxValue(59);

        long ret = getTimerTimeFromPref();
        // Splits the stored milliseconds: 5,400,000 gives 90 minutes, so 30 for the minute picker
        // and 1 hour; the 180000 default gives 0 h 3 min.
        new_minute_value = (int)(    (ret/1000/60 ) %60);
        new_hour_value = (int) ((ret/60/1000/60)) ;
        Log.i("timer","timer time in millisecs "+ ret);
        Log.i("timer","warmup time minutes " + new_hour_value);
        Log.i("timer","warmup time seconds " + new_minute_value);

        maxtime_allowed.setText("Max Time allowed  3:59");
        numberPickerHour.setValue(new_hour_value);
        numberPickerMin.setValue(new_minute_value);

        alert_timer.setView(promptsView)
                .setPositiveButton("Start", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // 1 h 30 min gives 30·60,000 + 1·3,600,000 = 5,400,000 ms; 0:00 gives 0,
                        // which the clamp raises to 60,000 ms.
                        long tmp = (new_minute_value * 1000 * 60 ) + (new_hour_value * 60 * 1000 * 60 );

                        // The clamped value is shown, saved so that the next dialog opens on it,
                        // and only then started.
                        tmp = CheckMaxTimeConstraints(tmp);
                        setDisplayTimerText(tmp);
                        saveTimerTimeInPref(tmp);
                        startTimer(tmp);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });



        final AlertDialog ad = alert_timer.create();
        // shows the settings dialog
        ad.show();
        // gets the buttons and sets the colour to positive (GREEN) and negative (YELLOW)
        ad.getButton(ad.BUTTON_NEGATIVE).setBackgroundColor(Color.YELLOW);
        ad.getButton(ad.BUTTON_POSITIVE).setBackgroundColor(Color.GREEN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first; the superclass handles only requests it
        // doesn't claim.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only a Switch reacts; any other CompoundButton using this listener is ignored.
        if (buttonView instanceof Switch){ // this is a Sleep Timer switch
            handletimerswitch(isChecked);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settimeractivity);
        registerReceiver(brdreceiver, new IntentFilter("Timer"));

        // The service is started only when it isn't already running, and the application context
        // is passed to the singleton, which outlives this screen.
        if(!SleepTimerService.getInstance().isRunning()) {
            startService(new Intent(this, SleepTimerService.class));
            SleepTimerService.getInstance().setContext(getApplicationContext());
        }

        billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY",
                new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                Log.i("TAG" ,"onProductPurchased() - ");

                MainActivity.setSubscriptionStatus(billingProcessor.isPurchased(productId));
           }

            @Override
            public void onPurchaseHistoryRestored() {
                for (String sku : billingProcessor.listOwnedProducts())
                    Log.d("TAG" ,"Owned Managed Product: " + sku);
              for (String sku : billingProcessor.listOwnedSubscriptions())
                   Log.d("TAG" ,"Owned Subscription: " + sku);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Log.i("TAG" ,"onBillingError() - ");
                finish();
            }

            @Override
            public void onBillingInitialized() {
                Log.i("TAG" ,"onBillingInitialized() - ");

            }
        });

        final Switch timerswitch = (Switch)findViewById(R.id.timerswitch);

        // Non-subscribers see the purchase dialog and still go on to restore the switch below,
        // since there is no return on that path.
        if (MainActivity.isSubscriber() == false){
            NotSubscriberDialog();
        }
        else // radio not playing error
            if (!RadiophonyService.getInstance().isPlaying()) {
                // A subscriber with no radio playing gets the switch off and the panel hidden; OK
                // closes the screen, and the return skips the restore.
                timerswitch.setChecked(false);
                hideTimerControls();
                new android.app.AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.title_radionotplaying_sleeptimer))
                        .setMessage(getResources().getString(R.string.radio_notplaying_error_sleeptimer))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();

                            }
                        })
                        .show();
        return;
    }


        // Restores the last saved switch state.
        boolean tmp = isTimerArmedPref();

        timerswitch.setChecked(tmp);
        // The listener is attached only after setChecked, so restoring the saved state doesn't
        // call handletimerswitch, rewrite preferences or stop a timer.
        timerswitch.setOnCheckedChangeListener(this);
        if (tmp == false)
            hideTimerControls();
        else // show timer time
        {
            // A running timer's label is filled by the runnable on its first tick, one second
            // after onResume; otherwise the stored duration is shown.
            if ( SleepTimerService.getInstance().isRunning() )
            {
                Log.i("onCreate","SleepTimerService IS RUNNING ");
                Log.i("onCreate","SleepTimer TimeLeft  " + SleepTimerService.getInstance().getTimeLeft());
            }
            else
            {
                Log.i("onCreate","SleepTimerService IS NOT RUNNING !!!");

                setDisplayTimerText(getTimerTimeFromPref());

            }
            showTimerControls();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(brdreceiver);
        // Releases the billing processor when onCreate got far enough to create one.
        if (billingProcessor != null) billingProcessor.release();

        // The service is stopped only when idle, so an active countdown goes on after this screen
        // is gone.
        if(!SleepTimerService.getInstance().isRunning())
            stopService(new Intent(this, SleepTimerService.class));
        handler.removeCallbacks(runnable);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(runnable, 1000);

    }

    /**
     * Both pickers share this listener and are told apart by view id; the values are held until
     * Start reads them.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int id = picker.getId();

        if (R.id.time_input__hour_picker == id)
            new_hour_value = newVal;

        if (R.id.time_input__minute_picker == id)
            new_minute_value = newVal;
    }

    public void saveTimerStatusInPref(boolean v)
    {
        SharedPreferences settings = getSharedPreferences("timersave", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(RadioTuneUtilities.AlarmedArmedKey, v);
        // commit writes synchronously, so a later read sees the new state.
        editor.commit();

    }

    /**
     * Stores the last started duration, which getTimerTimeFromPref and the picker dialog read
     * back.
     */
    public void saveTimerTimeInPref(long t)
    {
        SharedPreferences settings = getSharedPreferences("timersave", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(RadioTuneUtilities.TimerTimeKey, t);
        editor.commit();
    }

    public void setDisplayTimerText(long ms)
    {

        TextView timerText = (TextView) findViewById(R.id.timer_text);
        // Formats milliseconds through the shared utility, the same call the per-second loop
        // makes.
        timerText.setText(RadioTuneUtilities.convertMillisecondsToTimeFormat(ms,true));
    }

    public void showTimerControls() {
        LinearLayout timer_panel = (LinearLayout) SetTimerActivity.this.findViewById(R.id.TimerTimePanel);
        timer_panel.setVisibility(View.VISIBLE);
    }

    public void startTimer(long time_millisecs)
    {
        // The new duration is always passed to the singleton, but start is called only when it
        // isn't already running.
        SleepTimerService instance = SleepTimerService.getInstance();
        instance.setTimerTime(time_millisecs);
        if (!instance.isRunning()) instance.start();


        String toastmsg = "Sleep Timer Activated for " + RadioTuneUtilities.convertMillisecondsToTimeFormat(time_millisecs,true);
        Toast toast = Toast.makeText(this,toastmsg, Toast.LENGTH_SHORT);
        toast.show();

    }
    /**
     * Takes a View so that it can be wired up as a click handler; it stops a running countdown
     * without changing the switch or the saved preferences.
     */
    public void stop(View view)
    {
        if (SleepTimerService.getInstance().isRunning())
            SleepTimerService.getInstance().stop();
    }


    /**
     * Used when the switch turns off; the preferences are updated by handletimerswitch, not here.
     */
    public void stopTimer() {
        SleepTimerService.getInstance().stop();
    }

}
