/*
 * Lays out every adapter view left to right in one pass and scrolls the row by moving its own
 * scroll offset. setAdapter and the data set observer both call fillViews, which rebuilds all
 * children. onMeasure then gives each child its fixed width or its natural width and takes the
 * row's height from the tallest child, and onLayout places the children side by side. All touches
 * are intercepted: movement past the touch slop scrolls the row, and a release without a drag
 * becomes an item click at the touched content position.
 */
package lk.bhasha.hirunews.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views side by side. A sideways drag scrolls it; a tap reports the item
 * under the finger to the OnItemClickListener. Every item view is built at once, so it suits short
 * lists such as a category strip.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final int touchSlop;
    private float downX, lastX;
    private boolean dragging;

    /**
     * Any change or invalidation of the adapter's data rebuilds every child, which also sends the
     * row back to its start.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels a finger must move before a press counts as a drag rather than a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops a replaced adapter from rebuilding this row
        // when its data changes later.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillViews() {
        removeAllViewsInLayout();
        // With the children just removed, the clamp in scrollTo allows only offset 0, so the row
        // restarts at its first item.
        scrollTo(0, 0);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // The convert view is always null, so the adapter builds a fresh view for each item on
            // every rebuild; addViewInLayout skips a layout pass per child, and one requestLayout
            // follows the loop.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int available = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Children are capped at the row's height minus its padding, unless that height is
        // unspecified.
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A positive width in the layout params is used exactly; match_parent (-1) and
            // wrap_content (-2) are negative, so those children get their natural width.
            child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With an exact height the measured size from super stays; otherwise children of 80 and
        // 120 with 8 padding above and below give 136.
        if (heightMode != MeasureSpec.EXACTLY)
            setMeasuredDimension(getMeasuredWidth(), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // scrollBy(0, 0) passes the current offset through the clamp in scrollTo again, so a
        // narrower row after relayout does not stay scrolled past its end.
        scrollBy(0, 0);
    }

    /**
     * Keeps the scroll between the first and the last item.
     */
    @Override
    public void scrollTo(int x, int y) {
        // Content width is the last child's right edge plus right padding; content 1000 in a 400
        // wide row allows offsets 0 to 600, and content narrower than the row pins the offset at
        // 0. The y argument is ignored.
        int content = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() + getPaddingRight() : 0;
        super.scrollTo(Math.max(0, Math.min(x, content - getWidth())), 0);
    }

    /**
     * Every touch comes here, so the row scrolls and reports taps whatever its item views do.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop the gesture stays a drag until the next press, and the parent
                // is told not to take the gesture away.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left scrolls toward later items: lastX 200 to 170 scrolls by
                    // 30.
                    scrollBy((int) (lastX - event.getX()), 0);
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging)
                    clickAt(event.getX() + getScrollX(), event.getY());
                break;
        }
        return true;
    }

    private void clickAt(float x, float y) {
        // The first child containing the point gets the click with its index as position; a point
        // in padding or past the last item reports nothing.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }
}
