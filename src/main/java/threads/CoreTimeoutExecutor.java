/*
 * Thread pool whose core threads also exit after 30 idle seconds, with up to 256 queued tasks and
 * threads named "Thread #1", "Thread #2" and so on.
 */
package threads;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class CoreTimeoutExecutor extends ThreadPoolExecutor {
    public CoreTimeoutExecutor() {
        super(PoolSizes.corePoolSize, PoolSizes.maxPoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(256), new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public final Thread newThread(Runnable r) {
                return new Thread(r, "Thread #" + this.threadNumber.getAndIncrement());
            }
        });
        this.allowCoreThreadTimeOut(true);
    }

    @Override
    public final void execute(Runnable task) {
        try {
            // When the queue is full and all max threads are busy, or the task is null, the
            // exception is caught and logged; the task is then dropped.
            super.execute(task);
        } catch (Exception e) {
            Log.e("CoreTimeoutExecutor", "" + e.getMessage());
        }

    }

}
