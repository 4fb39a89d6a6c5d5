/*
 * Creates threads whose names carry a counter, with the format chosen by mode. Mode 0 gives
 * "XAsyncTask #1", "XAsyncTask #2" and so on; mode 1 gives "arch_disk_io_0", "arch_disk_io_1" and
 * so on.
 */
package app.base;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    // The incremental generator
    public final AtomicInteger threadCount;
    public final int mode;

    public NamedThreadFactory(int mode) {
        this.mode = mode;
        // Any mode other than 1 starts counting at 1, so mode 2, for example, names its first
        // thread arch_disk_io_1.
        switch (mode) {
            case 0:
            default:
                threadCount = new AtomicInteger(1);
                break;
            case 1:
                threadCount = new AtomicInteger(0);
                break;
        }
    }

    @Override
    public Thread newThread(Runnable r) {
        switch (mode) {
            case 0:
                return new Thread(r, "XAsyncTask #" + threadCount.getAndIncrement());
            default:
                final Thread result = new Thread(r);
                result.setName("arch_disk_io_" + threadCount.getAndIncrement());
                return result;
        }
    }
}
