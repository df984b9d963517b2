/*
 * Shows a scrollable list of either FAQ entries or troubleshooting tips, picked by an integer
 * extra in the launching Intent. onCreate hides the title bar, inflates the layout and binds the
 * ListView. It then adds a HeaderFragment and a MenuFragment to their panels unless the fragment
 * manager already holds them, reads the content type and calls loadItems. loadItems collects every
 * constant of the chosen enum as ContentItem values in declaration order, slides the list in and
 * hands the items to a ContentItemArrayAdapter. Each constant looks up its header and detail text
 * from string resources through the Context passed to it.
 */
package kaz.bluetooththermandroid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Extends FragmentActivity so the support fragment manager can host the header and menu panels.
 */
public class FAQActivity extends FragmentActivity {

    /*===========================================================================*/
    /* - PUBLIC ENUMS                                                            */
    /*===========================================================================*/
    public enum ContentTypes
    {
        /**
         * Ordinals are the values carried by the CONTENT_TYPE extra: 0 is FAQs and 1 is
         * Troubleshooting. Reordering or inserting constants changes what existing callers select.
         */
        FAQs, Troubleshooting
    }

    public enum FAQs implements ContentItem {
        /**
         * Declaration order is display order, because loadItems adds values() as returned, so One
         * is listed first and Fifteen last.
         */
        One, Two, Three, Four, Five, Six, Seven, Eight, Nine, Ten, Eleven, Twelve, Thirteen, Fourteen, Fifteen;

        @Override
        public String getHeaderString(Context context) {
            String retval = "";
            // Every constant has a case, so the empty-string default is returned only for a
            // constant added without one, and that row would show a blank header.
            switch(this) {
                case One: retval = context.getString(R.string.faqs_1); break;
                case Two: retval = context.getString(R.string.faqs_2); break;
                case Three: retval = context.getString(R.string.faqs_3); break;
                case Four: retval = context.getString(R.string.faqs_4); break;
                case Five: retval = context.getString(R.string.faqs_5); break;
                case Six: retval = context.getString(R.string.faqs_6); break;
                case Seven: retval = context.getString(R.string.faqs_7); break;
                case Eight: retval = context.getString(R.string.faqs_8); break;
                case Nine: retval = context.getString(R.string.faqs_9); break;
                case Ten: retval = context.getString(R.string.faqs_10); break;
                case Eleven: retval = context.getString(R.string.faqs_11); break;
                case Twelve: retval = context.getString(R.string.faqs_12); break;
                case Thirteen: retval = context.getString(R.string.faqs_13); break;
                case Fourteen: retval = context.getString(R.string.faqs_14); break;
                case Fifteen: retval = context.getString(R.string.faqs_15); break;

            }
            return retval;
        }

        @Override
        public String getDetailsString(Context context) {
            // Uses the _text resource with the same number as the header, so the header and body
            // of one entry stay paired; a new constant needs a case in both switches.
            String retval = "";
            switch(this) {
                case One: retval = context.getString(R.string.faqs_1_text); break;
                case Two: retval = context.getString(R.string.faqs_2_text); break;
                case Three: retval = context.getString(R.string.faqs_3_text); break;
                case Four: retval = context.getString(R.string.faqs_4_text); break;
                case Five: retval = context.getString(R.string.faqs_5_text); break;
                case Six: retval = context.getString(R.string.faqs_6_text); break;
                case Seven: retval = context.getString(R.string.faqs_7_text); break;
                case Eight: retval = context.getString(R.string.faqs_8_text); break;
                case Nine: retval = context.getString(R.string.faqs_9_text); break;
                case Ten: retval = context.getString(R.string.faqs_10_text); break;
                case Eleven: retval = context.getString(R.string.faqs_11_text); break;
                case Twelve: retval = context.getString(R.string.faqs_12_text); break;
                case Thirteen: retval = context.getString(R.string.faqs_13_text); break;
                case Fourteen: retval = context.getString(R.string.faqs_14_text); break;
                case Fifteen: retval = context.getString(R.string.faqs_15_text); break;

            }
            return retval;
        }
    }

    public enum TroubleshootingTips implements  ContentItem {
        /**
         * Six tips, shown from One to Six; both switches below must grow with this list.
         */
        One, Two, Three, Four, Five, Six;

        @Override
        public String getHeaderString(Context context) {
            String retval = "";
            switch(this) {
                case One: retval = context.getString(R.string.troubleshooting_1); break;
                case Two: retval = context.getString(R.string.troubleshooting_2); break;
                case Three: retval = context.getString(R.string.troubleshooting_3); break;
                case Four: retval = context.getString(R.string.troubleshooting_4); break;
                case Five: retval = context.getString(R.string.troubleshooting_5); break;
                case Six: retval = context.getString(R.string.troubleshooting_6); break;
            }
            return retval;
        }

        @Override
        public String getDetailsString(Context context) {
            String retval = "";
            switch(this) {
                case One: retval = context.getString(R.string.troubleshooting_1_text); break;
                case Two: retval = context.getString(R.string.troubleshooting_2_text); break;
                case Three: retval = context.getString(R.string.troubleshooting_3_text); break;
                case Four: retval = context.getString(R.string.troubleshooting_4_text); break;
                case Five: retval = context.getString(R.string.troubleshooting_5_text); break;
                case Six: retval = context.getString(R.string.troubleshooting_6_text); break;
            }
            return retval;
        }
    }


    /*===========================================================================*/
    /* - PRIVATE & PUBLIC MEMBERS                                                */
    /*===========================================================================*/
    public static final String CONTENT_TYPE = "kaz.bluetooththermandroid.CONTENT_TYPE";
    /**
     * Assigned in initUI and null before it, so loadItems must not run until initUI has.
     */
    ListView lvTips;
            /**
             * Defaults to FAQs, which is kept when the activity starts with no extras at all.
             */
            ContentTypes currentContentType = ContentTypes.FAQs;


    /*===========================================================================*/
    /* - LIFECYCLE HANDLERS                                                      */
    /*===========================================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and requesting one after
        // setContentView throws, so this call stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        initUI();

        // Add the Header Fragment if it hasn't been added
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores fragments into their
        // containers, so looking them up first avoids stacking a second copy on each recreation.
        Fragment headerFragment = fm.findFragmentById(R.id.pnlHeader);

        if(headerFragment == null)
        {
            Fragment newHeaderFragment = new HeaderFragment();
            fm.beginTransaction().add(R.id.pnlHeader, newHeaderFragment).commit();
        }

        // Add the Menu Fragment if it hasn't been added
        Fragment menuFragment = fm.findFragmentById(R.id.pnlMenu);

        if(menuFragment == null)
        {
            Fragment newMenuFragment = new MenuFragment();
            fm.beginTransaction().add(R.id.pnlMenu, newMenuFragment).commit();
        }

        // Extras that lack CONTENT_TYPE still reach getIntExtra, which returns the default 0, so
        // FAQs is shown.
        if(getIntent().getExtras() != null)
        {
            Intent intent = getIntent();
            // The extra is a ContentTypes ordinal. For example, 1 selects Troubleshooting, while
            // any value other than 0 or 1 indexes past values() and throws
            // ArrayIndexOutOfBoundsException during onCreate.
            currentContentType = ContentTypes.values()[intent.getIntExtra(CONTENT_TYPE, 0)];
        }

        // Runs only after currentContentType is resolved, so the list follows the intent rather
        // than the field default.
        loadItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_faq, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    private void initUI()
    {
        lvTips = (ListView)findViewById(R.id.lvTips);
    }

    private void loadItems()
    {
        // Typed as ContentItem so items from either enum can feed the same adapter.
        ArrayList<ContentItem> lstItems = new ArrayList<ContentItem>();

        if(currentContentType == ContentTypes.FAQs)
        {
            for(FAQs item : FAQs.values())
            {
                lstItems.add(item);
            }
        }
        else if(currentContentType == ContentTypes.Troubleshooting)
        {
            for(TroubleshootingTips item : TroubleshootingTips.values())
            {
                lstItems.add(item);
            }
        }
        // Made visible before the animation starts, so the slide-in runs on a shown view.
        lvTips.setVisibility(View.VISIBLE);

        Animation slideInDownAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_down);
        // All three callbacks are empty, so the animation has no side effects when it starts,
        // repeats or ends.
        slideInDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        lvTips.startAnimation(slideInDownAnimation);

        try
        {
            // Both content types share the list_item_tip row layout; only the items passed in
            // differ.
            ContentItemArrayAdapter adapter = new ContentItemArrayAdapter(this, R.layout.list_item_tip, lstItems);
            lvTips.setAdapter(adapter);
        }
        catch (Exception ex) {
            // A failure is only logged with its message; the list keeps no adapter and shows no
            // rows, and the activity keeps running.
            Log.e("FAQActivity", "Error initializing FAQ list adapter: " + ex.getMessage());
        }
    }
}
