// Stand-in for androidx's lifecycle registry: only the members this app calls; keeps the last event handled.
package androidx.lifecycle;

public class r_2 {
    public j_2 a;

    public void d(j_2 event) {
        a = event;
    }
}
