/*
 * All pulling happens in dispatchTouchEvent, before the content handles the gesture, and the
 * content is moved by its translationY rather than by layout. Once a pull starts, the content gets
 * an ACTION_CANCEL and none of the rest of that gesture. ScrollChecker animates the offset with a
 * Scroller stepped every 16 ms. Touches pass straight through until a RefreshHandlerBase is set in
 * handler.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import app.jobs.TaskRunner;
import app.refresh.RefreshHandlerBase;

/**
 * Pull-to-refresh frame around one content view. status: 1 at rest, 2 pulled, 3 refreshing, 4 complete.
 * A pull at the top of the content moves it down; released past threshold it starts a refresh and stays
 * there until notifyComplete, then returns to rest.
 */
public class RefreshFrame extends RelativeLayout {
    public int status = 1;
    public int loadingMinTime = 500;
    public long loadingStartTime;
    public final Runnable completeTask = new TaskRunner(0, this);
    public final ScrollChecker scroller = new ScrollChecker();
    /**
     * This is 60 dp in pixels, for example 180 px at density 3.0. It is both the release distance
     * that starts a refresh and the offset the content rests at while refreshing.
     */
    public final int threshold;
    protected RefreshHandlerBase handler;
    private final int touchSlop;
    /**
     * offset is the content's current downward shift in pixels, never negative. downY is the
     * gesture's starting y and lastY the previous event's y.
     */
    private float offset, downY, lastY;
    private boolean pulling, auto;

    public RefreshFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public boolean isAutoRefresh() {
        return auto;
    }

    /**
     * This only scrolls the content back to 0. scrollDone leaves a status of 3 unchanged, and
     * touches skip the pull logic while status is above 2.
     */
    public void notifyComplete() {
        scroller.to(0);
    }

    /**
     * It is reached only from a release with status 2, so handler has already been checked as
     * non-null.
     */
    private void startRefresh() {
        status = 3;
        loadingStartTime = System.currentTimeMillis();
        handler.onRefreshBegin(this);
    }

    /**
     * Clamping at 0 keeps an upward drag from moving the content above its resting place.
     */
    private void moveTo(float y) {
        offset = Math.max(0, y);
        View content = getChildAt(0);
        if (content != null) content.setTranslationY(offset);
    }

    /**
     * status returns to rest only at offset 0 and never during a refresh.
     */
    private void scrollDone() {
        if (offset == 0 && status != 3) status = 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getChildAt(0);
        if (!isEnabled() || content == null || handler == null || status > 2) return super.dispatchTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running settle animation, so the finger takes over from
                // the current offset.
                scroller.stop();
                downY = lastY = e.getY();
                pulling = false;
                super.dispatchTouchEvent(e);
                // The content still receives DOWN, and returning true keeps the rest of the
                // gesture coming to this frame.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - lastY;
                lastY = e.getY();
                // A pull starts when the content is already offset, or on a downward move more
                // than touch slop below downY that handler.canRefresh allows. For example, with a
                // 24 px slop, a finger 30 px below downY and still moving down qualifies.
                if (!pulling && (offset > 0 || dy > 0 && e.getY() - downY > touchSlop && handler.canRefresh(content))) {
                    pulling = true;
                    status = 2;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!pulling) break;
                // The content follows half the finger's movement, so a 180 px threshold needs a
                // 360 px drag.
                moveTo(offset + dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = pulling;
                pulling = false;
                if (status == 2) {
                    // At or past the threshold the content settles at the threshold and refreshes.
                    // Otherwise it settles at 0 and scrollDone sets status back to 1.
                    if (offset >= threshold) startRefresh();
                    scroller.to(status == 3 ? threshold : 0);
                }
                // A pulled gesture is consumed here; otherwise UP or CANCEL reaches the content as
                // usual.
                return pulled || super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    /** Animates the content offset; running while it moves. */
    public final class ScrollChecker implements Runnable {
        public boolean running;
        private final Scroller scroll = new Scroller(getContext());

        void to(int y) {
            stop();
            if (y == offset) {
                scrollDone();
                return;
            }
            // The Scroller runs for 300 ms from the current offset to y, and run() applies it
            // every 16 ms.
            scroll.startScroll(0, (int) offset, 0, y - (int) offset, 300);
            running = true;
            postDelayed(this, 16);
        }

        void stop() {
            if (!running) return;
            scroll.forceFinished(true);
            removeCallbacks(this);
            running = false;
        }

        @Override
        public void run() {
            // more is false on the final step, so the content is still moved to the last y before
            // the animation ends.
            boolean more = scroll.computeScrollOffset() && !scroll.isFinished();
            moveTo(scroll.getCurrY());
            if (more) {
                postDelayed(this, 16);
            } else {
                running = false;
                scrollDone();
            }
        }
    }
}
