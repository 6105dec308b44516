// Stand-in for androidx's AppCompatSpinner popup interface: only the members this app implements.
package widget;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

public interface DialogPresenter {
    int getMode();
    boolean isShowing();
    CharSequence getTitle();
    void setTitle(CharSequence title);
    Drawable getIcon();
    void setAdapter(ListAdapter adapter);
    int getPosition();
    void showPopup(int selectedLine, int offset);
    void logFailure(int value);
    void dismiss();
    void logYieldFailure(int value);
    void logIconFailure(Drawable icon);
    void logSelectionFailure(int value);
}
