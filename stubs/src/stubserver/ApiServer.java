// A stand-in for the app's API server, serving data files from stubs/data (and keeping the receipts it is sent).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers the app's endpoints (paths as in service/ApiEndpoints.kt) from the JSON files in the data directory:
 * books.json, characters.json, avatars.json, faq.json, texts.json, version.json. In their text "{base}" stands for
 * this server's base URL as the client reached it (from the Host header). GET files/... serves the files under
 * data/files (PDF books, page audio, images). Receipts sent to validateReceipt are kept in memory.
 */
public final class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final DateTimeFormatter READABLE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final Map<String, JsonObject> receipts = new ConcurrentHashMap<>();
    private final AtomicInteger transactions = new AtomicInteger();

    private ApiServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port, Path dataDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ApiServer api = new ApiServer(http, dataDir);
            http.createContext("/", api::handle);
            http.setExecutor(api.executor);
            http.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/data");
        System.out.println(start(port, dir).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host + "/";
            boolean post = ex.getRequestMethod().equals("POST");
            if (post != (path.equals("validateReceipt") || path.equals("isValidIAP"))) {
                send(ex, 405, error("method not allowed"), base);
                return;
            }
            switch (path) {
                case "getBooks" -> send(ex, 200, filter(read("books.json"), "grade", q.get("grade")), base);
                case "getChars" -> send(ex, 200, read("characters.json"), base);
                case "getStudentAvatars" -> send(ex, 200, read("avatars.json"), base);
                case "getFAQ" -> send(ex, 200, read("faq.json"), base);
                case "mobileVersion" -> send(ex, 200, read("version.json"), base);
                case "getBookText" -> bookText(ex, q.get("bookID"), base);
                case "getUrl" -> url(ex, q, base);
                case "validateReceipt" -> validateReceipt(ex, base);
                case "isValidIAP" -> isValidIAP(ex, base);
                default -> {
                    if (path.startsWith("files/")) file(ex, path, base);
                    else send(ex, 404, error("not found"), base);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(String.valueOf(e)), "");
        } finally {
            ex.close();
        }
    }

    private void bookText(HttpExchange ex, String bookId, String base) throws IOException {
        if (book(bookId) == null) {
            send(ex, 404, error("unknown book"), base);
            return;
        }
        JsonObject body = new JsonObject();
        body.add("data", filter(read("texts.json"), "book_id", bookId));
        send(ex, 200, body, base);
    }

    /** type=book&id= gives the book's PDF, type=sound&id=&page= the page's audio: fileloc / soundloc + (page + 1) + ".mp3" (the app counts pages from 0, the files from 1). */
    private void url(HttpExchange ex, Map<String, String> q, String base) throws IOException {
        JsonObject book = book(q.get("id"));
        String page = q.getOrDefault("page", "");
        String loc = null;
        if (book != null && "book".equals(q.get("type"))) {
            loc = book.get("fileloc").getAsString();
        } else if (book != null && "sound".equals(q.get("type")) && page.matches("\\d+")) {
            loc = book.get("soundloc").getAsString() + (Integer.parseInt(page) + 1) + ".mp3";
        }
        if (loc == null || !Files.isRegularFile(dataDir.resolve(loc))) {
            send(ex, 404, error("no such file"), base);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("fileLoc", base + loc);
        send(ex, 200, body, base);
    }

    private void file(HttpExchange ex, String path, String base) throws IOException {
        Path file = dataDir.resolve(path).normalize();
        if (!file.startsWith(dataDir.resolve("files")) || !Files.isRegularFile(file)) {
            send(ex, 404, error("not found"), base);
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /** Keeps the receipt with an expiration computed from the product id (1week, 1month, 3months from now). */
    private void validateReceipt(HttpExchange ex, String base) throws IOException {
        JsonObject dto = body(ex);
        String receipt = string(dto, "receipt");
        String product = string(dto, "productId");
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        ZonedDateTime expires = product.endsWith(".1week") ? now.plusWeeks(1)
                : product.endsWith(".1month") ? now.plusMonths(1)
                : product.endsWith(".3months") ? now.plusMonths(3) : null;
        if (receipt.isEmpty() || expires == null) {
            send(ex, 400, error("empty receipt or unknown product id"), base);
            return;
        }
        String transaction = "GPA.STUB-" + transactions.incrementAndGet();
        long purchased = now.toInstant().toEpochMilli();
        long expiration = expires.toInstant().toEpochMilli();

        JsonObject kept = new JsonObject();
        kept.addProperty("cognitoID", string(dto, "cognitoID"));
        kept.addProperty("platform", string(dto, "platform"));
        kept.addProperty("environment", "Production");
        kept.addProperty("productID", product);
        kept.addProperty("packageName", string(dto, "packageName"));
        kept.addProperty("transactionID", transaction);
        kept.addProperty("purchaseDate", purchased);
        kept.addProperty("expirationDate", expiration);
        kept.addProperty("isProcessed", 1);
        kept.addProperty("isTrial", 0);
        kept.addProperty("isCanceled", 0);
        kept.addProperty("updated_at", READABLE.format(now));
        receipts.put(receipt, kept);

        JsonObject res = new JsonObject();
        res.addProperty("Platform", string(dto, "platform"));
        res.addProperty("ProductId", product);
        res.addProperty("TransactionID", transaction);
        res.addProperty("PurchaseDate", purchased);
        res.addProperty("ExpirationDate", expiration);
        res.addProperty("ReadablePurchaseDate", READABLE.format(now));
        res.addProperty("ReadableExpirationDate", READABLE.format(expires));
        res.addProperty("Hash", sha256(receipt));
        res.addProperty("processed", true);
        res.addProperty("willBeProcessed", false);
        res.addProperty("isExpired", false);
        send(ex, 200, res, base);
    }

    /** The kept receipt as a one-item array, its isValid / isExpired from the expiration vs now; [] if unknown. */
    private void isValidIAP(HttpExchange ex, String base) throws IOException {
        JsonObject kept = receipts.get(string(body(ex), "receipt"));
        JsonArray items = new JsonArray();
        if (kept != null) {
            JsonObject item = kept.deepCopy();
            boolean expired = kept.get("expirationDate").getAsLong() < System.currentTimeMillis();
            item.addProperty("isExpired", expired ? 1 : 0);
            item.addProperty("isValid", expired ? 0 : 1);
            items.add(item);
        }
        send(ex, 200, items, base);
    }

    private JsonObject book(String id) {
        for (JsonElement b : read("books.json").getAsJsonArray()) {
            if (b.getAsJsonObject().get("id").getAsString().equals(id)) return b.getAsJsonObject();
        }
        return null;
    }

    private JsonElement read(String name) {
        try {
            return JsonParser.parseString(Files.readString(dataDir.resolve(name)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The items whose key equals value; all of them when value is null. */
    private static JsonArray filter(JsonElement array, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array.getAsJsonArray()) {
            if (value == null || e.getAsJsonObject().get(key).getAsString().equals(value)) out.add(e);
        }
        return out;
    }

    /** The request's JSON object; an empty one when the body is none or not a JSON object. */
    private static JsonObject body(HttpExchange ex) {
        try {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, JsonElement json, String base) throws IOException {
        byte[] bytes = GSON.toJson(json).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
