/*
 * Shows a list of strings as the rows of an alert dialog, each row drawn in a TextViewPlus. Every
 * string passes through a SettRenderingEngine before it is displayed. The constructor builds one
 * engine from the activity and keeps the dialog. onCreateViewHolder inflates
 * component_alert_dialog_row, and onBindViewHolder sets the rendered text at the position and
 * attaches a click listener to the row's root layout.
 */
package lk.bhasha.hirunews.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.language.SettWords;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.hirunews.language.TextViewPlus;

public class LanguageAlertAdapter extends RecyclerView.Adapter<LanguageAlertAdapter.AlertViewHolder> {

    SettWords stWords;
    private ArrayList<String> displayString;
    private Activity activity;
    private SettRenderingEngine renderingEngine;
    private AlertDialog alertDialog;


    public LanguageAlertAdapter(Activity _activity, ArrayList<String> _displayString, AlertDialog _alertDialog){

        displayString = _displayString;
        activity = _activity;

        // One engine is created per adapter and reused for every row bind.
        renderingEngine = new SettRenderingEngine(activity);
        alertDialog = _alertDialog;
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_alert_dialog_row, parent, false);

        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, final int position) {

        // The row shows the engine's output for the string, not the raw string itself.
        holder.tvStr.setText(renderingEngine.getSettString(displayString.get(position)));

        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null here; a null list throws NullPointerException.
        return displayString.size();
    }

    static class AlertViewHolder extends RecyclerView.ViewHolder{

        private TextViewPlus tvStr;
        private RelativeLayout rootView;

        AlertViewHolder(View view){
            super(view);

            // The cast needs the row layout's view to be a TextViewPlus, or building the holder
            // throws ClassCastException.
            tvStr = (TextViewPlus)itemView.findViewById(R.id.tv_language_component_alert_dialog_row);
            rootView = (RelativeLayout) itemView.findViewById(R.id.layout_parent_component_alert_dialog_row);
        }

    }
}
