/*
 * Builds one tour page from the index the pager adapter passes in. Index 0 inflates the welcome
 * layout, the last index inflates the get-started layout with its buttons, and every other index
 * shows the matching image from screens. All text uses the custom regular and bold fonts.
 */
package kaz.bluetooththermandroid;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class TourItemFragment extends Fragment {

    public static final String ARG_SCREEN_INDEX = "SCREEN_INDEX";
    /**
     * The 0 entries at the first and last index are never shown as images, because those pages
     * inflate their own layouts. They still count toward the length, which sets the page count and
     * the last index.
     */
    public static final int[] screens = {0, R.drawable.tour_1, R.drawable.tour_2, R.drawable.tour_3,
            R.drawable.tour_4, R.drawable.tour_5, R.drawable.tour_6,
            R.drawable.tour_7, R.drawable.tour_8, R.drawable.tour_9, 0};
    ImageView imgLogo, imgTour;
    TextView lblWelcome, lblInstructions, lblGetStarted, lblPleaseBeSure, lblOne, lblOneText, lblTwo, lblTwoText;
    Button btnBluetoothSettings, btnDone;
    int screenIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The arguments must be set before the view is created, since getArguments() is used
        // without a null check; TourCollectionPagerAdapter always sets them.
        screenIndex = getArguments().getInt(ARG_SCREEN_INDEX);

        // Both fonts are loaded from assets every time a page view is created.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom));
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_custom_bold));

        View v;
        if (screenIndex == 0) {
            v = inflater.inflate(R.layout.fragment_tour_first, container, false);

            lblWelcome = (TextView) v.findViewById(R.id.lblWelcome);
            lblInstructions = (TextView) v.findViewById(R.id.lblInstructions);
            imgLogo = (ImageView) v.findViewById(R.id.imgLogo);

            lblWelcome.setTypeface(fontBold);
            lblInstructions.setTypeface(font);

            // The logo is hidden only when the flag is explicitly false, matching how TourActivity
            // reads the same extra.
            if (getActivity().getIntent().getExtras() != null) {
                boolean pairAfterTour = getActivity().getIntent().getBooleanExtra("kaz.bluetooththermandroid.PAIR_AFTER_TOUR", true);

                if (!pairAfterTour) {
                    imgLogo.setVisibility(View.GONE);
                }
            } else {
                imgLogo.setVisibility(View.VISIBLE);
            }

        } else if (screenIndex == (screens.length - 1)) {
            // The last page holds the Bluetooth-settings and done buttons, whose clicks are
            // handled by the hosting activity's handlers.
            v = inflater.inflate(R.layout.fragment_tour_last, container, false);

            btnBluetoothSettings = (Button) v.findViewById(R.id.btnBluetoothSettings);
            btnDone = (Button) v.findViewById(R.id.btnDone);
            lblGetStarted = (TextView) v.findViewById(R.id.lblGetStarted);
            lblPleaseBeSure = (TextView) v.findViewById(R.id.lblPleaseBeSure);
            lblOne = (TextView) v.findViewById(R.id.lblOne);
            lblOneText = (TextView) v.findViewById(R.id.lblOneText);
            lblTwo = (TextView) v.findViewById(R.id.lblTwo);
            lblTwoText = (TextView) v.findViewById(R.id.lblTwoText);

            btnBluetoothSettings.setTypeface(font);
            btnDone.setTypeface(font);
            lblGetStarted.setTypeface(fontBold);
            lblPleaseBeSure.setTypeface(fontBold);
            lblOne.setTypeface(fontBold);
            lblOneText.setTypeface(font);
            lblTwo.setTypeface(fontBold);
            lblTwoText.setTypeface(font);
        } else {
            v = inflater.inflate(R.layout.fragment_tour_item, container, false);
            imgTour = (ImageView) v.findViewById(R.id.imgTour);

            imgTour.setVisibility(View.VISIBLE);
            // Middle pages, indexes 1 to 9, show screens[screenIndex], which is always a real
            // drawable for that range.
            imgTour.setImageResource(screens[screenIndex]);
        }

        return v;
    }
}
