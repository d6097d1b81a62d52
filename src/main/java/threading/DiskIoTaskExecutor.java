/*
 * Runs work on a fixed pool of four threads named arch_disk_io_0, arch_disk_io_1 and so on. i()
 * reports whether the caller is on the main thread.
 */
package threading;

import android.os.Looper;

import androidx.activity.result.d_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IO线程
 */
public class DiskIoTaskExecutor extends d_2 {

    /**
     * 线程池
     */
    // 创建一个newFixedThreadPool线程池
    public final ExecutorService executor = Executors.newFixedThreadPool(4,
            // ThreadFactory, 为每个worker线程赋予自定义名称
            new ThreadFactory() {
                // 计数器
                public final AtomicInteger counter = new AtomicInteger(0);

                /**
                 * 为threadpool提供Thread时调用此方法
                 */
                public Thread newThread(Runnable r) {
                    // 新建worker thread
                    Thread thread = new Thread(r);
                    // 自定义线程名称
                    thread.setName(String.format("arch_disk_io_%d", counter.getAndIncrement()));
                    // getAndIncrement is atomic, so threads created concurrently still get
                    // distinct numbers.
                    return thread;
                }
            });

    public final Object lock = new Object();


    // 判断当前是否为主线程
    @Override
    public boolean i() {
        // True only on the thread that owns the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
