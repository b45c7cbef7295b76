/*
 * Shows video news in tabs backed by a pager, or a no-connection panel, depending on the
 * application's connection flag. onCreateView inflates the layout, wires the views and the
 * try-again button, then runs the connection check. The check builds the pager and tab strip only
 * when a connection is flagged, and the button reruns it so the user can retry after reconnecting.
 */
package lk.bhasha.hirunews.app_v2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.HiruNewsApplication_V2;
import lk.bhasha.hirunews.app_v2.adapters.VideoNewsFragmentAdapter;

/**
 * Display video news in tabs
 */

public class VideoNewsFragment extends Fragment {


    private View view;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RelativeLayout noConnectionLayout;
    private ConstraintLayout mainContent;
    private FragmentActivity mActivity;
    private HiruNewsApplication_V2 appClass;
    private Button tryBtn;

    public VideoNewsFragment() {
    }

    /**
     * Both parameters are ignored; the fragment is created with no arguments.
     */
    public static VideoNewsFragment newInstance(String param1, String param2) {
        VideoNewsFragment fragment = new VideoNewsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is set both here and in onCreate; checkConnectionAndUpdateUi needs it to reach
        // the application object.
        mActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vedio_news, container, false);
        initialize();
        checkConnectionAndUpdateUi();
        return view;
    }

    private void initialize() {
        viewPager = view.findViewById(R.id.video_news_fragment_view_pager);
        tabLayout = view.findViewById(R.id.video_news_fragment_tab_layout);
        noConnectionLayout = view.findViewById(R.id.video_news_home_fragment_no_connection_layout);
        mainContent = view.findViewById(R.id.video_news_home_fragment_main_content);
        tryBtn = view.findViewById(R.id.news_fragment_try_again_btn);

        // Each tap repeats the check, and when connected it builds a fresh adapter, replacing the
        // current pager content.
        tryBtn.setOnClickListener(v -> {
            checkConnectionAndUpdateUi();
        });

    }

    private void setupViewPager() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle, and
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab's fragment reach the
        // resumed state.
        VideoNewsFragmentAdapter adapter = new VideoNewsFragmentAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(adapter);
        // setupWithViewPager takes the tab titles from the adapter's page titles, so the tabs
        // follow whatever pages the adapter supplies.
        tabLayout.setupWithViewPager(viewPager);
        // Keeps up to six pages on each side of the current one alive, so switching among them
        // does not recreate their fragments.
        viewPager.setOffscreenPageLimit(6);
    }


    private void checkConnectionAndUpdateUi() {
        if (((HiruNewsApplication_V2) mActivity.getApplication()).IS_HAVE_INTERNET_CONNECTION) {

            setupViewPager();
            noConnectionLayout.setVisibility(View.GONE);
            mainContent.setVisibility(View.VISIBLE);

        } else {
            // Without a connection the pager is left as it was and simply hidden behind the
            // no-connection panel.
            mainContent.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.VISIBLE);
        }

    }
}
