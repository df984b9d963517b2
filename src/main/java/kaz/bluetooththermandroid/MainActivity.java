package kaz.bluetooththermandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * Launcher: shows the splash screen, then opens the terms until they are accepted, else Home.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Class<?> next = Global.getTermsAccepted(this) ? HomeActivity.class : TermsConditionsActivity.class;
        startActivity(new Intent(this, next));
        // Finishing keeps this screen off the back stack, so Back does not reopen it.
        finish();
    }
}
