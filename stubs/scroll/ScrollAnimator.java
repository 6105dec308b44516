// Stand-in for androidx's AutoScrollHelper ramp (ClampedScroller): only the members this app calls.
package scroll;

public class ScrollAnimator {
    public long startTime, stopTime = -1L, lastTime;
    public int rampUpDuration = 500, rampDownDuration = 500;
    public float speed, stopValue;

    public float getValueAt(long now) {
        if (now < startTime) return 0f;
        if (stopTime < 0 || now < stopTime) return 0.5f * Math.min(1f, (now - startTime) / (float) rampUpDuration);
        return (1 - stopValue) + stopValue * Math.min(1f, (now - stopTime) / (float) rampDownDuration);
    }
}
