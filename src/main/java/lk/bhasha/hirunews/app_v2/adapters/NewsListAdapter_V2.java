/*
 * Binds news items to RecyclerView rows that show a thumbnail, title, date and time. A tap on a
 * row is forwarded to a listener along with the row's thumbnail view. Settings are read once in
 * the constructor, so the image-loading switch and language in force at that moment apply for the
 * adapter's whole life. The holder sets the language-specific typeface when it is created, and
 * binding only fills in data. Item ids are the row positions themselves.
 */
package lk.bhasha.hirunews.app_v2.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.listeners.NewsListItemClickListener;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.utils.DateTimeConverter;
import lk.bhasha.hirunews.app_v2.utils.FontCreator;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;
import lk.bhasha.hirunews.model.NewsItem;

public class NewsListAdapter_V2 extends RecyclerView.Adapter<NewsListAdapter_V2.LocalNewsViewHolder> {

    private final Context context;
    private final ArrayList<NewsItem> newsItems;
    private final AppSettingModel_V2 settingModel_v2;
    private final NewsListItemClickListener<NewsItem> onItemCLick;

    public NewsListAdapter_V2(Context context, ArrayList<NewsItem> newsItems,NewsListItemClickListener<NewsItem> onItemCLick) {
        this.context = context;
        this.newsItems = newsItems;
        this.onItemCLick = onItemCLick;
        // This snapshot is shared by every holder created later, and settings changed afterwards
        // are not seen here.
        settingModel_v2 = PreferenceManager_V2.getAllSettings(context);
    }

    @NonNull
    @Override
    public LocalNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item_v2,parent,false);
        return new LocalNewsViewHolder(v,settingModel_v2,context);
    }

    @Override
    public void onBindViewHolder(@NonNull LocalNewsViewHolder holder, int position) {

        // When image loading is off, no Glide request is made and the thumbnail view is left as it
        // is.
        if (settingModel_v2.isCanImageLoad()){
            Glide.with(context).load(newsItems.get(position).getImage())
                    .placeholder(R.drawable.top_news_image_dark_mask_background)
                    .transform(new CenterCrop(), new RoundedCorners(25))
                    .into(holder.newsImageThumb);
        }



        // A date in another form shows blank. If the converter throws, only the stack trace is
        // logged, and the row still gets its title and click handler. date[0] goes to the date view and date[1] to the time view.
        try {

            CharSequence[] date = DateTimeConverter.convertDateAndTimeForShow(newsItems.get(position).getDate());
            holder.date.setText(date[0]);
            holder.time.setText(date[1]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title is set outside the try block, so it appears even when date parsing fails.
        holder.newsTitle.setText(newsItems.get(position).getTitle());
        // The lambda captures the position passed to this bind, reads the item at that index when
        // the row is tapped, and passes the thumbnail view along with it.
        holder.parent.setOnClickListener(view -> {
            onItemCLick.onItemClick(newsItems.get(position),holder.newsImageThumb);
        });

    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The base result is discarded, so the id is the position itself: row 3 has id 3 whichever
        // item sits there.
        super.getItemId(position);
        return position;
    }


    /**
     * Views are found once per inflated row, and typeface choices are made here rather than on
     * each bind.
     */
    static class LocalNewsViewHolder extends RecyclerView.ViewHolder{

        ImageView newsImageThumb;
        TextView newsTitle;
        TextView date;
        TextView time;
        LinearLayout parent;

        public LocalNewsViewHolder(@NonNull View itemView,AppSettingModel_V2 settingModel_v2,Context context) {
            super(itemView);
            newsImageThumb = itemView.findViewById(R.id.news_list_item_image_view);
            newsTitle = itemView.findViewById(R.id.news_list_item_title_txt);
            date = itemView.findViewById(R.id.news_item_date_txt);
            time = itemView.findViewById(R.id.news_item_time_txt);
            parent = itemView.findViewById(R.id.news_list_item_v2_parent);

            /*set title language*/

            if (settingModel_v2.getLanguage().equals("si")){
                Typeface typeface = FontCreator.getUnBindumathi(context);
                newsTitle.setTypeface(typeface);
                date.setTypeface(typeface);
                time.setTypeface(typeface);
                newsTitle.setTextSize(14);
                date.setGravity(Gravity.CENTER_VERTICAL);
                time.setGravity(Gravity.CENTER_VERTICAL);

            }else {
                Typeface typeface = FontCreator.getRubikReguler(context);
                newsTitle.setTypeface(typeface);
                date.setTypeface(typeface);
                time.setTypeface(typeface);
                date.setGravity(Gravity.CENTER_VERTICAL);
                time.setGravity(Gravity.CENTER_VERTICAL);

            }


        }
    }

}
