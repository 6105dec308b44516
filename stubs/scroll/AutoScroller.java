// Stand-in for androidx's ListViewAutoScrollHelper: only the members this app calls.
package scroll;

import android.view.View;
import android.widget.ListView;

public class AutoScroller {
    public final ListView list;
    public final View target;
    public final ScrollAnimator animator = new ScrollAnimator();
    public boolean animating, needsReset, needsCancel;

    public AutoScroller(ListView list) {
        this.list = list;
        this.target = list;
    }

    public boolean shouldAnimate() {
        int direction = (int) Math.signum(animator.speed);
        return direction != 0 && list.canScrollList(direction);
    }
}
