/*
 * Shows business news in a RecyclerView, combining a local cache with a live request. onCreateView
 * first shows what is cached under "_business". If the application flags a connection, it then
 * runs an ALL_NEWS ApiRequest for category 5. A non-empty reply is written back to the cache and
 * displayed, while an empty reply or a failure falls back to the cache again. onResume repeats the
 * request when connected, so the first display sends two requests.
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

public class BusinessNewsList extends Fragment implements NewsListItemClickListener<NewsItem> {
    private View view;
    private AppSettingModel_V2 settings;
    private RecyclerView newsList;
    private RelativeLayout loadingView;
    private HiruNewsApplication_V2 appClass;
    private FragmentActivity mActivity;

    public BusinessNewsList() {
        // Required empty public constructor
    }

    /**
     * The arguments Bundle is empty; no parameters are passed in.
     */
    public static BusinessNewsList newInstance() {
        BusinessNewsList fragment = new BusinessNewsList();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before this and already sets mActivity, so the field is ready by the time
        // onCreateView and the callbacks use it.
        mActivity = getActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // appClass is assigned in onCreateView, which the lifecycle runs before onResume, so it is
        // not null here.
        if (appClass.IS_HAVE_INTERNET_CONNECTION)
            getDataFromApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_business_news_list_v2, container, false);
        newsList = view.findViewById(R.id.business_news_list);
        loadingView = view.findViewById(R.id.business_news_loading_view);

        // requireNonNull fails fast with a NullPointerException if the fragment is not attached to
        // an activity.
        HiruNewsApplication_V2 appObj = (HiruNewsApplication_V2) Objects.requireNonNull(getActivity()).getApplication();
        appClass = appObj;
        settings = appObj.appSettings;

        // When the application object holds no settings, the stored preferences are read instead.
        if (settings == null)
            settings = PreferenceManager_V2.getAllSettings(mActivity);

        // The cache is read before the network call, so stored items appear without waiting for
        // the reply.
        readCacheData();
        if (appClass.IS_HAVE_INTERNET_CONNECTION)
            getDataFromApi();
        return view;
    }

    private void setBusinessNewsList(ArrayList<NewsItem> list) {
        // Posting to the UI thread lets this be called from any thread. Each call builds a new
        // adapter that replaces the old one, then swaps the loading view for the list.
        mActivity.runOnUiThread(() -> {
            NewsListAdapter_V2 newsListAdapter_v2 = new NewsListAdapter_V2(mActivity, list, this);
            LinearLayoutManager mRecyclerViewLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            newsList.setLayoutManager(mRecyclerViewLayoutManager);
            newsList.setAdapter(newsListAdapter_v2);
            loadingView.setVisibility(View.GONE);
            newsList.setVisibility(View.VISIBLE);
        });
    }

    private void getDataFromApi() {
        // The 5 passed to execute becomes params[0] in ApiRequest, the category id for the
        // ALL_NEWS call.
        new ApiRequest(ApiRequestUrlType.ALL_NEWS, mActivity, new ApiResponseListener<News>() {
            @Override
            public void onResponseSuccess(News responseData) {
                // An empty list never overwrites the cache; the cached items are shown instead.
                if (responseData.news.size() != 0) {
                    startNewsCacheService(responseData.news);
                    setBusinessNewsList(responseData.news);
                } else {
                    readCacheData();
                }
            }

            @Override
            public void onResponseFail(int responseCode, String responseMessage) {
                readCacheData();
            }
        }).execute(5);
    }

    @Override
    public void onItemClick(NewsItem item, ImageView imageView) {
        // Copies the item's id, title, image, body, date and URL into a parcelable model that is
        // sent to the detail activity under "INTENT_DATA".
        NewsItemParcelModel dataModel = new NewsItemParcelModel(item.getId(), item.getTitle(), item.getImage(), item.getNews(), item.getDate(), item.getUrl());
        Intent detailsPage = new Intent(getContext(), NewsItemViewActivity_V2.class);
        detailsPage.putExtra("INTENT_DATA", (android.os.Parcelable) dataModel);
        startActivity(detailsPage);
    }

    private void startNewsCacheService(ArrayList<NewsItem> itemList) {
        // writeDataCache and ReadNewsCacheData must use the same "_business" key, or the cached
        // list is never found.
        CacheManager_V2.getInstance(getContext()).writeDataCache("_business", itemList);
    }

    private void readCacheData() {
        CacheManager_V2.getInstance(getContext()).ReadNewsCacheData("_business", this::setBusinessNewsList);
    }
}
