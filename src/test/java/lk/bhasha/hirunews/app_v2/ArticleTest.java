/*
 * Checks the article screen end to end. The test stores a font size, launches the main screen in
 * English and taps the first Local row. It then builds the article activity from the intent that
 * tap started and reads its text views and image list. Finally it opens the share intent that the
 * article's share button starts.
 */
package lk.bhasha.hirunews.app_v2;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.activity.MainActivity_V2;
import lk.bhasha.hirunews.app_v2.activity.NewsItemViewActivity_V2;
import lk.bhasha.hirunews.app_v2.utils.PreferenceManager_V2;
import lk.bhasha.hirunews.config.AppConfig;

import static lk.bhasha.hirunews.app_v2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    // The article tapped in the Local tab shows title, date, time, its image, the text in the settings' font size, and shares its url.
    @Test
    public void articleShowsAndShares() throws Exception {
        // The size is stored before launch so the article picks it up when it is set up.
        PreferenceManager_V2.savePrefValue(Screens.app(), "FONT_SIZE", 20f);
        MainActivity_V2 main = Screens.launch("en").get();
        Screens.row(main.findViewById(R.id.local_news_fragment_v2_recycle_view), 0).performClick();
        NewsItemViewActivity_V2 article = Robolectric.buildActivity(NewsItemViewActivity_V2.class,
                Screens.nextStarted()).setup().get();

        assertEquals("Colombo port expands its container terminal", text(article, R.id.news_item_view_v2_title_txt));
        assertEquals("Thursday 20 June 2024", text(article, R.id.news_item_view_v2_date_txt));
        assertEquals("07:05", text(article, R.id.news_item_view_v2_time_txt));
        assertEquals("Work on the new container terminal began this week. The first berth will open next year.",
                text(article, R.id.news_item_view_v2_news_txt));
        // The expected size is 20 sp converted to pixels with the article's own display metrics.
        // The 0.01 tolerance absorbs float rounding in that conversion.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, article.getResources().getDisplayMetrics()),
                ((TextView) article.findViewById(R.id.news_item_view_v2_news_txt)).getTextSize(), 0.01);
        RecyclerView images = article.findViewById(R.id.news_item_view_v2_image_list);
        assertEquals(1, images.getAdapter().getItemCount());

        article.findViewById(R.id.news_item_view_v2_share_btn).performClick();
        // The started intent carries the actual send intent inside its EXTRA_INTENT extra, so the
        // action and text are read from that inner intent.
        Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the server base from the system property, followed by the feed path
        // with the language and the article id.
        assertEquals(System.getProperty(AppConfig.SERVER_PROPERTY) + "/appfeeds.php?lang=en&id=101",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
