// Stand-in for the maker's backends (share API, push polling and event report, announcements): not
// those servers.
// A small HTTP server on this machine that answers from what a run gives it and records every request.
// A run points the code's *.example hosts at it with http.proxyHost=127.0.0.1 and
// http.proxyPort=port(), so that HttpURLConnection sends it the full URL.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {
    /** Every request in order: its parameters, and its file name under "path". */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** share_icon, share_title and share_text that init hands out. */
    public final Map<String, String> share = new HashMap<String, String>();
    /** Answers that the run sets for a file name, in place of the usual one. */
    public final Map<String, String> answers = new HashMap<String, String>();
    /** Push messages queued for a game id, answered by its next poll. */
    public final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();
    /** Files served by path, with Range for resumed downloads. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** The announcement (title, content) that announcement.php answers; none while null. */
    public volatile JSONObject announcement;
    /** File names that fail with HTTP 500. */
    public final Set<String> failing = new HashSet<String>();
    private final Map<String, String> uids = new HashMap<String, String>();
    private final HttpServer server;

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests made to one file name, oldest first. */
    public List<Map<String, String>> received(String name) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                if (request.get("path").endsWith("/" + name)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        params.put("path", path);
        if (exchange.getRequestHeaders().containsKey("Range")) {
            params.put("range", exchange.getRequestHeaders().getFirst("Range"));
        }
        requests.add(params);
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] file = files.get(path);
        if (file != null) {
            serve(exchange, file);
            return;
        }
        String body = answers.get(name);
        try {
            if (failing.contains(name)) {
                body = null;
            } else if (body == null) {
                body = answer(name, params);
            }
        } catch (Exception e) {
            body = null;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
        exchange.sendResponseHeaders(body == null ? (failing.contains(name) ? 500 : 404) : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String name, Map<String, String> params) throws Exception {
        switch (name) {
            case "init.php": {
                String uid = params.get("uid");
                if (uid == null || uid.isEmpty()) {
                    String zuid = params.get("zuid");
                    String key = zuid == null || zuid.isEmpty() ? "device:" + params.get("anid") + params.get("imei") : "zuid:" + zuid;
                    synchronized (uids) {
                        if (!uids.containsKey(key)) {
                            uids.put(key, String.valueOf(100001 + uids.size()));
                        }
                        uid = uids.get(key);
                    }
                }
                JSONObject data = new JSONObject(share).put("uid", uid).put("incr_reward", "0")
                        .put("daylimit", "3").put("weeklimit", "10").put("coin", "0");
                return ok(data);
            }
            case "shareLink.php":
                return ok(new JSONObject().put("share_link", "http://share.share-service.example/s?uid="
                        + params.get("uid") + "&zuid=" + params.get("zuid")));
            case "shareReport.php":
                return ok(new JSONObject());
            case "reqMsgNew.php": {
                List<JSONObject> queued;
                synchronized (messages) {
                    queued = messages.remove(params.get("gameID").split("_")[0]);
                }
                return new JSONObject().put("msg", new JSONObject().put("code", "0"))
                        .put("data", new org.json.JSONArray(queued == null ? new ArrayList<JSONObject>() : queued)).toString();
            }
            case "announcement.php":
                return ok(announcement == null ? new JSONObject() : announcement);
            case "eventReport.php":
                return new JSONObject().put("msg", new JSONObject().put("code", "0")).toString();
            default:
                return null;
        }
    }

    private void serve(HttpExchange exchange, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= file.length) {
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
        OutputStream out = exchange.getResponseBody();
        out.write(file, from, file.length - from);
        out.close();
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("errno", "0").put("errmsg", "").put("data", data).toString();
    }
}
