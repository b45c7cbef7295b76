/*
 * Shows the international news list, filling it first from a local cache and then from the network
 * when the application reports a connection. onCreateView gets the application object and
 * settings, asks the cache manager for items under the "_international" key, starts an API
 * request, and shows the loading view until setInternationalNewsList swaps it for the list. A
 * successful, non-empty response is written back to the same cache key before it is shown, and a
 * failed one falls back to the cache. onResume repeats the API request, so the list is fetched
 * again each time the fragment returns to the foreground.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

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

public class InternationalNewsList extends Fragment implements NewsListItemClickListener<NewsItem> {


    private HiruNewsApplication_V2 appClass;
    private AppSettingModel_V2 settings;
    private FragmentActivity mActivity;

    private View view;
    private RecyclerView internationalNewsList;
    private RelativeLayout loadingView;



    public InternationalNewsList() {
        // Required empty public constructor
    }


    /**
     * The arguments Bundle is empty, and nothing in this class reads it.
     */
    public static InternationalNewsList newInstance() {
        InternationalNewsList fragment = new InternationalNewsList();
        Bundle args = new Bundle();
        fragment.setArguments(args);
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
        // appClass is assigned in onCreateView, which the lifecycle runs before onResume, so it is
        // set by this point.
        if(appClass.IS_HAVE_INTERNET_CONNECTION){
            getDataFromApi();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_international_news_v2, container, false);
        internationalNewsList = view.findViewById(R.id.international_news_frag_list);
        loadingView = view.findViewById(R.id.international_news_fragment_news_list_loading);
        // requireNonNull throws at once if the fragment has no activity, rather than failing later
        // on a null value.
        appClass = (HiruNewsApplication_V2) Objects.requireNonNull(getActivity()).getApplication();
        settings = appClass.appSettings;
        // Settings fall back to the values stored in preferences when the application object holds
        // none.
        if(settings == null){
            settings = PreferenceManager_V2.getAllSettings(mActivity);
        }

        readCacheData();

        if(appClass.IS_HAVE_INTERNET_CONNECTION){
            getDataFromApi();
        }

        // These set the starting state, and setInternationalNewsList reverses both once a cached
        // or fetched list arrives.
        loadingView.setVisibility(View.VISIBLE);
        internationalNewsList.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    private void setInternationalNewsList(ArrayList<NewsItem> internationalNewsList_){

        // The adapter and layout manager are created inside the posted block, so every result,
        // cached or fresh, replaces the whole list on the main thread.
        mActivity.runOnUiThread(() -> {
            NewsListAdapter_V2 newsListAdapterV2 = new NewsListAdapter_V2(mActivity, internationalNewsList_, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            internationalNewsList.setLayoutManager(linearLayoutManager);
            internationalNewsList.setAdapter(newsListAdapterV2);

            loadingView.setVisibility(View.GONE);
            internationalNewsList.setVisibility(View.VISIBLE);
        });

    }


    private void getDataFromApi(){
        ApiRequest request = new ApiRequest(ApiRequestUrlType.ALL_NEWS, mActivity, new ApiResponseListener<News>() {
            @Override
            public void onResponseSuccess(News response) {
                // An empty success is neither cached nor shown, so an empty response leaves both
                // the stored list and the screen as they are.
                if (response.news.size() != 0) {
                    startNewsCacheService(response.news);
                    setInternationalNewsList(response.news);
                }
            }

            @Override
            public void onResponseFail(int errorCode, String message) {
                readCacheData();
            }
        });

        // The URL type is ALL_NEWS, the same one LocalNewsListView uses; the two requests differ
        // in the value passed to execute and in their cache key.
        request.execute(3);
    }

    @Override
    public void onItemClick(NewsItem newsItem, ImageView listImage) {
        // The item reaches the detail activity as a parcel model under the "INTENT_DATA" extra,
        // built from six of its fields.
        NewsItemParcelModel parcelModel = new NewsItemParcelModel(newsItem.getId(), newsItem.getTitle(),
                newsItem.getImage(), newsItem.getNews(), newsItem.getDate(), newsItem.getUrl());

        Intent openNewIntent = new Intent(getContext(), NewsItemViewActivity_V2.class);
        openNewIntent.putExtra("INTENT_DATA", (android.os.Parcelable) parcelModel);
        startActivity(openNewIntent);
    }

    private void startNewsCacheService(ArrayList<NewsItem> newsItems) {
        // The key "_international" matches the one in readCacheData, so a later launch reads back
        // the list saved here.
        CacheManager_V2 cacheManager = CacheManager_V2.getInstance(getContext());
        cacheManager.writeDataCache("_international", newsItems);
    }


    private void readCacheData() {
        CacheManager_V2 cacheManager = CacheManager_V2.getInstance(getContext());
        // The cache manager gets setInternationalNewsList as its callback, and that method posts
        // to the UI thread, so it works whichever thread the cache read ends on.
        cacheManager.ReadNewsCacheData("_international", this::setInternationalNewsList);
    }
}
