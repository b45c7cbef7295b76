/*
 * Feeds a RecyclerView with one image row for each URL string in the given list. Each image is
 * loaded through Glide as a bitmap, center-cropped, given rounded corners, and shown over a dark
 * placeholder until it arrives. The holder looks up its ImageView once when the row is inflated,
 * so binding only starts a load. The adapter keeps a reference to the caller's list rather than a
 * copy, so later edits to that list appear only after the adapter is notified.
 */
package lk.bhasha.hirunews.app_v2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;

public class NewsItemViewImageAdapter extends RecyclerView.Adapter<NewsItemViewImageAdapter.ImageViewHolder> {

    private Context context;
    private ArrayList<String> links;

    public NewsItemViewImageAdapter(Context context, ArrayList<String> links) {
        this.context = context;
        this.links = links;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_view_image_list_layout,parent,false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {

        // The crop runs before the corner rounding, so the 5-pixel radius is applied to the
        // already cropped image. The request follows the lifecycle of the adapter's context, not
        // the row's.
        Glide.with(context).asBitmap().load(links.get(position))
                .placeholder(R.drawable.top_news_image_dark_mask_background)
                .transform(new CenterCrop(),new RoundedCorners(5))
                .into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        // One row per link, so an empty list shows no rows.
        return links.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            // The lookup happens once per inflated row, and recycled holders reuse the same view.
            imageView = itemView.findViewById(R.id.news_item_view_list_image);

        }
    }
}
