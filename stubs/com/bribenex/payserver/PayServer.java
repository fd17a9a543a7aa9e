// Stand-in for the game's pay server (txpay balance and pay endpoints): a plain local HTTPS server for tests; not the real back end.
package com.bribenex.payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves /txpay/getBalance/ and /txpay/pay/ over HTTPS on loopback. Clients reach it with it as
 * their HTTPS proxy: port() takes CONNECT requests and tunnels each one to the HTTPS server,
 * whatever host it names. The certificate, for pay.example, is made by the JDK's keytool at
 * each construction; a client trusts it through sslContext().
 * Balances are game coins per openid; this server only ever deducts, it never credits.
 */
public class PayServer {
    public final Map<String, Integer> balances = new ConcurrentHashMap<>();

    private final SSLContext sslContext;
    private final HttpsServer server;
    private final ServerSocket proxy;

    public PayServer(int port) throws IOException {
        sslContext = newSslContext();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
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
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public void start() {
        server.start();
        daemon(this::acceptTunnels);
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public SSLContext sslContext() {
        return sslContext;
    }

    private static SSLContext newSslContext() throws IOException {
        String pass = UUID.randomUUID().toString();
        File store = new File(System.getProperty("java.io.tmpdir"), "payserver-" + pass + ".p12");
        try {
            Process keytool = new ProcessBuilder(
                    new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath(),
                    "-genkeypair", "-alias", "pay", "-keyalg", "EC", "-groupname", "secp256r1",
                    "-dname", "CN=pay.example", "-ext", "SAN=dns:pay.example", "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", pass, "-keypass", pass)
                    .redirectErrorStream(true).start();
            byte[] output = keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, pass.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            store.delete();
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "PayServer");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptTunnels() {
        while (true) {
            final Socket client;
            try {
                client = proxy.accept();
            } catch (IOException closed) {
                return;
            }
            daemon(() -> tunnel(client));
        }
    }

    /** Answers a CONNECT head with 200, then copies bytes both ways until either side closes. */
    private void tunnel(Socket client) {
        try (Socket c = client;
             Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            if (!readHead(in).startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            daemon(() -> copy(in, upstream));
            copy(upstream.getInputStream(), c);
        } catch (IOException ignored) {
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** The request line and headers, up to and without the empty line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int lastFour = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            lastFour = (lastFour << 8) | b;
            if (lastFour == 0x0D0A0D0A) {
                return new String(head.toByteArray(), 0, head.size() - 4, StandardCharsets.US_ASCII);
            }
        }
        return "";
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
}
