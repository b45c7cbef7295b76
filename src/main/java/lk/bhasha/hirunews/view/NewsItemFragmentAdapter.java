/*
 * Supplies a pager with one NewsItemFragment per page for a single category, created from the
 * category, page index and context; the page count is set at construction and can be changed
 * through setCount.
 */
package lk.bhasha.hirunews.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class NewsItemFragmentAdapter extends FragmentPagerAdapter {
	private int mCount;
	private Context context;
	private int mCategory;

	public NewsItemFragmentAdapter(FragmentManager fragmentManager,
			int category, int count, Context context) {
		super(fragmentManager);
		mCategory = category;
		mCount = count;
		this.context = context;

	}

	@Override
	public Fragment getItem(int position) {
		return NewsItemFragment.getInstance(mCategory, position, context);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		// Counts outside 1 to 10 are ignored, so setCount(0) or setCount(11) keeps the old count
		// and triggers no redraw.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "news";
	}
}
