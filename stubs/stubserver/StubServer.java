// Stand-in for the app's server, for local runs and tests: answers the app's server calls
// (POST <base><path> with {"style":"json","data":{...}}, token in header "token") over HTTP on
// 127.0.0.1, with state in memory loaded from data.json. SMS codes are written to stdout instead of
// being sent. The rules and data live in StubData.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static final String SUCCESS = "0000000";

    private static final Set<String> NO_TOKEN_CALLS = new HashSet<String>(Arrays.asList(
            "user/getTime", "user/getVerifyCode", "user/isExist", "user/loginByPassword", "user/loginBySmsCode",
            "user/register", "user/resetPassword", "user/joinClassroom", "user/termsUrl", "user/sections",
            "user/provinces", "user/schools", "schedule/courseDetail", "schedule/classroomId"));
    private static final Set<String> TOKEN_CALLS = new HashSet<String>(Arrays.asList(
            "user/bindPhone", "user/changeProfile", "user/completeUserInfo", "user/userDetail", "user/changePwd",
            "user/intro", "user/sysService", "user/getMyBalance", "user/getPayLogs", "user/teafollow", "user/studyInfo",
            "user/notice", "user/pushMessages", "file/upload", "pay/chargeOrder", "schedule/courseOrderList",
            "schedule/getOTMDetail", "schedule/getOTMStuList", "schedule/getCourseDyncList", "schedule/teacherInfo",
            "schedule/teacherFollow", "schedule/isAppointment"));

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final StubData store;

    private StubServer(HttpServer server, StubData store) {
        this.server = server;
        this.store = store;
    }

    /** args[0] = port, args[1] (optional) = data file, default stubs/stubserver/data.json. */
    public static void main(String[] args) {
        String dataFile = args.length > 1 ? args[1] : "stubs/stubserver/data.json";
        StubServer stub = start(Integer.parseInt(args[0]), dataFile);
        System.out.println("StubServer ready at " + stub.getBaseUrl() + " (data " + dataFile + ")");
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the data of dataFile. */
    public static StubServer start(int port, String dataFile) {
        try {
            Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
            JsonObject data;
            try {
                data = new JsonParser().parse(reader).getAsJsonObject();
            } finally {
                reader.close();
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final StubServer stub = new StubServer(server, new StubData(data));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    stub.handle(exchange);
                }
            });
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code "sent" to phone for purpose ("0" bind, "1" login, "2" register, "3" reset), or null. */
    public String lastSmsCode(String phone, String purpose) {
        synchronized (store) {
            return store.lastSmsCode(phone, purpose);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host == null ? getBaseUrl() : "http://" + host + "/";
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("files/")) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.file(path.substring("files/".length()));
                }
                Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
                if (bytes == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
                } else if (range.matches() && Long.parseLong(range.group(1)) < bytes.length
                        && (range.group(2).isEmpty() || Long.parseLong(range.group(2)) >= Long.parseLong(range.group(1)))) {
                    // a byte range, as file servers answer it (downloads resume and learn the size from it)
                    int from = Integer.parseInt(range.group(1));
                    int to = range.group(2).isEmpty() ? bytes.length - 1
                            : (int) Math.min(Long.parseLong(range.group(2)), bytes.length - 1);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                    send(exchange, 206, contentType(path), Arrays.copyOfRange(bytes, from, to + 1));
                } else {
                    send(exchange, 200, contentType(path), bytes);
                }
            } else if ("POST".equals(exchange.getRequestMethod()) && (NO_TOKEN_CALLS.contains(path) || TOKEN_CALLS.contains(path))) {
                byte[] body = readAll(exchange.getRequestBody());
                JsonObject answer = answer(path, exchange.getRequestHeaders().getFirst("token"),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body, base);
                System.out.println("[API] " + path + " -> " + answer.get("rtnCode").getAsString()
                        + (SUCCESS.equals(answer.get("rtnCode").getAsString()) ? "" : " " + answer.get("msg").getAsString()));
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", ("no such call: " + path).getBytes("UTF-8"));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String path, String token, String contentType, byte[] body, String base) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rtnCode", SUCCESS);
        answer.addProperty("msg", "");
        try {
            JsonElement bizData;
            synchronized (store) {
                JsonObject me = null;
                if (TOKEN_CALLS.contains(path)) {
                    me = store.userOfToken(token);
                    if (me == null) {
                        throw new StubData.Fail("1001", "登录已失效，请重新登录");
                    }
                }
                if ("file/upload".equals(path)) {
                    Map<String, Object[]> parts = multipart(body, contentType);
                    bizData = store.upload(me, partText(parts, "uid"), partText(parts, "type"),
                            parts.containsKey("file") ? (String) parts.get("file")[0] : null,
                            parts.containsKey("file") ? (byte[]) parts.get("file")[1] : null, base);
                } else {
                    JsonElement request = body.length == 0 ? null : new JsonParser().parse(new String(body, "UTF-8"));
                    JsonElement data = request != null && request.isJsonObject() ? request.getAsJsonObject().get("data") : null;
                    bizData = store.call(path, data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject(), me, base);
                }
            }
            answer.add("bizData", bizData == null ? JsonNull.INSTANCE : bizData);
        } catch (StubData.Fail f) {
            answer.addProperty("rtnCode", f.code);
            answer.addProperty("msg", f.getMessage());
        } catch (NumberFormatException | IllegalStateException | ClassCastException | JsonParseException e) {
            answer.addProperty("rtnCode", "1005");
            answer.addProperty("msg", "参数错误");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            answer.addProperty("rtnCode", "1000");
            answer.addProperty("msg", "服务器错误: " + e);
        }
        return answer;
    }

    /** Parts of a multipart/form-data body: name -> {filename or null, bytes}. */
    private static Map<String, Object[]> multipart(byte[] body, String contentType) throws IOException, StubData.Fail {
        Map<String, Object[]> parts = new HashMap<String, Object[]>();
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundaryAt < 0) {
            throw new StubData.Fail("1005", "缺少multipart boundary");
        }
        byte[] delimiter = ("--" + contentType.substring(boundaryAt + 9).replace("\"", "").trim()).getBytes("ISO-8859-1");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headStart = pos + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, "UTF-8");
            String name = headerParam(head, "name");
            if (name != null) {
                parts.put(name, new Object[]{headerParam(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, next - 2)});
            }
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String head, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String partText(Map<String, Object[]> parts, String name) throws IOException {
        return parts.containsKey(name) ? new String((byte[]) parts.get(name)[1], "UTF-8") : "";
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
