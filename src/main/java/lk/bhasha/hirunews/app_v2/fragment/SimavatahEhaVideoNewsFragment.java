/*
 * Lists video news for the SIMAVATA_EHA category and opens a tapped item in WebViewVideoPlayer.
 * setNewsList starts a VideoNewsApiRequest, and its success handler builds a new
 * VideoNewsListAdapter from the result. The adapter and layout manager are installed through
 * runOnUiThread, so the RecyclerView is only touched on the main thread. The list is requested in
 * onCreateView and again in every onResume, so the first display sends two requests, and each
 * response replaces the adapter. A tap on a null item does nothing. When the application flag
 * reports no connection, a toast is shown instead of the player.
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

public class SimavatahEhaVideoNewsFragment extends Fragment implements NewsListItemClickListener<VideoItem> {



    public SimavatahEhaVideoNewsFragment() { }

    private FragmentActivity mActivity;
    private View view;

    private HiruNewsApplication_V2 appClass;

    private RecyclerView newsList;


    public static SimavatahEhaVideoNewsFragment newInstance() {
        SimavatahEhaVideoNewsFragment fragment = new SimavatahEhaVideoNewsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            mActivity = getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();
        setNewsList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_simavatah_eha_video_news, container, false);
        // Kept so onItemClick can read the application's connection flag. It is set here because
        // mActivity is already known by the time views are created.
        appClass = (HiruNewsApplication_V2) mActivity.getApplication();
        newsList = (RecyclerView) view.findViewById(R.id.fragment_simavata_eha_news_list);

        setNewsList();

        return view;
    }


    private void setNewsList(){
        ApiResponseListener<VideoNews> apiResponseListener = new ApiResponseListener<VideoNews>() {
            @Override
            public void onResponseSuccess(VideoNews data) {
                // An empty list leaves the current adapter as it is. Failures are ignored too, so
                // the list keeps whatever it showed before.
                if (data.videoNewsList.size()!=0){
                    setNewsAdapter(data.getVideoNewsList());
                }
            }

            @Override
            public void onResponseFail(int resp_code, String requestFailedMessage) { }
        };

        VideoNewsApiRequest masterApi = new VideoNewsApiRequest(VideoNewsCategory.SIMAVATA_EHA,apiResponseListener);
        masterApi.execute();
    }

    private void setNewsAdapter(ArrayList<VideoItem> items){
        // The fragment itself is passed as the item click listener, so taps come back to
        // onItemClick.
        VideoNewsListAdapter newsListAdapter = new VideoNewsListAdapter(mActivity,items,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity.getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        mActivity.runOnUiThread(()->{
            newsList.setLayoutManager(layoutManager);
            newsList.setAdapter(newsListAdapter);
        });
    }

    @Override
    public void onItemClick(VideoItem data, ImageView imageView) {
        if (data!=null){
            if (!appClass.IS_HAVE_INTERNET_CONNECTION){
                Toast.makeText(mActivity,mActivity.getString(R.string.no_internet_connection),Toast.LENGTH_SHORT).show();
                return;
            }
            Intent videoViewIntent = new Intent(mActivity.getApplicationContext(), WebViewVideoPlayer.class);
            // The player receives the item's YouTube URL under the "videoLink" key.
            videoViewIntent.putExtra("videoLink",data.getYoutubeUrl());
            startActivity(videoViewIntent);
        }

    }
}
