/*
 * Keeps one strip fragment per video category in a static map and fills a HorizontalListView with
 * that category's video tiles. Each load runs VideoNewsFragment.loadVideos on a background task;
 * the first load may use saved data, while refresh, from TileFragment, always goes online. The
 * category id and title are set on the instance after getInstance and are carried across
 * re-creation in the saved state, since a re-created instance starts from its empty constructor.
 */
package lk.bhasha.hirunews.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.adapter.VideoTileAdapter;
import lk.bhasha.hirunews.model.VideoItem;
import lk.bhasha.hirunews.util.Deserializer;
import lk.bhasha.hirunews.util.HorizontalListView;

/**
 * Video twin of NewsTileFragment: one titled strip of video tiles for a video category. Tapping a
 * tile plays the video.
 */
public class VideoNewsTileFragment extends Fragment implements TileFragment {
	/**
	 * Stays 0 until setCategoryId or the saved state sets it.
	 */
	private int categoryId = 0;
	private View mainView;
	private String categoryTitle = null;
	private ArrayList<VideoItem> videoList = null;
	private ProgressBar refreshProgress;
	/**
	 * Shared by every screen for the life of the process, keyed by video category id; entries are
	 * put by getInstance, which casts them back on lookup.
	 */
	public static HashMap<Integer, TileFragment> fragments;

	/**
	 * One fragment is kept per video category id, and repeated calls return that same instance.
	 * actName names the host screen, which the strip does not need.
	 */
	public static VideoNewsTileFragment getInstance(int categoryId, String actName) {
		if (fragments == null)
			fragments = new HashMap<Integer, TileFragment>();
		// A repeated call returns the kept instance unchanged; the title is never set here, so
		// callers set it with setCategoryTitle.
		if (fragments.containsKey(categoryId))
			return (VideoNewsTileFragment) fragments.get(categoryId);
		VideoNewsTileFragment tileFragment = new VideoNewsTileFragment();
		tileFragment.setCategoryId(categoryId);
		fragments.put(categoryId, tileFragment);
		return tileFragment;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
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
		// Saved values override the fields, which in a re-created instance are 0 and null.
		if (savedInstanceState != null) {
			categoryId = savedInstanceState.getInt("categoryId");
			categoryTitle = savedInstanceState.getString("categoryTitle");
		}
		mainView = inflater.inflate(R.layout.fragment_news_tile, null);
		refreshProgress = (ProgressBar) mainView.findViewById(R.id.progressBar_refresh);
		((TextView) mainView.findViewById(R.id.fragment_news_tile_title))
				.setText(categoryTitle != null ? categoryTitle : "");
		// Without a connection the toast appears but loading still starts, since saved videos may
		// still be shown.
		if (!Deserializer.hasConnection(getActivity()))
			Toast.makeText(getContext(), R.string.error_no_internet, Toast.LENGTH_LONG).show();
		// false lets the load use the saved file unless an update is due and a connection exists.
		new DownloaderTask().execute(false);
		return mainView;
	}

	private void setupVideoUI() {
		HorizontalListView hListView = (HorizontalListView) mainView
				.findViewById(R.id.fragment_news_tile_horizontal_listview);
		// Each successful load builds a new adapter, replacing every tile, and replays the entry
		// animation.
		hListView.setAdapter(new VideoTileAdapter(getActivity(), R.layout.single_news_tile,
				videoList, categoryId));
		hListView.setOnItemClickListener((parent, view, position, id) ->
				VideoNewsFragment.playVideo(getActivity(), videoList.get(position)));
		hListView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tile));
	}

	private class DownloaderTask extends AsyncTask<Boolean, Void, ArrayList<VideoItem>> {
		/**
		 * Taken when the task is created on the main thread, so the background work holds the
		 * application and not the activity.
		 */
		private final Context context = getActivity().getApplicationContext();

		@Override
		protected void onPreExecute() {
			refreshProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<VideoItem> doInBackground(Boolean... params) {
			return VideoNewsFragment.loadVideos(context, categoryId, params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<VideoItem> videos) {
			refreshProgress.setVisibility(View.GONE);
			// A failed load keeps the tiles shown before.
			if (videos != null && videos.size() > 0 && getActivity() != null) {
				videoList = videos;
				setupVideoUI();
			}
		}
	}

	@Override
	public void refresh() {
		// A refresh always fetches online.
		new DownloaderTask().execute(true);
	}
}
