// Stand-in for androidx's lifecycle event enum: only the members this app calls.
package androidx.lifecycle;

public enum j_2 {
    ON_PAUSE, ON_STOP
}
