/*
 * Lazily created process-wide instance that forwards i() to a DiskIoTaskExecutor delegate.
 */
package threading;

import androidx.activity.result.d_2;

public class SharedTaskExecutor extends d_2 {

    public static volatile SharedTaskExecutor instance;

    public static SharedTaskExecutor getInstance() {
        // Double-checked locking: the volatile read skips the lock once an instance exists, and
        // the second check inside the lock stops two threads from each creating one.
        if (null != instance) {
            return instance;
        }
        synchronized (SharedTaskExecutor.class) {
            if (null == instance) {
                instance = new SharedTaskExecutor();
            }
        }
        return instance;
    }


    // 真正实施任务分发策略的对象
    public d_2 delegate = new DiskIoTaskExecutor();


    @Override
    public boolean i() {
        return delegate.i();
    }
}
