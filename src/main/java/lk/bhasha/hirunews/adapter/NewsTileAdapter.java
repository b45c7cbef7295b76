/*
 * Renders NewsItem objects as tiles from single_news_tile, each with a title and a thumbnail
 * loaded without rounding through the shared image loader instance. getView reuses a recycled tile
 * when one is given, then reads the item at the position and sets the image and title. A null item
 * returns the view without changing it.
 */
package lk.bhasha.hirunews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import lk.bhasha.hirunews.HiruNewsApplication;
import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.config.ImageConfigs;
import lk.bhasha.hirunews.model.NewsItem;
import lk.bhasha.hirunews.util.UrlFIxer;

public class NewsTileAdapter extends ArrayAdapter<NewsItem> {
	Context context;
	private ImageLoader imageDownloader;
	private List<NewsItem> items;
	int categoryId;

	public NewsTileAdapter(Context context, int resourceId,List<NewsItem> items, int categoryId) {
		// The list is not passed to super, so ArrayAdapter's own list stays empty; getCount is
		// overridden to use items, and getView reads items directly.
		super(context, resourceId);
		this.context = context;
		this.items = items;
		this.categoryId = categoryId;
		imageDownloader = ImageLoader.getInstance();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.single_news_tile, null);
		}
		// The position must lie within items, or this throws IndexOutOfBoundsException.
		NewsItem item = items.get(position);
		
		if (item != null) {

			ImageView image = (ImageView) convertView
					.findViewById(R.id.news_tile_image);
			TextView title = (TextView) convertView
					.findViewById(R.id.news_tile_title);

			// Images load only when the app flag is on and the URL is non-null. Otherwise the tile
			// shows the default image.
			if (((HiruNewsApplication)context.getApplicationContext()).SHOULD_LOAD_IMAGES && item.getImage() != null) {
				String oldUrl = item.getImage();
				String imageurl = UrlFIxer.fixUrl(oldUrl);
				// The default drawable goes up first, so a recycled tile does not show its old
				// picture while the new download runs.
				image.setImageDrawable(context.getResources().getDrawable(R.drawable.defaultimg));
				 
				imageDownloader.displayImage(imageurl, image,ImageConfigs.getImageThumbNoRoundConfigs());		
			} else {
				// Cancelling any pending load for this view stops a late result from an earlier
				// item from replacing the default image.
				imageDownloader.cancelDisplayTask(image);
				image.setImageDrawable(context.getResources().getDrawable(R.drawable.defaultimg));
			}
			
			
			if (item.getTitle() != null) {
				title.setText(item.getTitle());
			} else {
				title.setText("");
				
			}
			convertView.setDrawingCacheEnabled(true);

		}

		return convertView;
	}
	
	@Override
	public int getCount() {

		// The count is the size of the field list; a null list throws here.
		return items.size();
	}
	
	

}
