package app.usage;

/** One app's use over a period: how often it came to the front and for how long (ms). */
public final class UsageRecord {
    private final String packageName;
    private int useCount;
    private long useTime;

    public UsageRecord(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUseCount() {
        return useCount;
    }

    public long getUseTime() {
        return useTime;
    }

    void add(int count, long time) {
        useCount += count;
        useTime += time;
    }
}
