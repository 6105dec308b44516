package app.refresh;

import android.view.View;

import app.widget.RefreshFrame;

/** What a RefreshFrame asks before a pull starts and tells once a refresh begins. */
public abstract class RefreshHandlerBase {
    /**
     * A false answer keeps the pull from starting.
     */
    public abstract boolean canRefresh(View content);

    public abstract void onRefreshBegin(RefreshFrame frame);
}
