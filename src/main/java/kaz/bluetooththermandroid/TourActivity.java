/*
 * Runs a swipeable tour of pages supplied by TourCollectionPagerAdapter, with a row of dots
 * showing the current page. initUI wires the pager and must run before createProgressBar, which
 * builds one dot per adapter page. The page-change listener stores the selected index in
 * screenIndex and repaints the dots. The intent's PAIR_AFTER_TOUR flag controls whether the header
 * and menu panels show and whether leaving the tour opens pairing or simply finishes.
 */
package kaz.bluetooththermandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TourActivity extends FragmentActivity {

    LinearLayout pnlProgress;
    FrameLayout pnlHeader, pnlMenu;
    TourCollectionPagerAdapter mTourPagerAdapter;
    ViewPager mViewPager;
    /**
     * Index of the selected pager page, written only by the page-change listener and read by
     * setProgressIcon.
     */
    int screenIndex;
    /**
     * True unless the launching intent carries the flag as false, so a plain launch ends in
     * pairing.
     */
    private boolean pairAfterTour = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);

        initUI();

        // The header and menu fragments are added only when absent, since the FragmentManager
        // restores them after recreation.
        FragmentManager fm = getSupportFragmentManager();
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);
        if (headerFragment == null) {
            headerFragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, headerFragment).commit();
        }

        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);
        if (menuFragment == null) {
            menuFragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, menuFragment).commit();
        }

        createProgressBar();

        // With extras present, a false flag shows both panels, and a true flag leaves the layout's
        // own visibility in place. Without extras the header is removed from layout and the menu
        // is hidden but still takes its space.
        if (getIntent().getExtras() != null) {
            pairAfterTour = getIntent().getBooleanExtra("kaz.bluetooththermandroid.PAIR_AFTER_TOUR", true);

            if (!pairAfterTour) {
                pnlHeader.setVisibility(View.VISIBLE);
                pnlMenu.setVisibility(View.VISIBLE);
            }
        } else {
            pnlHeader.setVisibility(View.GONE);
            pnlMenu.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tour, menu);
        return true;
    }

    private void initUI() {
        pnlProgress = (LinearLayout) findViewById(R.id.pnlProgress);
        pnlHeader = (FrameLayout) findViewById(R.id.pnlHeader);
        pnlMenu = (FrameLayout) findViewById(R.id.pnlMenu);

        mTourPagerAdapter = new TourCollectionPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mTourPagerAdapter);
        // Only pages the user settles on reach onPageSelected, so the first dot is marked active
        // by createProgressBar instead.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                screenIndex = position;
                setProgressIcon();
            }
        });
    }

    /**
     * Builds one 10dp-square dot per adapter page, with a 5dp left gap on every dot except the
     * first. The first dot starts active to match the pager's opening page 0, so 11 screens give
     * 11 dots.
     */
    private void createProgressBar() {
        pnlProgress.removeAllViews();
        for (int i = 0; i < mTourPagerAdapter.getCount(); i++) {
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.tour_circle_inactive);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            params.height = (int) size;
            params.width = (int) size;

            if (i == 0) {
                img.setImageResource(R.drawable.tour_circle_active);
            } else {
                float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                params.setMargins((int) margin, 0, 0, 0);
            }
            img.setLayoutParams(params);
            pnlProgress.addView(img);
        }
    }

    private void setProgressIcon() {
        // Only ImageView children are repainted. The child index must match the page index, which
        // holds while createProgressBar is the only thing adding children.
        for (int i = 0; i < pnlProgress.getChildCount(); i++) {
            View v = pnlProgress.getChildAt(i);
            if (v instanceof ImageView) {
                ImageView img = (ImageView) v;
                if (i == screenIndex) {
                    img.setImageResource(R.drawable.tour_circle_active);
                } else {
                    img.setImageResource(R.drawable.tour_circle_inactive);
                }
            }
        }
    }

    /**
     * The bitmap is decoded before the fade starts and is swapped in only in onAnimationEnd, so
     * the old image stays visible while it fades.
     */
    private void animateProgress(final ImageView v, int resID, ProgressAction action) {
        final Bitmap newImage = BitmapFactory.decodeResource(getResources(), resID);

        Animation fade;
        if (action == ProgressAction.Fade_In) {
            fade = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        } else {
            fade = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        }
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setImageBitmap(newImage);
            }
        });
        v.startAnimation(fade);
    }

    public void btnBluetoothSettings_Click(View v) {
        Intent intent = new Intent();
        // Opens the system Bluetooth settings screen so the user can pair the thermometer there.
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    public void btnDone_Click(View v) {
        exitTour();
    }

    public void btnClose_Click(View v) { exitTour(); }

    /**
     * With pairAfterTour the pairing screen is started and the tour stays on the back stack;
     * otherwise the tour finishes and returns to its caller.
     */
    private void exitTour() {
        if (pairAfterTour) {
            Intent intent = new Intent(this, PairingActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private enum ProgressAction {
        Fade_In,
        Fade_Out
    }
}
