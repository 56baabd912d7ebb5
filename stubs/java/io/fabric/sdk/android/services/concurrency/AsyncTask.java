// Stand-in for Fabric's AsyncTask (Fabric is not served): execute() runs the work on a background thread, one task after another, like android.os.AsyncTask.execute.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTask {

    private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        SERIAL_EXECUTOR.execute(runnable);
    }
}
