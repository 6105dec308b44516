// Stand-in for ultra-ptr's PtrClassicFrameLayout: the app's RefreshFrame under the library name, only the members this app calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

import app.refresh.RefreshHandlerBase;
import app.widget.RefreshFrame;

public class PtrClassicFrameLayout extends RefreshFrame {
    private String lastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(RefreshHandlerBase handler) {
        this.handler = handler;
    }

    /** The time of each completed refresh is kept under the class name of this object. */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object.getClass().getName();
    }

    @Override
    public void notifyComplete() {
        super.notifyComplete();
        if (lastUpdateKey != null)
            getContext().getSharedPreferences("cube_ptr_classic_last_update", 0).edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply();
    }
}
