/*
 * Source-only int constants that lint checks for VideoNewsApiRequest's category. Each value is
 * sent unchanged as the category id of the video-news request, so changing a number changes which
 * category is fetched.
 */
package lk.bhasha.hirunews.app_v2.api;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({VideoNewsCategory.HIRU_TV_NEWS, VideoNewsCategory.CIA, VideoNewsCategory.RATHU_MINITHTHUWA, VideoNewsCategory.SIMAVATA_EHA, VideoNewsCategory.DINANA_LAMAI, VideoNewsCategory.HOT_SPOT, VideoNewsCategory.MATHI_SABAYA})
@Retention(RetentionPolicy.SOURCE)
public @interface VideoNewsCategory {
    int HIRU_TV_NEWS = 1;
    int CIA = 3;
    int RATHU_MINITHTHUWA = 4;
    int SIMAVATA_EHA = 5;
    int DINANA_LAMAI = 6;
    int HOT_SPOT = 7;
    int MATHI_SABAYA = 8;
}
