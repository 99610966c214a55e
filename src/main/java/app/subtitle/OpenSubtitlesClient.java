/*
 * Talks to the OpenSubtitles XML-RPC service: it logs in anonymously, searches by query and then
 * by hash, and downloads a gzipped subtitle file into a directory. All calls share one lazily
 * built XmlRpcClient and one static session token. search logs in if no token is held, counts
 * itself in pendingSearches, and the last search to finish logs out. Failures are logged and
 * returned as a null path, false or an empty list rather than thrown.
 */
package app.subtitle;

import android.text.TextUtils;
import android.util.Log;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.library.ApplicationHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import util.DebugConfig;
import util.FileUtil;
import util.IoUtil;
import app.permission2.PermissionUtils;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import app.subtitle.FileExtensions;

abstract class OpenSubtitlesClient
{
    /**
     * Built once by createClient and reused by every call.
     */
    private static XmlRpcClient xmlRpcClient;

    /**
     * Null means no session; login sets it and logout clears it. It is volatile so searches on
     * different threads see the latest value.
     */
    private static volatile String sessionToken;
    // number of searches running; the session is closed when it drops to zero
    private static final AtomicInteger pendingSearches = new AtomicInteger();

    /**
     * Returns the saved file's absolute path, or null if the name leaves directory, the response
     * isn't 200, the body is empty, the rename fails or any step throws.
     */
    public static String downloadSubtitleFile(SubtitleInfo subtitle, String directory)
    {
        String filePath = null;
        BufferedWriter bufferedWriter = null;
        BufferedReader br = null;
        HttpURLConnection connection = null;
        try
        {
            // Both the temporary and the final name are checked, so a title such as ../x or an
            // empty title is rejected before any network call.
            if (!isInsideDirectory(directory, subtitle.getTitle() + ".tmp")
                    || !isInsideDirectory(directory, subtitle.getTitle()))
            {
                throw new IOException("Invalid subtitle file name: " + subtitle.getTitle());
            }
            URL url = new URL(subtitle.getDownloadUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                String encoding = subtitle.getEncoding();
                if (encoding == null)
                {
                    encoding = "utf-8";
                }
                // The body is always read as gzip and decoded with the subtitle's charset, or
                // UTF-8 if none is given; an unknown charset name throws, and the method returns
                // null.
                br = new BufferedReader(new InputStreamReader(new GZIPInputStream(connection.getInputStream()), encoding));
                File file = new File(directory, subtitle.getTitle() + ".tmp");
                FileUtil.createFile(file.getPath(), true);
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
                String str = "";
                // readLine strips any line ending, so the file is rewritten in UTF-8 with CRLF
                // endings whatever the source used.
                while ((str = br.readLine()) != null)
                {
                    bufferedWriter.write(str + "\r\n");
                }
                bufferedWriter.flush();
                // An empty download stays as the .tmp file and never replaces an existing
                // subtitle.
                if (file.length() > 0)
                {
                    File file1 = new File(directory, subtitle.getTitle());
                    // The old copy is deleted before the rename; if renameTo then fails the method
                    // returns null with that copy already gone.
                    if (file1.exists())
                    {
                        file1.delete();
                    }
                    if (file.renameTo(file1))
                    {
                        filePath = file1.getAbsolutePath();
                    }
                }
            }
        } catch (Exception e)
        {
            DebugConfig.logError("SubtitleHttpClient", e);
        } finally
        {
            // These run on every path, including the rejected-name and non-200 cases, so the
            // stream and connection are released.
            IoUtil.close(br);
            IoUtil.close(bufferedWriter);
            if (connection != null)
                connection.disconnect();
        }
        return filePath;
    }

    private static boolean isInsideDirectory(String directory, String name) throws IOException
    {
        // Canonical paths resolve .. and symlinks before the prefix test. Adding the separator
        // stops /data/sub from matching /data/subx, and the length test rejects a name that
        // resolves to the directory itself.
        String basePath = new File(directory, ".").getCanonicalPath();
        String path = new File(directory, name).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.startsWith(prefix) && path.length() > prefix.length();
    }

    /**
     * Creates one shared client lazily, using double-checked locking. The user agent of the first
     * caller is kept for all later calls. A config error is logged and the client is installed
     * anyway. The server address is the system property subtitle.server.url, if set.
     */
    private static XmlRpcClient createClient(String userAgent)
    {
        if (xmlRpcClient == null)
            synchronized (OpenSubtitlesClient.class)
            {
                if (xmlRpcClient == null)
                {
                    xmlRpcClient = new XmlRpcClient();
                    XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
                    try
                    {
                        config.setServerURL(new URL(System.getProperty("subtitle.server.url", "https://api.opensubtitles.org/xml-rpc")));
                        config.setUserAgent(userAgent);
                        // Gzip is turned off only for the XML-RPC traffic; downloaded subtitle
                        // files are decompressed separately in downloadSubtitleFile.
                        config.setGzipCompressing(false);
                        config.setGzipRequesting(false);
                    } catch (Exception e)
                    {
                        DebugConfig.logError("SubtitleHttpClient", e);
                    }
                    xmlRpcClient.setConfig(config);
                }
            }
        return xmlRpcClient;
    }

    public static boolean login(String userAgent)
    {
        // Returns true at once when a token is held, so overlapping searches share one session.
        // Otherwise it stores a token only for status "200 OK" with a non-empty token.
        if (sessionToken == null)
        {
            if (DebugConfig.enabled)
                Log.e("SubtitleHttpClient", "login");
            // empty user name and password: anonymous session
            Object params[] = {"", "", "en", userAgent};
            try
            {
                HashMap result = (HashMap) createClient(userAgent).execute("LogIn", params);
                if (DebugConfig.enabled)
                    Log.e("SubtitleHttpClient", "login result:" + result.toString());
                if ("200 OK".equals(result.get("status")))
                {
                    String token = (String) result.get("token");
                    if (!TextUtils.isEmpty(token))
                    {
                        sessionToken = token;
                        return true;
                    }
                }
            } catch (Exception e)
            {
                DebugConfig.logError("SubtitleHttpClient", e);
            }
            return false;
        } else
        {
            return true;
        }
    }

    public static boolean logout(String userAgent)
    {
        // The token is cleared before LogOut is sent, so even if the call fails the next search
        // logs in afresh; the method returns true in every case.
        if (sessionToken != null)
        {
            if (DebugConfig.enabled)
                Log.e("SubtitleHttpClient", "logout");
            Object params[] = {sessionToken};
            sessionToken = null;
            try
            {
                createClient(userAgent).execute("LogOut", params);
            } catch (Exception e)
            {
                DebugConfig.logError("SubtitleHttpClient", e);
            }
        }
        return true;
    }

    private static void parseSearchResults(List result, HashMap response)
    {
        // Only a "200 OK" response is read; items are appended to result, which may already hold
        // entries.
        if (((String) response.get("status")).equals("200 OK"))
        {
            Object items[] = (Object[]) response.get("data");
            if (items != null)
            {
                List suffixList = FileExtensions.getSubtitleSuffixes(false);
                Object array[] = items;
                int length = array.length;
                for (int i = 0; i < length; i++)
                {
                    Object o = array[i];
                    HashMap item = (HashMap) o;
                    // Each item has its own try, so an entry with a non-numeric SubSize or a
                    // missing format is logged and skipped while the rest are kept.
                    try
                    {
                        SubtitleInfo info = new SubtitleInfo();
                        info.setId((String) item.get("IDSubtitleFile"));
                        info.setTitle((String) item.get("SubFileName"));
                        info.setEncoding((String) item.get("SubEncoding"));
                        info.setFormat((String) item.get("SubFormat"));
                        info.setLanguage((String) item.get("ISO639"));
                        info.setLanguageName((String) item.get("LanguageName"));
                        info.setSize(Long.parseLong((String) item.get("SubSize")));
                        info.setDownloadUrl((String) item.get("SubDownloadLink"));
                        // Entries whose lower-cased format is not among the subtitle suffixes are
                        // dropped.
                        if (suffixList.contains(info.getFormat().toLowerCase()))
                        {
                            result.add(info);
                        }
                    } catch (Exception e)
                    {
                        DebugConfig.logError("SubtitleHttpClient", e);
                    }
                }

            }
        }
    }

    public static ArrayList search(SubtitleRequest request)
    {
        ArrayList result = new ArrayList<SubtitleInfo>();
        // The returned list is empty when offline, when login fails, or when neither search finds
        // usable entries.
        if (!PermissionUtils.isNetworkAvailable(ApplicationHolder.getInstance().getContext()))
        {
            if (DebugConfig.enabled)
                Log.e("SubtitleHttpClient", "search: net connect failed");
            return result;
        }
        if (!login(request.getTag()))
        {
            if (DebugConfig.enabled)
                Log.e("SubtitleHttpClient", "search: login failed");
            return result;
        }
        // The counter is raised only after a successful login and lowered in finally. With two
        // overlapping searches, the first to finish drops it to 1 and keeps the token, and the
        // second drops it to 0 and logs out.
        pendingSearches.incrementAndGet();
        HashMap resultByQuery;
        Object queryParams[];
        Object hashParams[];
        HashMap resultByHash;
        ArrayList queryParamsList = request.buildQueryParams();
        Object perpage[] = {50};
        // The token is read here, so both requests use the session as it stands after login.
        queryParams = (new Object[] { sessionToken, queryParamsList,
                perpage });
        ArrayList hashParamsList = request.buildHashParams();
        Object hashperpage[] = { 50 };
        hashParams = (new Object[] { sessionToken, hashParamsList,
                hashperpage });
        try
        {
            resultByQuery = (HashMap) createClient(request.getTag()).execute("SearchSubtitles", queryParams);
            parseSearchResults(result, resultByQuery);
            // The hash search runs only when the query search leaves nothing after format
            // filtering.
            if (result.isEmpty())
            {
                resultByHash = (HashMap) createClient(request.getTag()).execute("SearchSubtitles", hashParams);
                parseSearchResults(result, resultByHash);
            }
        } catch (Exception e)
        {
            DebugConfig.logError("SubtitleHttpClient", e);
        } finally
        {
            if (pendingSearches.decrementAndGet() == 0)
                logout(request.getTag());
        }
        return result;
    }
}
