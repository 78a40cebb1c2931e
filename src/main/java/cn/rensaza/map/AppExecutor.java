package cn.rensaza.map;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background and main-thread executors of the app.
 */
public class AppExecutor {

    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Task<T> {
        T run();

        void handle(T result);
    }

    public static void execIO(Runnable runnable) {
        IO.execute(runnable);
    }

    public static void execUI(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Runs the task off the main thread and hands its result to the main thread.
     */
    public static <T> void execMain(Task<T> task) {
        execIO(() -> {
            T result = task.run();
            execUI(() -> task.handle(result));
        });
    }
}
