// Replacement for the editor's material server (material.server.url), which can't be had here: a small HTTP file server over a data folder (stubs/material/data).
package material;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;

/**
 * Serves the files of one folder over HTTP on this machine, as the editor requests them from the
 * material server: every path is relative to the server's address (the lists and their version
 * files under gallerytab/, the group items, covers, previews and zips). GET and HEAD; a
 * "Range: bytes=N-" request gets the rest of the file from N (206), as a download resumes; a path
 * outside the folder or a missing file gets 404.
 * <pre>
 * MaterialServer server = MaterialServer.start(new File("stubs/material/data"), port);
 * System.setProperty("material.server.url", server.getUrl()); // before app.update.ServerConfig loads
 * </pre>
 */
public class MaterialServer {

    private final File root;
    private final HttpServer server;

    private MaterialServer(File root, HttpServer server) {
        this.root = root;
        this.server = server;
    }

    /** Starts serving root on the local port (0: any free port). */
    public static MaterialServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        MaterialServer material = new MaterialServer(root.getCanonicalFile(), server);
        server.createContext("/", material::handle);
        server.start();
        return material;
    }

    /** The server's address, with a trailing slash, as material.server.url takes it. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URI.create(exchange.getRequestURI().getRawPath()).getPath();
            File file = new File(root, path).getCanonicalFile();
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()
                    || !(head || "GET".equals(exchange.getRequestMethod()))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long length = file.length();
            long from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the open form bytes=N- counts as a range. A range with an end, a suffix range
            // or several ranges gets the whole file with 200, though HTTP lets a server answer
            // those with 206 as well.
            boolean partial = range != null && range.matches("bytes=\\d+-");
            if (partial) {
                from = Math.min(length, Long.parseLong(range.substring(6, range.length() - 1)));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            int code = partial ? 206 : 200;
            if (head || length == from) {
                exchange.sendResponseHeaders(code, -1);
                return;
            }
            exchange.sendResponseHeaders(code, length - from);
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(from);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".json")) {
            return "application/json";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }
}
