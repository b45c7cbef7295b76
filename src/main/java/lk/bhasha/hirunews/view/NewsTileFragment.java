/*
 * Shows one news category as a titled horizontal strip of tiles and opens the full item view when
 * a tile is tapped. Instances are cached per category id in a static map, so a repeated id yields
 * the same fragment. onCreateView sets the title, warns when offline and starts a DownloaderTask;
 * the task fills newsList in the background from the network or the application's stored copy, and
 * onPostExecute then builds the tile adapter. refresh runs the same task but forces the network
 * path.
 */
package lk.bhasha.hirunews.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.activity.NewsItemViewActivity;
import lk.bhasha.hirunews.adapter.NewsTileAdapter;
import lk.bhasha.hirunews.config.AppConfig;
import lk.bhasha.hirunews.model.News;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.util.Deserializer;
import lk.bhasha.hirunews.util.HorizontalListView;

public class NewsTileFragment extends Fragment implements TileFragment {
	private int categoryId = 0;
	private View mainView;
	private String categoryTitle = null;
	private Context context;
	private ArrayList<NewsItem> newsList = null;
	private ProgressBar refreshProgress;
	/**
	 * Shared by all instances and keyed by category id; only getInstance adds to it.
	 */
	public static HashMap<Integer, TileFragment> fragments;

	public static NewsTileFragment getInstance(Integer position) {
		Log.d("NewsTileFragment", "getInstance on " + position);
		if (fragments == null)
			fragments = new HashMap<Integer, TileFragment>();
		// A cached fragment keeps its title and loaded list, so calling getInstance(3) twice
		// returns the first object both times.
		if (fragments.containsKey(position)) {
			Log.d("NewsTileFragment", "returned from cache on " + position);
			return (NewsTileFragment) fragments.get(position);
		}
		NewsTileFragment tileFragment = new NewsTileFragment();
		tileFragment.setCategoryId(position);
		fragments.put(position, tileFragment);
		return tileFragment;
	}

	public NewsTileFragment() {

	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for a fragment the framework re-creates through the empty constructor.
		outState.putInt("categoryId", categoryId);
		outState.putString("categoryTitle", categoryTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is only set once the view is created, and setupNewsUI uses it to build the
		// adapter and load the animation.
		context = getActivity();
		// Saved values replace whatever getInstance or setCategoryTitle set before recreation.
		if (savedInstanceState != null) {
			categoryId = savedInstanceState.getInt("categoryId");
			categoryTitle = savedInstanceState.getString("categoryTitle");
		}

		mainView = inflater.inflate(R.layout.fragment_news_tile, null);
		refreshProgress = (ProgressBar) mainView
				.findViewById(R.id.progressBar_refresh);
		setCategoryTitle();
		// The toast is only a warning; the download still starts, since the task can fall back to
		// stored news.
		if (!Deserializer.hasConnection(getActivity()))
			Toast.makeText(
					getContext(),
					getActivity().getResources().getString(
							R.string.error_no_internet), Toast.LENGTH_LONG)
					.show();
		// false lets the task choose between stored and online news.
		new DownloaderTask().execute(false);
		return mainView;
	}

	private void setCategoryTitle() {
		TextView title = (TextView) mainView
				.findViewById(R.id.fragment_news_tile_title);
		if (categoryTitle != null && categoryTitle.length() > 0) {
			title.setText(categoryTitle);
		} else
			title.setText("");

	}

	private void setupNewsUI() {
		// Nothing is drawn until the view exists and at least one item has loaded, so an empty
		// result leaves the strip as it was.
		if (mainView == null || newsList == null || newsList.size() <= 0)
			return;
		NewsTileAdapter adapter = new NewsTileAdapter(context,
				R.id.news_tile_title, newsList, categoryId);

		HorizontalListView hListView = (HorizontalListView) mainView
				.findViewById(R.id.fragment_news_tile_horizontal_listview);
		hListView.setAdapter(adapter);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectNews(position);
			}
		});
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.anim_tile);

		hListView.startAnimation(anim);
	}

	private void selectNews(int position) {
		Intent intent = new Intent(getActivity(), NewsItemViewActivity.class);
		// The tapped index refers to newsList's order, from which the adapter was built.
		intent.putExtra("category", categoryId);
		intent.putExtra("item", position);
		startActivity(intent);
	}

	/**
	 * The Boolean argument forces an online load when true; the result tells onPostExecute whether
	 * newsList may be drawn.
	 */
	private class DownloaderTask extends AsyncTask<Boolean, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			refreshProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			boolean connected = Deserializer.hasConnection(getActivity());
			boolean updateNeccessary = Deserializer.getUpdateIsNeccessary(
					getActivity(), categoryId);
			// A forced refresh goes online; otherwise a due update with a connection goes online,
			// and every other case first tries loadNewsFromFile, using the stored copy when that
			// succeeds and going online when it fails. For example, no update due and a readable
			// file reach loadOffline without touching the network.
			if (params[0]) {
				return loadOnline();
			} else {
				if (updateNeccessary) {
					if (connected) {
						return loadOnline();
					} else {
						if (!connected) {
							if (Deserializer.loadNewsFromFile(getActivity(),
									categoryId)) {
								return loadOffline();
							} else {
								return loadOnline();

							}
						} else {
							return loadOnline();
						}
					}
				} else {
					if (Deserializer.loadNewsFromFile(getActivity(),
							categoryId)) {
						return loadOffline();
					} else {
						return loadOnline();

					}
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean loadSuccess) {
			refreshProgress.setVisibility(View.GONE);
			// Exceptions while building the view are caught and dropped, leaving the strip
			// unchanged with the progress bar hidden.
			if (loadSuccess) {
				try {
					if (newsList != null)
						setupNewsUI();

				} catch (Exception e) {

				}
			}
		}

		private boolean loadOnline() {
			Deserializer parser = new Deserializer();
			News news = parser.getNews(AppConfig.ACTIVE_LANG, categoryId);
			// newsList is set even when the activity has gone, but false is then returned so
			// nothing is drawn.
			if (news != null) {
				newsList = news.news;

				Activity rootActivity = getActivity();
				// The list is placed in the application's shared map before saveNewsToFile, which
				// receives only the context and the category id.
				if (rootActivity != null) {
					((HiruNewsApplication) rootActivity
							.getApplicationContext()).getAllNews().put(
							categoryId, newsList);
					Deserializer.saveNewsToFile(rootActivity, categoryId);
					Log.d(TextNewsFragment.class.getSimpleName(),
							"category loaded from online category="
									+ categoryId);
					return true;
				} else {
					return false;
				}
			} else {
				Log.d(TextNewsFragment.class.getSimpleName(),
						"category load from online category=" + categoryId
								+ " failed");
				return false;
			}
		}

		private boolean loadOffline() {

			Activity rootActivity = getActivity();
			if (rootActivity == null)
				return false;
			// If the application's map holds nothing for this id, newsList becomes null and
			// onPostExecute skips drawing even though true is returned.
			newsList = ((HiruNewsApplication) rootActivity
					.getApplicationContext()).getAllNews().get(categoryId);
			Log.d(TextNewsFragment.class.getSimpleName(),
					"category loaded from file category=" + categoryId);
			return true;
		}
	}

	@Override
	public void refresh() {
		new DownloaderTask().execute(true);

	}

	private void showTextMessage(String msg, boolean showProgress) {
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}
}
