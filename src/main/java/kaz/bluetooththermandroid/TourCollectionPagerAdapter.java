/*
 * Feeds the tour pager one TourItemFragment per entry in TourItemFragment.screens, passing the
 * page index as an argument. FragmentStatePagerAdapter keeps only nearby pages alive and saves the
 * state of the rest.
 */
package kaz.bluetooththermandroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TourCollectionPagerAdapter extends FragmentStatePagerAdapter {

    public TourCollectionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new TourItemFragment();

        Bundle args = new Bundle();
        // Our object is just an integer :-P
        args.putInt(TourItemFragment.ARG_SCREEN_INDEX, position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the screens array length, so adding an entry there adds a page.
        return TourItemFragment.screens.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Tour Stop #" + (position + 1);
    }
}
