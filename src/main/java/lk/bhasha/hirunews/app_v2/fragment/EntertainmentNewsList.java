/*
 * Shows a vertical list of entertainment news items, filled first from a local cache under the
 * "_entertainment" key and then, when the application's connection flag is set, from an API
 * request. A non-empty API response is written back to that same cache key and replaces the list.
 * An empty response or a failure reads the cache again instead. Both paths end in
 * setEntertainmentNews, which rebuilds the adapter on the UI thread and swaps the loading view for
 * the list. Tapping an item copies its fields into a parcel model and opens the detail activity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.HiruNewsApplication_V2;
import lk.bhasha.hirunews.app_v2.activity.NewsItemViewActivity_V2;
import lk.bhasha.hirunews.app_v2.adapters.NewsListAdapter_V2;
import lk.bhasha.hirunews.app_v2.api.ApiRequest;
import lk.bhasha.hirunews.app_v2.api.ApiRequestUrlType;
import lk.bhasha.hirunews.app_v2.listeners.ApiResponseListener;
import lk.bhasha.hirunews.app_v2.listeners.NewsListItemClickListener;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.models.NewsItemParcelModel;
import lk.bhasha.hirunews.app_v2.utils.CacheManager_V2;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;
import lk.bhasha.hirunews.model.News;
import lk.bhasha.hirunews.model.NewsItem;

/**
 * Acts as its own item click listener, so the adapter built in setEntertainmentNews calls back
 * into onItemClick.
 */
public class EntertainmentNewsList extends Fragment implements NewsListItemClickListener<NewsItem>{

    private View view;
    /**
     * Used to reach the application object, to run adapter updates on the UI thread and to build
     * the API request.
     */
    private FragmentActivity mActivity;
    private HiruNewsApplication_V2 appClass;
    private RecyclerView newsList;
    private RelativeLayout loadingView;
    /**
     * Taken from the application object, or read from stored preferences when that is null.
     */
    private AppSettingModel_V2 settings;

    /**
     * Attaches an empty argument bundle, so getArguments() is non-null for instances made here.
     */
    public static EntertainmentNewsList newInstance() {
        EntertainmentNewsList fragment = new EntertainmentNewsList();
        Bundle args = new Bundle();
        fragment.setArguments(args);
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
        // onAttach runs before onCreate, so mActivity is already set when onCreateView casts its
        // application.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_entertainment_news_list_v2, container, false);
        appClass = (HiruNewsApplication_V2) mActivity.getApplication();
        newsList = view.findViewById(R.id.entertainment_news_list);
        loadingView = view.findViewById(R.id.entertainment_news_list_loading);
        settings = appClass.appSettings;
        if (settings == null) {
            settings = PreferenceManager_V2.getAllSettings(mActivity);
        }
        // The cache is read before any network call so stored items can appear at once; a later
        // API result replaces the adapter.
        readCacheData();
        // Connectivity is judged only by the application's flag; offline, the cache read above is
        // all the list gets.
        if (appClass.IS_HAVE_INTERNET_CONNECTION) {
            getDataFromApi();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from the API on each resume, in addition to the request that onCreateView
        // starts on first display.
        if (appClass.IS_HAVE_INTERNET_CONNECTION) {
            getDataFromApi();
        }
    }

    private void setEntertainmentNews(ArrayList<NewsItem> newsItemList){
        // Wrapped in runOnUiThread so it can be called from the cache and API callbacks on
        // whatever thread they run. Each call creates a new adapter and layout manager rather than
        // updating the existing ones.
        mActivity.runOnUiThread(() -> {
            NewsListAdapter_V2 newsListAdapter = new NewsListAdapter_V2(mActivity, newsItemList,
                    EntertainmentNewsList.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            newsList.setLayoutManager(layoutManager);
            newsList.setAdapter(newsListAdapter);
            loadingView.setVisibility(View.GONE);
            newsList.setVisibility(View.VISIBLE);
        });

    }

    private void getDataFromApi() {
        new ApiRequest(ApiRequestUrlType.ALL_NEWS, mActivity, new ApiResponseListener<News>() {
            @Override
            public void onResponseSuccess(News response) {
                // A non-empty response is cached first and then shown. An empty one leaves the
                // cache untouched and shows whatever it already holds.
                if (response.news.size() != 0) {
                    startNewsCacheService(response.news);
                    setEntertainmentNews(response.news);
                } else {
                    readCacheData();
                }
            }

            @Override
            public void onResponseFail(int errorCode, String errorMessage) {
                // On failure the list is rebuilt from the cache, so stored items stay visible
                // after a request error.
                readCacheData();
            }
        }).execute(6);
    }

    @Override
    public void onItemClick(NewsItem newsItem, ImageView newsImage) {
        // Copies only the id, title, image, body, date and url into the parcel model. The tapped
        // ImageView is not used.
        NewsItemParcelModel modal = new NewsItemParcelModel(
                newsItem.getId(),
                newsItem.getTitle(),
                newsItem.getImage(),
                newsItem.getNews(),
                newsItem.getDate(),
                newsItem.getUrl()
        );

        Intent in = new Intent(getContext(), NewsItemViewActivity_V2.class);
        // The explicit cast selects the Parcelable overload of putExtra. The model travels under
        // the "INTENT_DATA" key.
        in.putExtra("INTENT_DATA", (android.os.Parcelable) modal);
        startActivity(in);
    }

    private void startNewsCacheService(ArrayList<NewsItem> newsItemList){
        // Writes under the same "_entertainment" key that readCacheData reads, so later cache
        // reads return the latest non-empty response.
        CacheManager_V2.getInstance(getContext()).writeDataCache("_entertainment", newsItemList);
    }

    private void readCacheData() {
        // The cache is read through a callback, and the list it hands back goes straight to
        // setEntertainmentNews without a size check.
        CacheManager_V2.getInstance(getContext()).ReadNewsCacheData("_entertainment", newsItemList -> {
            EntertainmentNewsList.this.setEntertainmentNews(newsItemList);
        });
    }

}
