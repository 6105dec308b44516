/*
 * Copies every animated value into both the target's progress field and its progress bar, so the
 * two stay equal while the animation runs.
 */
package app.web;

import android.animation.ValueAnimator;

/** Moves the page progress bar with its animator; kind 0 serves BrowserView, 1 WebViewController. */
public final class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimationUpdater(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, for example from ValueAnimator.ofInt; a float
        // animator makes this cast throw ClassCastException.
        int value = (Integer) animation.getAnimatedValue();
        // Any kind other than 0 is treated as a WebViewController.
        if (kind == 0) {
            ((BrowserView) target).progress = value;
            ((BrowserView) target).progressBar.setProgress(value);
        } else {
            ((WebViewController) target).lastProgress = value;
            ((WebViewController) target).progressBar.setProgress(value);
        }
    }
}
