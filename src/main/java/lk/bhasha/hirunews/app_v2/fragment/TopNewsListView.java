/*
 * Shows the top news stories one page at a time in a pager the user cannot swipe, paced by a timed
 * story progress bar. onCreateView first fills the pager from the "_top" cache and then, when the
 * application reports a connection, asks the API for fresh items; onResume repeats that request. A
 * non-empty API result is written to the cache and replaces the pager content, while an empty or
 * failed result falls back to the cache. The progress bar's callbacks move the pager, and tapping
 * a page opens the full item in another activity.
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

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.HiruNewsApplication_V2;
import lk.bhasha.hirunews.app_v2.activity.NewsItemViewActivity_V2;
import lk.bhasha.hirunews.app_v2.adapters.TopNewsPagerAdapter;
import lk.bhasha.hirunews.app_v2.api.ApiRequest;
import lk.bhasha.hirunews.app_v2.api.ApiRequestUrlType;
import lk.bhasha.hirunews.app_v2.listeners.ApiResponseListener;
import lk.bhasha.hirunews.app_v2.listeners.NewsListItemClickListener;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.models.NewsItemParcelModel;
import lk.bhasha.hirunews.app_v2.utils.CacheManager_V2;
import lk.bhasha.hirunews.app_v2.views.NonSwipableViewPager;
import lk.bhasha.hirunews.app_v2.views.StoryProgressView;
import lk.bhasha.hirunews.model.News;
import lk.bhasha.hirunews.model.NewsItem;

/**
 * Top news view pager
 */

public class TopNewsListView extends Fragment implements NewsListItemClickListener<NewsItem> {

    private final String TAG = getClass().getSimpleName();

    private View view;
    private NonSwipableViewPager topNewsList;
    private RelativeLayout loadingView, mainContent;
    private View storyReverse, storyNext;

    private StoryProgressView storyProgressView;
    /**
     * Holds the item count from the latest setupStoryView call, and onComplete reads it to restart
     * the cycle with the same length; being static, one value is shared by every instance of this
     * fragment.
     */
    private static int TOP_NEWS_COUNT;

    private FragmentActivity mActivity;
    private AppSettingModel_V2 settings;
    private HiruNewsApplication_V2 appClass;

    public static TopNewsListView newInstance() {
        TopNewsListView fragment = new TopNewsListView();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is set here and again in onAttach; initialize relies on it to reach the
        // application object.
        mActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_top_news_list_view, container, false);
        initialize();

        // The cached list is requested before any network call, so earlier items can be shown
        // whether or not the API request below runs.
        readCacheDirectory();

        // appClass is only assigned inside initialize, so initialize must run before this check.
        if (appClass.IS_HAVE_INTERNET_CONNECTION) {
            getDataFromApi();
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment returns to the foreground, including right after the first
        // onCreateView, so each resume starts a new API request.
        if (appClass.IS_HAVE_INTERNET_CONNECTION) {
            getDataFromApi();
        }
    }

    private void initialize() {

        topNewsList = view.findViewById(R.id.top_news_fragment_news_list);
        storyProgressView = view.findViewById(R.id.top_news_fragment_story_progress);
        storyNext = view.findViewById(R.id.top_news_skip);
        storyReverse = view.findViewById(R.id.top_news_reverse);
        mainContent = view.findViewById(R.id.top_news_list_main_content);
        loadingView = view.findViewById(R.id.top_news_fragment_news_list_loading);

        // appClass supplies the connection flag read by onCreateView and onResume.
        appClass = (HiruNewsApplication_V2) mActivity.getApplication();

        // With paging off, the page changes only through the progress bar callbacks and the two
        // tap areas.
        topNewsList.setPagingEnabled(false);
        topNewsList.setPageMargin(5);


        // The tap areas move the progress bar rather than the pager; the bar's onPrev and onNext
        // callbacks then change the page.
        storyReverse.setOnClickListener((v) -> {
            storyProgressView.reverse();
        });

        storyNext.setOnClickListener((v) -> {
            storyProgressView.skip();
        });
    }

    private void getDataFromApi() {
        new ApiRequest(ApiRequestUrlType.TOP_NEWS, mActivity, new ApiResponseListener<News>() {
            @Override
            public void onResponseSuccess(News response) {
                // An empty list is handled like a failure: the cached list is shown instead, and
                // the cache is not overwritten with nothing.
                if (response.news.size() != 0) {
                    // Writing the cache before display lets a later failed or empty request still
                    // show these items.
                    startCacheService(response.news);
                    setupViewpager(response.news);
                } else {
                    readCacheDirectory();
                }
            }

            @Override
            public void onResponseFail(int errorCode, String errorMessage) {
                readCacheDirectory();
            }
        })
                .execute();
    }

    private void setupViewpager(ArrayList<NewsItem> news) {
        // This method is reached from API and cache callbacks; runOnUiThread runs the block at
        // once on the UI thread and posts it otherwise, since views must be touched there.
        mActivity.runOnUiThread(() -> {
            // A new adapter is built on every call, so each cache read or API response replaces
            // the whole set of pages.
            TopNewsPagerAdapter pagerAdapter = new TopNewsPagerAdapter(mActivity.getApplicationContext(), news, TopNewsListView.this);
            topNewsList.setAdapter(pagerAdapter);
            setupStoryView(news.size());
            loadingView.setVisibility(View.GONE);
            mainContent.setVisibility(View.VISIBLE);
        });
    }

    private void setupStoryView(final int count) {
        TOP_NEWS_COUNT = count;

        storyProgressView.setStoriesCount(count);
        // Each story lasts 5000 ms, so with 8 items one full cycle takes 40 seconds before
        // onComplete restarts it.
        storyProgressView.setStoryDuration(5000L);
        storyProgressView.setStoriesListener(new StoryProgressView.StoriesListener() {
            @Override
            public void onNext() {
                // With count 8 the valid pages are 0 to 7, so onNext on page 7 leaves the pager
                // where it is.
                if (topNewsList.getCurrentItem() < count - 1) {
                    topNewsList.setCurrentItem(topNewsList.getCurrentItem() + 1, false);
                }
            }

            @Override
            public void onPrev() {
                // On page 0 the index would become -1, so the pager stays put.
                if ((topNewsList.getCurrentItem() - 1) >= 0) {
                    topNewsList.setCurrentItem(topNewsList.getCurrentItem() - 1, false);
                }
            }

            @Override
            public void onComplete() {
                // After the last story the pager jumps to page 0 without animation, and
                // setupStoryView installs a fresh listener and starts the bar from the beginning.
                topNewsList.setCurrentItem(0, false);
                setupStoryView(TOP_NEWS_COUNT);
            }
        });
        storyProgressView.startStories();
    }


    @Override
    public void onItemClick(NewsItem newsItem, ImageView imageView) {
        // The item's fields are copied into a parcelable model so it can travel inside the Intent;
        // the imageView argument is not used.
        NewsItemParcelModel parcelModel = new NewsItemParcelModel(newsItem.getId(), newsItem.getTitle(), newsItem.getImage(), newsItem.getNews(), newsItem.getDate(), newsItem.getUrl());

        Intent intent = new Intent(getContext(), NewsItemViewActivity_V2.class);
        // The cast picks the Parcelable overload of putExtra.
        intent.putExtra("INTENT_DATA", (android.os.Parcelable) parcelModel);
        startActivity(intent);
    }


    private void startCacheService(ArrayList<NewsItem> news) {
        // Writing and reading both use the "_top" key, so what is stored here is what
        // readCacheDirectory later hands back.
        CacheManager_V2.getInstance(getContext()).writeDataCache("_top", news);
    }

    private void readCacheDirectory() {
        CacheManager_V2.getInstance(getContext()).ReadNewsCacheData("_top", news -> {
            setupViewpager(news);
        });
    }

}
