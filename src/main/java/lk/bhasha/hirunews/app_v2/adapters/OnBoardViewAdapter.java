/*
 * Supplies the pages of a ViewPager onboarding flow from a list of models, inflating a fresh view
 * for each position and removing it when the pager discards it. Page content depends on position.
 * Index 1 hides the description and shows three language buttons, while other pages show the
 * model's description. Which of two motion backgrounds is visible also depends on the index.
 * Tapping a language button highlights only that button and writes its code into the LANGUAGE
 * field of the activity's Application, which must be a HiruNewsApplication_V2. Highlight state is
 * not stored, so a page rebuilt by the pager shows the layout's default styling again.
 */
package lk.bhasha.hirunews.app_v2.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import lk.bhasha.hirunews.R;
import lk.bhasha.hirunews.app_v2.HiruNewsApplication_V2;
import lk.bhasha.hirunews.app_v2.models.OnBoardItemsModel;

public class OnBoardViewAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<OnBoardItemsModel> models;
    /**
     * Used only to reach the Application object inside the language click handlers.
     */
    private Activity activity;

    public OnBoardViewAdapter(Context context, Activity activity, ArrayList<OnBoardItemsModel> models) {
        this.context = context;
        this.activity = activity;
        this.models = models;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The page is inflated without attaching it, because it is added to the container
        // explicitly before returning, as PagerAdapter requires.
        View v = LayoutInflater.from(context).inflate(R.layout.onboard_view_layout_v2, container, false);
        TextView hedder = v.findViewById(R.id.onboard_view_hedder_txt);
        TextView description = v.findViewById(R.id.onboard_view_description_txt);

        TextView selectTxtEng = v.findViewById(R.id.onboard_language_select_en_txt);
        TextView selectTxtSi = v.findViewById(R.id.onboard_language_select_si_txt);
        TextView selectTxtTam = v.findViewById(R.id.onboard_language_select_tam_txt);


        ConstraintLayout textContainer = v.findViewById(R.id.oncoard_view_description_container);
        ConstraintLayout selectTxtContainer = v.findViewById(R.id.onboard_select_language_layout);


        MotionLayout l1 = v.findViewById(R.id.onboard_view_l1);
        MotionLayout l2 = v.findViewById(R.id.onboard_view_l2);


        /*language button click listener*/

        hedder.setText(models.get(position).getTitle());

        // English: this button gets the selected background and white text, and the other two get
        // the default background and grey text, before "en" is stored. The cast throws
        // ClassCastException if the Application is of another class.
        selectTxtEng.setOnClickListener(view -> {

            selectTxtEng.setBackground(context.getResources().getDrawable(R.drawable.selected_language_txt_background));
            selectTxtSi.setBackground(context.getResources().getDrawable(R.drawable.defoult_language_txt_background));
            selectTxtTam.setBackground(context.getResources().getDrawable(R.drawable.defoult_language_txt_background));
            selectTxtEng.setTextColor(context.getColor(R.color.white));
            selectTxtSi.setTextColor(context.getColor(R.color.grey));
            selectTxtTam.setTextColor(context.getColor(R.color.grey));
            ((HiruNewsApplication_V2) activity.getApplication()).LANGUAGE = "en";
        });

        // Same restyling for the "si" button, which stores "si".
        selectTxtSi.setOnClickListener(view -> {

            selectTxtEng.setBackground(context.getResources().getDrawable(R.drawable.defoult_language_txt_background));
            selectTxtTam.setBackground(context.getResources().getDrawable(R.drawable.defoult_language_txt_background));
            selectTxtSi.setBackground(context.getResources().getDrawable(R.drawable.selected_language_txt_background));
            selectTxtEng.setTextColor(context.getColor(R.color.grey));
            selectTxtSi.setTextColor(context.getColor(R.color.white));
            selectTxtTam.setTextColor(context.getColor(R.color.grey));
            ((HiruNewsApplication_V2) activity.getApplication()).LANGUAGE = "si";

        });

        // Same restyling for the "ta" button, which stores "ta".
        selectTxtTam.setOnClickListener(view -> {

            selectTxtSi.setBackground(context.getResources().getDrawable(R.drawable.defoult_language_txt_background));
            selectTxtEng.setBackground(context.getResources().getDrawable(R.drawable.defoult_language_txt_background));
            selectTxtTam.setBackground(context.getResources().getDrawable(R.drawable.selected_language_txt_background));
            selectTxtEng.setTextColor(context.getColor(R.color.grey));
            selectTxtSi.setTextColor(context.getColor(R.color.grey));
            selectTxtTam.setTextColor(context.getColor(R.color.white));
            ((HiruNewsApplication_V2) activity.getApplication()).LANGUAGE = "ta";

        });



        /*set background images*/

        if (position == 0) {
            // Positions 0 and 1 show l1 and hide l2, and position 2 does the reverse. Any other
            // position, for example index 3 with four models, keeps the visibility set in the
            // layout.
            l1.setVisibility(View.VISIBLE);
            l2.setVisibility(View.GONE);

        }
        if (position == 1) {
            l2.setVisibility(View.GONE);
            l1.setVisibility(View.VISIBLE);

        }
        if (position == 2) {
            l2.setVisibility(View.VISIBLE);
            l1.setVisibility(View.GONE);
        }


        // Only position 1 skips getDescription, so that model's description is never shown. Its
        // title is still set above.
        if (position == 1) {

            textContainer.setVisibility(View.GONE);
            selectTxtContainer.setVisibility(View.VISIBLE);

        } else {

            description.setText(models.get(position).getDescription());
            selectTxtContainer.setVisibility(View.GONE);
            textContainer.setVisibility(View.VISIBLE);

        }


        // The view is both added and returned as the page key, which is why isViewFromObject
        // compares by identity.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key object is the page view itself, so the cast always matches what instantiateItem
        // returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
