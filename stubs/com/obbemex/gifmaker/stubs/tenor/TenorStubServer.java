package com.obbemex.gifmaker.stubs.tenor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Tenor GIF service, which this project can't reach. It serves the GIF files of one
 * folder: v1/search (q, limit, pos: the offset; the answer's "next" is the offset after the page),
 * v1/search_suggestions (q, limit) and the files under media/, in the JSON shape the app reads
 * ({results:[{media:[{gif:{url}, tinygif:{url}}]}], next} and {results:[terms]}). A file matches when
 * its name (without extension, "_" and "-" read as spaces) holds every word of the query. Binds to
 * 127.0.0.1 only. Run: java ... TenorStubServer PORT FOLDER, then point the setting PREF_TENOR_API_URL
 * (default string app_tenor_api_url) at http://127.0.0.1:PORT/.
 */
public class TenorStubServer {
    private final HttpServer server;
    private final File folder;

    public TenorStubServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        TenorStubServer stub = new TenorStubServer(Integer.parseInt(args[0]), new File(args[1]));
        stub.start();
        System.out.println("Tenor stand-in at " + stub.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Base url for the setting, ending with "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // No key parameter is needed or checked here, while Tenor requires one on every request.
        Map<String, String> params = params(ex.getRequestURI().getRawQuery());
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        if (path.startsWith("/media/")) {
            File file = new File(folder, new File(path).getName());
            if (file.isFile()) {
                send(ex, 200, "image/gif", Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (path.equals("/v1/search")) {
            List<String> found = match(params.getOrDefault("q", ""));
            int from = Math.min(Integer.parseInt(params.getOrDefault("pos", "0")), found.size());
            // The limit has no cap here, while Tenor gives at most 50 results a page; a limit of
            // 100 returns up to 100 files.
            int to = Math.min(from + limit, found.size());
            StringBuilder json = new StringBuilder("{\"results\":[");
            for (int i = from; i < to; i++) {
                String url = quote(getUrl() + "media/" + URLEncoder.encode(found.get(i), "UTF-8").replace("+", "%20"));
                json.append(i > from ? "," : "").append("{\"id\":").append(quote(found.get(i)))
                        .append(",\"media\":[{\"gif\":{\"url\":").append(url)
                        .append("},\"tinygif\":{\"url\":").append(url).append("}}]}");
            }
            json.append("],\"next\":\"").append(to).append("\"}");
            send(ex, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/v1/search_suggestions")) {
            List<String> terms = new ArrayList<>();
            // Tenor suggests related search terms, but here each term is the whole name of a
            // matching file read as words: for "cat", funny_cat.gif gives "funny cat". A repeated
            // term is kept once, up to limit terms.
            for (String name : match(params.getOrDefault("q", ""))) {
                String term = words(name);
                if (!terms.contains(term) && terms.size() < limit) {
                    terms.add(term);
                }
            }
            StringBuilder json = new StringBuilder("{\"results\":[");
            for (int i = 0; i < terms.size(); i++) {
                json.append(i > 0 ? "," : "").append(quote(terms.get(i)));
            }
            send(ex, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The folder's GIF file names, sorted, whose words hold every word of the query. */
    private List<String> match(String query) {
        String[] names = folder.list((dir, name) -> name.toLowerCase(Locale.US).endsWith(".gif"));
        List<String> found = new ArrayList<>();
        if (names == null) {
            return found;
        }
        Arrays.sort(names);
        for (String name : names) {
            boolean all = true;
            for (String word : query.toLowerCase(Locale.US).trim().split("\\s+")) {
                all &= words(name).contains(word);
            }
            if (all) {
                found.add(name);
            }
        }
        return found;
    }

    private static String words(String fileName) {
        return fileName.substring(0, fileName.length() - 4).replace('_', ' ').replace('-', ' ').toLowerCase(Locale.US);
    }

    private static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
