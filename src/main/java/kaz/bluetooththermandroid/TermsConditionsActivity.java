/*
 * Shows the terms and privacy text in the app's custom fonts under a shared header fragment. The
 * continue button records acceptance and moves on to the welcome screen.
 */
package kaz.bluetooththermandroid;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class TermsConditionsActivity extends FragmentActivity {

    TextView lblTermsHeader, lblTermsSubheaderBegin, lblTermsSubheaderEnd, lblTerms;
    Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);

        initUI();

        FragmentManager fm = getSupportFragmentManager();
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        // After recreation the FragmentManager restores the header on its own, so a new one is
        // added only when none exists; otherwise the header would be duplicated.
        if (headerFragment == null) {
            headerFragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, headerFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.terms_conditions, menu);
        return true;
    }

    private void initUI() {
        lblTermsHeader = (TextView) findViewById(R.id.lblTermsHeader);
        lblTermsSubheaderBegin = (TextView) findViewById(R.id.lblTermsSubheaderBegin);
        lblTermsSubheaderEnd = (TextView) findViewById(R.id.lblTermsSubheaderEnd);
        lblTerms = (TextView) findViewById(R.id.lblTerms);
        btnContinue = (Button) findViewById(R.id.btnContinue);

        // Both font asset paths come from string resources, and a missing asset makes
        // createFromAsset throw.
        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_custom_bold));

        lblTermsHeader.setTypeface(fontBold);
        lblTermsSubheaderBegin.setTypeface(font);
        lblTermsSubheaderEnd.setTypeface(font);
        lblTerms.setTypeface(font);
        btnContinue.setTypeface(font);

        // The privacy-policy string holds HTML markup, which Html.fromHtml renders as styled text
        // in the terms label.
        lblTerms.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
    }

    /**
     * Acceptance is saved through Global before the welcome screen starts. This activity is not
     * finished, so it stays on the back stack.
     */
    public void btnContinue_Click(View v) {
        Global.setTermsAccepted(this, true);
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
    }
}
