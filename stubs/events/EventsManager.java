package events;

/**
 * Stand-in for the news SDK's analytics event queue: nothing is sent to the SDK maker; it keeps whether
 * the remote config left it on and how many events it may hold.
 */
public class EventsManager {
    public static final int DEFAULT_MAX_QUEUE = 50;
    private boolean enabled = true;
    private int maxQueue = DEFAULT_MAX_QUEUE;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMaxQueue() {
        return maxQueue;
    }

    public void setMaxQueue(int maxQueue) {
        this.maxQueue = maxQueue;
    }
}
