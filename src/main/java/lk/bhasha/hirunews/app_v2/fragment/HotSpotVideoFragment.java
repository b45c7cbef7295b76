/*
 * Shows the hot-spot video category as a vertical list and opens a tapped video in an in-app web
 * player. onCreateView inflates the layout, takes the application object and list view, then
 * starts a fetch, and onResume starts another, so the first display sends two requests. Each
 * successful, non-empty response builds a new adapter and layout manager, which replace the list's
 * current ones on the UI thread. Taps come back through onItemClick because the fragment passes
 * itself to the adapter as its item listener.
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

public class HotSpotVideoFragment extends Fragment implements NewsListItemClickListener<VideoItem> {

    private View view;
    private HiruNewsApplication_V2 appClass;
    private FragmentActivity mActivity;
    private RecyclerView newsList;

    public HotSpotVideoFragment() {
    }

    /**
     * Both parameters are ignored, so the result is the same as calling the empty constructor.
     */
    public static HotSpotVideoFragment newInstance(String param1, String param2) {
        return new HotSpotVideoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and onCreateView, so mActivity is already set when
        // onCreateView reads the application from it.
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

        view = inflater.inflate(R.layout.fragment_hot_spot_video, container, false);
        appClass = (HiruNewsApplication_V2) mActivity.getApplication();
        newsList = view.findViewById(R.id.fragment_hot_spot_news_list);

        setNewsList();

        return view;

    }

    private void setNewsList() {
        // A failed request is dropped without any action, and an empty list is not shown, so in
        // both cases the screen keeps whatever adapter it already has.
        VideoNewsApiRequest request = new VideoNewsApiRequest(VideoNewsCategory.HOT_SPOT, new ApiResponseListener<VideoNews>() {
            @Override
            public void onResponseSuccess(VideoNews response) {
                if (response.videoNewsList.size() != 0) {
                    setNewsAdapter(response.getVideoNewsList());
                }
            }

            @Override
            public void onResponseFail(int errorCode, String message) {

            }
        });

        request.execute();
    }

    private void setNewsAdapter(ArrayList<VideoItem> videoItems) {
        VideoNewsListAdapter adapter = new VideoNewsListAdapter(mActivity, videoItems, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity.getApplicationContext(), RecyclerView.VERTICAL, false);

        // Only the view calls are posted with runOnUiThread, so the RecyclerView is changed on the
        // main thread whichever thread the response listener runs on.
        mActivity.runOnUiThread(() -> {
            newsList.setLayoutManager(linearLayoutManager);
            newsList.setAdapter(adapter);
        });
    }

    @Override
    public void onItemClick(VideoItem newsItem, ImageView listImage) {
        if (newsItem == null) return;

        // The connection flag is read from the application object, not checked here; when it is
        // false the user sees a short toast and no player opens.
        if (!appClass.IS_HAVE_INTERNET_CONNECTION) {
            Toast.makeText(mActivity, mActivity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent videoIntent = new Intent(mActivity.getApplicationContext(), WebViewVideoPlayer.class);
        // The item's YouTube URL is the only data handed to the player, under the "videoLink"
        // extra key.
        videoIntent.putExtra("videoLink", newsItem.getYoutubeUrl());
        startActivity(videoIntent);
    }
}
