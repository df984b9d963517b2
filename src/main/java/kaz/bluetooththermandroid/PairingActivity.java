/*
 * Walks the user through first-time pairing with a Bluetooth device by swapping the visibility of
 * a setup panel, a pairing panel with a confirm button, and success and failure panels. Confirming
 * enables first-time pairing on BLEService and starts a PairingThread that polls
 * BLEService.deviceConnected once a second for up to ten seconds. A broadcast receiver, registered
 * only between onResume and onPause, shows the success panel when a connection broadcast arrives.
 * The volatile waitForConnect flag is shared: the main thread sets it, clears it on success or
 * pause, and the polling thread stops once it is false.
 */
package kaz.bluetooththermandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PairingActivity extends FragmentActivity
{
	TextView lblPairingHeader, lblPairingSubheader, lblPairingMessage, lblPairingFailed, lblPairingSucceeded;
    ImageButton btnConfirmPairing;
    Button btnConnectNow, btnConnectLater, btnTryAgain, btnStartUsing;
    ProgressBar pbConnecting;
    LinearLayout pnlPairing, pnlSetup, pnlPairingFailed, pnlPairingSucceeded;
    FrameLayout pnlHeader, pnlMenu;
    ImageView imgLogo;
    
    /**
     * Written on the main thread and read by PairingThread, hence volatile; it is true only while
     * a wait started by confirming should go on.
     */
    volatile boolean waitForConnect = false;
    /**
     * Latest thread started by btnConfirmPairing_Click; onResume joins it before starting a
     * replacement.
     */
    PairingThread pairingThread;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Window features must be requested before any content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing);

        // initUI looks views up in the inflated layout, so it must follow setContentView; the
        // visibility calls below use the fields it sets.
        initUI();

        
        /*Get a reference to the fragmentmanager*/
        FragmentManager fm = getSupportFragmentManager();

        /*get a reference to the fragment in the header container*/
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        // After recreation the fragment manager restores fragments it already holds, so adding
        // only when none is found avoids a second header or menu.
        if(headerFragment == null)
        {
	          /*Create the header fragment*/
        	headerFragment = new HeaderFragment();

	          /*adds the header fragment to the fragment manager*/
       	  fm
	            .beginTransaction() //create a new fragment transaction
	            .add(R.id.pnlHeader, headerFragment) //add an item to the manager
                .commit(); //finalize the transaction
	    }

	    
        /*get a reference to the fragment in the menu container*/
        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);

        if(menuFragment == null) /*this means the fragment is not in the activity; need to add it*/
        {
          /*Create the menu fragment*/
          menuFragment = new MenuFragment();

          /*adds the menu fragment to the fragment manager*/
          fm
            .beginTransaction() //create a new fragment transaction
            .add(R.id.pnlMenu, menuFragment) //add an item to the manager
            .commit(); //finalize the transaction
        }
        
        // With the ADD_NEW_DEVICE flag the intro is skipped straight to the pairing panel with
        // header and menu shown; with no extras the logo shows instead. Extras without the flag
        // leave the visibilities the layout defines.
        if(this.getIntent().getExtras() != null)
        {
        	boolean skipAhead = this.getIntent().getBooleanExtra("kaz.bluetooththermandroid.ADD_NEW_DEVICE", false);
        	
        	if(skipAhead)
        	{
        		showAddNewDevice();

        		pnlHeader.setVisibility(View.VISIBLE);
        		pnlMenu.setVisibility(View.VISIBLE);
        		imgLogo.setVisibility(View.GONE);
        	}
        }
        else
        {
        	pnlHeader.setVisibility(View.GONE);
    		pnlMenu.setVisibility(View.GONE);
    		imgLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pairing, menu);
        return true;
    }

    @Override
    protected void onResume() {
    	// Connection broadcasts are only heard while resumed; onPause unregisters this same
    	// receiver.
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("kaz.bluetooththermandroid.CONNECTION_BROADCAST");
    	registerReceiver(receiver, filter);

    	// A pairing that onPause cut short starts again once its thread has ended, so the spinner
    	// is never left without a thread behind it.
    	if(pbConnecting.getVisibility() == View.VISIBLE && pnlPairing.getVisibility() == View.VISIBLE)
    	{
    		// join runs on the main thread; because onPause cleared waitForConnect, the old loop
    		// ends after at most one more one-second sleep.
    		try
    		{
    			pairingThread.join();
    		}
    		catch(InterruptedException e)
    		{
    			Log.e("PairingActivity", "Interrupted msg: " + e.getMessage());
    		}
    		btnConfirmPairing_Click(btnConfirmPairing);
    	}

    	super.onResume();
    }

    @Override
    protected void onPause() 
    {
    	unregisterReceiver(receiver);
    	super.onPause();
    	// Stops any running PairingThread within about a second. Because sec is then below 10,
    	// leaving the screen never shows the failure panel; onResume starts the pairing again.
    	waitForConnect = false;
    }

    private void initUI()
    {
        lblPairingHeader = (TextView) findViewById(R.id.lblPairingHeader);
        lblPairingSubheader = (TextView) findViewById(R.id.lblPairingSubheader);
        lblPairingMessage = (TextView) findViewById(R.id.lblPairingMessage);
        btnConfirmPairing = (ImageButton) findViewById(R.id.btnConfirmPairing);
        pbConnecting = (ProgressBar) findViewById(R.id.pbConnecting);
        pnlHeader = (FrameLayout) findViewById(R.id.pnlHeader);
        pnlMenu = (FrameLayout) findViewById(R.id.pnlMenu);
        pnlSetup = (LinearLayout) findViewById(R.id.pnlSetup);
        pnlPairing = (LinearLayout) findViewById(R.id.pnlPairing);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        btnConnectNow = (Button) findViewById(R.id.btnConnectNow);
        btnConnectLater = (Button) findViewById(R.id.btnConnectLater);
        pnlPairingFailed = (LinearLayout) findViewById(R.id.pnlPairingFailed);
        lblPairingFailed = (TextView) findViewById(R.id.lblPairingFailed);
        btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
        pnlPairingSucceeded = (LinearLayout) findViewById(R.id.pnlPairingSucceeded);
        lblPairingSucceeded = (TextView) findViewById(R.id.lblPairingSucceeded);
        btnStartUsing = (Button) findViewById(R.id.btnStartUsing);
        
        // Both typefaces come from asset paths held in string resources; only the header label
        // gets the bold one.
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));   	
    	Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
		
    	lblPairingHeader.setTypeface(fontBold);
    	lblPairingSubheader.setTypeface(font);
    	lblPairingMessage.setTypeface(font);
    	btnConnectNow.setTypeface(font);
    	btnConnectLater.setTypeface(font);
    	lblPairingFailed.setTypeface(font);
    	btnTryAgain.setTypeface(font);
    	lblPairingSucceeded.setTypeface(font);
    	btnStartUsing.setTypeface(font);
    }
    
    public void btnConnectNow_Click(View v)
    {
    	showAddNewDevice();
    }
    
    private void showAddNewDevice()
    {
    	pnlSetup.setVisibility(View.GONE);
    	pnlPairing.setVisibility(View.VISIBLE);
    }
    
    public void btnConnectLater_Click(View v)
    {
    	// HomeActivity is started without finishing this activity, so Back returns here, unlike
    	// btnStartUsing_Click.
    	Intent intent = new Intent(this, HomeActivity.class);
    	startActivity(intent);    	
    }
    
    public void btnConfirmPairing_Click(View v)
    {
    	// PairingThread turns this back off when its wait ends, whatever the outcome.
    	BLEService.setAllowFirstTimePairing(true);
    	
    	lblPairingHeader.setText("Connecting...");
    	lblPairingSubheader.setText("");
    	
    	btnConfirmPairing.setVisibility(View.GONE);
    	pbConnecting.setVisibility(View.VISIBLE);
    	
    	// Set before the thread starts so its loop condition holds on the first check.
    	waitForConnect = true;
    	
    	pairingThread = new PairingThread();
    	pairingThread.start();
    }
    
    public void btnTryAgain_Click(View v)
    {
    	// After a timeout the spinner is still showing and the confirm button hidden; this
    	// restores the state before confirming so pairing can be started again.
    	pnlPairing.setVisibility(View.VISIBLE);
    	pnlPairingFailed.setVisibility(View.GONE);
    	
    	btnConfirmPairing.setVisibility(View.VISIBLE);
    	pbConnecting.setVisibility(View.GONE);
    }
    
    public void btnStartUsing_Click(View v)
    {
    	Intent intent = new Intent(this, HomeActivity.class);
    	startActivity(intent);
    	
    	finish();
    }
    
    private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Only a true extra changes anything; a false one is ignored and the thread is left to
			// time out.
			if(intent.hasExtra("kaz.bluetooththermandroid.CONNECTION_EXTRA"))
			{
				boolean isconnected = intent.getBooleanExtra("kaz.bluetooththermandroid.CONNECTION_EXTRA", false);

				if(isconnected == true)
				{
					// Clearing the flag ends PairingThread's loop with sec below 10, so no failure
					// panel follows a success.
					waitForConnect = false;
					
					pnlPairing.setVisibility(View.GONE);
					pnlPairingSucceeded.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	private class PairingThread extends Thread
	{
		/**
		 * Built with the thread object, which btnConfirmPairing_Click creates on the main thread,
		 * so posted work runs there, where views may be changed.
		 */
		private Handler mHandler = new Handler();  
		
		public PairingThread()
		{
			super();
		}
		
		public void run()
		{
			// Counts completed one-second sleeps; an interrupted sleep is not counted, so that
			// second is waited again.
			int sec = 0;
			
			// Wait up to 10 seconds for a connection
			while((BLEService.deviceConnected == false) && sec < 10 && waitForConnect == true)
			{
				try
				{
					Thread.sleep(1000);
					sec++;					
				}
				catch(InterruptedException e)
				{
					Log.e("PairingActivity", "Interrupted msg: " + e.getMessage());
				}
			}
			
			//Show "failed" message
			if(sec >= 10)
			{
				// sec reaches 10 only through the timeout: with no connection it climbs 1 to 10
				// over about ten seconds; a connection or cleared flag at, say, sec 3 skips this.
				mHandler.post(new Runnable() {   
			        
					public void run()
					{
						// The panels are looked up in onCreate, so they are normally set; the
						// checks just keep a late post from failing.
						if(pnlPairing != null)
							pnlPairing.setVisibility(View.GONE);
						if(pnlPairingFailed != null)
							pnlPairingFailed.setVisibility(View.VISIBLE);
					}
				});  
			}
			
			// Runs on every exit from the loop, success, timeout or pause, so first-time pairing
			// stays allowed only during a wait.
			BLEService.setAllowFirstTimePairing(false);
		}
	}
}
