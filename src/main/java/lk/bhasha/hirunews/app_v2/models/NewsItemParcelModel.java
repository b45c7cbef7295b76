/*
 * Immutable carrier of six strings for one news item. As a Parcelable, writeToParcel writes id,
 * title, image, news, date and url in that order, and CREATOR rebuilds the object through the
 * Parcel constructor. As a Serializable, Java serialization writes the six final fields. id has no
 * getter here and is only carried along.
 */
package lk.bhasha.hirunews.app_v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One news item as it travels between screens: Parcelable for the "INTENT_DATA" extra and
 * Serializable for the cache files NewsCacheService writes.
 */
public class NewsItemParcelModel implements Parcelable, Serializable {

    /**
     * Kept fixed so files serialized earlier still match this class; a stream with a different
     * number fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String title;
    private final String image;
    private final String news;
    private final String date;
    private final String url;

    public NewsItemParcelModel(String id, String title, String image, String news, String date, String url) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.news = news;
        this.date = date;
        this.url = url;
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected NewsItemParcelModel(Parcel in) {
        // Java evaluates arguments left to right, so the six reads fill the parameters in
        // writeToParcel's order; reordering either side swaps fields.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<NewsItemParcelModel> CREATOR = new Creator<NewsItemParcelModel>() {
        @Override
        public NewsItemParcelModel createFromParcel(Parcel in) {
            return new NewsItemParcelModel(in);
        }

        @Override
        public NewsItemParcelModel[] newArray(int size) {
            return new NewsItemParcelModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getNews() {
        return news;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", as the feed sends it.
     */
    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(news);
        dest.writeString(date);
        dest.writeString(url);
    }
}
