package eventlog;

/** How usage events are logged; app.usetime.AppUtils.recordUsage reads the mode before it writes a day's log. */
public final class EventLogConfig {
    public static int mode;

    private EventLogConfig() {
    }
}
