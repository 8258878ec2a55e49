// Stand-in for the biodata web API server, which can't be had here. It keeps the records in memory
// and answers what the app sends: multipart POSTs to insertform, edit and delete, the listing, and
// GETs of stored photos under the thumb path, each with the JSON that the screens read.
// Start it on its own, on port 18080:
// mvn -q test-compile exec:java -Dexec.mainClass=server.BiodataServer -Dexec.classpathScope=test -Dexec.args=18080
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves an in-memory record store over HTTP on the loopback address. Multipart form requests
 * under the API path are parsed, their api_key field is dropped, and the rest of the path picks
 * insert, edit, delete or listing; each reply is a JSON object of message, description and
 * optional data. Uploaded photos are kept in memory under a counter-prefixed name, which goes into
 * the record's image field, and are sent back as raw bytes under the thumb path, or 404 when
 * unknown. Both handlers synchronize on the server object, so one request at a time changes
 * records, photos and counters.
 */
public class BiodataServer {

    static final String API = "/biodata_app/api/";
    static final String THUMB = "/biodata_app/app/webroot/files/user/thumb/";

    /** The records by id, each keyed by the server's field names. */
    public final Map<String, Map<String, String>> records = new LinkedHashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final HttpServer http;
    private int lastId, lastPhoto;

    public BiodataServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(API, this::api);
        http.createContext(THUMB, this::thumb);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void api(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        FileItem image = null;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            try {
                for (List<FileItem> parts : new FileUpload(new DiskFileItemFactory())
                        .parseParameterMap(context(exchange, type)).values()) {
                    FileItem item = parts.get(0);
                    if (item.isFormField()) {
                        fields.put(item.getFieldName(), item.getString("UTF-8"));
                    } else if (item.getFieldName().equals("image")) {
                        image = item;
                    }
                }
            } catch (Exception e) {
                reply(exchange, 400, "error", "Bad request: " + e.getMessage(), null);
                return;
            }
        }
        fields.remove("api_key");
        String id = fields.get("id");
        Map<String, String> record = records.get(id);
        switch (exchange.getRequestURI().getPath().substring(API.length())) {
            case "insertform":
                id = String.valueOf(++lastId);
                fields.put("id", id);
                fields.put("image", image == null ? "" : save(image));
                records.put(id, fields);
                reply(exchange, 200, "success", "Biodata added", null);
                break;
            case "edit":
                if (record == null) {
                    reply(exchange, 200, "error", "No biodata with id " + id, null);
                    break;
                }
                record.putAll(fields);
                if (image != null) {
                    record.put("image", save(image));
                }
                reply(exchange, 200, "success", "Biodata updated", null);
                break;
            case "delete":
                if (records.remove(id) == null) {
                    reply(exchange, 200, "error", "No biodata with id " + id, null);
                } else {
                    reply(exchange, 200, "success", "Biodata deleted", null);
                }
                break;
            case "listing":
                reply(exchange, 200, "success", records.size() + " biodata", new ArrayList<>(records.values()));
                break;
            default:
                reply(exchange, 404, "error", "Unknown request", null);
        }
    }

    /** Keeps the photo under a new name, which goes into the record's "image". */
    private String save(FileItem image) {
        String name = ++lastPhoto + "_" + image.getName();
        photos.put(name, image.get());
        return name;
    }

    private synchronized void thumb(HttpExchange exchange) throws IOException {
        byte[] photo = photos.get(exchange.getRequestURI().getPath().substring(THUMB.length()));
        exchange.sendResponseHeaders(photo == null ? 404 : 200, photo == null ? -1 : photo.length);
        if (photo != null) {
            exchange.getResponseBody().write(photo);
        }
        exchange.close();
    }

    private static void reply(HttpExchange exchange, int status, String message, String description, Object data)
            throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("message", message);
        answer.put("description", description);
        if (data != null) {
            answer.put("data", data);
        }
        byte[] body = new Gson().toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static RequestContext context(final HttpExchange exchange, final String type) {
        return new RequestContext() {
            public String getCharacterEncoding() {
                return null;
            }

            public String getContentType() {
                return type;
            }

            public int getContentLength() {
                return -1;
            }

            public InputStream getInputStream() {
                return exchange.getRequestBody();
            }
        };
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new BiodataServer(port);
        System.out.println("Biodata stand-in server on http://127.0.0.1:" + port);
    }
}
