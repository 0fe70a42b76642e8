/*
 * Runs a flash blink test whose timing is set on this screen and kept only in fields, apart from
 * the saved alert settings. The two seek bars set the delay between toggles and the number of
 * blinks. Pressing submit checks for a flash, opens the camera, resets the toggle counter and
 * calls flash, which posts mRunnable on the main-thread Handler. Each run toggles the torch and
 * posts itself again after delaytime until the counter reaches twice the blink count; then it
 * stops the preview and releases the camera. The camera field is shared by the button handler, the
 * runnable and the teardown in onBackPressed and onDestroy.
 */
package ralrovex.laserlight.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ralrovex.laserlight.R;

public class Flashtest_Check extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener{

    private SeekBar seekBar1;
    private SeekBar seekBar2;
    private TextView blinks;
    private TextView time;
    private Button btnSubmit;
    private String noofblinks;
    private String timetoblink;
    private boolean hasFlash;
    private StringBuilder result;
    /**
     * Toggles done in the current run; each blink is one on and one off, so a run ends at
     * numbofblink * 2.
     */
    private long count = 0;
    /**
     * Milliseconds between toggles, the duration bar position plus 10.
     */
    private long delaytime = 300;
    private String flashtype = "1";
    /**
     * Tracks the torch state so the runnable alternates; turnOnFlash and turnOffFlash each do
     * nothing if the torch is already in the state they would set.
     */
    private boolean isFlashOn;
    private boolean isFlashblinking = true;
    /**
     * Gate for mRunnable: a run that finds it false neither toggles nor posts itself again.
     */
    private boolean mActive = false;
    /**
     * Created on the activity's thread, so mRunnable and every flash call run on the UI thread,
     * one at a time.
     */
    private Handler mHandler = new Handler();
    private Camera camera;
    private Camera.Parameters params;
    private Intent i3;
    private LinearLayout nativeAdContainer;
    private AudioManager myAudioManager;
    private boolean mSwap = true;
    /**
     * Blinks per run, the count bar position plus one; 4 before the bar is moved.
     */
    private long numbofblink = 4;
    private Boolean call;
    private Boolean sms;
    private Boolean ring;
    private Boolean vibrate;
    private Boolean silent;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_flash);

        count = 0;

        seekBar1 = findViewById(R.id.seekBar_timeoblink);
        seekBar1.setOnSeekBarChangeListener(this);

        seekBar2 = findViewById(R.id.seekBar_numofblinks);
        seekBar2.setOnSeekBarChangeListener(this);


        blinks = findViewById(R.id.num_blinks);
        time = findViewById(R.id.time);
        btnSubmit = findViewById(R.id.btnSubmit);


        isConnectingToInternet();

        try {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#2B2A29")));// Setting Action Bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }



        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without a flash this only shows a dialog; flash() below checks the feature
                    // again and skips the strobe in that case.
                    hasFlash = getApplicationContext().getPackageManager().
                            hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                    if (!hasFlash) {
                        AlertDialog alert = new AlertDialog.Builder(
                                Flashtest_Check.this).create();
                        alert.setTitle("ALert-Message");
                        alert.setMessage("Sorry, your device doesn't support flash light!");
                        alert.setButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                        alert.show();
                    }
                } catch (Exception e) {
                }

                try {
                    // If Camera.open throws, camera keeps its previous value; getCamera tries to
                    // open one again only when the field is null.
                    camera = Camera.open();
                    params = camera.getParameters();

                } catch (Exception e) {
                }

                // Resetting the counter lets each press run a full set of blinks after an earlier
                // run ended at the limit.
                count=0;

                flash();
            }



        });

    }



    /**
     * Starts the strobe only when the device reports a flash. getCamera opens the camera if the
     * button handler could not, and any exception is swallowed, so a camera error simply gives no
     * light.
     */
    public void flash() {

        try {
            hasFlash = getApplicationContext().getPackageManager().
                    hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

            // Check if device supports flash light
            if (hasFlash) {

                getCamera();
                startStrobe();

            } else {
                // device doesn't support flash light
                // show alert message
                AlertDialog alert = new AlertDialog.Builder(getApplicationContext()).create();
                alert.setTitle("Message");
                alert.setMessage("Sorry, your device doesn't support flash light!");
                alert.setButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                alert.show();

            }
        } catch (Exception e) {
        }

    }


    /**
     * Opens the camera only when none is held, keeping any instance set by the button handler.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Parameters are read again from the camera before each change, so torch mode is applied to
     * its current settings. The method does nothing when there is no camera or no parameters, or
     * when isFlashOn already says on.
     */
    private void turnOnFlash() {

        try {
            if (!isFlashOn) {
                if (camera == null || params == null) {
                    return;
                }
                params = camera.getParameters();
                if (flashtype.equals("2")) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else if (flashtype.equals("3")) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                camera.startPreview();
                isFlashOn = true;

            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of turnOnFlash: it sets the mode to off, stops the preview and clears isFlashOn, but
     * only when the torch is marked on.
     */
    private void turnOffFlash() {

        try {
            if (isFlashOn) {
                if (camera == null || params == null) {
                    return;
                }

                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                isFlashOn = false;


            }
        } catch (Exception e) {
        }


    }

    /**
     * mActive is set before posting because the runnable does nothing while mActive is false. A
     * pending run from an earlier press is removed first, so only one sequence runs.
     */
    private void startStrobe() {

        try {
            mActive = true;
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        } catch (Exception e) {
        }
    }

    /**
     * Each run counts one toggle and posts itself again. Example with 4 blinks and 300 ms: runs 1
     * to 8 alternate on and off 300 ms apart and leave the torch off after run 8. Run 9 then sees
     * count 8 and ends the sequence.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActive) {
                if (count >= numbofblink * 2) {
                    try {
                        // Releasing here ends the run, and the next button press opens the camera
                        // again.
                        mHandler.removeCallbacks(mRunnable);
                        camera.stopPreview();
                        camera.release();
                    } catch (Exception e) {
                    }
                    // all blinks done, stop rescheduling
                    return;
                } else {
                    count++;
                }

                if (isFlashOn) {
                    turnOffFlash();
                } else {

                    turnOnFlash();
                }

                try {
                    // Posting with a delay instead of looping keeps the UI thread free between
                    // toggles. delaytime is read on every run, so moving the bar mid-run changes
                    // the pace at once.
                    mHandler.postDelayed(mRunnable, delaytime);
                } catch (Exception e) {
                }
            }
        }
    };


    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Stops and releases the camera on leaving the screen; the catch covers a camera that was
        // never opened or is already released.
        try {
            camera.stopPreview();
            camera.release();

        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Same release as in onBackPressed, for any other way the activity ends.
        try {
            camera.stopPreview();
            camera.release();

        } catch (Exception e) {
        }

    }

    /**
     * Returns true if any network reported by the connectivity service is CONNECTED, and false if
     * none is or the service is unavailable.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Values live only in fields and apply to the next press or to a run in progress. Example:
        // duration position 90 gives 100 ms, and count position 2 gives 3 blinks, which is 6
        // toggles.
        switch (seekBar.getId()) {

            case R.id.seekBar_timeoblink:
                time.setText("" + (progress + 10) + "ms");
                delaytime = progress + 10;
                break;
            case R.id.seekBar_numofblinks:
                blinks.setText("" + (progress + 1) + "blinks");
                numbofblink = progress + 1;
                break;


        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
