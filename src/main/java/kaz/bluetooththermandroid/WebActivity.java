/*
 * Loads a web page into an in-app WebView under header and menu fragments. onCreate sets the
 * layout, finds the WebView, adds each fragment only if its panel is still empty, then reads the
 * URL and description from the launching intent's extras and loads that URL. The page is loaded
 * only when the intent carries extras.
 */
package kaz.bluetooththermandroid;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends FragmentActivity {
    /**
     * Extra keys that callers use to pass the address and a site description in the launching
     * intent.
     */
    public final static String URL_MESSAGE = "kaz.bluetooththermandroid.URL";
    public final static String SITE_DESCRIPTION_MESSAGE = "kaz.bluetooththermandroid.DESCRIPTION";

    //region Properties

    WebView wvBrowser;

    String URL;
    String description;

    //endregion

    //region Android Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Runs before showWebsite, which uses wvBrowser and would fail on a null field.
        initUI();

        FragmentManager fm = getSupportFragmentManager();
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        // When the activity is recreated, the fragment manager restores the earlier fragment into
        // this panel, so the null check stops a second copy from being added.
        if (headerFragment == null) {
            Fragment newHeaderFragment = new HeaderFragment();
            fm.beginTransaction()
                .add(R.id.pnlHeader, newHeaderFragment)
                .commit();
        }

        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
        if (menuFragment == null) {
            Fragment newMenuFragment = new MenuFragment();
            fm.beginTransaction()
                    .add(R.id.pnlMenu, newMenuFragment)
                    .commit();
        }

        // Without extras nothing loads and the WebView stays blank.
        if (getIntent().getExtras() != null) {
            Intent intent = getIntent();
            URL = intent.getStringExtra(WebActivity.URL_MESSAGE);
            description = intent.getStringExtra(WebActivity.SITE_DESCRIPTION_MESSAGE);

            showWebsite();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }

    //endregion

    //region UI Methods

    private void initUI() {
        wvBrowser = (WebView)findViewById(R.id.wvBrowser);
    }

    //endregion

    //region Helper Methods

    private void showWebsite() {
        WebViewClient wvClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView follow clicked links itself rather than
                // handing them to another app.
                return false;
            }
        };
        wvBrowser.setWebViewClient(wvClient);
        wvBrowser.getSettings().setLoadWithOverviewMode(true);
        wvBrowser.getSettings().setUseWideViewPort(true);
        wvBrowser.getSettings().setBuiltInZoomControls(true);
        wvBrowser.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This mode serves a cached copy even if it is stale and uses the network only when no
            // copy exists; older versions keep the default cache mode.
            wvBrowser.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        wvBrowser.loadUrl(URL);
    }

    //endregion

}
