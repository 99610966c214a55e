/*
 * Tracks every running material download by key and passes its events to listeners on the main
 * thread. execute builds a download state and puts it in RUNNING with putIfAbsent, so only one
 * state runs per key, and gives it DISPATCHER. DISPATCHER posts each event to MAIN, where
 * listenersOf merges the listeners of all downloads with those of that key. checkVersion and
 * checkUpdateList report a running state first and otherwise look for saved files on disk. The
 * listener collections are guarded by the class lock, while RUNNING is a concurrent map that other
 * threads read without it.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import download.DownloadListener;
import download.DownloadTagState;
import download.DownloadTaskFactory;
import download.DownloaderFactory;
import download.FileDownloadState;
import download.GroupDownloadState;
import download.PolicyDownloaderFactory;
import download.UpdateListRequest;
import download.UpdateRequest;
import download.UrlResolver;
import downloader.DownloadTaskInfo;

/**
 * Runs the material downloads and tells their listeners on the main thread. A download is known
 * by its key (a file's address, or a group's name); listeners register for a key (list rows for
 * their item) or for all downloads (a screen). The state of a key: 0 not on the device, 1 waiting,
 * 2 downloading, 3 on the device. A finished download reports result 0 (saved), 1 (failed), 2 (the
 * material server no longer serves this app version: the user is asked to update) or 3
 * (cancelled).
 */
public class DownloadObserver {

    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DONE = 3;

    /**
     * No constant is declared here for result 3.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_UPDATE_NEEDED = 2;

    /**
     * The plain factory of downloaders; factory() wraps it when a request names a config address.
     */
    private static final DownloaderFactory FACTORY = new DownloadTaskFactory();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * An entry is added by execute and removed only when DISPATCHER hears onComplete, so a key
     * counts as running until its download reports its result.
     */
    private static final Map<String, DownloadTagState> RUNNING = new ConcurrentHashMap<>();
    /**
     * Plain collections that are read and written only inside synchronized methods.
     */
    private static final Map<String, List<DownloadListener>> KEY_LISTENERS = new HashMap<>();
    private static final List<DownloadListener> LISTENERS = new ArrayList<>();

    /** Passes a download's events to the listeners of its key and to the screens, on the main thread. */
    private static final DownloadListener DISPATCHER = new DownloadListener() {
        @Override
        public void onStart(final String key) {
            // The listener list is taken when the posted task runs, not when the event arrives, so
            // a listener registered in between still hears the event.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listenersOf(key)) {
                        listener.onStart(key);
                    }
                }
            });
        }

        @Override
        public void onProgress(final String key, final long current, final long total) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listenersOf(key)) {
                        listener.onProgress(key, current, total);
                    }
                }
            });
        }

        @Override
        public void onComplete(final String key, final int result) {
            // The key stops running before anyone hears the result, so a listener that asks for
            // the state gets the saved file's state.
            RUNNING.remove(key);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listenersOf(key)) {
                        listener.onComplete(key, result);
                    }
                }
            });
        }
    };

    /** The state of one file's download; the resolver gives where the file is saved. */
    public static int checkVersion(String path, UrlResolver resolver) {
        DownloadTagState state = RUNNING.get(path);
        if (state != null) {
            return state.getState();
        }
        // A key that is not running is done only when its resolved file exists and is not empty; a
        // file of zero bytes reports STATE_NONE.
        return isSaved(resolver.resolve(path)) ? STATE_DONE : STATE_NONE;
    }

    /** The state of a group's download: done only when every file of the group is saved. */
    public static int checkUpdateList(String path, List list, UrlResolver resolver) {
        DownloadTagState state = RUNNING.get(path);
        if (state != null) {
            return state.getState();
        }
        // Each entry must be a String. The first file missing gives STATE_NONE, and an empty list
        // gives STATE_DONE.
        for (Object url : list) {
            if (!isSaved(resolver.resolve((String) url))) {
                return STATE_NONE;
            }
        }
        return STATE_DONE;
    }

    /** Hears the download of one key. */
    public static synchronized void register(String path, DownloadListener listener) {
        List<DownloadListener> listeners = KEY_LISTENERS.get(path);
        if (listeners == null) {
            listeners = new ArrayList<>();
            KEY_LISTENERS.put(path, listeners);
        }
        // A listener registered twice for a key is kept only once, so it hears each event only
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void addListener(String path, DownloadListener listener) {
        register(path, listener);
    }

    /** Hears the download of one key, and is told at once where it is when it already runs. */
    public static void startDownload(final String path, final DownloadListener listener) {
        register(path, listener);
        final DownloadTagState state = RUNNING.get(path);
        // Only a download in STATE_DOWNLOADING is replayed, and only as an onStart event; a
        // waiting one is heard through the normal events, and past progress is not replayed.
        if (state != null && state.getState() == STATE_DOWNLOADING) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(path);
                }
            });
        }
    }

    /** Hears every download. */
    public static synchronized void register(DownloadListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    /**
     * Removes the listener from every key's list as well; key lists that become empty stay in the
     * map.
     */
    public static synchronized void unregister(DownloadListener listener) {
        LISTENERS.remove(listener);
        for (List<DownloadListener> listeners : KEY_LISTENERS.values()) {
            listeners.remove(listener);
        }
    }

    /** Forgets the listeners registered for keys (when the screen showing them closes). */
    public static synchronized void clear() {
        // The listeners of all downloads in LISTENERS are kept.
        KEY_LISTENERS.clear();
    }

    /** Downloads one file, unless it is already being downloaded. */
    public static void execute(UpdateRequest request) {
        String path = request.getPath();
        if (request.getListener() != null) {
            // The listener joins before the running check, so a second request for a running key
            // still hears the first download's events.
            register(path, request.getListener());
        }
        // The task and the state are built even when the key is already running, and are then
        // dropped by the check below.
        DownloadTaskInfo task = new DownloadTaskInfo(factory(request.getFallbackVersion(), request.getFallbackUrl()).create(), request.getExecutor());
        DownloadTagState state = new FileDownloadState(task, path, request.getResolver().resolve(path), !request.isSilent());
        // putIfAbsent is atomic, so when two calls race for one key only the first starts a
        // download.
        if (RUNNING.putIfAbsent(path, state) != null) {
            return;
        }
        // The listener is set before the task starts so that no event is missed.
        state.setDownloadListener(DISPATCHER);
        state.startTask(path);
    }

    /** Downloads every file of a group that is not saved yet, unless the group is in progress. */
    public static void execute(UpdateListRequest request) {
        String path = request.getPath();
        if (request.getListener() != null) {
            register(path, request.getListener());
        }
        List list = request.getList();
        DownloadTaskInfo task = new DownloadTaskInfo(factory(request.getFallbackVersion(), request.getFallbackUrl()).create(), request.getExecutor());
        DownloadTagState state = new GroupDownloadState(task, path, list, request.getResolver());
        if (RUNNING.putIfAbsent(path, state) != null) {
            return;
        }
        state.setDownloadListener(DISPATCHER);
        // An empty group completes at once with RESULT_OK, which also removes its key from RUNNING
        // through the dispatcher.
        if (list.isEmpty()) {
            DISPATCHER.onComplete(path, RESULT_OK);
        } else {
            // The task starts with the group's first address; the whole list was given to the
            // state when it was built.
            state.startTask((String) list.get(0));
        }
    }

    /** The downloaders of a request: checked against the app's update config when it names one. */
    private static DownloaderFactory factory(int type, String configUrl) {
        // A null configUrl uses the shared factory. Otherwise the request's fallback version and
        // address are passed to a PolicyDownloaderFactory that wraps it.
        return configUrl == null ? FACTORY : new PolicyDownloaderFactory(FACTORY, type, configUrl);
    }

    private static boolean isSaved(String savePath) {
        File file = new File(savePath);
        return file.isFile() && file.length() > 0;
    }

    private static synchronized List<DownloadListener> listenersOf(String key) {
        // Listeners of all downloads come first, then this key's listeners not already among them,
        // so a listener registered both ways is called only once. The list is a copy, so listeners
        // may unregister while they are being called.
        List<DownloadListener> result = new ArrayList<>(LISTENERS);
        List<DownloadListener> listeners = KEY_LISTENERS.get(key);
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                if (!result.contains(listener)) {
                    result.add(listener);
                }
            }
        }
        return result;
    }
}
