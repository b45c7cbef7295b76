/*
 * Supplies list rows from drawer_list_item, each pairing a title from one array with the drawable
 * resource id at the same index in a second array. The row count comes only from the title array.
 * The icon array therefore needs at least as many entries, or getView throws
 * ArrayIndexOutOfBoundsException. getItem and getItemId both return the position itself.
 */
package lk.bhasha.hirunews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lk.bhasha.hirunews.R;

public class MenuListAdapter extends BaseAdapter {

    private String[] mtitle;
    private int[] micon;
    private Context context;
    private LayoutInflater inflater;

    public MenuListAdapter(Context context, String[] mtitle, int[] micon) {
        this.context = context;
        this.mtitle = mtitle;
        this.micon = micon;
    }

    public int getCount() {
        return mtitle.length;

    }

    public Object getItem(int position) {

        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call; convertView is never reused.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.drawer_list_item,
                parent, false);

        // Get icon and title views from the rowView
        TextView titleView = (TextView) rowView.findViewById(R.id.title);

        ImageView imgView = (ImageView) rowView.findViewById(R.id.icon);

        // Set the title text and icon
        titleView.setText(mtitle[position]);
        imgView.setImageResource(micon[position]);

        return rowView;
    }
}
