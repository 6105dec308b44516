// Stand-in for androidx's AppCompatSpinner drop-down adapter: only the members this app calls.
package widget;

import android.content.Context;
import android.widget.ArrayAdapter;

public class ItemAdapter extends ArrayAdapter<CharSequence> {
    public ItemAdapter(Context context, CharSequence[] items) {
        super(context, android.R.layout.simple_list_item_single_choice, items);
    }
}
