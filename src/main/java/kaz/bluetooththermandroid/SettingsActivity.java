/*
 * Drives a settings screen that swaps panels in place instead of opening new screens: an options
 * list, version and connection details, privacy text, about text, and a staged run of warning
 * panels that ends at the monitor-mode controls. The unit preference and the monitor duration are
 * read from and written back through Global, while connection state comes from the static
 * BLEService.deviceConnected flag. The activity binds to BLEService in onCreate and unbinds in
 * onDestroy, keeping boundService to send the monitor-mode command. It listens for connection
 * broadcasts only between onResume and onPause, and onBackPressed walks back out of the panels
 * before leaving.
 */
package kaz.bluetooththermandroid;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class SettingsActivity extends FragmentActivity {

    /**
     * Extra key on the intent to ThermometerActivity, put as true right after the monitor-mode
     * activate command has been sent.
     */
    public static final String MONITOR_MODE = "kaz.bluetooththermandroid.MONITOR_MODE";

    TextView lblSettingsHeader;
    RadioGroup rgUnits;
    ToggleButton tbFahrenheit;
    ToggleButton tbCelsius;
    TextView lblUnits;
    TextView lblTemperatureMeasurement;
    TextView lblInformation;
    TextView lblVersion;
    TextView lblPrivacy;
    TextView lblAbout;

    LinearLayout pnlOptions;
    LinearLayout pnlVersion;
    TextView lblAppVersionText;
    TextView lblAppVersionValue;
    TextView lblConnectionText;
    TextView lblConnectionValue;

    LinearLayout pnlPrivacy;
    TextView lblPrivacyHeader;
    TextView lblPrivacyPolicy;

    LinearLayout pnlAbout;
    TextView lblAboutHeader;
    TextView lblAboutText;

    TextView lblManufacturerText;
    TextView lblManufacturerValue;
    TextView lblModelNumberText;
    TextView lblModelNumberValue;
    TextView lblSerialNumberText;
    TextView lblSerialNumberValue;
    TextView lblHardwareVersionText;
    TextView lblHardwareVersionValue;
    TextView lblFirmwareVersionText;
    TextView lblFirmwareVersionValue;
    LinearLayout pnlDeviceInfo;

    TextView lblMonitorMode;
    TextView lblMonitoringDurationText;
    TextView lblMonitoringDurationValue;
    TextView lblMeasurementMode;
    LinearLayout pnlMonitoringMode;

    TextView lblMeasurementHeader;

    RelativeLayout pnlMonitorModeParams;
    RelativeLayout pnlMonitorActivate;

    LinearLayout pnlMonitorWarningsOne;
    TextView lblMonitorModeWarningOne;
    TextView lblWarningBang;
    TextView lblWarningManufacturing;

    LinearLayout pnlMonitorExit;
    TextView lblExit;

    RelativeLayout pnlMonitorWarningsTwo;
    TextView lblMonitorModeWarningThree;
    TextView lblThisIsStillMonitorMode;
    TextView lblForManufacturerAndRegulatory;

    LinearLayout pnlMonitorWarningsThree;
    TextView lblWarningBangTwo;
    TextView lblNotForConsumers;
    TextView lblWarningMoreWarnings;
    Button btnWarningContinue;

    ///// BLE Service related /////
    BLEService boundService;
    /**
     * Set as soon as bindService is called, not when the connection arrives, and it guards
     * unbindBLEService so unbindService runs at most once per bind.
     */
    boolean isBound = false;

    /**
     * True only while the monitoring-mode flow is showing; onBackPressed then leaves that flow
     * through exitMonitorMode instead of the generic panel reset.
     */
    boolean isRabbitHole = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Needs the content view already set, since every view is found by id in the inflated
        // layout.
        initUI();

        FragmentManager fm = getSupportFragmentManager();

        android.support.v4.app.Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        // A fragment is added only if the FragmentManager does not already hold one for the
        // container, e.g. after recreation, so a restored fragment is not stacked with a second
        // copy.
        if (headerFragment == null) {
            headerFragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, headerFragment).commit();
        }

        android.support.v4.app.Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, menuFragment).commit();
        }

        // Check the pref
        TemperatureUtils.TemperatureUnits units = Global.getPreferredUnits(this);
        // Assumes the RadioGroup children are in the same order as TemperatureUnits, so ordinal 0
        // selects the first child. ToggleListener is already attached in initUI, so this check
        // runs through it, saves the same unit again and sets each toggle's checked state.
        rgUnits.check(rgUnits.getChildAt(units.ordinal()).getId());

        // Shows the stored duration as text, e.g. a stored 30 appears as "30 seconds".
        lblMonitoringDurationValue.setText(Global.getMonitorModeDuration(this) + " seconds");

        // Only highlights the monitor-mode label when a device is connected; updateDeviceStatus
        // later sets the colour for both cases.
        if (BLEService.deviceConnected) {
            lblMonitorMode.setTextColor(getResources().getColor(R.color.more_text));
        }

        // Binding is asynchronous, so boundService stays null until onServiceConnected runs.
        bindBLEService();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.unit_settings, menu);
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        // Must match the action used by the sender of connection broadcasts; the receiver also
        // requires the connection extra before acting.
        intentFilter.addAction("kaz.bluetooththermandroid.CONNECTION_BROADCAST");
        registerReceiver(receiver, intentFilter);
    }


    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registration in onResume, because unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(receiver);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the binding made in onCreate.
        unbindBLEService();
    }


    /**
     * Looks up every view, applies the regular or bold custom typeface loaded from the asset paths
     * named in string resources, renders the privacy policy, and attaches the unit listener. Must
     * run after setContentView and before onCreate sets the unit selection.
     */
    private void initUI() {
        lblSettingsHeader = (TextView)findViewById(R.id.lblSettingsHeader);
        lblUnits = (TextView)findViewById(R.id.lblUnits);
        rgUnits = (RadioGroup)findViewById(R.id.rgUnits);
        tbFahrenheit = (ToggleButton)findViewById(R.id.tbFahrenheit);
        tbCelsius = (ToggleButton)findViewById(R.id.tbCelsius);
        lblTemperatureMeasurement = (TextView)findViewById(R.id.lblTemperatureMeasurement);

        lblInformation = (TextView)findViewById(R.id.lblInformation);
        lblVersion = (TextView)findViewById(R.id.lblVersion);
        lblPrivacy = (TextView)findViewById(R.id.lblPrivacy);
        lblAbout = (TextView)findViewById(R.id.lblAbout);

        pnlOptions = (LinearLayout)findViewById(R.id.pnlOptions);

        pnlVersion = (LinearLayout)findViewById(R.id.pnlVersion);
        lblAppVersionText = (TextView)findViewById(R.id.lblAppVersionText);
        lblAppVersionValue = (TextView)findViewById(R.id.lblAppVersionValue);
        lblConnectionText = (TextView)findViewById(R.id.lblConnectionText);
        lblConnectionValue = (TextView)findViewById(R.id.lblConnectionValue);

        pnlPrivacy = (LinearLayout)findViewById(R.id.pnlPrivacy);
        lblPrivacyHeader = (TextView)findViewById(R.id.lblPrivacyHeader);
        lblPrivacyPolicy = (TextView)findViewById(R.id.lblPrivacyPolicy);

        pnlAbout = (LinearLayout)findViewById(R.id.pnlAbout);
        lblAboutHeader = (TextView)findViewById(R.id.lblAboutHeader);
        lblAboutText = (TextView)findViewById(R.id.lblAboutText);

        lblManufacturerText = (TextView)findViewById(R.id.lblManufacturerText);
        lblManufacturerValue = (TextView)findViewById(R.id.lblManufacturerValue);
        lblModelNumberText = (TextView)findViewById(R.id.lblModelNumberText);
        lblModelNumberValue = (TextView)findViewById(R.id.lblModelNumberValue);
        lblSerialNumberText = (TextView)findViewById(R.id.lblSerialNumberText);
        lblSerialNumberValue = (TextView)findViewById(R.id.lblSerialNumberValue);
        lblHardwareVersionText = (TextView)findViewById(R.id.lblHardwareVersionText);
        lblHardwareVersionValue = (TextView)findViewById(R.id.lblHardwareVersionValue);
        lblFirmwareVersionText = (TextView)findViewById(R.id.lblFirmwareVersionText);
        lblFirmwareVersionValue = (TextView)findViewById(R.id.lblFirmwareVersionValue);
        pnlDeviceInfo = (LinearLayout)findViewById(R.id.pnlDeviceInfo);

        lblMonitorMode = (TextView)findViewById(R.id.lblMonitorMode);
        lblMonitoringDurationText = (TextView)findViewById(R.id.lblMonitoringDurationText);
        lblMonitoringDurationValue = (TextView)findViewById(R.id.lblMonitoringDurationValue);
        lblMeasurementMode = (TextView)findViewById(R.id.lblMeasurementMode);
        pnlMonitoringMode = (LinearLayout)findViewById(R.id.pnlMonitoringMode);

        lblMeasurementHeader = (TextView)findViewById(R.id.lblMeasurementHeader);

        pnlMonitorModeParams = (RelativeLayout)findViewById(R.id.pnlMonitorModeParams);
        pnlMonitorActivate = (RelativeLayout)findViewById(R.id.pnlMonitorActivate);

        pnlMonitorWarningsOne = (LinearLayout)findViewById(R.id.pnlMonitorWarningsOne);
        lblMonitorModeWarningOne = (TextView)findViewById(R.id.lblMonitorModeWarningOne);
        lblWarningBang = (TextView)findViewById(R.id.lblWarningBang);
        lblWarningManufacturing = (TextView)findViewById(R.id.lblWarningManufacturing);

        pnlMonitorExit = (LinearLayout)findViewById(R.id.pnlMonitorExit);
        lblExit = (TextView)findViewById(R.id.lblExit);

        pnlMonitorWarningsTwo = (RelativeLayout)findViewById(R.id.pnlMonitorWarningsTwo);
        lblMonitorModeWarningThree = (TextView)findViewById(R.id.lblMonitorModeWarningThree);
        lblThisIsStillMonitorMode = (TextView)findViewById(R.id.lblThisIsStillMonitorMode);
        lblForManufacturerAndRegulatory = (TextView)findViewById(R.id.lblForManufacturerAndRegulatory);

        pnlMonitorWarningsThree = (LinearLayout)findViewById(R.id.pnlMonitorWarningsThree);
        lblWarningBangTwo = (TextView)findViewById(R.id.lblWarningBangTwo);
        lblNotForConsumers = (TextView)findViewById(R.id.lblNotForConsumers);
        lblWarningMoreWarnings = (TextView)findViewById(R.id.lblWarningMoreWarnings);
        btnWarningContinue = (Button)findViewById(R.id.btnWarningContinue);


        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));

        lblSettingsHeader.setTypeface(fontBold);
        lblUnits.setTypeface(font);
        tbFahrenheit.setTypeface(font);
        tbCelsius.setTypeface(font);
        lblTemperatureMeasurement.setTypeface(font);

        lblInformation.setTypeface(font);
        lblVersion.setTypeface(font);
        lblPrivacy.setTypeface(font);
        lblAbout.setTypeface(font);

        lblAppVersionText.setTypeface(font);
        lblAppVersionValue.setTypeface(font);
        lblConnectionText.setTypeface(font);
        lblConnectionValue.setTypeface(font);

        lblPrivacyHeader.setTypeface(fontBold);
        lblPrivacyPolicy.setTypeface(font);

        lblAboutHeader.setTypeface(fontBold);
        lblAboutText.setTypeface(font);

        lblManufacturerText.setTypeface(font);
        lblManufacturerValue.setTypeface(font);
        lblModelNumberText.setTypeface(font);
        lblModelNumberValue.setTypeface(font);
        lblSerialNumberText.setTypeface(font);
        lblSerialNumberValue.setTypeface(font);
        lblHardwareVersionText.setTypeface(font);
        lblHardwareVersionValue.setTypeface(font);
        lblFirmwareVersionText.setTypeface(font);
        lblFirmwareVersionValue.setTypeface(font);

        lblMonitorMode.setTypeface(font);
        lblMonitoringDurationText.setTypeface(font);
        lblMonitoringDurationValue.setTypeface(font);
        lblMeasurementMode.setTypeface(font);

        lblMeasurementHeader.setTypeface(fontBold);
        lblMonitorModeWarningOne.setTypeface(fontBold);
        lblWarningBang.setTypeface(fontBold);
        lblWarningManufacturing.setTypeface(fontBold);
        lblExit.setTypeface(fontBold);
        lblMonitorModeWarningThree.setTypeface(fontBold);
        lblThisIsStillMonitorMode.setTypeface(fontBold);
        lblForManufacturerAndRegulatory.setTypeface(font);
        lblWarningBangTwo.setTypeface(fontBold);
        lblNotForConsumers.setTypeface(fontBold);
        lblWarningMoreWarnings.setTypeface(font);
        btnWarningContinue.setTypeface(fontBold);

        // Html.fromHtml lets markup in the string resource show as styled text rather than raw
        // tags.
        lblPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));

        // Attached here so the initial selection made in onCreate also goes through the listener.
        rgUnits.setOnCheckedChangeListener(ToggleListener);
    }


    /**
     * Walks every child of the group. It saves the unit whose index matches the checked id, using
     * TemperatureUnits.values()[j], the same order as in onCreate, and sets each ToggleButton
     * checked only if it is the checked one, so at most one appears on.
     */
    final RadioGroup.OnCheckedChangeListener ToggleListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                final ToggleButton rb = (ToggleButton)radioGroup.getChildAt(j);
                if (rb.getId() == checkedId) {
                    // When checkedId matches no child, such as the id 0 passed by onToggle, no
                    // unit is saved in this pass and the loop only clears every toggle.
                    Global.setPreferredUnits(SettingsActivity.this, TemperatureUtils.TemperatureUnits.values()[j]);
                }
                rb.setChecked(rb.getId() == checkedId);
            }
        }
    };


    /**
     * RadioGroup.check ignores a call with the id that is already checked. The intermediate
     * check(0) makes the second call count as a change, so the listener runs again and re-checks
     * the tapped button even when it was already the selected one.
     */
    public void onToggle(View view) {
        // Work around the fact that RadioGroups refuse to uncheck any of their children.
        // ToggleButtons (which extend CompoundButtons), however, can be checked and unchecked
        // by external forces. Inside a RadioGroup, these manipulations trigger the toggle
        // listener, uncheck the pair, then re-check the correct one.
        ((RadioGroup) view.getParent()).check(0); // Button id 0 acts as none. Fake uncheck.
        ((RadioGroup) view.getParent()).check(view.getId());
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: the monitoring flow first, then any open sub-panel
        // back to the options list, and only from the options list does the activity finish.
        if (isRabbitHole) {
            exitMonitorMode();
            return;
        } else if (pnlOptions.getVisibility() != View.VISIBLE) {
            // The monitoring panel is not reset here because the isRabbitHole branch above already
            // covers it.
            pnlOptions.setVisibility(View.VISIBLE);
            pnlVersion.setVisibility(View.GONE);
            pnlPrivacy.setVisibility(View.GONE);
            pnlAbout.setVisibility(View.GONE);
            return;
        } else {
            super.onBackPressed();
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("kaz.bluetooththermandroid.CONNECTION_EXTRA")) {
                // Updates only when the broadcast carries the connection extra; other broadcasts
                // with this action are ignored.
                updateDeviceStatus();
            }
        }
    };


    /**
     * Fills the version panel. The app version comes from package info, or "N/A" if the package
     * lookup fails. The connection label turns green or red, and the device-info block and the
     * monitor-mode highlight appear only when connected. The device fields are filled from
     * DeviceInfo's last stored values even when their panel is hidden.
     */
    private void updateDeviceStatus() {
        try {
            lblAppVersionValue.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            lblAppVersionValue.setText("N/A");
            Log.e("SettingsActivity", "Version code not defined in the Android Manifest.");
        }

        if (BLEService.deviceConnected) {
            lblConnectionValue.setTextColor(getResources().getColor(R.color.therm_green));
            lblConnectionValue.setText(R.string.connected);
            pnlDeviceInfo.setVisibility(View.VISIBLE);

            lblMonitorMode.setTextColor(getResources().getColor(R.color.more_text));
        } else {
            lblConnectionValue.setTextColor(getResources().getColor(R.color.therm_red));
            lblConnectionValue.setText(R.string.not_connected);
            pnlDeviceInfo.setVisibility(View.GONE);

            lblMonitorMode.setTextColor(getResources().getColor(R.color.light_gray_text));
        }

        lblManufacturerValue.setText(DeviceInfo.getLastManufacturer(this));
        lblModelNumberValue.setText(DeviceInfo.getLastModelNumber(this));
        lblSerialNumberValue.setText(DeviceInfo.getLastSerialNumber(this));
        lblHardwareVersionValue.setText(DeviceInfo.getLastHardwareVersion(this));
        lblFirmwareVersionValue.setText(DeviceInfo.getLastFirmwareVersion(this));
    }


    public void pnlVersion_Click(View v) {
        pnlOptions.setVisibility(View.GONE);
        pnlVersion.setVisibility(View.VISIBLE);

        // Refreshes right away, since the receiver only updates on a later broadcast.
        updateDeviceStatus();
    }


    public void pnlPrivacy_Click(View v) {
        pnlOptions.setVisibility(View.GONE);
        pnlPrivacy.setVisibility(View.VISIBLE);
    }


    public void pnlAbout_Click(View v) {
        pnlOptions.setVisibility(View.GONE);
        pnlAbout.setVisibility(View.VISIBLE);
    }


    /**
     * Does nothing unless a device is connected. Otherwise it sends the activate command through
     * the bound service, then opens ThermometerActivity with MONITOR_MODE set to true.
     */
    public void pnlMonitorActivate_Click(View v) {
        if (BLEService.deviceConnected) {
            boundService.sendMonitorMode(true);

            // Launch the main screen and indicate that we just sent the activate command
            Intent i = new Intent(this, ThermometerActivity.class);
            i.putExtra(MONITOR_MODE, true);
            startActivity(i);
        }
    }


    /**
     * Reads the stored duration, subtracts one, and stores it again; the label then shows the
     * value read back from Global rather than the local variable. This method applies no bound
     * itself, e.g. a stored 1 is written as 0.
     */
    public void btnMinus_Click(View v) {
        int secs = Global.getMonitorModeDuration(this);
        secs--;
        Global.setMonitorModeDuration(this, secs);
        lblMonitoringDurationValue.setText(Global.getMonitorModeDuration(this) + " seconds");
    }


    /**
     * Same flow as btnMinus_Click, adding one, e.g. 30 becomes 31 seconds.
     */
    public void btnPlus_Click(View v) {
        int secs = Global.getMonitorModeDuration(this);
        secs++;
        Global.setMonitorModeDuration(this, secs);
        lblMonitoringDurationValue.setText(Global.getMonitorModeDuration(this) + " seconds");
    }


    public void pnlMeasurementMode_Click(View v) {
        pnlOptions.setVisibility(View.GONE);
        pnlMonitoringMode.setVisibility(View.VISIBLE);

        // Marks the flow as active so back exits it through exitMonitorMode.
        isRabbitHole = true;
    }


    /**
     * Puts the whole monitoring flow back to its starting state: measurement header, settings and
     * activate panels hidden, only the first warning and the exit panel shown. The next entry
     * therefore starts again at the first warning.
     */
    private void exitMonitorMode() {
        pnlOptions.setVisibility(View.VISIBLE);
        pnlMonitoringMode.setVisibility(View.GONE);

        lblMeasurementHeader.setText(getString(R.string.header_measurement_mode));

        pnlMonitorModeParams.setVisibility(View.GONE);
        pnlMonitorActivate.setVisibility(View.GONE);

        pnlMonitorWarningsOne.setVisibility(View.VISIBLE);
        pnlMonitorWarningsTwo.setVisibility(View.GONE);
        pnlMonitorWarningsThree.setVisibility(View.GONE);

        pnlMonitorExit.setVisibility(View.VISIBLE);

        isRabbitHole = false;
    }


    public void pnlMonitorExit_Click(View v) {
        exitMonitorMode();
    }


    /**
     * Step one to two of the warning sequence: hides the first warning and the exit panel, shows
     * the second warning, and switches the header to monitor mode.
     */
    public void pnlMonitorWarningsOne_Click(View v) {
        pnlMonitorWarningsOne.setVisibility(View.GONE);
        pnlMonitorExit.setVisibility(View.GONE);

        pnlMonitorWarningsTwo.setVisibility(View.VISIBLE);

        lblMeasurementHeader.setText(getString(R.string.header_monitor_mode));
    }


    /**
     * Step two to three: hides the second warning and shows the third warning along with the exit
     * panel again.
     */
    public void btnClose_Click(View v) {
        pnlMonitorWarningsTwo.setVisibility(View.GONE);
        pnlMonitorExit.setVisibility(View.VISIBLE);

        pnlMonitorWarningsThree.setVisibility(View.VISIBLE);
    }


    /**
     * Last step: hides the third warning and reveals the duration controls and the activate panel.
     */
    public void btnWarningContinue_Click(View v) {
        pnlMonitorWarningsThree.setVisibility(View.GONE);

        pnlMonitorModeParams.setVisibility(View.VISIBLE);
        pnlMonitorActivate.setVisibility(View.VISIBLE);
    }


    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to BLEService, cast the IBinder and get the BLEService instance
            BLEService.LocalBinder binder = (BLEService.LocalBinder) service;
            // Gives direct access to the service instance, which pnlMonitorActivate_Click needs to
            // send the monitor command.
            boundService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the service reference is cleared; isBound stays true, so onDestroy still calls
            // unbindService for the binding that was made.
            boundService = null;

            Log.w("SettingsActivity", "Service unexpectedly disconnected - unbound state");
        }
    };


    /**
     * Bind interface to the BLE Service
     */
    private void bindBLEService() {
        // Bind to BLEService
        Intent intent = new Intent(this, BLEService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // Set regardless of what bindService returns.
        isBound = true;
    }


    /**
     * Unbind interface to the BLE Service
     */
    private void unbindBLEService() {
        // Prevents unbindService from being called when no bind was made or it was already
        // released.
        if (isBound) {
            unbindService(mConnection);
            isBound = false;
        }
    }
}
