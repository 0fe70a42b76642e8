/*
 * Main alert settings screen. It turns call and SMS flash alerts on or off, sets a battery
 * percentage value, shows the current battery charge, and opens the call settings, SMS settings
 * and flash test screens. onCreate starts a one-time battery reading and a permission request,
 * then loads saved values from the default shared preferences into the switches and the seek bar.
 * Every later change is committed back at once. The battery reading, the switches and the seek bar
 * all write through the single editor field.
 */
package ralrovex.laserlight.Activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import ralrovex.laserlight.R;

public class LaserCall extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    SeekBar seekBar1;
    ImageButton call_alert;
    ImageButton sms_alerts;
    TextView batteryPercent;
    TextView setbattery;
    Switch call_switch;
    Switch sms_switch;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Boolean call;
    Boolean sms;
    ImageButton flashtest;
    private ImageView back_btn;
    /**
     * Saved seek bar percentage, 15 when nothing is stored.
     */
    int get_battery;
    Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laser_call);

        // This only registers a receiver. Its onReceive is dispatched later on the main thread,
        // after onCreate has assigned editor and batteryPercent, which it uses.
        getBatteryPercentage();
        checkpermissions();

        batteryPercent = findViewById(R.id.tv_percentage);
        setbattery = findViewById(R.id.set_battery);
        seekBar1 = findViewById(R.id.seekBar_battery);  // make seekbar object
        seekBar1.setOnSeekBarChangeListener(this);    // set seekbar listener.

        call_switch = findViewById(R.id.simpleSwitch1);
        sms_switch = findViewById(R.id.simpleSwitch2);

        call_alert = findViewById(R.id.callalert);
        sms_alerts = findViewById(R.id.smsalert);

        back_btn = findViewById(R.id.back_btn);
        flashtest = findViewById(R.id.flashtest);


        try {
            pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = pref.edit();
        } catch (Exception e) {
        }

        // Both alerts default to on when their keys are absent.
        sms = pref.getBoolean("sms", true);
        call = pref.getBoolean("call", true);
        get_battery = pref.getInt("battery", 15);


        // setProgress can reach onProgressChanged, which shows the value in setbattery and commits
        // it back under "battery"; both are assigned above.
        seekBar1.setProgress(get_battery);
        call_switch.setChecked(call); /* set toggle switch according to shared preferences */
        sms_switch.setChecked(sms);

        // Saves on click, so the setChecked calls above, which are not clicks, write nothing.
        call_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (call_switch.isChecked()) {
                    editor.putBoolean("call", true);
                } else {
                    editor.putBoolean("call", false);
                }
                editor.commit();
            }
        });

        sms_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sms_switch.isChecked()) {
                    editor.putBoolean("sms", true);
                } else {
                    editor.putBoolean("sms", false);
                }
                editor.commit();
            }
        });

        call_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaserCall.this, CallActvity_Settings.class));
            }
        });
        sms_alerts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaserCall.this, SmsAct_Settings.class));
            }
        });
        flashtest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaserCall.this, Flashtest_Check.class));
            }

        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    /**
     * Takes a single reading. ACTION_BATTERY_CHANGED is sticky, so registering delivers the last
     * value right away, and the receiver unregisters itself on that first call. The level is
     * scaled to percent: level 45 on scale 50 gives 90. A missing extra or a zero scale leaves -1,
     * which is saved as "battery_slevel" and shown as "-1%".
     */
    private void getBatteryPercentage() {
        try {
            BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    context.unregisterReceiver(this);
                    int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int level = -1;
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    if (currentLevel >= 0 && scale > 0) {
                        level = (currentLevel * 100) / scale;
                    }
                    editor.putInt("battery_slevel", level);
                    editor.commit();
                    batteryPercent.setText(level + "%");
                }
            };
            IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryLevelReceiver, batteryLevelFilter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Stores the bar position unchanged as the percentage, committing on every step.
        setbattery.setText("" + progress + "%");
        editor.putInt("battery", progress);
        editor.commit();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Asks for all five permissions together with request code 1 when any one of them is missing.
     */
    public void checkpermissions() {
        String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.CAMERA};

        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    /**
     * Returns false at the first permission not granted. Below API level M it returns true without
     * checking, because permissions there are granted at install. A null context or a null array
     * also gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
