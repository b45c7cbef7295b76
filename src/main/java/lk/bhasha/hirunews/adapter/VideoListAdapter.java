/*
 * Fills list rows from video_list_item with a VideoItem's text, its date string exactly as stored,
 * and a thumbnail from the shared image loader. getView reuses a recycled row when one is given
 * and fills it from the item at the position. When that item is null, the row is returned
 * unchanged. The list goes to the ArrayAdapter super constructor, so the base class's count and
 * getItem follow the same list that getView reads.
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

public class VideoListAdapter extends ArrayAdapter<VideoItem>{
    Context context;
    private ImageLoader imageDownloader;
    private List<VideoItem> items;


    public VideoListAdapter(Context context, int resourceId,
                             List<VideoItem> items) {
        // Both super and the field hold the same list reference, so getView's items.get and the
        // base class's count refer to one list.
        super(context, resourceId, items);
        this.context = context;
        this.items = items;
        imageDownloader = ImageLoader.getInstance();


    }

             @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                 LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Recycled rows are reused. A null text is cleared and a missing thumbnail shows the
                // default image, so no earlier row's content stays visible.
                if (convertView == null) {
                // Inflating with a null parent means the row's root layout_ attributes are not
                // applied from a parent.
                convertView = inflater.inflate(R.layout.video_list_item,
                null);
                }
                if (items.get(position) != null) {
                TextView contentText = (TextView) convertView
                .findViewById(R.id.news_item_title);
                String title = items.get(position).getText();
                if (title != null) {
                contentText.setText(title);
                } else {
                contentText.setText("");
                }

                TextView contentDate = (TextView) convertView
                                    .findViewById(R.id.news_item_subtitle);
                   // The date is shown as stored, with no formatting.
                   String date = items.get(position).getDate();
                   if (date != null) {
                    contentDate.setText(date);
                            } else {
                    contentDate.setText("");
                            }


                    ImageView thumbImage = (ImageView) convertView
                    .findViewById(R.id.news_item_thumbnail);
                    // get the url
                    String url = items.get(position).getImageUrl();
                    // Cancelling first stops a download started for an earlier item on this
                    // recycled view from landing after the reset.
                    imageDownloader.cancelDisplayTask(thumbImage);
                    thumbImage.setImageDrawable(context.getResources().getDrawable(R.drawable.defaultimg));
                    if (url != null) {
                    String fixedUrl = UrlFIxer.fixUrl(url);

                    // The flag is read from the application object on every bind, so a change
                    // applies to the next rows drawn.
                    if ( ((HiruNewsApplication)context.getApplicationContext()).SHOULD_LOAD_IMAGES) {
                        // The default drawable set above stays until the image arrives.
                        imageDownloader.displayImage(fixedUrl, thumbImage,
                                ImageConfigs.getImageThumbConfigs());
                    }



                    }
                    }

             return convertView;
            }
}
