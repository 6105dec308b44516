// Stand-in for androidx's AppCompatSpinner: only the members this app calls.
package widget;

import android.content.Context;
import android.widget.Spinner;

public class SpinnerView extends Spinner {
    public SpinnerView(Context context) {
        super(context);
    }
}
