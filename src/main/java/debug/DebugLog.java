package debug;

/** Debug logging switch: at 0 or above the ad code would log; off (-1) in this build. */
public final class DebugLog {
    public static int level = -1;

    private DebugLog() {
    }
}
