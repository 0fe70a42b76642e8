/*
 * Edits the SMS flash alert settings with the same logic as the call-alert screen: a duration bar,
 * a blink count bar, and ring, vibrate and silent switches, loaded from and saved to the default
 * shared preferences. Its keys carry an extra s ("rings", "blinktimes", "noofblinkss" and so on),
 * which keeps these values apart from the call-alert ones in the same file. onCreate loads and
 * shows the saved values, and each switch click or bar move commits its change immediately.
 */
package ralrovex.laserlight.Activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import ralrovex.laserlight.R;

public class SmsAct_Settings extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar1;
    private SeekBar seekBar2;
    private TextView time;
    private TextView blinks;
    /**
     * Blink count, the bar position plus one; 3 until the saved value is read.
     */
    private int noofblinks = 3;
    private Switch simpleSwitch1;
    private Switch simpleSwitch2;
    private Switch simpleSwitch3;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private Boolean ring_switch;
    private Boolean vibrate_switch;
    private Boolean silent_switch;
    /**
     * Blink duration in ms, the bar position plus 100, so position 0 means 100 ms.
     */
    private int timetoblink = 300;
    private ArrayAdapter<String> dataAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flash_sms_alert);

        // getSupportActionBar returns null when the theme has no action bar, and the catch lets
        // the screen open unstyled.
        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2B2A29")));// Setting Action Bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }

        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = pref.edit();

        // The listener must be set before setProgress below so the labels get filled through
        // onProgressChanged.
        seekBar1 = findViewById(R.id.seekBar_timeoblink);  // make seekbar object
        seekBar1.setOnSeekBarChangeListener(this);    // set seekbar listener.

        seekBar2 = findViewById(R.id.seekBar_numofblinks);
        seekBar2.setOnSeekBarChangeListener(this);

        simpleSwitch1 = findViewById(R.id.ringmode);
        simpleSwitch2 = findViewById(R.id.vibratemode);
        simpleSwitch3 = findViewById(R.id.silentemode);

        // Found before setProgress, because onProgressChanged writes to these labels.
        blinks = findViewById(R.id.num_blinks);
        time = findViewById(R.id.time);


        ring_switch = pref.getBoolean("rings", true);
        vibrate_switch = pref.getBoolean("vibrates", true);
        silent_switch = pref.getBoolean("silents", true);
        timetoblink = pref.getInt("blinktimes", 300);
        noofblinks = pref.getInt("noofblinkss", 3);

        // Example: a saved 450 ms sets position 350, and a saved 1 blink sets position 0.
        seekBar1.setProgress(timetoblink-100);
        seekBar2.setProgress(noofblinks-1);


        simpleSwitch1.setChecked(ring_switch); /* set toggle switch according to shared preferences */
        simpleSwitch2.setChecked(vibrate_switch);
        simpleSwitch3.setChecked(silent_switch);

        // Saves on click only, so the setChecked calls above write nothing back.
        simpleSwitch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simpleSwitch1.isChecked()) {
                    editor.putBoolean("rings", true);
                } else {
                    editor.putBoolean("rings", false);
                }
                editor.commit();
            }
        });
        simpleSwitch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simpleSwitch2.isChecked()) {
                    editor.putBoolean("vibrates", true);
                } else {
                    editor.putBoolean("vibrates", false);
                }
                editor.commit();
            }
        });

        simpleSwitch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simpleSwitch3.isChecked()) {
                    editor.putBoolean("silents", true);
                } else {
                    editor.putBoolean("silents", false);
                }
                editor.commit();
            }
        });

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // One listener serves both bars, chosen by view id. Example: count position 4 stores 5
        // under "noofblinkss" and shows "5 Blinks".
        switch (seekBar.getId()) {
            case R.id.seekBar_timeoblink:
                timetoblink = progress + 100;
                time.setText("" + timetoblink + "ms");
                editor.putInt("blinktimes", timetoblink);
                break;
            case R.id.seekBar_numofblinks:
                noofblinks = progress + 1;
                blinks.setText("" + noofblinks + " Blinks");
                editor.putInt("noofblinkss", noofblinks);
                break;
        }

        // Commits synchronously on every step, including steps caused by setProgress in onCreate.
        editor.commit();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


}
