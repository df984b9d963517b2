package kaz.bluetooththermandroid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * First-run screen offering the tour or skipping straight to device pairing.
 */
public class WelcomeActivity extends Activity {

    //region Properties

    TextView lblWelcomeHeader;
    TextView lblWelcomeSubheader;
    Button btnTakeTour;
    Button btnNoThanks;

    //endregion

    //region Android Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar must be removed before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        initUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.welcome, menu);
        return true;
    }

    //endregion

    //region UI Methods

    private void initUI() {
        // Grab references to the controls
        lblWelcomeHeader = (TextView)findViewById(R.id.lblWelcomeHeader);

        btnTakeTour = (Button)findViewById(R.id.btnTakeTour);
        btnNoThanks = (Button)findViewById(R.id.btnNoThanks);

        lblWelcomeSubheader = (TextView)findViewById(R.id.lblWelcomeSubheader);

        // Set up fonts
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));

        // Global font style
        lblWelcomeHeader.setTypeface(fontBold);

        btnTakeTour.setTypeface(font);
        btnNoThanks.setTypeface(font);
        lblWelcomeSubheader.setTypeface(font);
    }

    //endregion

    //region Button Click Handlers

    public void btnTakeTour_Click(View v) {
        // Both click handlers are public with a View parameter, the form Android requires for
        // onClick handlers named in the layout XML.
        Intent intent = new Intent(this, TourActivity.class);
        startActivity(intent);
    }

    public void btnNoThanks_Click(View v) {
        Intent intent = new Intent(this, PairingActivity.class);
        startActivity(intent);
    }

    //endregion
}
