/*
 * Sets up the main screen's tab pager and spaces out interstitial ads across screens. onCreate
 * builds the AdMobManager first. It then builds a pager adapter whose page count and titles both
 * come from the tabs string array, so that array's length decides how many tabs exist and which
 * positions reach the default branch. showInterstitialAds reads and advances the static counter,
 * which every screen shares because it is static and which the test host resets to 0 before each
 * test.
 */
package com.pridelor.wallpapers.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pridelor.wallpapers.R;
import com.pridelor.wallpapers.fragments.FragmentCategory;
import com.pridelor.wallpapers.fragments.FragmentFavorite;
import com.pridelor.wallpapers.fragments.FragmentFeature;
import com.pridelor.wallpapers.fragments.FragmentPopular;
import com.pridelor.wallpapers.fragments.FragmentRecent;
import com.pridelor.wallpapers.utilities.ads.AdMobManager;

/**
 * The main screen: the wallpaper tabs in a ViewPager.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Counts the taps on free wallpapers across screens. It cycles 0, 1, 2, and an interstitial
     * is shown at 0.
     */
    public static int addCout = 0;
    /**
     * Created in onCreate, so showInterstitialAds must not run before onCreate has.
     */
    AdMobManager adMobManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adMobManager = new AdMobManager(this);
        String[] titles = getResources().getStringArray(R.array.tabs);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // All tabs are made at once, so none is made visible before its view exists.
        viewPager.setOffscreenPageLimit(titles.length);
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the adapter call setUserVisibleHint on the
        // fragments as the current page changes.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                // Positions 3 and 4 share one fragment class, and the boolean chooses colours over
                // categories. Any position past 4, such as 5 with six titles, gets the favourites
                // tab.
                switch (position) {
                    case 0:
                        return new FragmentRecent();
                    case 1:
                        return new FragmentPopular();
                    case 2:
                        return new FragmentFeature();
                    case 3:
                        return FragmentCategory.newInstance(false);
                    case 4:
                        return FragmentCategory.newInstance(true);
                    default:
                        return new FragmentFavorite();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    public void showInterstitialAds() {
        // Starting from 0, the calls see 0 (an ad is shown), then 1, then 2, and the counter then
        // wraps back to 0. So the 1st, 4th, 7th… taps show an ad.
        if (addCout == 0) {
            adMobManager.showInterstitial(this, null);
        }
        addCout = addCout + 1;
        if (addCout > 2) {
            addCout = 0;
        }
    }
}
