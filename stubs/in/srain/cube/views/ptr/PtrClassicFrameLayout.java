// Stand-in for ultra-ptr's PtrClassicFrameLayout: the app's RefreshFrame under the library name, only the members this app calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

import app.refresh.RefreshHandlerBase;
import app.widget.RefreshFrame;

public class PtrClassicFrameLayout extends RefreshFrame {
    private Object lastUpdateObject;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(RefreshHandlerBase handler) {
        this.handler = handler;
    }

    /**
     * Only stored here; ultra-ptr's header uses it to keep the last refresh time.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateObject = object;
    }
}
