/*
 * Shows the local news list, first from the cache stored under "_local" and then from the network
 * when the application reports a connection. onCreate gets the activity and application object.
 * onCreateView reads the cache, starts an API request and shows the loading view, and onResume
 * requests again each time the fragment comes to the foreground. A non-empty response is cached
 * and shown, while an empty or failed one reloads the cache instead. Every result goes through
 * setLocalNewsList, which rebuilds the adapter on the UI thread.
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
 * A simple {@link Fragment} subclass.
 * Use the {@link LocalNewsListView#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class LocalNewsListView extends Fragment implements NewsListItemClickListener<NewsItem> {

    /**
     * Key looked up in the arguments Bundle in onCreate.
     */
    private static final String REFRESH_STATUS = "refresh";
    /**
     * Static, so one value is shared by every instance of this fragment instead of being held by
     * each one.
     */
    private static boolean mRefresh;

    private View fragView;
    private HiruNewsApplication_V2 appClass;
    private FragmentActivity mActivity;
    private RecyclerView localNewsList;
    private RelativeLayout loadingView;
    private AppSettingModel_V2 settings;

    public LocalNewsListView() {
    }


    /**
     * The flag is written straight to the static field, and the arguments Bundle is left empty.
     */
    public static LocalNewsListView newInstance(boolean refresh) {
        LocalNewsListView fragment = new LocalNewsListView();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        mRefresh = refresh;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRefresh = getArguments().getBoolean(REFRESH_STATUS);
        }
        mActivity = getActivity();
        // appClass is set here so it is ready for onCreateView and onResume, which both read
        // settings or the connection flag from it.
        appClass = (HiruNewsApplication_V2) mActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        fragView = inflater.inflate(R.layout.fragment_local_news_list_view_v2, container, false);

        settings = appClass.appSettings;
        // Settings fall back to the values stored in preferences when the application object holds
        // none.
        if(settings == null){
            settings = PreferenceManager_V2.getAllSettings(mActivity);
        }
        localNewsList = fragView.findViewById(R.id.local_news_fragment_v2_recycle_view);
        loadingView = fragView.findViewById(R.id.local_news_loading_view);

        // get news data from cache
        readCacheData();

        // get data from api
        if(appClass.IS_HAVE_INTERNET_CONNECTION){
            getDataFromApi();
        }

        // Starting state: the loading view stays up until setLocalNewsList swaps the two
        // visibilities.
        localNewsList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        return fragView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(appClass.IS_HAVE_INTERNET_CONNECTION){
            getDataFromApi();
        }
    }


    private void setLocalNewsList(ArrayList<NewsItem> localNewsList_){

        // The adapter is rebuilt inside the posted block, so cached and fetched lists both replace
        // the list wholesale on the main thread.
        mActivity.runOnUiThread(() -> {
            NewsListAdapter_V2 newsListAdapterV2 = new NewsListAdapter_V2(mActivity, localNewsList_, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            localNewsList.setLayoutManager(linearLayoutManager);
            localNewsList.setAdapter(newsListAdapterV2);

            loadingView.setVisibility(View.GONE);
            localNewsList.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Public, so code outside the fragment can start a refresh; each call sends a new request.
     */
    public void getDataFromApi(){

        ApiRequest request = new ApiRequest(ApiRequestUrlType.ALL_NEWS, mActivity, new ApiResponseListener<News>() {
            @Override
            public void onResponseSuccess(News response) {
                // Unlike InternationalNewsList, an empty success here falls back to the cache, so
                // a stored copy is shown when the server returns no items.
                if (response.news.size() != 0) {
                    startNewsCacheService(response.news);
                    setLocalNewsList(response.news);
                } else {
                    readCacheData();
                }
            }

            @Override
            public void onResponseFail(int errorCode, String message) {
                readCacheData();
            }
        });
        // Same ALL_NEWS URL type as InternationalNewsList; only the value passed to execute and
        // the cache key differ.
        request.execute(2);
    }

    private void startNewsCacheService(ArrayList<NewsItem> newsItems) {
        // The cache manager is obtained from the application context, and the "_local" key matches
        // the one readCacheData reads back.
        CacheManager_V2 cacheManager = CacheManager_V2.getInstance(mActivity.getApplicationContext());
        cacheManager.writeDataCache("_local", newsItems);
    }


    private void readCacheData() {
        CacheManager_V2 cacheManager = CacheManager_V2.getInstance(mActivity.getApplicationContext());
        // setLocalNewsList is passed as the callback that receives the stored items, and it posts
        // to the UI thread itself.
        cacheManager.ReadNewsCacheData("_local", this::setLocalNewsList);
    }


    @Override
    public void onItemClick(NewsItem newsItem, ImageView listImage) {
        // The item reaches the detail activity as a parcel model under the "INTENT_DATA" extra,
        // copied from six of its fields.
        NewsItemParcelModel parcelModel = new NewsItemParcelModel(newsItem.getId(),
                newsItem.getTitle(), newsItem.getImage(), newsItem.getNews(),
                newsItem.getDate(), newsItem.getUrl());

        Intent openNewIntent = new Intent(getContext(), NewsItemViewActivity_V2.class);
        openNewIntent.putExtra("INTENT_DATA", (android.os.Parcelable) parcelModel);
        startActivity(openNewIntent);
    }
}
