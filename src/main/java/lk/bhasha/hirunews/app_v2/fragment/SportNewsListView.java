/*
 * Shows sport news, first from the "_sport" cache and then from the API when the application flag
 * reports a connection. Both paths end in setSportNewsList, which builds a new adapter and swaps
 * the loading view for the list on the main thread. A successful non-empty API result is also
 * written back to the "_sport" cache. A failed request reads that cache again, so the list still
 * shows the last saved items. A tap copies the item's fields into a NewsItemParcelModel and opens
 * NewsItemViewActivity_V2 with it.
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

public class SportNewsListView extends Fragment implements NewsListItemClickListener<NewsItem> {

    public SportNewsListView() {
        // Required empty public constructor
    }

    private FragmentActivity mActivity;
    private RecyclerView sportNewsList;
    private View view;

    private RelativeLayout loadingView;
    private HiruNewsApplication_V2 appClass;

    private AppSettingModel_V2 settings;

     public static SportNewsListView newInstance() {
        SportNewsListView fragment = new SportNewsListView();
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
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view   = inflater.inflate(R.layout.fragment_sport_news_list_view_v2,container,false);
        appClass = (HiruNewsApplication_V2) getActivity().getApplication();
        // Taken from the application object, or loaded from preferences when appSettings is still
        // null.
        settings = appClass.appSettings;
        if (settings ==null){
            settings = PreferenceManager_V2.getAllSettings(mActivity);
        }
        sportNewsList = (RecyclerView) view.findViewById(R.id.sport_news_view_list);
        loadingView = (RelativeLayout) view.findViewById(R.id.sports_news_fragment_news_list_loading);
        // The list stays hidden behind the loading view until setSportNewsList first runs, from
        // either the cache or the API.
        sportNewsList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // The cache is read before any request is made, so saved items can show at once.
        // onCreateView and onResume both call getDataFromApi, so the first display sends two
        // requests.
        readCacheData();
        if(appClass.IS_HAVE_INTERNET_CONNECTION){
            getDataFromApi();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
       // Refetches every time the fragment resumes, but only while the application flag reports a
       // connection.
       if (appClass.IS_HAVE_INTERNET_CONNECTION){
           getDataFromApi();
       }
    }


    private void setSportNewsList(ArrayList<NewsItem> items){
        // A new adapter and layout manager are set on every call. Each cache read or API response
        // therefore replaces the whole list.
        mActivity.runOnUiThread(()->{
            NewsListAdapter_V2 newsListAdapter_v2 = new NewsListAdapter_V2(mActivity,
                    items,SportNewsListView.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
            sportNewsList.setLayoutManager(layoutManager);
            sportNewsList.setAdapter(newsListAdapter_v2);
            loadingView.setVisibility(View.GONE);
            sportNewsList.setVisibility(View.VISIBLE);
        });
    }
    private void getDataFromApi(){
        ApiResponseListener<News> apiResponseListener = new ApiResponseListener<News>() {
            @Override
            public void onResponseSuccess(News data) {
                // An empty response neither changes the list nor overwrites the cache.
                if (data.news.size()!=0){
                    setSportNewsList(data.news);
                    startNewsCacheService(data.news);
                }
            }

            @Override
            public void onResponseFail(int resp_code, String requestFailedMessage) {
             // On failure the cached items are shown again, whatever the response code.
             readCacheData();
            }
        };

        ApiRequest masterApi = new ApiRequest(
                ApiRequestUrlType.ALL_NEWS,
                    mActivity ,
                        apiResponseListener);

        // 4 selects the sport news category
        masterApi.execute(4);
    }

    @Override
    public void onItemClick(NewsItem data, ImageView imageView) {
        NewsItemParcelModel newsItemParcelModel = new NewsItemParcelModel(
                data.getId(),
                data.getTitle(),
                data.getImage(),
                data.getNews(),
                data.getDate(),
                data.getUrl()
        );
        Intent newsViewIntent = new Intent(getContext(),NewsItemViewActivity_V2.class);
        // The cast picks the Parcelable overload of putExtra. The news screen must read the item
        // under the "INTENT_DATA" key.
        newsViewIntent.putExtra("INTENT_DATA",(android.os.Parcelable) newsItemParcelModel);
        startActivity(newsViewIntent);
    }

    private void startNewsCacheService(ArrayList<NewsItem> items){
        // The "_sport" key has to match the one used in readCacheData for the saved items to be
        // found again.
        CacheManager_V2.getInstance(getContext())
                .writeDataCache("_sport",items);
    }

    private void readCacheData(){
        CacheManager_V2.getInstance(getContext())
                .ReadNewsCacheData("_sport",(data -> setSportNewsList(data)));
    }
}
