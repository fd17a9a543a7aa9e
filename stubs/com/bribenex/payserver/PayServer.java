// Stand-in for the game's pay server (txpay balance and pay endpoints): a plain local HTTP server for tests; not the real back end.
package com.bribenex.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves /txpay/getBalance/ and /txpay/pay/ on loopback. Requests may come directly or through
 * it as an HTTP proxy (absolute-form URI); either way they are routed by the URI's path.
 * Balances are game coins per openid; this server only ever deducts, it never credits.
 */
public class PayServer {
    public final Map<String, Integer> balances = new ConcurrentHashMap<>();

    private final HttpServer server;

    public PayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path == null) {
            path = "";
        }
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        if (path.equals("/txpay/getBalance/")) {
            Map<String, String> form = readForm(exchange);
            send(exchange, 200, getBalance(form.get("openid")));
        } else if (path.equals("/txpay/pay/")) {
            Map<String, String> form = readForm(exchange);
            send(exchange, 200, pay(form.get("openid"), form.get("price"), form.get("exchangeRate")));
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private String getBalance(String openid) {
        if (openid == null || openid.isEmpty()) {
            return "{\"ret\":1,\"msg\":\"openid missing\"}";
        }
        Integer balance = balances.get(openid);
        return "{\"ret\":0,\"balance\":" + (balance == null ? 0 : balance) + "}";
    }

    private String pay(String openid, String price, String exchangeRate) {
        final int cost;
        try {
            cost = Math.multiplyExact(Integer.parseInt(price), Integer.parseInt(exchangeRate));
        } catch (NumberFormatException | ArithmeticException e) {
            return fail("bad price or exchangeRate");
        }
        if (openid == null || openid.isEmpty()) {
            return fail("openid missing");
        }
        if (cost < 0) {
            return fail("bad price or exchangeRate");
        }
        final boolean[] paid = {false};
        balances.compute(openid, (id, balance) -> {
            int have = balance == null ? 0 : balance;
            if (have < cost) {
                return balance;
            }
            paid[0] = true;
            return balance == null ? null : have - cost;
        });
        return paid[0] ? "{\"result\":\"success\"}" : fail("balance not enough");
    }

    private static String fail(String desc) {
        return "{\"result\":\"fail\",\"result_desc\":\"" + desc + "\"}";
    }

    /** Decodes an application/x-www-form-urlencoded UTF-8 body; the first value of a name wins. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!form.containsKey(name)) {
                form.put(name, value);
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.flush();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9001;
        PayServer server = new PayServer(port);
        server.start();
        System.out.println("PayServer listening on 127.0.0.1:" + server.port());
    }
}
