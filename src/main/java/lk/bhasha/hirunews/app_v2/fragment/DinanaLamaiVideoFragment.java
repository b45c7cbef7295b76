/*
 * Lists video news for VideoNewsCategory.DINANA_LAMAI in a RecyclerView and opens a tapped video
 * in WebViewVideoPlayer. setNewsList sends the request, and for a non-empty reply setNewsAdapter
 * attaches a new adapter on the UI thread. onCreateView and onResume both call setNewsList, so
 * showing the fragment for the first time sends two requests. While the application reports no
 * internet connection, taps show a toast instead.
 */
package lk.bhasha.hirunews.app_v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class DinanaLamaiVideoFragment extends Fragment implements NewsListItemClickListener<VideoItem> {
    private View view;
    private HiruNewsApplication_V2 appClass;
    private RecyclerView newsList;
    private FragmentActivity mActivity;

    public DinanaLamaiVideoFragment() {
        // Required empty public constructor
    }

    public static DinanaLamaiVideoFragment newInstance(String param1, String param2) {
        DinanaLamaiVideoFragment fragment = new DinanaLamaiVideoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and onCreateView, so mActivity is ready when onCreateView
        // reads the Application from it.
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        setNewsList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dinana_lamai_video, container, false);
        // appClass must be set here because onItemClick reads its connection flag, and taps can
        // only happen after this view exists.
        appClass = (HiruNewsApplication_V2) mActivity.getApplication();
        newsList = view.findViewById(R.id.fragment_dinana_lamai_news_list);

        setNewsList();

        return view;
    }

    private void setNewsList() {
        new VideoNewsApiRequest(VideoNewsCategory.DINANA_LAMAI, new ApiResponseListener<VideoNews>() {
            @Override
            public void onResponseSuccess(VideoNews responseData) {
                // Only a non-empty list replaces the adapter. Failures are ignored, and the list
                // keeps its earlier content.
                if (responseData.videoNewsList.size() != 0)
                    setNewsAdapter(responseData.getVideoNewsList());
            }

            @Override
            public void onResponseFail(int responseCode, String responseMessage) {

            }
        }).execute();
    }

    private void setNewsAdapter(ArrayList<VideoItem> newsItems) {
        // The adapter and layout manager are created on the calling thread; only binding them to
        // the RecyclerView is posted to the UI thread.
        VideoNewsListAdapter newsListAdapter = new VideoNewsListAdapter(mActivity, newsItems, this);
        RecyclerView.LayoutManager mRecyclerViewLayoutManager = new LinearLayoutManager(mActivity.getApplicationContext(), RecyclerView.VERTICAL, false);
        mActivity.runOnUiThread(() -> {
            newsList.setLayoutManager(mRecyclerViewLayoutManager);
            newsList.setAdapter(newsListAdapter);
        });
    }

    @Override
    public void onItemClick(VideoItem item, ImageView imageView) {
        if (item != null) {
            // The flag is read at tap time, so the check follows the application's current state
            // rather than its value when the list was loaded.
            if (!appClass.IS_HAVE_INTERNET_CONNECTION)
                Toast.makeText(mActivity, mActivity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            else {
                Intent intent = new Intent(mActivity.getApplicationContext(), WebViewVideoPlayer.class);
                // The player receives the value of getYoutubeUrl() under the "videoLink" extra
                // key.
                intent.putExtra("videoLink", item.getYoutubeUrl());
                startActivity(intent);
            }
        }
    }
}
