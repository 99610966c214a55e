package app.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import download.DownloadListener;
import download.UpdateListRequest;
import download.UpdateRequest;
import download.UrlResolver;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs the material downloads and tells their listeners on the main thread. A download is known
 * by its key (a file's address, or a group's name); listeners register for a key (list rows for
 * their item) or for all downloads (a screen). The state of a key: 0 not on the device, 1 waiting,
 * 2 downloading, 3 on the device. A finished download reports result 0 (saved) or 1 (failed).
 */
public class DownloadObserver {

    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DONE = 3;

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Integer> RUNNING = new ConcurrentHashMap<>();
    private static final Map<String, List<DownloadListener>> KEY_LISTENERS = new HashMap<>();
    private static final List<DownloadListener> LISTENERS = new ArrayList<>();

    /** The state of one file's download; the resolver gives where the file is saved. */
    public static int checkVersion(String path, UrlResolver resolver) {
        Integer state = RUNNING.get(path);
        if (state != null) {
            return state;
        }
        return isSaved(resolver.resolve(path)) ? STATE_DONE : STATE_NONE;
    }

    /** The state of a group's download: done only when every file of the group is saved. */
    public static int checkUpdateList(String path, List list, UrlResolver resolver) {
        Integer state = RUNNING.get(path);
        if (state != null) {
            return state;
        }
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
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void addListener(String path, DownloadListener listener) {
        register(path, listener);
    }

    /** Hears the download of one key, and is told at once when it is already running. */
    public static void startDownload(final String path, final DownloadListener listener) {
        register(path, listener);
        if (RUNNING.containsKey(path)) {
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

    public static synchronized void unregister(DownloadListener listener) {
        LISTENERS.remove(listener);
        for (List<DownloadListener> listeners : KEY_LISTENERS.values()) {
            listeners.remove(listener);
        }
    }

    /** Forgets the listeners registered for keys (when the screen showing them closes). */
    public static synchronized void clear() {
        KEY_LISTENERS.clear();
    }

    /** Downloads one file, unless it is already being downloaded. */
    public static void execute(final UpdateRequest request) {
        final String path = request.getPath();
        if (request.getListener() != null) {
            register(path, request.getListener());
        }
        if (RUNNING.putIfAbsent(path, STATE_WAITING) != null) {
            return;
        }
        final boolean silent = request.isSilent();
        if (!silent) {
            notifyStart(path);
        }
        request.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RUNNING.put(path, STATE_DOWNLOADING);
                int result = download(path, request.getResolver().resolve(path), path, silent);
                RUNNING.remove(path);
                notifyComplete(path, result);
            }
        });
    }

    /** Downloads every file of a group that is not saved yet, unless the group is in progress. */
    public static void execute(final UpdateListRequest request) {
        final String path = request.getPath();
        if (request.getListener() != null) {
            register(path, request.getListener());
        }
        if (RUNNING.putIfAbsent(path, STATE_WAITING) != null) {
            return;
        }
        notifyStart(path);
        request.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RUNNING.put(path, STATE_DOWNLOADING);
                List list = request.getList();
                int result = RESULT_OK;
                for (int i = 0; i < list.size() && result == RESULT_OK; i++) {
                    String url = (String) list.get(i);
                    String savePath = request.getResolver().resolve(url);
                    if (!isSaved(savePath)) {
                        result = download(url, savePath, path, true);
                    }
                    notifyProgress(path, i + 1, list.size());
                }
                RUNNING.remove(path);
                notifyComplete(path, result);
            }
        });
    }

    private static boolean isSaved(String savePath) {
        File file = new File(savePath);
        return file.isFile() && file.length() > 0;
    }

    /** Saves url to savePath through a temporary file; reports bytes under key unless silent. */
    private static int download(String url, String savePath, String key, boolean silent) {
        File target = new File(savePath);
        File temp = new File(savePath + ".tmp");
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Request request = new Request.Builder().get().url(url.replace(" ", "%20")).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return RESULT_FAILED;
            }
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (!silent) {
                        notifyProgress(key, done, total);
                    }
                }
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                return RESULT_FAILED;
            }
            return RESULT_OK;
        } catch (IOException | IllegalArgumentException e) {
            temp.delete();
            return RESULT_FAILED;
        }
    }

    private static synchronized List<DownloadListener> listenersOf(String key) {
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

    private static void notifyStart(final String key) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listenersOf(key)) {
                    listener.onStart(key);
                }
            }
        });
    }

    private static void notifyProgress(final String key, final long current, final long total) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listenersOf(key)) {
                    listener.onProgress(key, current, total);
                }
            }
        });
    }

    private static void notifyComplete(final String key, final int result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listenersOf(key)) {
                    listener.onComplete(key, result);
                }
            }
        });
    }
}
