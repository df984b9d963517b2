/*
 * Shows the stored user profiles in a list and opens the profile editor for a new one. onCreate
 * sets up the layout, fonts and the shared header and menu fragments, and onResume reloads the
 * profile list from SQLite each time the screen comes forward, so a profile saved in
 * ProfileActivity is shown on return. Both click handlers start ProfileActivity with no extras.
 */
package kaz.bluetooththermandroid;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ProfileListActivity extends FragmentActivity {

    //##################################################
    // Lifecycle Events
    //##################################################

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Hide the Title Bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_list);

        // Must follow setContentView, because initUI looks its views up in the inflated layout.
        initUI();

        // Add Header Fragment
        final FragmentManager fm = getSupportFragmentManager();
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        // After a configuration change the fragment manager restores fragments it already holds,
        // so a fragment is added only when none is found in the panel; adding unconditionally
        // would stack duplicates.
        if (headerFragment == null)
        {
            headerFragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, headerFragment).commit();
        }

        // Add Menu Fragment
        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
        if (menuFragment == null)
        {
            menuFragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, menuFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //region Load Profiles
        ListView listview = (ListView) findViewById(R.id.lvProfiles);
        // Reloading here rather than in onCreate keeps the list current after returning from
        // ProfileActivity.
        DataAccessLayer.TableAdapter ta = new DataAccessLayer.TableAdapter(this);

        // Stays null if the query throws, and that null is still handed to the adapter below; any
        // exception raised there is logged instead of crashing the screen.
        ArrayList<DataAccessLayer.TableAdapter.UserTable.User> list = null;
        try
        {
            try
            {
                list = ta.getUserTable().getUsers();
            }
            catch(Exception ex)
            {
                Log.e("ProfileListActivity", "Error retrieving user list from SQLite: " + ex.getMessage());
            }
        }
        finally {
            // Closed in finally so the adapter's database connection is released even when
            // getUsers throws.
            ta.close();
        }

        try {
            ProfileArrayAdapter adapter = new ProfileArrayAdapter(this, R.layout.list_item_profile, list);
            listview.setAdapter(adapter);
        }
        catch(Exception ex)
        {
            Log.e("ProfileListActivity", "Error initializing Profile list adapter: " + ex.getMessage());
        }
        //endregion Load Profiles
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_list, menu);
        return true;
    }

    //##################################################
    // UI Initialization
    //##################################################
    TextView lblProfilesHeader;
    TextView lblNew;
    Button btnNewProfile;

    /**
     * Fonts come from asset paths held in string resources; the header gets the bold face and the
     * other two views get the regular one.
     */
    private void initUI()
    {
        //region Assign Variables
        lblProfilesHeader = (TextView)findViewById(R.id.lblProfilesHeader);
        lblNew = (TextView)findViewById(R.id.lblNew);
        btnNewProfile = (Button)findViewById(R.id.btnNewProfile);
        //endregion Assign Variables

        //region Load Fonts
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));
        //endregion Load Fonts

        //region Custom Fonts
        lblProfilesHeader.setTypeface(fontBold);
        lblNew.setTypeface(font);
        btnNewProfile.setTypeface(font);
        //endregion Custom Fonts

    }

    /**
     * Public, void and taking a View, which is the form Android requires for handlers named in a
     * layout's onClick attribute; both handlers open the same screen.
     */
    public void btnNewImage_Click(View v)
    {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    public void btnNewProfile_Click(View v)
    {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }
}
