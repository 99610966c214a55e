/*
 * Installs a default handler for uncaught exceptions. It writes the thread name and stack trace to
 * a crash log, then passes the crash on to the handler that was installed before it.
 */
package app.bootstrap;

import com.lb.library.ApplicationHolder;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.crash.CrashLogWriter;

/**
 * First step of the start-up, once the Application is held: a crash of any thread is written to
 * a crash log file (CrashLogWriter) before the system's handler ends the process.
 */
public class Bootstrap {

    public static void start() {
        // Read before the new handler is set, so the crash can still reach the earlier handler,
        // which ends the process.
        Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                StringWriter text = new StringWriter();
                // The log text is a "Thread: name" line followed by the full stack trace.
                text.append("Thread: ").append(thread.getName()).append('\n');
                throwable.printStackTrace(new PrintWriter(text));
                CrashLogWriter.write(ApplicationHolder.getInstance().getContext(), text.toString());
            } catch (Throwable ignored) {
                // The log is best effort; the crash itself goes on to the system's handler.
            }
            if (systemHandler != null) {
                systemHandler.uncaughtException(thread, throwable);
            }
        });
    }
}
