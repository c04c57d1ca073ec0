/*
 * StubServer: a stand-in, on 127.0.0.1, for the services the self-checkout kiosk app talks to, so that the
 * app can be started and tested on this machine. It is NOT any of the real services. It plays:
 *  - the panel: the licence server (api/door/token), which ALWAYS refuses; the keep-alive (api/door/alive),
 *    which records each device's last call; a face-recognition stand-in (api/door/photo) that matches the
 *    photo's bytes by their SHA-256 digest against the selfies registered through it; registration
 *    (api/door/register), which links a kept selfie to a customer of customers.txt by CPF;
 *  - the integration server: wallet by CPF, create-order, check-billing, cancel-billing, and the card/Pix
 *    terminal stand-in (terminal/pay), the only call besides the wallet path that marks an order paid;
 *  - the product server: pdv/gtin/<code> from products.txt, behind the bearer token of tokens.properties;
 *  - the update server, over HTTPS on its own port with a self-signed certificate made at start by the JDK's
 *    keytool (target/stub-tls/: keystore.p12, truststore.p12, cert.pem; password "changeit"): version.json
 *    from stubs/version.json and a placeholder zip as the APK.
 * Answers come from the data files in stubs/ (customers.txt, products.txt, tokens.properties, version.json)
 * and the state the calls built (orders, balances, selfies, keep-alives), held in memory; nothing is written
 * back to stubs/ (selfies are also kept as files in a temp dir, removed when the server exits).
 *
 * HTTP:  POST /api/door/token, POST|GET /api/door/alive, POST /api/door/photo, POST /api/door/register (JSON);
 *        POST /api/json/wallet-guild-by-cpf, POST /self-checkout/check-billing, POST|GET
 *        /self-checkout/cancel-billing, POST /terminal/pay (forms); POST /self-checkout/create-order (JSON);
 *        GET /self-checkout/orders/<id>; GET /pdv/gtin/<code> (Authorization: Bearer <pdv_token>).
 * HTTPS: GET /updates.example/pdv/version.json, GET /updates.example/pdv/app-update.apk.
 *
 * Run from the project root:  java stubs/StubServer.java
 * System properties: port (8089), tls.port (8443), stubs.dir (stubs), tls.dir (target/stub-tls).
 * JDK only (Java 17), one file, no dependencies.
 */

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String JSON_TYPE = "application/json; charset=utf-8";
    static final String TLS_PASSWORD = "changeit";

    static class Customer {
        String cpf, name, phone;
        long balanceCents;
    }

    static class Product {
        String code, id, name, price;
    }

    static class Order {
        String id, state, mode, cpf;
        long totalCents;
        List<Object> items;
    }

    record Reply(int code, String type, byte[] body) {}

    static class BadRequest extends RuntimeException {
        BadRequest(String message) { super(message); }
    }

    final Path dataDir;
    final Map<String, Customer> customers = new LinkedHashMap<>();   // by CPF
    final Map<String, Product> products = new LinkedHashMap<>();     // by code
    final String integrationToken, pdvToken;
    final Map<String, Map<String, Object>> alive = new LinkedHashMap<>();   // by mac_address
    final Map<String, byte[]> selfies = new LinkedHashMap<>();        // "<digest>.jpg" -> photo bytes
    final Map<String, String> selfieOwner = new LinkedHashMap<>();    // "<digest>.jpg" -> CPF
    final Path selfieDir;
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Map<String, Object>> cancelCalls = new ArrayList<>();
    final byte[] placeholderApk;
    int nextOrderId = 1;

    StubServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        for (String[] f : records("customers.txt", 4)) {
            Customer c = new Customer();
            c.cpf = f[0]; c.name = f[1]; c.phone = f[2]; c.balanceCents = cents(f[3]);
            customers.put(c.cpf, c);
        }
        for (String[] f : records("products.txt", 4)) {
            Product p = new Product();
            p.code = f[0]; p.id = f[1]; p.name = f[2]; p.price = new BigDecimal(f[3]).setScale(2).toPlainString();
            products.put(p.code, p);
        }
        Properties tokens = new Properties();
        try (Reader r = Files.newBufferedReader(dataDir.resolve("tokens.properties"))) {
            tokens.load(r);
        }
        integrationToken = required(tokens, "integration_token");
        pdvToken = required(tokens, "pdv_token");
        selfieDir = Files.createTempDirectory("stubserver-").resolve("selfies");
        Files.createDirectories(selfieDir);
        selfieDir.getParent().toFile().deleteOnExit();
        selfieDir.toFile().deleteOnExit();
        placeholderApk = placeholderZip();
    }

    List<String[]> records(String file, int fields) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(file))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(";", -1);
            if (f.length != fields) throw new IOException(file + ": expected " + fields + " fields: " + line);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            out.add(f);
        }
        return out;
    }

    static String required(Properties p, String key) {
        String v = p.getProperty(key, "").trim();
        if (v.isEmpty()) throw new IllegalStateException("tokens.properties: " + key + " missing");
        return v;
    }

    static long cents(String amount) { return new BigDecimal(amount.trim()).movePointRight(2).longValueExact(); }

    static String reais(long cents) { return BigDecimal.valueOf(cents, 2).toPlainString(); }

    static byte[] placeholderZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Placeholder served by StubServer as the app update; not an installable APK.\n"
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---- HTTP plumbing ----

    void serve(HttpExchange ex, boolean tls) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = tls ? update(method, path) : route(method, path, ex.getRequestHeaders(), body);
        } catch (BadRequest e) {
            reply = json(400, map("status", "error", "message", e.getMessage()));
        } catch (Exception e) {
            reply = json(500, map("status", "error", "message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
        String shown = reply.type().startsWith("application/json")
                ? new String(reply.body(), StandardCharsets.UTF_8) : reply.body().length + " bytes";
        if (shown.length() > 200) shown = shown.substring(0, 200) + "...";
        System.out.println((tls ? "https " : "http ") + method + " " + path + " -> " + reply.code() + " " + shown);
    }

    static Reply json(int code, Object value) {
        return new Reply(code, JSON_TYPE, Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    static Reply ok(Object value) { return json(200, value); }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> jsonObject(String body) {
        Object value;
        try {
            value = Json.parse(body);
        } catch (RuntimeException e) {
            throw new BadRequest("malformed JSON body: " + e.getMessage());
        }
        if (!(value instanceof Map)) throw new BadRequest("JSON body is not an object");
        return (Map<String, Object>) value;
    }

    static String str(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String digits(String s) { return s.replaceAll("[^0-9]", ""); }

    synchronized Reply route(String method, String path, Headers headers, String body) throws Exception {
        switch (method + " " + path) {
            case "POST /api/door/token": return licence();
            case "POST /api/door/alive": return keepAlive(jsonObject(body));
            case "GET /api/door/alive": return ok(alive);
            case "POST /api/door/photo": return photo(jsonObject(body));
            case "POST /api/door/register": return register(jsonObject(body));
            case "POST /api/json/wallet-guild-by-cpf": return wallet(form(body));
            case "POST /self-checkout/create-order": return createOrder(jsonObject(body));
            case "POST /self-checkout/check-billing": return checkBilling(form(body));
            case "POST /self-checkout/cancel-billing": return cancelBilling(form(body));
            case "GET /self-checkout/cancel-billing": return ok(cancelCalls);
            case "POST /terminal/pay": return terminalPay(form(body));
            default: break;
        }
        if (method.equals("GET") && path.startsWith("/self-checkout/orders/")) {
            Order o = orders.get(path.substring("/self-checkout/orders/".length()));
            return o == null ? json(404, map("status", "not_found")) : ok(view(o));
        }
        if (method.equals("GET") && path.startsWith("/pdv/gtin/")) {
            return gtin(path.substring("/pdv/gtin/".length()), headers.getFirst("Authorization"));
        }
        return json(404, map("status", "error", "message", "no such endpoint: " + method + " " + path));
    }

    // ---- panel ----

    /** The licence server stand-in: always refuses, whatever is asked. */
    Reply licence() {
        return ok(map("status", "fail", "description", "mac_address not found", "data_locks", List.of()));
    }

    Reply keepAlive(Map<String, Object> req) {
        String mac = str(req, "mac_address");
        if (mac.isEmpty()) throw new BadRequest("mac_address missing");
        alive.put(mac, map("app_version", str(req, "app_version"), "time", System.currentTimeMillis()));
        return ok(map("status", "success"));
    }

    /** Face-recognition stand-in: the SHA-256 of the photo's bytes against the selfies registered here. */
    Reply photo(Map<String, Object> req) throws Exception {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(str(req, "photo"));
        } catch (IllegalArgumentException e) {
            throw new BadRequest("photo is not base64: " + e.getMessage());
        }
        String filename = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes)) + ".jpg";
        Customer owner = customers.get(selfieOwner.get(filename));
        if (owner != null) {
            return ok(map("status", "success", "message", "Cliente reconhecido", "customer", person(owner)));
        }
        if (!selfies.containsKey(filename)) {
            selfies.put(filename, bytes);
            Path file = selfieDir.resolve(filename);
            Files.write(file, bytes);
            file.toFile().deleteOnExit();
        }
        return ok(map("status", "not_found", "message", "Cliente não encontrado",
                "filename", filename, "path_selfie", "selfies/" + filename));
    }

    Reply register(Map<String, Object> req) {
        Customer c = customers.get(digits(str(req, "cpf")));
        if (c == null) return ok(map("status", "fail", "description", "CPF não encontrado"));
        String filename = str(req, "filename");
        if (!selfies.containsKey(filename)) return ok(map("status", "fail", "description", "Foto não encontrada"));
        selfieOwner.put(filename, c.cpf);
        return ok(map("status", "success", "message", "Cadastro realizado", "customer", person(c)));
    }

    static Map<String, Object> person(Customer c) { return map("name", c.name, "cpf", c.cpf); }

    // ---- integration server ----

    Reply wallet(Map<String, String> form) {
        Customer c = customers.get(digits(str(form, "cpf")));
        if (!integrationToken.equals(form.get("api_password")) || c == null) return ok(map("success", "0"));
        return ok(map("success", "1", "saldo", reais(c.balanceCents)));
    }

    Reply createOrder(Map<String, Object> req) {
        if (!integrationToken.equals(req.get("token"))) return ok(map("status", false, "message", "Token inválido"));
        Object rawItems = req.get("items");
        List<Object> items = rawItems == null ? List.of() : asList(rawItems);
        long total = 0;
        for (Object item : items) {
            if (!(item instanceof Map)) throw new BadRequest("an item is not an object");
            total += whole((Map<?, ?>) item, "amount") * whole((Map<?, ?>) item, "quantity");
        }
        Order o = new Order();
        o.mode = str(req, "payment_setup_type");
        o.cpf = str(req, "customer_cpf");
        o.items = items;
        o.totalCents = total;
        o.state = "pending";
        if (o.mode.equals("wallet")) {
            Customer c = customers.get(digits(o.cpf));
            if (c == null || c.balanceCents < total) return ok(map("status", false, "message", "Saldo insuficiente"));
            c.balanceCents -= total;
            o.state = "paid";
        }
        o.id = String.valueOf(nextOrderId++);
        orders.put(o.id, o);
        return ok(map("status", true, "order_id", o.id));
    }

    static List<Object> asList(Object v) {
        if (!(v instanceof List)) throw new BadRequest("items is not an array");
        @SuppressWarnings("unchecked") List<Object> list = (List<Object>) v;
        return list;
    }

    static long whole(Map<?, ?> item, String key) {
        Object v = item.get(key);
        if (!(v instanceof Number) || ((Number) v).doubleValue() != ((Number) v).longValue()) {
            throw new BadRequest("item " + key + " is not a whole number: " + v);
        }
        return ((Number) v).longValue();
    }

    Reply checkBilling(Map<String, String> form) {
        if (!integrationToken.equals(form.get("api_password"))) return ok(map("status", "unauthorized"));
        Order o = orders.get(str(form, "order_id"));
        return ok(map("status", o == null ? "not_found" : o.state));
    }

    Reply cancelBilling(Map<String, String> form) {
        String orderId = str(form, "order_id");
        cancelCalls.add(map("cashier", str(form, "cashier"), "order_id", orderId));
        if (!integrationToken.equals(form.get("api_password"))) {
            return ok(map("status", false, "message", "unauthorized"));
        }
        List<String> cancelled = new ArrayList<>();
        for (Order o : orders.values()) {   // this stub serves one cashier: empty order_id means all pending
            if (o.state.equals("pending") && (orderId.isEmpty() || o.id.equals(orderId))) {
                o.state = "cancelled";
                cancelled.add(o.id);
            }
        }
        return ok(map("status", true, "cancelled", cancelled));
    }

    /** The card/Pix terminal stand-in: the customer paid at the device. */
    Reply terminalPay(Map<String, String> form) {
        Order o = orders.get(str(form, "order_id"));
        if (o == null || !o.state.equals("pending")) return ok(map("status", false));
        o.state = "paid";
        return ok(map("status", true));
    }

    static Map<String, Object> view(Order o) {
        return map("id", o.id, "state", o.state, "total", o.totalCents, "payment_setup_type", o.mode,
                "customer_cpf", o.cpf, "items", o.items);
    }

    // ---- product server ----

    Reply gtin(String code, String authorization) {
        if (!("Bearer " + pdvToken).equals(authorization)) {
            return json(401, map("success", 0, "message", "Unauthorized"));
        }
        Product p = products.get(code);
        if (p == null) return ok(map("success", 0));
        return ok(map("success", 1, "product", map("id", p.id, "code", p.code, "name", p.name, "price", p.price)));
    }

    // ---- update server (HTTPS) ----

    Reply update(String method, String path) throws IOException {
        if (method.equals("GET") && path.equals("/updates.example/pdv/version.json")) {
            return new Reply(200, JSON_TYPE, Files.readAllBytes(dataDir.resolve("version.json")));
        }
        if (method.equals("GET") && path.equals("/updates.example/pdv/app-update.apk")) {
            return new Reply(200, "application/vnd.android.package-archive", placeholderApk);
        }
        return json(404, map("status", "error", "message", "no such endpoint: " + method + " " + path));
    }

    /** Makes (once) a self-signed key pair for 127.0.0.1/localhost and a trust store holding its certificate. */
    static SSLContext tls(Path dir) throws Exception {
        Files.createDirectories(dir);
        Path keystore = dir.resolve("keystore.p12"), truststore = dir.resolve("truststore.p12");
        Path cert = dir.resolve("cert.pem");
        if (!Files.exists(keystore)) {
            Files.deleteIfExists(truststore);
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                    "-keystore", keystore.toString(), "-storepass", TLS_PASSWORD, "-keypass", TLS_PASSWORD);
        }
        if (!Files.exists(truststore)) {
            keytool("-exportcert", "-rfc", "-alias", "stub", "-storetype", "PKCS12", "-keystore", keystore.toString(),
                    "-storepass", TLS_PASSWORD, "-file", cert.toString());
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(), "-storetype", "PKCS12",
                    "-keystore", truststore.toString(), "-storepass", TLS_PASSWORD);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (var in = Files.newInputStream(keystore)) {
            ks.load(in, TLS_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, TLS_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        command.addAll(List.of(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool " + args[0] + " failed: " + output);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("port", 8089), tlsPort = Integer.getInteger("tls.port", 8443);
        StubServer stub = new StubServer(Path.of(System.getProperty("stubs.dir", "stubs")));
        SSLContext ssl = tls(Path.of(System.getProperty("tls.dir", "target/stub-tls")));

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> stub.serve(ex, false));
        http.setExecutor(Executors.newCachedThreadPool());
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> stub.serve(ex, true));
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
        System.out.println("StubServer listening on http://127.0.0.1:" + http.getAddress().getPort()
                + " and https://127.0.0.1:" + https.getAddress().getPort());
    }

    /** A small JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.space();
            if (p.i != text.length()) throw p.error("trailing characters");
            return v;
        }

        RuntimeException error(String what) { return new IllegalArgumentException(what + " at " + i); }

        void space() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        char next() {
            if (i >= s.length()) throw error("unexpected end");
            return s.charAt(i++);
        }

        void expect(char c) {
            space();
            if (next() != c) throw error("expected '" + c + "'");
        }

        Object value() {
            space();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (c == '{') return object();
            if (c == '[') return array();
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            return number();
        }

        Map<String, Object> object() {
            Map<String, Object> m = new LinkedHashMap<>();
            expect('{');
            space();
            if (i < s.length() && s.charAt(i) == '}') { i++; return m; }
            while (true) {
                space();
                String key = string();
                expect(':');
                m.put(key, value());
                space();
                char c = next();
                if (c == '}') return m;
                if (c != ',') throw error("expected ',' or '}'");
            }
        }

        List<Object> array() {
            List<Object> list = new ArrayList<>();
            expect('[');
            space();
            if (i < s.length() && s.charAt(i) == ']') { i++; return list; }
            while (true) {
                list.add(value());
                space();
                char c = next();
                if (c == ']') return list;
                if (c != ',') throw error("expected ',' or ']'");
            }
        }

        String string() {
            if (next() != '"') throw error("expected string");
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = next();
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = next();
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw error("bad \\u escape");
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: b.append(e);   // \" \\ \/
                }
            }
        }

        /**
         * Any run of sign, digit, point and exponent characters goes to BigDecimal, so forms that
         * the JSON standard rejects, such as +5, .5, 5. and 007, are accepted here.
         */
        Number number() {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String text = s.substring(start, i);
            if (text.isEmpty()) throw error("unexpected character");
            try {
                BigDecimal d = new BigDecimal(text);
                return d.scale() <= 0 && d.abs().compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) < 0
                        ? (Number) d.longValue() : (Number) d.doubleValue();
            } catch (NumberFormatException e) {
                throw error("bad number " + text);
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        static void write(Object v, StringBuilder b) {
            if (v == null || v instanceof Boolean || v instanceof Number) {
                b.append(v);
            } else if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    quote(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                String sep = "";
                for (Object o : (List<?>) v) {
                    b.append(sep);
                    write(o, b);
                    sep = ",";
                }
                b.append(']');
            } else {
                quote(String.valueOf(v), b);
            }
        }

        static void quote(String s, StringBuilder b) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
