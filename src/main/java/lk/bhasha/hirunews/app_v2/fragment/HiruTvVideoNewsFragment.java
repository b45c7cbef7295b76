/*
 * Shows a vertical list of Hiru TV video news fetched by a video news API request, with a loading
 * view shown until a non-empty result arrives. The request starts from onCreateView and again from
 * each onResume. Each non-empty response builds a new adapter and layout manager, which replace
 * the current ones on the UI thread. Empty responses and failures change nothing on screen, so
 * after a first failed load the loading view stays up. Tapping an item opens a web view player
 * with the item's YouTube URL when the application reports a connection, and shows a toast
 * otherwise.
 */
package lk.bhasha.hirunews.app_v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.HiruNewsApplication_V2;
import lk.bhasha.hirunews.app_v2.activity.WebViewVideoPlayer;
import lk.bhasha.hirunews.app_v2.adapters.VideoNewsListAdapter;
import lk.bhasha.hirunews.app_v2.api.VideoNewsApiRequest;
import lk.bhasha.hirunews.app_v2.api.VideoNewsCategory;
import lk.bhasha.hirunews.app_v2.listeners.ApiResponseListener;
import lk.bhasha.hirunews.app_v2.listeners.NewsListItemClickListener;
import lk.bhasha.hirunews.model.VideoItem;
import lk.bhasha.hirunews.model.VideoNews;

/**
 * Passed to the adapter as its click listener, so taps land in onItemClick.
 */
public class HiruTvVideoNewsFragment extends Fragment implements NewsListItemClickListener<VideoItem> {

    private View view;
    private FragmentActivity mActivity;
    private RecyclerView newsList;
    private HiruNewsApplication_V2 appClass;
    private RelativeLayout loadingView;

    /**
     * Attaches no argument bundle, so getArguments() stays null for instances made here.
     */
    public static HiruTvVideoNewsFragment newInstance() {
        HiruTvVideoNewsFragment fragment = new HiruTvVideoNewsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so mActivity is set before onCreateView reads its
        // application.
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume; on first display this follows the request that onCreateView
        // has just made.
        setNewsList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        appClass = (HiruNewsApplication_V2) mActivity.getApplication();
        view = inflater.inflate(R.layout.fragment_hiru_tv_video_news, container, false);
        newsList = view.findViewById(R.id.fragment_hirutv_news_list);
        loadingView = view.findViewById(R.id.hiru_video_news_loading_view);
        // Starts with the list hidden and the loader shown; only setNewsAdapter reverses this.
        newsList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        setNewsList();
        return view;
    }

    private void setNewsList(){
        // Unlike item taps, this request does not check the connection flag before running.
        new VideoNewsApiRequest(VideoNewsCategory.HIRU_TV_NEWS, new ApiResponseListener<VideoNews>() {
            @Override
            public void onResponseSuccess(VideoNews response) {
                // Only non-empty lists reach the adapter; an empty response keeps the loader or
                // the previous list on screen.
                if (response.videoNewsList.size() != 0) {
                    setNewsAdapter(response.getVideoNewsList());
                }
            }

            @Override
            public void onResponseFail(int errorCode, String errorMessage) {

            }
        }).execute();
    }

    private void setNewsAdapter(ArrayList<VideoItem> videoNewsList){
        // The adapter and layout manager are built on the calling thread and only attached on the
        // UI thread. The layout manager uses the application context.
        VideoNewsListAdapter videoNewsListAdapter = new VideoNewsListAdapter(mActivity,
                videoNewsList, HiruTvVideoNewsFragment.this);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(mActivity.getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        mActivity.runOnUiThread(() -> {
            newsList.setLayoutManager(linearLayoutManager);
            newsList.setAdapter(videoNewsListAdapter);
            loadingView.setVisibility(View.GONE);
            newsList.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onItemClick(VideoItem videoItem,ImageView imageView) {
        // Null items are ignored. The connection flag is checked at tap time, so a list loaded
        // earlier still refuses playback while offline.
        if(videoItem != null){
            if (appClass.IS_HAVE_INTERNET_CONNECTION) {
                Intent in = new Intent(mActivity.getApplicationContext(), WebViewVideoPlayer.class);
                // The URL goes under the "videoLink" extra key, which the player activity has to
                // read under the same name.
                in.putExtra("videoLink", videoItem.getYoutubeUrl());
                startActivity(in);
            } else {
                Toast.makeText(mActivity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }
        }
    }
}
