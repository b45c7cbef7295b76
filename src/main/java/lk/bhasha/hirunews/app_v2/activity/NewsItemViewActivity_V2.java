/*
 * Builds the article screen in one pass in onCreate. The parcel from the launching intent is kept
 * in newsItem, and the language setting picks the typeface. The date string is split into separate
 * date and time texts, and the image, if present, becomes a one-item horizontal list. share reads
 * the stored item again and sends its link through a chooser.
 */
package lk.bhasha.hirunews.app_v2.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.HiruNewsApplication_V2;
import lk.bhasha.hirunews.app_v2.adapters.NewsItemViewImageAdapter;
import lk.bhasha.hirunews.app_v2.models.AppSettingModel_V2;
import lk.bhasha.hirunews.app_v2.models.NewsItemParcelModel;
import lk.bhasha.hirunews.app_v2.utils.DateTimeConverter;
import lk.bhasha.hirunews.app_v2.utils.FontCreator;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;

/**
 * One article, passed as the "INTENT_DATA" extra: title, date and time, its image, the text and
 * a share button for its link.
 */
public class NewsItemViewActivity_V2 extends AppCompatActivity {

    private NewsItemParcelModel newsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_item_view_v2);
        // newsItem is used below without a null check, so the launching intent must carry this
        // extra.
        newsItem = getIntent().getParcelableExtra("INTENT_DATA");

        TextView title = findViewById(R.id.news_item_view_v2_title_txt);
        TextView date = findViewById(R.id.news_item_view_v2_date_txt);
        TextView time = findViewById(R.id.news_item_view_v2_time_txt);
        TextView news = findViewById(R.id.news_item_view_v2_news_txt);
        RecyclerView imageList = findViewById(R.id.news_item_view_v2_image_list);

        // Sinhala text gets the Sinhala font, as in the news lists; other languages get Rubik.
        AppSettingModel_V2 settings = ((HiruNewsApplication_V2) getApplication()).appSettings;
        // appSettings can still be null here; the settings are then read again from preferences.
        if (settings == null) settings = PreferenceManager_V2.getAllSettings(this);
        // Written as "si".equals so that a null language falls to Rubik instead of throwing.
        Typeface typeface = "si".equals(settings.getLanguage())
                ? FontCreator.getUnBindumathi(this) : FontCreator.getRubikReguler(this);
        title.setTypeface(typeface, Typeface.BOLD);
        news.setTypeface(typeface);
        // The font size chosen in settings, in sp.
        news.setTextSize(settings.getFontSize());

        title.setText(newsItem.getTitle());
        // Element 0 is the date and element 1 the time.
        CharSequence[] dateTime = DateTimeConverter.convertDateAndTimeForShow(newsItem.getDate());
        date.setText(dateTime[0]);
        time.setText(dateTime[1]);
        news.setText(newsItem.getNews());

        ArrayList<String> images = new ArrayList<>();
        // A null or empty image gives an empty list, so no picture is shown while the rest of the
        // article still loads.
        if (newsItem.getImage() != null && !newsItem.getImage().isEmpty()) {
            images.add(newsItem.getImage());
        }
        imageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageList.setAdapter(new NewsItemViewImageAdapter(this, images));

        findViewById(R.id.news_item_view_v2_share_btn).setOnClickListener(v -> share());
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Only the article's URL is shared, as plain text; the chooser lets the user pick the app
        // each time.
        intent.putExtra(Intent.EXTRA_TEXT, newsItem.getUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.news_item_share_via)));
    }
}
