/*
 * Binds a list of NewsItem objects to RecyclerView rows built from news_list_item_v2. Each row
 * gets a Glide-loaded thumbnail, a date and a time split apart by DateTimeConverter, and the
 * title. onCreateViewHolder inflates a row, and its view holder looks up the four child views
 * once. onBindViewHolder then fills those views for a position, reading from the list passed to
 * the constructor. getItemCount treats a null list as empty, so the RecyclerView shows no rows
 * instead of failing.
 */
package lk.bhasha.hirunews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.utils.DateTimeConverter;
import lk.bhasha.hirunews.model.NewsItem;

public class InternationalNewsAdapter extends RecyclerView.Adapter<InternationalNewsAdapter.InternationalNewsViewHolder>{

    /**
     * The constructor keeps the caller's list reference, so a later bind reads whatever that list
     * holds at that time.
     */
    private Context context;
    private ArrayList<NewsItem> newsItems;

    public InternationalNewsAdapter(Context context, ArrayList<NewsItem> newsItems){
        this.context = context;
        this.newsItems = newsItems;
    }

    @Override
    public InternationalNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params be built for it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item_v2, parent, false);
        return new InternationalNewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InternationalNewsViewHolder holder, int position) {
        // Glide shows the placeholder until the download ends, and loading into the holder's view
        // replaces any earlier request made for that recycled view.
        Glide.with(context)
                .load(newsItems.get(position).getImage())
                .placeholder(R.drawable.top_news_image_dark_mask_background)
                .into(holder.newsImageThumb);

        CharSequence[] dateTimeArray = null;
        // A date in another form shows blank. If the converter throws, the exception is only
        // logged; date and time then keep whatever text the holder last displayed, and the title
        // is still set.
        try {

            // The returned array holds the date text at index 0 and the time text at index 1.
            dateTimeArray = DateTimeConverter.convertDateAndTimeForShow(newsItems.get(position).getDate());
            holder.date.setText(dateTimeArray[0]);
            holder.time.setText(dateTimeArray[1]);
        } catch (Exception e){
            e.printStackTrace();
        }
        holder.newsTitle.setText(newsItems.get(position).getTitle());

    }


    static class InternationalNewsViewHolder extends RecyclerView.ViewHolder {

        ImageView newsImageThumb;
        TextView date, time, newsTitle;

        /**
         * Views are found once per holder, so each bind reuses these references without searching
         * the row again.
         */
        public InternationalNewsViewHolder(View itemView) {
            super(itemView);
            newsImageThumb = (ImageView)itemView.findViewById(R.id.news_list_item_image_view);
            newsTitle = (TextView)itemView.findViewById(R.id.news_list_item_title_txt);
            date = (TextView)itemView.findViewById(R.id.news_item_date_txt);
            time = (TextView)itemView.findViewById(R.id.news_item_time_txt);

        }
    }




    @Override
    public int getItemCount() {
        return newsItems == null ? 0 : newsItems.size();
    }
}
