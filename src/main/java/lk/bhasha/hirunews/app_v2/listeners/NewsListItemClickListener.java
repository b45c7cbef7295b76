/*
 * Click callback that passes the clicked item of type T and an ImageView.
 */
package lk.bhasha.hirunews.app_v2.listeners;

import android.widget.ImageView;

public interface NewsListItemClickListener<T> {
    public void onItemClick(T clickedData, ImageView sharedElement);
}
