/*
 * Lists video news for VideoNewsCategory.CIA in a RecyclerView and opens a tapped video in
 * WebViewVideoPlayer. setNewsList runs a VideoNewsApiRequest, and when the reply holds any items,
 * setNewsAdapter installs a fresh adapter on the UI thread. Both onCreateView and onResume call
 * setNewsList, so the first display sends two requests and each return to the foreground sends
 * another.
 */
package lk.bhasha.hirunews.app_v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.activity.WebViewVideoPlayer;
import lk.bhasha.hirunews.app_v2.adapters.VideoNewsListAdapter;
import lk.bhasha.hirunews.app_v2.api.VideoNewsApiRequest;
import lk.bhasha.hirunews.app_v2.api.VideoNewsCategory;
import lk.bhasha.hirunews.app_v2.listeners.ApiResponseListener;
import lk.bhasha.hirunews.app_v2.listeners.NewsListItemClickListener;
import lk.bhasha.hirunews.model.VideoItem;
import lk.bhasha.hirunews.model.VideoNews;

public class CiaVideoNewsFragment extends Fragment implements NewsListItemClickListener<VideoItem> {
    private View view;
    private RecyclerView newsList;
    private FragmentActivity mActivity;

    public CiaVideoNewsFragment() {
        // Required empty public constructor
    }

    public static CiaVideoNewsFragment newInstance(String param1, String param2) {
        CiaVideoNewsFragment fragment = new CiaVideoNewsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs earlier and already sets mActivity; both set it from getActivity().
        mActivity = getActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cia_video_news, container, false);
        // newsList must be bound before setNewsList runs, because the adapter is attached to it
        // when the reply arrives.
        newsList = view.findViewById(R.id.cia_news_fragment_news_list);

        setNewsList();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setNewsList();
    }

    private void setNewsList() {
        new VideoNewsApiRequest(VideoNewsCategory.CIA, new ApiResponseListener<VideoNews>() {
            @Override
            public void onResponseSuccess(VideoNews responseData) {
                // An empty list leaves whatever adapter is already set. Failures are ignored, so
                // the screen keeps its previous content or stays empty.
                if (responseData.videoNewsList.size() != 0)
                    setNewsAdapter(responseData.getVideoNewsList());
            }

            @Override
            public void onResponseFail(int responseCode, String responseMessage) {

            }
        }).execute();
    }

    private void setNewsAdapter(ArrayList<VideoItem> newsItems) {
        // The adapter and layout manager are built on the calling thread; only attaching them to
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
        // A null item is ignored; otherwise the value of getYoutubeUrl() is passed to the player
        // under the "videoLink" extra key.
        if (item != null) {
            Intent intent = new Intent(mActivity.getApplicationContext(), WebViewVideoPlayer.class);
            intent.putExtra("videoLink", item.getYoutubeUrl());
            startActivity(intent);
        }
    }
}
