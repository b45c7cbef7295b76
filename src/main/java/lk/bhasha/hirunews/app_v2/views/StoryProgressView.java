package lk.bhasha.hirunews.app_v2.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * A row of progress bars, one per story. The current bar fills over the story duration; when it
 * is full the listener hears onNext and the next bar starts, and after the last one onComplete.
 * skip() fills the current bar at once, reverse() empties it and steps back one story.
 */
public class StoryProgressView extends LinearLayout {

    private static final int MAX_PROGRESS = 1000;
    private static final long TICK_MS = 50;

    private final ArrayList<ProgressBar> bars = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StoriesListener storiesListener;
    private long storyDuration = 5000L;
    private long storyStartTime;
    /**
     * Index of the running bar, -1 before startStories.
     */
    private int current = -1;

    // Timed by the clock rather than an animator, so a device with animations turned off still
    // shows each story for its full duration.
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - storyStartTime;
            bars.get(current).setProgress((int) Math.min(MAX_PROGRESS, elapsed * MAX_PROGRESS / storyDuration));
            if (elapsed >= storyDuration) {
                onStoryEnd();
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public StoryProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the bars with count empty ones and stops any running story.
     */
    public void setStoriesCount(int count) {
        handler.removeCallbacks(tick);
        current = -1;
        removeAllViews();
        bars.clear();
        int margin = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX_PROGRESS);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(margin, 0, margin, 0);
            addView(bar, params);
            bars.add(bar);
        }
    }

    public void setStoryDuration(long duration) {
        this.storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    public void startStories() {
        if (!bars.isEmpty()) {
            play(0);
        }
    }

    public void skip() {
        if (current < 0) return;
        handler.removeCallbacks(tick);
        bars.get(current).setProgress(MAX_PROGRESS);
        onStoryEnd();
    }

    public void reverse() {
        if (current < 0) return;
        handler.removeCallbacks(tick);
        bars.get(current).setProgress(0);
        if (current > 0) {
            bars.get(current - 1).setProgress(0);
            if (storiesListener != null) storiesListener.onPrev();
            play(current - 1);
        } else {
            play(0);
        }
    }

    private void play(int index) {
        current = index;
        storyStartTime = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void onStoryEnd() {
        if (current < bars.size() - 1) {
            if (storiesListener != null) storiesListener.onNext();
            play(current + 1);
        } else {
            current = -1;
            if (storiesListener != null) storiesListener.onComplete();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A removed view stops timing, so a destroyed screen's stories no longer drive its pager.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }
}
