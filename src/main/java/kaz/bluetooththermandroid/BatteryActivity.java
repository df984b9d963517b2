/*
 * Shows the connected device's battery level as a percentage label and as a colored fill drawn
 * over a battery outline. onResume registers a receiver for battery broadcasts and onPause
 * unregisters it, so live updates arrive only while this screen is in the foreground. When a
 * device is connected, onResume also draws the last stored level from DeviceInfo. Both the
 * receiver and onResume go through fillBattery, which sets the label text, its color and the
 * battery image together.
 */
package kaz.bluetooththermandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class BatteryActivity extends FragmentActivity {

	TextView lblBatteryHeader, lblBatterySubheader, lblBatteryText, lblBatteryLifeSubheader, lblPercentage;
	ImageView imgBattery;
	/**
	 * Smallest fraction of the outline that is ever filled; it affects only the image, so a level
	 * of 0.03 reads "3%" but is drawn at 0.1.
	 */
	private final float MIN_FILL_PERCENTAGE = 0.1f;
	
	/*
	 * update battery's fill percentage when it's received from the BLE device
	 * */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			if(intent.hasExtra("kaz.bluetooththermandroid.BATTERY_EXTRA")){
				// getFloatExtra gives the -1 default only when the extra exists but is not a
				// float, since hasExtra was already checked.
				float fillPercentage = intent.getFloatExtra("kaz.bluetooththermandroid.BATTERY_EXTRA", -1);					
				fillBattery(fillPercentage);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this stays
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_battery);

		initUI();

		FragmentManager fm = this.getSupportFragmentManager();
		Fragment singleFragment;

		// After recreation the fragment manager restores fragments on its own, so a new one is
		// added only when none is found; otherwise a second copy would stack in the panel.
		singleFragment = fm.findFragmentById(R.id.pnlHeader);
		if (singleFragment == null){
			singleFragment = new HeaderFragment();
			fm.beginTransaction().add(R.id.pnlHeader, singleFragment).commit();
		}

		singleFragment = fm.findFragmentById(R.id.pnlMenu);
		if (singleFragment == null) {
			singleFragment = new MenuFragment();
			fm.beginTransaction().add(R.id.pnlMenu, singleFragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.battery, menu);
		return true;
	}
	
	@Override
	public void onResume(){
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("kaz.bluetooththermandroid.BATTERY_BROADCAST");
		// Registration here is paired with unregisterReceiver in onPause; moving one without the
		// other leaks the receiver or unregisters one that was never registered.
		registerReceiver(receiver, filter);
		
        // Without a connection the label reads N/A in gray and the method returns before any
        // stored level is drawn, so the image keeps whatever it last showed.
        if(!BLEService.deviceConnected) {
    		lblPercentage.setText("N/A"); 
    		lblPercentage.setTextColor(getResources().getColor(R.color.light_gray_text));
            return;
        }
        
        float lastBatteryLevel = DeviceInfo.getLastBatteryLevel(this);
        // Only non-negative stored levels are drawn; a negative value leaves the label and image
        // as they were.
        if(lastBatteryLevel >= 0){
        	fillBattery(lastBatteryLevel);
        }
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		unregisterReceiver(receiver);
	}
	
	private void initUI(){
		lblBatteryHeader = (TextView)findViewById(R.id.lblBatteryHeader);
		lblBatterySubheader = (TextView)findViewById(R.id.lblBatterySubheader);
		lblBatteryText = (TextView)findViewById(R.id.lblBatteryText);
		lblBatteryLifeSubheader = (TextView)findViewById(R.id.lblBatteryLifeSubheader);
		lblPercentage = (TextView)findViewById(R.id.lblPercentage);
		imgBattery = (ImageView)findViewById(R.id.imgBattery);
		
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
		Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));		
		lblBatteryHeader.setTypeface(fontBold);
		lblBatterySubheader.setTypeface(fontBold);
		lblBatteryText.setTypeface(font);
		lblBatteryLifeSubheader.setTypeface(fontBold);
		lblPercentage.setTypeface(fontBold);
	}
	
	/*
	 * Draw the colored progress bar that fills the battery outline
	 * */
	private void fillBattery(float fillPercentage){
		// The fraction comes from a whole percent, so rounding shows the level that was sent.
		int percentage = Math.round(fillPercentage * 100);
		// The fraction is scaled to a whole number, e.g. 0.874 becomes round(87.4) = 87 and the
		// label reads "87%".
		lblPercentage.setText(percentage + "%");

		// The color comes from the unclamped level, so a 0.05 battery gets the color for 5% even
		// though its fill is drawn at 0.1.
		int batteryColor = DeviceInfo.getBatteryLevelColor(this, fillPercentage);
		lblPercentage.setTextColor(batteryColor);
		
		//always show at least a small quantity if battery is low or can't be determined
		if(fillPercentage < MIN_FILL_PERCENTAGE){
			fillPercentage = MIN_FILL_PERCENTAGE;
		}

		//draw battery image on UI
		Bitmap masterImage = BitmapFactory.decodeResource(getResources(),R.drawable.batt_gray);
		Bitmap maskImage = BitmapFactory.decodeResource(getResources(),R.drawable.batt_mask);
		Bitmap resultImage = GraphicsUtils.createProgressImage(masterImage, maskImage, batteryColor, fillPercentage);
		imgBattery.setImageBitmap(resultImage);
	}
}
