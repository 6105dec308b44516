// Stand-in for androidx's font request holder: only the members this app calls.
package font;

import style.TypefaceTarget;

public class ConnectionSpec {
    public final TypefaceTarget target;

    public ConnectionSpec(TypefaceTarget target) {
        this.target = target;
    }
}
