/*
 * Runs subtitle search and download on the shared BackgroundExecutor and delivers their results to
 * a callback on the activity's UI thread. The network work runs even when callback or activity is
 * null; only the delivery is skipped.
 */
package app.subtitle;

import android.app.Activity;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

import executor.BackgroundExecutor;
import app.listener.SubtitleCallback;

public abstract class SubtitleAsync
{
    public static void downloadSubtitle(final Activity activity, final SubtitleRequest request, final SubtitleInfo subtitle, final String directory, final SubtitleCallback callback)
    {
        BackgroundExecutor.getExecutor().execute(new Runnable()
        {
            public final void run()
            {
                // path is null when the download fails and reaches the callback unchanged.
                final String path = OpenSubtitlesClient.downloadSubtitleFile(subtitle, directory);
                if (callback != null && activity != null)
                    activity.runOnUiThread(new Runnable()
                    {
                        public final void run()
                        {
                            callback.onSubtitleDownloaded(request, subtitle, path);
                        }
                    });
            }
        });
    }

    public static void searchSubtitles(final Activity activity, final SubtitleRequest request, final SubtitleCallback callback)
    {
        BackgroundExecutor.getExecutor().execute(new Runnable()
        {
            public final void run()
            {
                // search returns a list in every case, possibly empty, so the callback never
                // receives null.
                final ArrayList list = OpenSubtitlesClient.search(request);
                if (callback != null && activity != null)
                    activity.runOnUiThread(new Runnable()
                    {
                        public final void run()
                        {
                            callback.onSubtitlesSearched(request, list);
                        }
                    });
            }
        });
    }
}
