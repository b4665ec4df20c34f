/*
 * Runnable that renames the running thread to a formatted name while its execute body runs.
 */
package cytevan;

import okhttp3.internal.Util;

public abstract class NamedRunnable implements Runnable {
    protected final String name;

    public NamedRunnable(String format, Object... params) {
        this.name = Util.format(format, params);
    }

    protected abstract void execute();

    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(this.name);

        try {
            this.execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }

    }
}
