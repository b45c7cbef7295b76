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
import lk.bhasha.hirunews.util.TimeFormatter;
import lk.bhasha.hirunews.util.UrlFIxer;

/**
 * The same list goes to ArrayAdapter and to items, so the count inherited from ArrayAdapter
 * matches the rows built here.
 */
public class NewsListAdapter extends ArrayAdapter<NewsItem> {
    Context context;
    private ImageLoader imageDownloader;
    private List<NewsItem> items;

    public NewsListAdapter(Context context, int resourceId,
                       List<NewsItem> items) {
        super(context, resourceId, items);
        this.context = context;
        this.items = items;
        imageDownloader = ImageLoader.getInstance();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused. A null title or date is cleared and a missing thumbnail shows
        // the default image, so a recycled row never keeps the previous item's content.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_list_item, null);
        }
        if (items.get(position) != null) {
            TextView contentText = (TextView) convertView
                    .findViewById(R.id.news_item_text);
            String text = items.get(position).getTitle();
            if (text != null) {
                contentText.setText(text);
            } else {
                contentText.setText("");
            }

            String date = items.get(position).getDate();
            TextView contentDate = (TextView) convertView
                    .findViewById(R.id.news_item_time);

            if (date != null) {
                contentDate.setText(TimeFormatter.getTime(date));
            } else {
                contentDate.setText("");
            }

            ImageView thumbImage = (ImageView) convertView
                    .findViewById(R.id.news_item_thumbnail);

            String url = items.get(position).getImage();
            // The default drawable is set before any loading starts, so the old thumbnail does not
            // show while the new one downloads, nor stay when there is none to load.
            imageDownloader.cancelDisplayTask(thumbImage);
            thumbImage.setImageDrawable(context.getResources().getDrawable(R.drawable.defaultimg));

            if (url != null) {
                // Every image URL goes through UrlFIxer before loading.
                String fixedUrl = UrlFIxer.fixUrl(url);

                // With the flag off, nothing is loaded.
                if ( ((HiruNewsApplication)context.getApplicationContext()).SHOULD_LOAD_IMAGES) {
                    imageDownloader.displayImage(fixedUrl, thumbImage,
                            ImageConfigs.getImageThumbConfigs());
                }

            }

        }

        return convertView;
    }
}
