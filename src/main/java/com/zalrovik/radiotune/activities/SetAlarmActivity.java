/*
 * Lets the user arm, time and repeat one radio alarm, and puts the screen behind a subscription
 * purchase. Every setting lives in the "alarmsave" shared preferences. The switch, checkbox and
 * time picker write there first and then call AlarmReceiver to cancel or set the alarm, while
 * onCreate reads the same keys to rebuild the screen. On open, a non-subscriber gets a purchase
 * dialog; a missing alarm station gets an error dialog that closes the activity; otherwise the
 * station panel is filled and the time controls are shown or hidden to match the armed flag.
 * Purchases go through a BillingProcessor created in onCreate and released in onDestroy.
 */
package com.zalrovik.radiotune.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalrovik.radiotune.R;
import com.zalrovik.radiotune.alarm.AlarmReceiver;
import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SetAlarmActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, TimePickerDialog.OnTimeSetListener {

    public static final String key = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    /**
     * Created in onCreate with the callbacks below; it is used by NotSubscriberDialog to start a
     * purchase and by onActivityResult to consume the purchase flow's result.
     */
    private BillingProcessor billingProcessor;

    /**
     * A single receiver instance takes every cancelAlarm and setAlarm call made from this
     * activity.
     */
    private AlarmReceiver alarm = new AlarmReceiver();

    /**
     * The billing processor gets the first chance at each result; the default handling runs only
     * when it reports that the result was not its own.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!this.billingProcessor.handleActivityResult(requestCode, resultCode, data))
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One listener serves both the armed switch and the daily-repeat checkbox, so the control type
     * decides which handler runs.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView instanceof Switch) {
            handlealarmswitch(isChecked);
        } else {
            if (buttonView instanceof CheckBox)
                handleAlarmRepeatCheckbox(isChecked);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setalarmactivity);

        this.billingProcessor = new BillingProcessor(this, key, new BillingProcessor.IBillingHandler() {
            public void onProductPurchased(String productId, TransactionDetails details) {
                Log.i("TAG", "onProductPurchased() - ");
                // The purchase callback does not trust its own arguments alone; it asks the
                // processor again whether productId is owned and passes that answer on to
                // MainActivity.
                boolean subscriber = SetAlarmActivity.this.billingProcessor.isPurchased(productId);
                MainActivity.setSubscriptionStatus(subscriber);
            }

            public void onPurchaseHistoryRestored() {
                for (String sku : SetAlarmActivity.this.billingProcessor.listOwnedProducts())
                    Log.d("TAG", "Owned Managed Product: " + sku);
                for (String sku : SetAlarmActivity.this.billingProcessor.listOwnedSubscriptions())
                    Log.d("TAG", "Owned Subscription: " + sku);
            }

            // Any billing error closes the whole screen, including while the user is still only
            // looking at the subscription dialog.
            public void onBillingError(int errorCode, Throwable error) {
                Log.i("TAG", "onBillingError() - ");
                SetAlarmActivity.this.finish();
            }

            public void onBillingInitialized() {
                Log.i("TAG", "onBillingInitialized() - ");
            }
        });


        // The boxed Boolean from the preference is unboxed here, and it defaults to false when
        // nothing has been saved yet.
        boolean alarmenabledbool = isAlarmArmedPref();
        Switch alarm_switch = (Switch) findViewById(R.id.timerswitch);
        // setChecked runs before the listener is attached, so restoring the saved state does not
        // fire handlealarmswitch and schedule or cancel the alarm again.
        alarm_switch.setChecked(alarmenabledbool);
        alarm_switch.setOnCheckedChangeListener(this);

        CheckBox alarmRepeat_checkbox = (CheckBox) findViewById(R.id.alarmdaily_checkbox);
        // Same ordering as the switch: the stored repeat flag is restored before the listener is
        // attached, so no cancel-and-set cycle runs at startup.
        alarmRepeat_checkbox.setChecked(isAlarmRepeatingDailyPref());
        alarmRepeat_checkbox.setOnCheckedChangeListener(this);

        // Returns null when no station has been stored, because the empty default string passed to
        // Gson yields null.
        RadioStation radioStation= getAlarmRadioFromPref();
        // The subscription check comes first, so a non-subscriber sees the purchase dialog even if
        // no station is set. The controls are left in their layout state in that branch.
        if (!MainActivity.isSubscriber())
            NotSubscriberDialog();
        else if (radioStation == null) {
            hideAlarmControls();

            // The app's dialog class is used here, not the support one, and pressing OK closes the
            // activity, because without a station there is nothing to set an alarm for.
            new android.app.AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.title_radionotselected_alarm))
                    .setMessage(getResources().getString(R.string.radio_selected_error_alarm))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) { SetAlarmActivity.this.finish(); }
                    }).show();

        } else {
            loadRadioStationPanelInfo(radioStation);

            if (!alarmenabledbool) {
                hideAlarmControls();
            }else {
                // This read may also write a default time, but only if none was saved; see
                // getAlarmTimeFromPref.
                Calendar alarmCal = getAlarmTimeFromPref();

                setDisplayAlarmTimeText(alarmCal.get(Calendar.HOUR_OF_DAY), alarmCal.get(Calendar.MINUTE));

                ShowNextAlarmDate(alarmCal);
            }

        }

    }

    protected void onDestroy() {
        if (this.billingProcessor != null) {
            this.billingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

        setDisplayAlarmTimeText(hourOfDay,minute);

        // Only the hour and minute are overwritten, so the current seconds and milliseconds carry
        // over into the saved alarm calendar.
        Calendar chosenTime = Calendar.getInstance();
        chosenTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
        chosenTime.set(Calendar.MINUTE,minute);

        Calendar alarmCal = AlarmReceiver.validateAlarmTime(chosenTime);

        // The calendar returned by validateAlarmTime is what gets saved and shown, not the raw
        // picker value.
        saveAlarmTimeInPref(alarmCal);

        // ShowNextAlarmDate may move alarmCal forward by whole days, so the toast below formats
        // the adjusted calendar.
        ShowNextAlarmDate(alarmCal);

        // The time is committed to preferences before cancelAlarm and setAlarm run, in the same
        // cancel-then-set order the repeat checkbox uses.
        alarm.cancelAlarm(this);
        alarm.setAlarm(this);

        ShowAlarmArmedToast(alarmCal);

    }

    public void ShowAlarmArmedToast(Calendar alarmCal) {

        // Uses a 24-hour "HH:mm" pattern, unlike the 12-hour text that setDisplayAlarmTimeText
        // shows on screen.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String stringDate = sdf.format(alarmCal.getTimeInMillis());
        RadioTuneUtilities.DisplayToast(this, getResources().getString(R.string.alarm_armed_header)+ " " + stringDate,Toast.LENGTH_LONG);
    }

    /**
     * Mutates the calendar it is given: it adds one day at a time until the calendar is no earlier
     * than now. For example, a 07:00 alarm checked at 09:30 today becomes 07:00 tomorrow.
     */
    public void ShowNextAlarmDate(Calendar alarmCal) {
        TextView nextalarmtimeanddate_textview = (TextView) findViewById(R.id.nextalarmtimeanddate_text);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
        Calendar nowDate = Calendar.getInstance();
        if (alarmCal.before(nowDate)) {
            while (alarmCal.before(nowDate)) {
                alarmCal.add(Calendar.DATE, 1);
            }
        }

        String stringDate = sdf.format(alarmCal.getTimeInMillis());
        nextalarmtimeanddate_textview.setText(stringDate);
    }

    /**
     * The new repeat flag is committed before the receiver is called, and the alarm is rescheduled
     * even when the armed switch is off.
     */
    public void handleAlarmRepeatCheckbox(boolean checked) {
        saveAlarmRepeatDailyStatusInPref(checked);
        alarm.cancelAlarm(this);
        alarm.setAlarm(this);
    }

    /**
     * Saves the armed flag first. Turning it on reads the stored time (or creates a default one),
     * shows the controls and sets the alarm; turning it off hides the controls and cancels the
     * alarm.
     */
    public void handlealarmswitch(boolean checked) {
        saveAlarmStatusInPref(checked);
        if (checked) {
            Calendar alarmCal = getAlarmTimeFromPref();
            setDisplayAlarmTimeText(alarmCal.get(Calendar.HOUR_OF_DAY),alarmCal.get(Calendar.MINUTE));
            showAlarmControls();

            alarm.setAlarm(this);

            ShowNextAlarmDate(alarmCal);
            ShowAlarmArmedToast(alarmCal);

        } else {
            hideAlarmControls();
            alarm.cancelAlarm(this);
        }
    }

    public void loadRadioStationPanelInfo(RadioStation radioStation) {
        ImageView radioImage_ImageView = (ImageView) findViewById(R.id.radiostation_image);

        // Glide shows the app icon as a placeholder while the station image loads, then crops the
        // image to fill the view.
        Glide.with(this).load(radioStation.getRadioImageurl())
                .centerCrop()
                .placeholder(R.drawable.ic_radiotune_icon)
                .crossFade()
                .into(radioImage_ImageView);

        TextView radiostationname_textview = (TextView) findViewById(R.id.radiostation_name);
        radiostationname_textview.setText(radioStation.getRadioName());
    }

    /**
     * Toggles the same six views that hideAlarmControls hides, so the two methods must stay in
     * step when the layout changes.
     */
    public void showAlarmControls() {
        LinearLayout alarmTimePanel = (LinearLayout) findViewById(R.id.AlarmTimePanel);
        alarmTimePanel.setVisibility(View.VISIBLE);

        TextView alarmradiostation_infotextview = (TextView) findViewById(R.id.alarmradiostation_infotext);
        alarmradiostation_infotextview.setVisibility(View.VISIBLE);

        RelativeLayout alarmradiostation_layout = (RelativeLayout) findViewById(R.id.alarmradiostation_panel);
        alarmradiostation_layout.setVisibility(View.VISIBLE);

        TextView alarmsummarytext_textview = (TextView) findViewById(R.id.summarytext);
        alarmsummarytext_textview.setVisibility(View.VISIBLE);

        TextView nextalarmtimeanddate_header_textview = (TextView) findViewById(R.id.nextalarmtimeanddate_header);
        nextalarmtimeanddate_header_textview.setVisibility(View.VISIBLE);

        TextView nextalarmtimeanddate_textview = (TextView) findViewById(R.id.nextalarmtimeanddate_text);
        nextalarmtimeanddate_textview.setVisibility(View.VISIBLE);
    }

    public void hideAlarmControls() {
        LinearLayout alarmTimePanel = (LinearLayout) findViewById(R.id.AlarmTimePanel);
        // INVISIBLE keeps each view's space in the layout, so the screen does not reflow when the
        // alarm is switched off.
        alarmTimePanel.setVisibility(View.INVISIBLE);

        TextView alarmradiostation_infotextview = (TextView) findViewById(R.id.alarmradiostation_infotext);
        alarmradiostation_infotextview.setVisibility(View.INVISIBLE);

        RelativeLayout alarmradiostation_layout = (RelativeLayout) findViewById(R.id.alarmradiostation_panel);
        alarmradiostation_layout.setVisibility(View.INVISIBLE);

        TextView alarmsummarytext_textview = (TextView) findViewById(R.id.summarytext);
        alarmsummarytext_textview.setVisibility(View.INVISIBLE);

        TextView nextalarmtimeanddate_header_textview = (TextView) findViewById(R.id.nextalarmtimeanddate_header);
        nextalarmtimeanddate_header_textview.setVisibility(View.INVISIBLE);

        TextView nextalarmtimeanddate_textview = (TextView) findViewById(R.id.nextalarmtimeanddate_text);
        nextalarmtimeanddate_textview.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns a 24-hour hour into 12-hour text: 0 becomes "12" (AM), 12 stays "12" (PM), and 13
     * becomes "1" (PM). Minutes under 10 are zero-padded, so 13:05 shows "1 : 05" with the PM
     * label.
     */
    public void setDisplayAlarmTimeText(int hour, int minute) {
        boolean isPM = false;
        if (hour > 12) {
            hour -= 12;
            isPM = true;
        } else if (hour == 12) {
            isPM = true;
        } else if (hour == 0) {
            hour = 12;
        }
        StringBuilder time = new StringBuilder();
        time.append(hour).append(" : ");

        if (minute < 10) {
            time.append("0");
        }
        time.append(minute);

        TextView displayTime_textview = (TextView) findViewById(R.id.timer_text);
        displayTime_textview.setText(time);
        setMeridian(isPM);
    }

    /**
     * Exactly one of the AM and PM labels is visible at any time; both keep their layout space.
     */
    public void setMeridian(boolean isPM) {
        TextView am_textview = (TextView) findViewById(R.id.am_text);
        TextView pm_textview = (TextView) findViewById(R.id.pm_text);

        if (isPM) {
            am_textview.setVisibility(View.INVISIBLE);
            pm_textview.setVisibility(View.VISIBLE);
        } else {
            am_textview.setVisibility(View.VISIBLE);
            pm_textview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the picker at the stored alarm time; the false argument asks the picker library for
     * 12-hour mode, and the picker reports back through onTimeSet.
     */
    public void launch_timechooser(View view) {

        Calendar alarmCal = getAlarmTimeFromPref();

        TimePickerDialog tpd = TimePickerDialog.newInstance(this, alarmCal.get(Calendar.HOUR_OF_DAY), alarmCal.get(Calendar.MINUTE), false);
        tpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        tpd.show(getFragmentManager(), "Time picker dialog");
    }

    /**
     * Builds a calendar for today at the stored hour and minute. The -1 default marks "nothing
     * saved", and only the hour is tested for it.
     */
    public Calendar getAlarmTimeFromPref() {
        SharedPreferences prefs = getSharedPreferences("alarmsave", 0);
        int hour = prefs.getInt(RadioTuneUtilities.AlarmHourKey, -1);
        int minute = prefs.getInt(RadioTuneUtilities.AlarmMinuteKey, -1);
        Calendar cal = Calendar.getInstance();

        if (hour == -1) {
            // no saved time yet: default to two minutes ago
            cal.add(Calendar.MINUTE, -2);
            // The default is saved right away, so later reads return the same time instead of a
            // new "two minutes ago".
            saveAlarmTimeInPref(cal);
        } else {
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
        }

        return cal;
    }

    public void saveAlarmTimeInPref(Calendar alarmCal) {
        // Mode 0 is a private preferences file. commit() writes synchronously, so a receiver call
        // made right after this sees the new value.
        SharedPreferences alarmPreference = getSharedPreferences("alarmsave", 0);
        SharedPreferences.Editor editor = alarmPreference.edit();
        editor.putInt(RadioTuneUtilities.AlarmHourKey, alarmCal.get(Calendar.HOUR_OF_DAY));
        editor.putInt(RadioTuneUtilities.AlarmMinuteKey, alarmCal.get(Calendar.MINUTE));
        editor.commit();
    }

    public Boolean isAlarmArmedPref() {
        SharedPreferences prefs = getSharedPreferences("alarmsave", 0);
        return prefs.getBoolean(RadioTuneUtilities.AlarmedArmedKey, false);
    }

    public void saveAlarmStatusInPref(boolean alarmarmed) {
        SharedPreferences alarmPreference = getSharedPreferences("alarmsave", 0);
        SharedPreferences.Editor editor = alarmPreference.edit();
        editor.putBoolean(RadioTuneUtilities.AlarmedArmedKey, alarmarmed);
        editor.commit();
    }

    public void saveAlarmRepeatDailyStatusInPref(boolean alarmRepeatStatus) {
        SharedPreferences alarmPreference = getSharedPreferences("alarmsave", 0);
        SharedPreferences.Editor editor = alarmPreference.edit();
        editor.putBoolean(RadioTuneUtilities.RepeatAlarmKey, alarmRepeatStatus);
        editor.commit();
    }

    public Boolean isAlarmRepeatingDailyPref() {
        SharedPreferences prefs = getSharedPreferences("alarmsave", 0);
        return prefs.getBoolean(RadioTuneUtilities.RepeatAlarmKey, false);
    }

    public RadioStation getAlarmRadioFromPref() {

        SharedPreferences prefs = getSharedPreferences("alarmsave", 0);
        // The station is stored as JSON; an empty default makes the result null, which onCreate
        // treats as "no station selected".
        String json = prefs.getString(RadioTuneUtilities.AlarmRadioStationKey, "");
        Gson gson = new Gson();
        return gson.fromJson(json, RadioStation.class);
    }

    /**
     * Writes the JSON form that getAlarmRadioFromPref reads back; a null station is serialized by
     * Gson and so reads back as null too.
     */
    public void saveAlarmRadioInPref(RadioStation radioStation) {
        SharedPreferences alarmPreference = getSharedPreferences("alarmsave", 0);
        SharedPreferences.Editor editor = alarmPreference.edit();
        Gson gson = new Gson();
        String json = gson.toJson(radioStation);
        editor.putString(RadioTuneUtilities.AlarmRadioStationKey, json);
        editor.commit();
    }

    public void NotSubscriberDialog() {
        AlertDialog dialog;
        boolean featurenotlimited = true;
        StringBuilder message = new StringBuilder();

        // The selector is fixed at 2, so the message is the alarm-timer purchase text followed by
        // a blank line and the general subscription text.
        int caseswitchnumber = 2;
        switch (caseswitchnumber){
            case 0: message.append(getResources().getString(R.string.purchase_schedule));
                break;
            case 1: message.append(getResources().getString(R.string.purchase_sleep_timer));
                break;
            case 2: message.append(getResources().getString(R.string.purchase_alarm_timer));
                break;
            case 3: message.append((getResources().getString(R.string.purchase_chromecast_support)));
                break;
            case 4: message.append(getResources().getString(R.string.purchase_record));
                break;
            case 5: message.append(getResources().getString(R.string.purchase_add_new_station));
                break;
            default: message.append(getResources().getString(R.string.subscription_message));
                // Only the default branch clears this flag, which stops the subscription text from
                // being appended twice.
                featurenotlimited = false;
        }

        if (featurenotlimited) {
            message.append("\n\n");
            message.append(getResources().getString(R.string.subscription_message));
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setTitle(getString(R.string.subscription_title));
        builder.setPositiveButton(R.string.subscription_go_ahead, new DialogInterface.OnClickListener()
        {
            // These empty listeners only create the buttons; their real behaviour is attached
            // after show(), because AlertDialog's buttons exist only once the dialog is shown.
            public void onClick(DialogInterface dialog, int id) {}
        });
        builder.setNegativeButton(R.string.subscription_cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {}
        });
        dialog = builder.create();
        dialog.show();
        // Replacing the button's click listener skips the dialog's automatic dismiss, so each
        // handler dismisses the dialog itself.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                SetAlarmActivity.this.finish();
                dialog.dismiss();
            }
        });

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                dialog.dismiss();
                // Checks that the billing service exists before buying; if it does not, a toast
                // with duration 1 (the long length) is shown and the screen closes.
                if (!BillingProcessor.isIabServiceAvailable(SetAlarmActivity.this))
                {
                    RadioTuneUtilities.DisplayToast(SetAlarmActivity.this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16",1);
                    SetAlarmActivity.this.finish();
                }
                else {
                    // Starts the purchase of "app_purchased". The result comes back through
                    // onActivityResult to the processor, and a success reaches onProductPurchased.
                    SetAlarmActivity.this.billingProcessor.purchase(SetAlarmActivity.this, "app_purchased");
                }
            }
        });

    }
}
