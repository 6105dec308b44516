package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the page progress bar once its animation has reached the end; kinds as AnimationUpdater. */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimationEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Kind 0 casts target to BrowserView and any other kind to WebViewController; a mismatched
        // target throws.
        ProgressBar bar = kind == 0 ? ((BrowserView) target).progressBar : ((WebViewController) target).progressBar;
        // End also fires on cancel, so the bar stays visible unless progress has reached max.
        if (bar.getProgress() >= bar.getMax()) {
            bar.setVisibility(View.GONE);
        }
    }
}
