/*
 * Stand-in for the app's servers: one process that is the resource (app-config) server, the REST API,
 * the socket.io server and the A&D blood-pressure device, all on 127.0.0.1. Data lives in memory
 * (Store), seeded from stubs/server/stubserver/seed.json (system property caretel.stub.seed).
 *
 * Command line: StubServer [restPort [socketPort [devicePort]]], defaults 8085 (or -Dcaretel.stub.port),
 * restPort+1 and 9200.
 * Tests: StubServer s = StubServer.start(0); s.restPort(); s.otpFor("9876543210"); s.stop();
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    public static final String SEED_PROPERTY = "caretel.stub.seed";
    public static final String DEFAULT_SEED = "stubs/server/stubserver/seed.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern OTP_LINE = Pattern.compile("OTP for (\\S+) is (\\d+)");

    private final List<String> logLines = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final ExecutorService httpThreads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-http");
        t.setDaemon(true);
        return t;
    });
    private Store store;
    private final SocketHub hub;
    private DeviceServer device;

    private StubServer(int restPort, int socketPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), restPort), 0);
        int sPort = socketPort == 0 ? freePort() : socketPort;
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(readSeed(), base, "http://127.0.0.1:" + sPort, this::log);
        hub = new SocketHub(store, sPort, this::log);
        http.createContext("/", this::handle);
        http.setExecutor(httpThreads);
        http.start();
        hub.start();
    }

    /** Starts REST on restPort (0 = free port) and socket.io next to it (a free port when restPort is 0). */
    public static StubServer start(int restPort) throws IOException {
        return start(restPort, restPort == 0 ? 0 : restPort + 1);
    }

    public static StubServer start(int restPort, int socketPort) throws IOException {
        return new StubServer(restPort, socketPort);
    }

    /** Also starts the blood-pressure device stand-in (0 = free port); see deviceServer().port(). */
    public DeviceServer startDevice(int port) throws IOException {
        device = DeviceServer.start(port, this::log);
        return device;
    }

    public DeviceServer deviceServer() {
        return device;
    }

    public int restPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return hub.port();
    }

    /** The REST base (resource server and API alike), ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + restPort() + "/";
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort();
    }

    public Store store() {
        return store;
    }

    /** Starts over from the seed data, keeping the ports and the connected sockets (tests: one seed per test class). */
    public void reset() throws IOException {
        store = new Store(readSeed(), baseUrl(), socketUrl(), this::log);
        hub.reset(store);
    }

    public SocketHub socketHub() {
        return hub;
    }

    /** Everything the server has written to its log so far. */
    public List<String> log() {
        return new ArrayList<>(logLines);
    }

    /** The last OTP the log shows for this mobile number (as a person reading the log would), or null. */
    public String otpFor(String mobileNumber) {
        String otp = null;
        for (String line : logLines) {
            Matcher m = OTP_LINE.matcher(line);
            if (m.find() && m.group(1).equals(mobileNumber)) {
                otp = m.group(2);
            }
        }
        return otp;
    }

    public void stop() {
        hub.stop();
        http.stop(0);
        httpThreads.shutdownNow();
        if (device != null) {
            device.stop();
        }
    }

    void log(String line) {
        logLines.add(line);
        System.out.println(line);
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP: POSTs go to the Store by path; GET /files/<id>/<name> serves an upload back, GET /discharge/<name> a discharge file

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && path.startsWith("/pay/")) {
                String paid = store.pay(path.substring("/pay/".length()));
                send(ex, paid == null ? 404 : 200, "text/html; charset=utf-8",
                        ("<html><body><h3>" + (paid == null ? "Unknown appointment" : paid) + "</h3></body></html>")
                                .getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                Store.Upload file = path.startsWith("/files/") ? store.file(path.substring("/files/".length()))
                        : path.startsWith("/discharge/") ? store.dischargeFile(path.substring("/discharge/".length())) : null;
                if (file == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.type, file.bytes);
                }
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            List<Store.Upload> files = new ArrayList<>();
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(body, contentType, params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String route = path.startsWith("/") ? path.substring(1) : path;
            JsonObject envelope = store.handle(route, params, files);
            log("[rest] POST " + route + " -> " + envelope.get("code").getAsString() + " "
                    + envelope.get("status").getAsString());
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("[rest] error: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String body, Map<String, String> params) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: parts with a filename are files, the others are text fields. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                       List<Store.Upload> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            return;
        }
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName == null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Matcher tm = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                files.add(new Store.Upload(name, fileName, tm.find() ? tm.group(1).trim() : "application/octet-stream", data));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------------

    private static JsonObject readSeed() throws IOException {
        Path path = Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED));
        if (!Files.exists(path)) {
            throw new IOException("Seed file not found: " + path.toAbsolutePath()
                    + " (run from the project root or set -D" + SEED_PROPERTY + ")");
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    public static void main(String[] args) throws IOException {
        int restPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("caretel.stub.port", 8085);
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : restPort + 1;
        int devicePort = args.length > 2 ? Integer.parseInt(args[2]) : 9200;
        StubServer server = start(restPort, socketPort);
        server.startDevice(devicePort);
        server.log("Stand-in server ready:");
        server.log("  resource + REST API  " + server.baseUrl());
        server.log("  socket.io            " + server.socketUrl());
        server.log("  A&D BP device (TCP)  127.0.0.1:" + server.deviceServer().port());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
