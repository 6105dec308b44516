// Stand-in for a library state drawable: only the members this app calls.
package drawable;

import android.graphics.drawable.StateListDrawable;

public class StateDrawable extends StateListDrawable {
    public void setActive(boolean active) {
        setState(active ? new int[] {android.R.attr.state_active} : new int[0]);
    }
}
