/*
 * Maps seven fixed tab positions to video-news fragments and their titles for a ViewPager.
 * FragmentPagerAdapter calls getItem only when it has no fragment for a position yet, then reuses
 * that fragment. The cases in getItem and getPageTitle must stay aligned with each other and with
 * getCount.
 */
package lk.bhasha.hirunews.app_v2.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import lk.bhasha.hirunews.app_v2.fragment.CiaVideoNewsFragment;
import lk.bhasha.hirunews.app_v2.fragment.DinanaLamaiVideoFragment;
import lk.bhasha.hirunews.app_v2.fragment.HiruTvVideoNewsFragment;
import lk.bhasha.hirunews.app_v2.fragment.HotSpotVideoFragment;
import lk.bhasha.hirunews.app_v2.fragment.MathiSabayaVideoFragment;
import lk.bhasha.hirunews.app_v2.fragment.RedMiniteVideoFragment;
import lk.bhasha.hirunews.app_v2.fragment.SimavatahEhaVideoNewsFragment;

public class VideoNewsFragmentAdapter extends FragmentPagerAdapter {

    public VideoNewsFragmentAdapter(@NonNull FragmentManager fm, int behavior) {
        // The behavior flag is passed straight through and controls how FragmentPagerAdapter
        // drives the lifecycle of fragments that are not current.
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment. The null default is reached only for positions outside
        // 0–6, which getCount keeps the pager from requesting.
        switch (position) {

            case 0: return new HiruTvVideoNewsFragment();
            case 1: return new CiaVideoNewsFragment();
            case 2: return new RedMiniteVideoFragment();
            case 3: return new SimavatahEhaVideoNewsFragment();
            case 4: return new DinanaLamaiVideoFragment();
            case 5: return new HotSpotVideoFragment();
            case 6: return new MathiSabayaVideoFragment();

            default: return null;

        }
    }

    @Override
    public int getCount() {
        // This must equal the number of cases in getItem and getPageTitle.
        return 7;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are literal strings rather than resources, so they do not change with the app
        // language. Positions outside 0–6 get an empty title.
        switch (position) {

            case 0: return "TV News";
            case 1: return "CIA";
            case 2: return "රතු මිනිත්තුව";
            case 3: return "සීමාවටත් එහා";
            case 4: return "දිනන ළමයි";
            case 5: return "Hot spot";
            case 6: return "මැති සබය";
            default: return "";

        }
    }

}
