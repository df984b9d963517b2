/*
 * Shows the offline help layout with the shared header and navigation fragments; each is added
 * only when its container is empty, since a recreated activity already has them restored. The
 * navigation fragment highlights its History tab while this screen is showing.
 */
package kaz.bluetooththermandroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.Window;

public class OfflineHelpActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Requested before setContentView, as window features must be set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_help);
		
		FragmentManager fm = getSupportFragmentManager();
	    Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
	    
	    if (headerFragment == null) 
	    {
	    	Fragment newHeaderFragment = new HeaderFragment();
	        fm.beginTransaction()
	           .add(R.id.pnlHeader, newHeaderFragment)
	           .commit();
	    }
	    
	    Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
	    if (menuFragment == null)
	    {
	    	Fragment newMenuFragment = new MenuFragment();
	        fm.beginTransaction()
	           .add(R.id.pnlMenu, newMenuFragment)
	           .commit();
	    }
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_offline_help, menu);
		return true;
	}
}
