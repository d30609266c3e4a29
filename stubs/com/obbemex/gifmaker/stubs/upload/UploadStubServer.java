package com.obbemex.gifmaker.stubs.upload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Imgur and Gifyu upload services, which this project can't reach. It accepts
 * the multipart upload the app sends (Imgur: POST 3/upload, field "image" or "video"; Gifyu:
 * POST api/1/upload, field "source"), stores the file in a folder, serves it back under files/ and
 * answers with a link to it in each service's JSON shape. Binds to 127.0.0.1 only.
 * Run: java ... UploadStubServer PORT FOLDER, then point the upload url settings at
 * http://127.0.0.1:PORT/.
 */
public class UploadStubServer {
    private final HttpServer server;
    private final File folder;

    public UploadStubServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        UploadStubServer stub = new UploadStubServer(Integer.parseInt(args[0]), new File(args[1]));
        stub.start();
        System.out.println("Upload stand-in at " + stub.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Base url for the upload settings, ending with "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
            File file = new File(folder, new File(path).getName());
            if (file.isFile()) {
                reply(ex, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(ex, 404, new byte[0]);
            }
            return;
        }
        // No Authorization header is read: Imgur refuses an upload that has no Client-ID or bearer
        // token, but this server takes any.
        boolean imgur = path.equals("/3/upload");
        if (!"POST".equals(ex.getRequestMethod()) || !(imgur || path.equals("/api/1/upload"))) {
            reply(ex, 404, new byte[0]);
            return;
        }
        Map<String, byte[]> files = new HashMap<>();
        parseMultipart(ex, files);
        byte[] data = imgur ? (files.containsKey("image") ? files.get("image") : files.get("video")) : files.get("source");
        String name = files.containsKey("filename") ? new String(files.get("filename"), StandardCharsets.UTF_8) : "";
        if (data == null || data.length == 0) {
            reply(ex, 400, (imgur
                    ? "{\"data\":{\"error\":\"No image data was sent to the upload api\"},\"success\":false,\"status\":400}"
                    : "{\"status_code\":400,\"error\":{\"message\":\"Empty upload source\",\"code\":130},\"status_txt\":\"Bad Request\"}")
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        String stored = id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        Files.write(new File(folder, stored).toPath(), data);
        String link = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + stored;
        reply(ex, 200, (imgur
                ? "{\"data\":{\"id\":\"" + id + "\",\"link\":\"" + link + "\"},\"success\":true,\"status\":200}"
                : "{\"status_code\":200,\"success\":{\"message\":\"image uploaded\",\"code\":200},\"image\":{\"name\":\""
                + id + "\",\"url\":\"" + link + "\"},\"status_txt\":\"OK\"}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Puts each file part under its field name, and the last file name under "filename".
     */
    private static void parseMultipart(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            String field = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            // Only parts that carry a filename are kept. An image sent as a base64 or URL text
            // field therefore gets the 400 answer here, though Imgur and Gifyu accept both.
            if (field != null && fileName != null) {
                byte[] data = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                files.put(field, data);
                files.put("filename", fileName.getBytes(StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = "; " + key + "=\"";
        int i = headers.indexOf(marker);
        return i < 0 ? null : headers.substring(i + marker.length(), headers.indexOf('"', i + marker.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", code == 404 ? "text/plain" : "application/json");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
