/*
 * Renders VideoItem objects as tiles with the same single_news_tile layout and view ids as the
 * news tiles. The item's text becomes the title, and its image URL is loaded without rounding
 * through the shared image loader. getView reuses a recycled tile and fills it from the item at
 * the position. getCount reads the field list, because the super constructor receives none.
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
import lk.bhasha.hirunews.model.VideoItem;
import lk.bhasha.hirunews.util.UrlFIxer;

public class VideoTileAdapter extends ArrayAdapter<VideoItem> {
    Context context;
    private ImageLoader imageDownloader;
    private List<VideoItem> items;
    int categoryId;

    public VideoTileAdapter(Context context, int resourceId,
                             List<VideoItem> items, int categoryId) {
        // No list is given to super, so ArrayAdapter's own list stays empty and all counts and
        // lookups go through items.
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
        VideoItem item = items.get(position);

        if (item != null) {

            ImageView image = (ImageView) convertView
                    .findViewById(R.id.news_tile_image);
            TextView title = (TextView) convertView
                    .findViewById(R.id.news_tile_title);

            // A load starts only when the app flag is on and the item has a URL. The default
            // drawable is set first, so it shows until the download completes.
            if (((HiruNewsApplication)context.getApplicationContext()).SHOULD_LOAD_IMAGES && item.getImageUrl() != null) {
                String oldUrl = item.getImageUrl();
                String imageurl = UrlFIxer.fixUrl(oldUrl);
                image.setImageDrawable(context.getResources().getDrawable(R.drawable.defaultimg));

                imageDownloader.displayImage(imageurl, image,ImageConfigs.getImageThumbNoRoundConfigs());
            }


            // A null text is cleared so a recycled tile does not keep the previous title.
            if (item.getText() != null) {
                title.setText(item.getText());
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
