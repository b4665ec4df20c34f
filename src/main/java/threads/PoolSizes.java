package threads;

/** Thread counts for CoreTimeoutExecutor, from the number of processors. */
public final class PoolSizes {
    private static final int CPUS = Runtime.getRuntime().availableProcessors();
    public static final int corePoolSize = Math.max(2, Math.min(CPUS - 1, 4));
    public static final int maxPoolSize = CPUS * 2 + 1;

    private PoolSizes() {
    }
}
