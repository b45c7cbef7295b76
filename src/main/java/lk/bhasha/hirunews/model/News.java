/*
 * Gson target for a feed response: the "News" JSON array fills the item list, which stays null
 * when that key is absent.
 */
package lk.bhasha.hirunews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class News implements Serializable{

    private static final long serialVersionUID = 2718377479174913571L;

    @SerializedName("News")
    public ArrayList<NewsItem> news;
}
