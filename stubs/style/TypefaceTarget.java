// Stand-in for androidx's font callback: only the members this app calls.
package style;

import android.graphics.Typeface;

public interface TypefaceTarget {
    void onTypeface(Typeface typeface);
}
