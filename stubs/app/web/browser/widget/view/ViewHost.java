// Stand-in for a library view host: only the members this app calls.
package app.web.browser.widget.view;

import java.util.ArrayList;

import R.Registration;

public class ViewHost {
    public final ArrayList<Registration> registrations = new ArrayList<>();
}
