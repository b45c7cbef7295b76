/*
 * Source-only string constants that lint checks against ApiRequest's requestType parameter;
 * ApiRequest's switch matches them by string equality.
 */
package lk.bhasha.hirunews.app_v2.api;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({ApiRequestUrlType.TOP_NEWS, ApiRequestUrlType.ALL_NEWS})
public @interface ApiRequestUrlType {
    String TOP_NEWS = "TOP_NEWS";
    String ALL_NEWS = "ALL_NEWS";
}
