/*
 * Shows one news category as a vertical list with pull-to-refresh and a message panel for waiting
 * and errors. Instances are cached per category position in a static map. onCreateView wires the
 * views and either reuses an existing adapter or shows a wait message and starts a DownloaderTask;
 * the task fills mListContent in the background from the network or the application's stored copy,
 * and onPostExecute builds a NewsListAdapter or shows a connection error with a refresh button.
 * Both swipe and the button force an online load through updateDataByUI.
 */
package lk.bhasha.hirunews.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.activity.NewsItemViewActivity;
import lk.bhasha.hirunews.adapter.NewsListAdapter;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.language.SettUI;
import lk.bhasha.hirunews.language.SettWords;
import lk.bhasha.hirunews.model.News;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.util.Deserializer;

public final class TextNewsFragment extends Fragment {
	private ArrayList<NewsItem> mListContent = null;
	/**
	 * Bundle key for the loaded list, kept across recreation.
	 */
	private static final String KEY_LIST = "TestFragment:List";
	/**
	 * Bundle key for the position kept across recreation.
	 */
	private static final String KEY_POSITION = "TestFragment:Position";
	private NewsListAdapter newsListAdapter = null;
	private ListView newsListView;
	private Button buttonRefresh;
	private TextView textViewMessage;
	private RelativeLayout layoutRefresh;

	private ProgressBar progress;

	/**
	 * Shared by all instances and keyed by position; getInstance returns the cached fragment for a
	 * position already seen.
	 */
	public static HashMap<Integer, TextNewsFragment> fragments;

	SwipeRefreshLayout swipeRefreshLayout;

	public static TextNewsFragment getInstance(Integer position) {
		Log.d("TestFragment", "getInstance on " + position);
		if (fragments == null)
			fragments = new HashMap<Integer, TextNewsFragment>();
		if (fragments.containsKey(position)) {
			return fragments.get(position);
		}
		// A framework-created instance goes through the empty constructor instead of this one.
		TextNewsFragment f = new TextNewsFragment(position);

		fragments.put(position, f);
		return f;
	}

	public TextNewsFragment() {
		// A fragment the framework re-creates goes through this constructor; onCreate then restores
		// mPosition from the bundle.
		mPosition = 0;
	}

	public TextNewsFragment(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The position and the list are restored. The adapter stays null, so onCreateView still
		// starts a download.
		if (savedInstanceState != null)
			mPosition = savedInstanceState.getInt(KEY_POSITION, mPosition);
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_LIST)) {
			mListContent = (ArrayList<NewsItem>) savedInstanceState
					.getSerializable(KEY_LIST);
		}

	}

	/**
	 * Category position used for downloads, for the shared news map and for the extras sent to
	 * NewsItemViewActivity.
	 */
	int mPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.news_list,
				null);
		newsListView = (ListView) view.findViewById(R.id.listView_news);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_layout);
		textViewMessage = (TextView) view.findViewById(R.id.textView_message);
		buttonRefresh = (Button) view.findViewById(R.id.button_refresh);
		layoutRefresh = (RelativeLayout) view.findViewById(R.id.layout_refresh);
		progress = (ProgressBar) view.findViewById(R.id.progressBar_loading);

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						updateDataByUI();
					}
				});

		buttonRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The spinner replaces the button on the message panel before the forced download
				// starts.
				showTextMessage(SettWords.get("WAIT"), true);
				updateDataByUI();

			}
		});

		SettUI.setText(getActivity(), buttonRefresh, SettWords.get("REFRESH"));
		buttonRefresh.setVisibility(View.GONE);

		// Both the list and the adapter must exist to skip a download; right after construction or
		// recreation the adapter is null, so a download starts.
		if (mListContent != null && newsListAdapter != null) {
			setupListData();
		} else {
			showTextMessage(SettWords.get("WAIT"), true);
			updateData();
		}
		return view;
	}

	/**
	 * showProgress true shows the spinner and hides the refresh button, false does the reverse;
	 * either way the list stays hidden behind the panel until hideTextMessage runs.
	 */
	private void showTextMessage(String msg, boolean showProgress) {

		textViewMessage.setText(msg);
		if (showProgress) {
			progress.setVisibility(View.VISIBLE);
			buttonRefresh.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.GONE);
			buttonRefresh.setVisibility(View.VISIBLE);
		}

		newsListView.setVisibility(View.GONE);
		layoutRefresh.setVisibility(View.VISIBLE);
	}

	private void hideTextMessage() {
		newsListView.setVisibility(View.VISIBLE);

		layoutRefresh.setVisibility(View.GONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null list is written as null; onCreate then restores null and the next view creation
		// downloads again.
		outState.putSerializable(KEY_LIST, mListContent);
		outState.putInt(KEY_POSITION, mPosition);
	}

	private void setupListData() {
		// Runs only once an adapter exists; it reveals the list and ends any pull-to-refresh
		// spinner.
		newsListView.setAdapter(newsListAdapter);
		hideTextMessage();

		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(getActivity(),
						NewsItemViewActivity.class);
				// The item index is the row position in mListContent, from which the adapter was
				// built.
				intent.putExtra("category", mPosition);
				intent.putExtra("item", pos);
				startActivity(intent);

			}

		});
		swipeRefreshLayout.setRefreshing(false);
	}

	private void updateData() {
		new DownloaderTask().execute(false);

	}

	public void updateDataByUI() {
		new DownloaderTask().execute(true);

	}

	/**
	 * The argument true forces an online load; false lets the stored copy be used when possible.
	 */
	private class DownloaderTask extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Boolean... params) {
			boolean connected = Deserializer.hasConnection(getActivity());
			boolean updateNeccessary = Deserializer.getUpdateIsNeccessary(
					getActivity(), mPosition);
			// Forced loads go online; otherwise a due update with a connection goes online, and
			// any other case tries loadNewsFromFile first and goes online only when that fails.
			// For example, no connection, an update due and no stored file still reach loadOnline,
			// which returns false when getNews returns null.
			if (params[0]) {
				return loadOnline();
			} else {
				if (updateNeccessary) {

					if (connected) {
						return loadOnline();
					} else {
						if (!connected) {
							if (Deserializer.loadNewsFromFile(getActivity(),
									mPosition)) {
								return loadOffline();
							} else {
								return loadOnline();

							}
						} else {
							return loadOnline();
						}
					}
				} else {
					if (Deserializer.loadNewsFromFile(getActivity(), mPosition)) {
						return loadOffline();
					} else {
						return loadOnline();

					}
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean loadSuccess) {
			// Ends a pull-to-refresh spinner whatever the outcome.
			swipeRefreshLayout.setRefreshing(false);
			// Each success builds a fresh adapter; a null mListContent changes nothing, and any
			// exception while building or showing the list switches to the error panel with the
			// refresh button.
			if (loadSuccess) {
				try {
					if (mListContent != null) {
						newsListAdapter = new NewsListAdapter(getActivity(),
								R.layout.news_list_item, mListContent);
						setupListData();
					}

				} catch (Exception e) {
					showTextMessage(SettWords.get("ERROR_CONNECTION"), false);

					buttonRefresh.setVisibility(View.VISIBLE);
				}
			} else {
				showTextMessage(SettWords.get("ERROR_CONNECTION"), false);
				buttonRefresh.setVisibility(View.VISIBLE);
			}
		}

		private boolean loadOnline() {
			Deserializer parser = new Deserializer();
			News news = parser.getNews(AppConfig.ACTIVE_LANG, mPosition);
			if (news != null) {
				// mListContent is replaced even when the activity has gone, but false is then
				// returned so onPostExecute shows the error panel.
				mListContent = news.news;
				Activity rootActivity = getActivity();
				// The list goes into the application's shared map before saveNewsToFile, which
				// receives only the context and the position.
				if (rootActivity != null) {
					((HiruNewsApplication) rootActivity
							.getApplicationContext()).getAllNews().put(
							mPosition, mListContent);
					Deserializer.saveNewsToFile(rootActivity, mPosition);
					Log.d(TextNewsFragment.class.getSimpleName(),
							"category loaded from online category=" + mPosition);
					return true;
				} else {
					return false;
				}
			} else {
				Log.d(TextNewsFragment.class.getSimpleName(),
						"category load from online category=" + mPosition
								+ " failed");
				return false;
			}
		}

		private boolean loadOffline() {
			// Never touches the network; doInBackground calls it only after loadNewsFromFile has
			// succeeded, and it reads the application's map.
			Activity rootActivity = getActivity();
			if (rootActivity == null)
				return false;
			HashMap<Integer, ArrayList<NewsItem>> newsMap = ((HiruNewsApplication) rootActivity
					.getApplicationContext()).getAllNews();
			// Only a list held for this very category counts as loaded.
			if (newsMap == null || newsMap.get(mPosition) == null) {
				return false;
			}
			mListContent = newsMap.get(mPosition);
			Log.d(TextNewsFragment.class.getSimpleName(),
					"category loaded from file category=" + mPosition);
			return true;
		}
	}

}
