/*
 * Shows video items as image-only cards in a RecyclerView and reports taps with the item and its
 * image view. Whether a card loads the item's thumbnail URL or a bundled default drawable depends
 * on the image setting, which is read once in the constructor. Both branches register the same
 * click handler, so taps work whichever way the setting is.
 */
package lk.bhasha.hirunews.app_v2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.listeners.NewsListItemClickListener;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;
import lk.bhasha.hirunews.model.VideoItem;

public class VideoNewsListAdapter extends RecyclerView.Adapter<VideoNewsListAdapter.VideoViewHolder> {

    private final Context context;
    private final ArrayList<VideoItem> videoNewsList;
    private final NewsListItemClickListener<VideoItem> listItemClickListener;
    private final AppSettingModel_V2 settings;

    public VideoNewsListAdapter(Context context, ArrayList<VideoItem> videoNewsList, NewsListItemClickListener<VideoItem> listItemClickListener) {
        this.context = context;
        this.videoNewsList = videoNewsList;
        this.listItemClickListener = listItemClickListener;
        // This snapshot decides, for every row this adapter binds, whether remote thumbnails are
        // fetched.
        settings = PreferenceManager_V2.getAllSettings(context);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the adapter's context rather than the parent's, and left
        // unattached for RecyclerView to add.
        View v = LayoutInflater.from(context).inflate(R.layout.video_news_list_item_layout_v2,parent,false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {

        // When the setting is true, the URL from getImageUrl is loaded, with the mask drawable
        // shown until the image arrives.
        if (settings.isCanImageLoad()) {
            Glide.with(context).load(videoNewsList.get(position).getImageUrl())
                    .placeholder(R.drawable.video_news_item_image_mask)
                    .into(holder.imageView);

            // The lambda captures the bind position and reads the item when the card is tapped.
            holder.parent.setOnClickListener(view -> {
                listItemClickListener.onItemClick(videoNewsList.get(position),holder.imageView);
            });
        }else {

            // When image loading is off, the default drawable still goes through Glide, so it
            // replaces any image a recycled holder was showing.
            Glide.with(context).load(context.getDrawable(R.drawable.default_news_item_image))
                    .placeholder(R.drawable.video_news_item_image_mask)
                    .into(holder.imageView);

            holder.parent.setOnClickListener(view -> {
                listItemClickListener.onItemClick(videoNewsList.get(position),holder.imageView);
            });
        }

    }

    @Override
    public int getItemCount() {
        return videoNewsList.size();
    }

    /**
     * Both views are found once per inflated card and reused when the holder is rebound.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        CardView parent;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.video_news_item_image_view);
            parent = itemView.findViewById(R.id.video_news_item_parent);

        }
    }
}
