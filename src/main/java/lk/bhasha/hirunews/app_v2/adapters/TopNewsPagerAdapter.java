/*
 * Builds ViewPager pages for top news items. Each page shows the item's image, title, date and
 * time, styled according to the language setting read once in the constructor. Only the view with
 * id top_news_fragment_news_view_news responds to taps, passing the item and its image view to the
 * listener. Pages are created in instantiateItem, removed in destroyItem, and matched to their
 * keys by identity.
 */
package lk.bhasha.hirunews.app_v2.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.listeners.NewsListItemClickListener;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.utils.DateTimeConverter;
import lk.bhasha.hirunews.app_v2.utils.FontCreator;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;
import lk.bhasha.hirunews.model.NewsItem;

public class TopNewsPagerAdapter extends PagerAdapter {

    private final ArrayList<NewsItem> dataSet;
    private final Context context;
    private final AppSettingModel_V2 settings;
    private final NewsListItemClickListener<NewsItem> newsItemNewsListItemClickListener;


    public TopNewsPagerAdapter(Context context,ArrayList<NewsItem> dataSet,NewsListItemClickListener<NewsItem> newsItemNewsListItemClickListener){
        this.context = context;
        this.dataSet = dataSet;
        this.newsItemNewsListItemClickListener = newsItemNewsListItemClickListener;
        // Settings are read once here, so every page built by this adapter uses the language in
        // force at construction.
        settings = PreferenceManager_V2.getAllSettings(context);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The page is inflated unattached and added to the container just before it is returned.
        View v = LayoutInflater.from(context).inflate(R.layout.top_news_item_v2,container,false);

        ImageView newsImage = v.findViewById(R.id.top_news_item_image_view);
        TextView newsTxt = v.findViewById(R.id.top_news_item_news_content);
        TextView time = v.findViewById(R.id.top_news_item_time_txt);
        TextView date = v.findViewById(R.id.top_news_item_date_txt);
        CardView parent = v.findViewById(R.id.top_news_item_parent);
        View newsLogo = v.findViewById(R.id.top_news_fragment_news_view_news);

        /*set view*/

        if (settings.getLanguage().equals("si")){

            // For "si", the typeface from getUnBindumathi is used with a 15 sp title. Any other
            // value uses getRubikReguler with a 14 sp title. Date and time take the same typeface
            // as the title in both cases.
            Typeface typeface = FontCreator.getUnBindumathi(context);
            newsTxt.setTypeface(typeface);
            newsTxt.setTextSize(15);
            date.setTypeface(typeface);
            time.setTypeface(typeface);

        }else {

            Typeface typeface = FontCreator.getRubikReguler(context);
            newsTxt.setTypeface(typeface);
            newsTxt.setTextSize(14);
            date.setTypeface(typeface);
            time.setTypeface(typeface);

        }

        // Vertical centring is applied the same way in both language branches.
        date.setGravity(Gravity.CENTER_VERTICAL);
        time.setGravity(Gravity.CENTER_VERTICAL);

        //loadImage
        Glide.with(context).load(dataSet.get(position).getImage())
                .placeholder(R.drawable.top_news_image_dark_mask_background)
                .into(newsImage);


        /*set news title*/
        newsTxt.setText(dataSet.get(position).getTitle());

           /*Extract time*/

        CharSequence[] date_time = DateTimeConverter.convertDateAndTimeForShow(dataSet.get(position).getDate());
        // Index 0 holds the date and index 1 the time. This call has no try block, so an exception
        // from the converter propagates out of instantiateItem.
        time.setText(date_time[1]);
        date.setText(date_time[0]);

        // The lambda captures this page's position and image view, so each page reports its own
        // item.
        newsLogo.setOnClickListener(view -> {

            newsItemNewsListItemClickListener.onItemClick(dataSet.get(position),newsImage);

        });


        // Returning the inflated view makes it the key object that isViewFromObject compares by
        // identity.
        container.addView(v);
        return v;

    }

    @Override
    public void destroyItem(@NonNull  ViewGroup container, int position, @NonNull  Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull  View view, @NonNull  Object object) {
        return view == object;
    }
}
