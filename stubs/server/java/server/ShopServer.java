// A stand-in for the app's shop server (the real one cannot be had), used by the tests
// and the start command. It serves HTTPS on 127.0.0.1:443 and does the real work from
// what is posted, keeping users, addresses and orders in memory.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class ShopServer extends RunListener {
    private static HttpsServer server;
    private static ExecutorService pool;

    private record User(String email, String phone, String pass) {}
    private static final class Order {
        String id, user, amt, items, date;
        boolean open = true;
        final List<String[]> lines = new ArrayList<>(); // procode, proname, qty, proprice
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<User> users = new ArrayList<>();
    private static final Map<String, List<String[]>> addresses = new HashMap<>();
    private static final List<Order> orders = new ArrayList<>();

    @Override
    public void testRunStarted(Description description) throws Exception {
        synchronized (ShopServer.class) {
            if (server != null) return;
            String store = System.getProperty("javax.net.ssl.trustStore");
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) { ks.load(in, pass); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-server"); t.setDaemon(true); return t; });
            s.setExecutor(pool);
            s.createContext("/", ShopServer::handle);
            s.start();
            server = s;
        }
    }

    @Override
    public void testRunFinished(Result result) {
        synchronized (ShopServer.class) {
            if (server == null) return;
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), type = "text/html; charset=UTF-8";
            byte[] body = null;
            int status = 200;
            try {
                Map<String, String> f = form(ex);
                if (path.equals("/app/img/products.mk")) {
                    String id = f.get("id");
                    if (products().stream().anyMatch(p -> p.get("procode").equals(id))) {
                        type = "image/png";
                        body = Files.readAllBytes(dataDir().resolve("product.png"));
                    }
                } else {
                    String answer;
                    synchronized (ShopServer.class) { answer = answer(path, f); }
                    if (answer != null) body = answer.getBytes(StandardCharsets.UTF_8);
                }
                if (body == null) { status = 404; body = "Not Found".getBytes(StandardCharsets.UTF_8); }
            } catch (RuntimeException e) { // e.g. malformed JSON: say so rather than drop the connection
                e.printStackTrace();
                status = 500; type = "text/html; charset=UTF-8"; body = e.toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        }
    }

    /** Answers a form request, or null for an unknown path. Called with the store locked. */
    private static String answer(String path, Map<String, String> f) throws IOException {
        switch (path) {
            case "/user.php": {
                boolean byPhone = "phone".equals(f.get("type"));
                if (!byPhone && !"email".equals(f.get("type"))) return "0";
                for (User u : users)
                    if ((byPhone ? u.phone() : u.email()).equals(f.get("name")) && u.pass().equals(f.get("pass")))
                        return u.email();
                return "0";
            }
            case "/insertuser.php": {
                String email = f.getOrDefault("email", ""), mob = f.getOrDefault("mob", "");
                for (User u : users) if (u.email().equals(email) || u.phone().equals(mob)) return "exists";
                users.add(new User(email, mob, f.getOrDefault("pass", "")));
                return "inserted";
            }
            case "/address.php": {
                List<String[]> list = addresses.computeIfAbsent(f.getOrDefault("name", ""), k -> new ArrayList<>());
                String type = f.getOrDefault("type", "");
                int pos = toInt(f.get("pos"));
                if (type.equals("Add")) {
                    String[] a = {f.get("edit"), f.get("street"), f.get("area"), f.get("city"), f.get("phone")};
                    for (int i = 0; i < a.length; i++) if (a[i] == null) a[i] = "";
                    if (pos >= 0 && pos < list.size()) list.set(pos, a); else list.add(a);
                    return "1";
                }
                if (type.equals("Delete") && pos >= 0 && pos < list.size()) list.remove(pos);
                else if (!type.equals("Delete") && !type.equals("fetch")) return "0";
                List<Map<String, String>> rows = new ArrayList<>();
                for (String[] a : list) rows.add(Map.of("add", String.join(", ", a)));
                return result(rows);
            }
            case "/insertorder.php": {
                Order o = new Order();
                o.id = String.valueOf(orders.size() + 1);
                o.date = LocalDate.now().toString(); // yyyy-MM-dd
                o.user = f.getOrDefault("User", ""); o.amt = f.getOrDefault("total", "");
                List<String> names = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(f.getOrDefault("JSON", "[]")).getAsJsonArray()) {
                    JsonObject j = e.getAsJsonObject();
                    String[] line = {str(j, "procode"), str(j, "proname"), str(j, "qty"), str(j, "proprice")};
                    o.lines.add(line);
                    names.add(line[1]);
                }
                o.items = String.join(", ", names);
                orders.add(o);
                return "Success";
            }
            case "/myorder.php": {
                if ("cancel".equals(f.get("fetch"))) {
                    for (Order o : orders)
                        if (o.id.equals(f.get("id")) && o.open) { o.open = false; return "Cancelled"; }
                    return "Failed";
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (Order o : orders)
                    if (o.open && o.user.equals(f.get("user")))
                        rows.add(row("id", o.id, "amt", o.amt, "items", o.items, "date", o.date));
                return result(rows);
            }
            case "/orderprod.php": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Order o : orders)
                    if (o.id.equals(f.get("id")))
                        for (String[] l : o.lines)
                            rows.add(row("id", o.id, "proid", l[0], "proname", l[1], "qty", l[2], "proprice", l[3]));
                return result(rows);
            }
            case "/products.php":
                return result(products());
            default:
                return null;
        }
    }

    private static List<Map<String, String>> products() throws IOException {
        List<String> lines = Files.readAllLines(dataDir().resolve("products.tsv"), StandardCharsets.UTF_8);
        String[] head = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] v = line.split("\t", -1);
            Map<String, String> m = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) m.put(head[i], i < v.length ? v[i] : "");
            rows.add(m);
        }
        return rows;
    }

    private static Path dataDir() { return Path.of(System.getProperty("shop.data", ".")); }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String result(List<Map<String, String>> rows) { return GSON.toJson(Map.of("result", rows)); }

    private static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return -1; }
    }

    /** Fields from the query string and, for a form POST, the body. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        Charset cs = type.contains("charset=iso-8859-1") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
        Map<String, String> f = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, f);
        parse(new String(ex.getRequestBody().readAllBytes(), cs), cs, f);
        return f;
    }

    private static void parse(String s, Charset cs, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }
}
