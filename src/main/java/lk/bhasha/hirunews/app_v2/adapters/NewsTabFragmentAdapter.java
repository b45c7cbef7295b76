/*
 * Feeds the home screen's tab pager. The ViewPager asks getCount for five pages, getItem builds a
 * page's fragment when the FragmentPagerAdapter needs it, and getPageTitle gives the tab labels
 * from the stored context. Positions 0 to 4 map in the same order in both switches: local,
 * international, sport, business, entertainment.
 */
package lk.bhasha.hirunews.app_v2.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.fragment.BusinessNewsList;
import lk.bhasha.hirunews.app_v2.fragment.EntertainmentNewsList;
import lk.bhasha.hirunews.app_v2.fragment.InternationalNewsList;
import lk.bhasha.hirunews.app_v2.fragment.LocalNewsListView;
import lk.bhasha.hirunews.app_v2.fragment.SportNewsListView;

/**
 * The five news tabs of the home screen, in category order 2 to 6. getItem, getPageTitle and
 * getCount must stay in step.
 */
public class NewsTabFragmentAdapter extends FragmentPagerAdapter {

    private final Context context;

    public NewsTabFragmentAdapter(@NonNull FragmentManager fm, int behavior, Context context) {
        super(fm, behavior);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position, so
        // returning a new instance here does not replace a live page.
        switch (position) {
            case 0: return LocalNewsListView.newInstance(false);
            case 1: return InternationalNewsList.newInstance();
            case 2: return SportNewsListView.newInstance();
            case 3: return BusinessNewsList.newInstance();
            // default covers position 4, the last one getCount allows.
            default: return EntertainmentNewsList.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 5;
    }

    /**
     * Titles come from the context's resources, so they follow the language applied to it.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: return context.getString(R.string.news_tab_local);
            case 1: return context.getString(R.string.news_tab_international);
            case 2: return context.getString(R.string.news_tab_sport);
            case 3: return context.getString(R.string.news_tab_business);
            case 4: return context.getString(R.string.news_tab_entertainment);
            // Not reached while getCount returns 5; any position past 4 gets an empty title.
            default: return "";
        }
    }
}
