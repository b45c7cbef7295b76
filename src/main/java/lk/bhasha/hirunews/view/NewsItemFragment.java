/*
 * Shows one article page whose arguments hold just a category key and a position, so the article
 * itself is looked up in HiruNewsApplication's lists each time the view is created.
 */
package lk.bhasha.hirunews.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.activity.NewsItemViewActivity;
import lk.bhasha.hirunews.config.ImageConfigs;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.util.UrlFIxer;

/**
 * One page of the article pager: title, date, image and text of an article kept in
 * HiruNewsApplication.
 */
public class NewsItemFragment extends Fragment {
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_POSITION = "position";

	/**
	 * The article at position in the category's list, or in the notification list when category
	 * is NewsItemViewActivity.SINGLE_ITEM_CATEGORY.
	 */
	public static Fragment getInstance(int category, int position, Context context) {
		// Only the two ints go into the arguments, which the framework keeps when it re-creates
		// the fragment; the context is not stored.
		NewsItemFragment fragment = new NewsItemFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_CATEGORY, category);
		args.putInt(KEY_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_item, container, false);
		HiruNewsApplication app = (HiruNewsApplication) getActivity().getApplicationContext();
		int category = getArguments().getInt(KEY_CATEGORY);
		int position = getArguments().getInt(KEY_POSITION);
		// The notification list is chosen for SINGLE_ITEM_CATEGORY; any other value is looked up
		// in getAllNews() and may give null if that category is not loaded.
		ArrayList<NewsItem> list = category == NewsItemViewActivity.SINGLE_ITEM_CATEGORY
				? app.getNotificationNews() : app.getAllNews().get(category);
		// A missing list or a position past its end leaves the inflated layout with no article
		// filled in.
		if (list == null || position >= list.size())
			return view;
		NewsItem item = list.get(position);

		((TextView) view.findViewById(R.id.news_item_view_title)).setText(item.getTitle());
		((TextView) view.findViewById(R.id.news_item_view_date)).setText(item.getDate());
		((TextView) view.findViewById(R.id.news_item_view_news)).setText(item.getNews());
		ImageView image = (ImageView) view.findViewById(R.id.news_item_view_image);
		// With image loading switched off in settings or no image address, the image view is
		// removed from the layout instead of showing the placeholder.
		if (app.SHOULD_LOAD_IMAGES && item.getImage() != null) {
			ImageLoader.getInstance().displayImage(UrlFIxer.fixUrl(item.getImage()), image,
					ImageConfigs.getImageThumbNoRoundConfigs());
		} else {
			image.setVisibility(View.GONE);
		}
		return view;
	}
}
