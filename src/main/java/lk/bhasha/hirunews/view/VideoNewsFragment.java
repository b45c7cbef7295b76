package lk.bhasha.hirunews.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.adapter.VideoListAdapter;
import lk.bhasha.hirunews.language.SettUI;
import lk.bhasha.hirunews.language.SettWords;
import lk.bhasha.hirunews.model.VideoItem;
import lk.bhasha.hirunews.util.Deserializer;

/**
 * Video twin of TextNewsFragment: the videos of the video category at a tab position, from the
 * server or the saved file. Tapping a video plays it.
 */
public final class VideoNewsFragment extends Fragment {
	private static final String KEY_POSITION = "position";

	private ArrayList<VideoItem> mListContent = null;
	private ListView videoListView;
	private Button buttonRefresh;
	private TextView textViewMessage;
	private RelativeLayout layoutRefresh;
	private ProgressBar progress;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * position indexes HiruNewsApplication.getVideoCategories(). actName names the host screen,
	 * which this page does not need.
	 */
	public static Fragment getInstance(int position, String actName) {
		VideoNewsFragment fragment = new VideoNewsFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_list, null);
		videoListView = (ListView) view.findViewById(R.id.listView_news);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
		textViewMessage = (TextView) view.findViewById(R.id.textView_message);
		buttonRefresh = (Button) view.findViewById(R.id.button_refresh);
		layoutRefresh = (RelativeLayout) view.findViewById(R.id.layout_refresh);
		progress = (ProgressBar) view.findViewById(R.id.progressBar_loading);

		swipeRefreshLayout.setOnRefreshListener(() -> new DownloaderTask().execute(true));
		buttonRefresh.setOnClickListener(v -> {
			showTextMessage(SettWords.get("WAIT"), true);
			new DownloaderTask().execute(true);
		});
		SettUI.setText(getActivity(), buttonRefresh, SettWords.get("REFRESH"));
		videoListView.setOnItemClickListener((parent, item, pos, id) ->
				playVideo(getActivity(), mListContent.get(pos)));

		showTextMessage(SettWords.get("WAIT"), true);
		new DownloaderTask().execute(false);
		return view;
	}

	/**
	 * Replaces the list with a message, with the spinner (true) or the refresh button (false).
	 */
	private void showTextMessage(String msg, boolean showProgress) {
		textViewMessage.setText(msg);
		progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		buttonRefresh.setVisibility(showProgress ? View.GONE : View.VISIBLE);
		videoListView.setVisibility(View.GONE);
		layoutRefresh.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the video's address, which the YouTube app or else the browser takes.
	 */
	static void playVideo(Activity activity, VideoItem item) {
		if (item.getYoutubeUrl() != null) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getYoutubeUrl())));
				return;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(activity, "Something went wrong. Please try again", Toast.LENGTH_LONG).show();
	}

	/**
	 * The rules of TextNewsFragment's loader: a forced load, or a due update with a connection,
	 * goes online; otherwise the saved file is used, and online when there is none. An online list
	 * is kept in the application and saved. Null when nothing could be loaded.
	 */
	static ArrayList<VideoItem> loadVideos(Context context, int categoryId, boolean forced) {
		HiruNewsApplication app = (HiruNewsApplication) context.getApplicationContext();
		boolean online = forced || (Deserializer.getVideoUpdateIsNeccessary(context, categoryId)
				&& Deserializer.hasConnection(context));
		if (!online && Deserializer.loadVideoItemsFromFile(context, categoryId)) {
			Log.d(VideoNewsFragment.class.getSimpleName(), "videos loaded from file category=" + categoryId);
			return app.getAllVideos().get(categoryId);
		}
		ArrayList<VideoItem> videos = new Deserializer().getVideoNews(categoryId);
		if (videos != null) {
			app.getAllVideos().put(categoryId, videos);
			Deserializer.saveVideoItemsToFile(context, categoryId);
		}
		return videos;
	}

	private class DownloaderTask extends AsyncTask<Boolean, Void, ArrayList<VideoItem>> {
		private final Context context = getActivity().getApplicationContext();
		private final int categoryId = ((HiruNewsApplication) context).getVideoCategories()
				.get(getArguments().getInt(KEY_POSITION)).getId();

		@Override
		protected ArrayList<VideoItem> doInBackground(Boolean... params) {
			return loadVideos(context, categoryId, params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<VideoItem> videos) {
			Activity activity = getActivity();
			if (activity == null)
				return;
			swipeRefreshLayout.setRefreshing(false);
			if (videos == null) {
				showTextMessage(SettWords.get("ERROR_CONNECTION"), false);
				return;
			}
			mListContent = videos;
			videoListView.setAdapter(new VideoListAdapter(activity, R.layout.video_list_item, videos));
			videoListView.setVisibility(View.VISIBLE);
			layoutRefresh.setVisibility(View.GONE);
		}
	}
}
