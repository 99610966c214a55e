// Replacement for the OpenSubtitles XML-RPC server that app/subtitle/OpenSubtitlesClient talks to (at the system property subtitle.server.url): it searches the .srt files of one folder and serves the ones it finds gzipped.
package opensubtitles;

import app.language.LanguageDatabase;
import com.lb.country.Language;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

/**
 * A local subtitle server over one folder: the JDK's HTTP server takes the requests, Apache
 * XML-RPC's server reads and answers the calls of the OpenSubtitles XML-RPC API that the app
 * makes (POST to /xml-rpc):
 * <ul>
 * <li>LogIn(user, password, language, user agent) opens a session: {status "200 OK", token}.</li>
 * <li>SearchSubtitles(token, criteria, [limit]) returns {status, data}: data lists the folder's
 * .srt files that a criterion finds, each once, at most limit of them. A criterion with a query
 * finds the files whose name holds every word of it (the query's file extension left out); one
 * with moviehash and moviebytesize finds the .srt files named after a video of the folder that
 * has that size and OpenSubtitles hash. A file named NAME.LANG.srt is in the ISO 639-2 language
 * LANG (the bibliographic code where it differs, as the app sends it: "fre", "ger") and is
 * found only for a criterion whose sublanguageid names it (or is empty or "all");
 * any other .srt file is taken to be in the criterion's language. Each entry carries the fields
 * the client reads, with the file's name as its IDSubtitleFile and SubFileName, and a
 * SubDownloadLink on this server.</li>
 * <li>LogOut(token) ends the session.</li>
 * </ul>
 * A GET of a download link answers the file gzipped; the files are read as UTF-8.
 * Start it with {@code SubtitleServer.start(folder)} and point the app at it with
 * {@code System.setProperty("subtitle.server.url", server.getUrl())} before its first search.
 */
public class SubtitleServer implements XmlRpcHandlerMapping {

    private static final String DOWNLOAD = "/download/";
    private final File folder;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final XmlRpcStreamServer calls = new XmlRpcStreamServer() {
    };
    private HttpServer http;

    private SubtitleServer(File folder) {
        this.folder = folder;
        calls.setHandlerMapping(this);
    }

    /** Starts a server over folder on a free port of this machine's loopback address. */
    public static SubtitleServer start(File folder) throws IOException {
        SubtitleServer server = new SubtitleServer(folder.getAbsoluteFile());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/xml-rpc", server::call);
        server.http.createContext(DOWNLOAD, server::download);
        server.http.start();
        return server;
    }

    public void shutdown() {
        http.stop(0);
    }

    /** The address of the XML-RPC calls, for the property subtitle.server.url. */
    public String getUrl() {
        return address("/xml-rpc");
    }

    private String address(String path) {
        try {
            return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), http.getAddress().getPort(), path).toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One XML-RPC call, read and answered by Apache XML-RPC's server. */
    private void call(HttpExchange exchange) throws IOException {
        try {
            calls.execute(new XmlRpcHttpRequestConfigImpl(), new ServerStreamConnection() {
                @Override
                public InputStream newInputStream() {
                    return exchange.getRequestBody();
                }

                @Override
                public OutputStream newOutputStream() throws IOException {
                    exchange.getResponseHeaders().set("Content-Type", "text/xml");
                    exchange.sendResponseHeaders(200, 0);
                    return exchange.getResponseBody();
                }

                @Override
                public void close() {
                    exchange.close();
                }
            });
        } catch (XmlRpcException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    @Override
    public XmlRpcHandler getHandler(String name) throws XmlRpcNoSuchHandlerException {
        switch (name) {
            case "LogIn":
                // Any user name and password open a session here, while the real server answers
                // 401 Unauthorized for wrong credentials.
                return request -> {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.add(token);
                    return answer("200 OK", "token", token);
                };
            case "LogOut":
                return request -> answer(tokens.remove(request.getParameter(0)) ? "200 OK" : "406 No session", null, null);
            case "SearchSubtitles":
                return this::search;
            // Other methods of the real API, such as NoOperation, CheckMovieHash or
            // DownloadSubtitles, get a no-such-method fault here.
            default:
                throw new XmlRpcNoSuchHandlerException("No such method: " + name);
        }
    }

    private static Map<String, Object> answer(String status, String key, Object value) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", status);
        if (key != null) {
            answer.put(key, value);
        }
        return answer;
    }

    private Object search(XmlRpcRequest request) {
        if (!tokens.contains(request.getParameter(0))) {
            return answer("401 Unauthorized", null, null);
        }
        // The limit comes as {limit: n} in the API, as [n] from the app.
        Object limitParameter = request.getParameterCount() > 2 ? request.getParameter(2) : null;
        Object limit = limitParameter instanceof Object[] ? ((Object[]) limitParameter)[0]
                : limitParameter instanceof Map ? ((Map) limitParameter).get("limit") : null;
        int max = limit instanceof Number ? ((Number) limit).intValue() : 500;
        List<Object> data = new ArrayList<>();
        Set<File> found = new HashSet<>();
        File[] subtitles = folder.listFiles(file -> file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".srt"));
        for (Object item : (Object[]) request.getParameter(1)) {
            Map criterion = (Map) item;
            List<String> languages = Arrays.asList(String.valueOf(criterion.getOrDefault("sublanguageid", "")).split(","));
            Set<String> videos = videosOf(criterion);
            for (File file : subtitles == null ? new File[0] : subtitles) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                String base = name.substring(0, name.length() - 4);
                String language = language(base);
                boolean inLanguage = language == null || languages.contains(language) || languages.contains("all") || languages.contains("");
                // A criterion with neither query nor moviehash, such as one with only imdbid or
                // tag, finds nothing here, while the real server searches by those fields.
                boolean matches = criterion.get("query") != null ? hasWords(base, (String) criterion.get("query"))
                        : videos.stream().anyMatch(base::startsWith);
                if (data.size() < max && inLanguage && matches && found.add(file)) {
                    data.add(entry(file, language != null ? language : languages.get(0)));
                }
            }
        }
        // No match gives an empty data array here, where the real server gives data as false.
        return answer("200 OK", "data", data.toArray());
    }

    /** True when name holds every word of the query, the query's file extension left out. */
    private static boolean hasWords(String name, String query) {
        String text = query.toLowerCase(Locale.ROOT).replaceFirst("\\.[a-z0-9]{2,4}$", "");
        String[] words = text.split("[^\\p{L}\\p{N}]+");
        boolean any = false;
        for (String word : words) {
            if (!word.isEmpty()) {
                any = true;
                if (!name.contains(word)) {
                    return false;
                }
            }
        }
        return any;
    }

    /** The lower-cased names, without extension, of the folder's videos that the criterion's hash and size find. */
    private Set<String> videosOf(Map criterion) {
        Set<String> videos = new HashSet<>();
        Object hash = criterion.get("moviehash");
        File[] files = folder.listFiles(File::isFile);
        for (File file : hash == null || files == null ? new File[0] : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (!name.endsWith(".srt") && String.valueOf(file.length()).equals(String.valueOf(criterion.get("moviebytesize")))
                    && hash.toString().equalsIgnoreCase(hashOf(file))) {
                videos.add(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            }
        }
        return videos;
    }

    /** The OpenSubtitles hash: the size plus the 64-bit little-endian words of the first and last 64 KiB. */
    private static String hashOf(File file) {
        long size = file.length();
        long hash = size;
        try (FileChannel channel = new FileInputStream(file).getChannel()) {
            long chunk = Math.min(65536, size);
            for (long start : new long[]{0, Math.max(0, size - 65536)}) {
                ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, start, chunk).order(ByteOrder.LITTLE_ENDIAN);
                while (buffer.remaining() >= 8) {
                    hash += buffer.getLong();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return String.format("%016x", hash);
    }

    /** The ISO 639-2 language a name ending in ".LANG" gives, or null. */
    private static String language(String base) {
        String code = base.contains(".") ? base.substring(base.lastIndexOf('.') + 1) : "";
        return code.length() == 3 && locale(code) != null ? code : null;
    }

    /**
     * The language of a code the app sends: ISO 639-2, in its bibliographic form where that differs
     * ("fre", "ger"), as the app's LanguageDatabase gives them.
     */
    private static Locale locale(String iso3) {
        for (String code : Locale.getISOLanguages()) {
            Locale locale = new Locale(code);
            Language language = LanguageDatabase.getInstance(null).findLanguage(code, null);
            if (locale.getISO3Language().equals(iso3) || language != null && language.getCode().equals(iso3)) {
                return locale;
            }
        }
        return null;
    }

    private Map<String, Object> entry(File file, String language) {
        Locale locale = locale(language);
        Map<String, Object> entry = new HashMap<>();
        entry.put("IDSubtitleFile", file.getName());
        entry.put("SubFileName", file.getName());
        entry.put("SubFormat", "srt");
        entry.put("SubEncoding", "UTF-8");
        entry.put("SubSize", String.valueOf(file.length()));
        entry.put("SubLanguageID", language);
        entry.put("ISO639", locale != null ? locale.getLanguage() : language);
        entry.put("LanguageName", locale != null ? locale.getDisplayLanguage(Locale.ENGLISH) : language);
        entry.put("SubDownloadLink", address(DOWNLOAD + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8)));
        return entry;
    }

    /** A download link: the .srt file of the folder, gzipped. */
    private void download(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(DOWNLOAD.length()), StandardCharsets.UTF_8);
        File file = new File(folder, name);
        if (name.contains("/") || name.contains(File.separator) || !name.toLowerCase(Locale.ROOT).endsWith(".srt") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-gzip");
        exchange.sendResponseHeaders(200, 0);
        try (InputStream in = new FileInputStream(file); OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
            in.transferTo(out);
        }
    }
}
