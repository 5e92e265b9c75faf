// Stand-in for the SDK maker's game server: HTTP on 127.0.0.1, accounts, sessions, codes and orders in memory.
package com.qk.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class GameServer {
    private static final String EMAIL = "13";
    private static final String GUEST = "1";
    private static final Set<String> SESSION_CALLS = Set.of("tokenLogin", "userInfo", "bindEmail", "bindThird",
            "unbindThird", "bindUser", "deleteAccount", "logout", "createOrder", "verifyOrder", "roleInfo");

    private final HttpServer http;
    private final Map<String, Object> products;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1000001;
    private String lastCode = "";

    private static final class Account {
        final String uid;
        final boolean guest;
        final String deviceId;
        final Map<String, String> binds = new LinkedHashMap<>();
        String userName;
        String password = "";

        Account(String uid, String userName, boolean guest, String deviceId) {
            this.uid = uid;
            this.userName = userName;
            this.guest = guest;
            this.deviceId = deviceId;
        }
    }

    private record Session(String uid, String openType) {
    }

    private static final class Order {
        String uid, orderNo, goodsId, productOrderId, extrasParams;
    }

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    @SuppressWarnings("unchecked")
    private GameServer(int port) throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream("/products.json")) {
            if (in == null) throw new IOException("products.json is not on the class path");
            products = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::exchange);
        http.start();
    }

    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String lastMailedCode() {
        return lastCode;
    }

    public static void main(String[] args) throws InterruptedException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
        System.out.println("server listening on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    private void exchange(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring("/api/".length());
        byte[] out = handle(call, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized String handle(String call, String body) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object parsed;
            try {
                parsed = Json.parse(body);
            } catch (IllegalArgumentException e) {
                parsed = null;
            }
            if (!(parsed instanceof Map)) {
                System.out.println("server " + call + " <bad body>");
                throw new ApiError(1000, "bad request");
            }
            Map<String, Object> in = (Map<String, Object>) parsed;
            System.out.println(("server " + call + " " + detail(call, in)).trim());
            Map<String, Object> product = (Map<String, Object>) products.get(str(in, "productCode"));
            if (product == null) throw new ApiError(1001, "unknown product code " + str(in, "productCode"));
            Object data = call(call, in, product);
            reply.put("code", 0);
            reply.put("msg", "ok");
            reply.put("data", data);
        } catch (ApiError e) {
            System.out.println("server error " + e.code + " " + e.getMessage());
            reply.put("code", e.code);
            reply.put("msg", e.getMessage());
        }
        return Json.write(reply);
    }

    private String detail(String call, Map<String, Object> in) {
        String[] keys = switch (call) {
            case "init" -> new String[]{"productCode"};
            case "sendCode" -> new String[]{"email", "type"};
            case "register", "resetPassword", "bindEmail" -> new String[]{"email", "code"};
            case "login" -> new String[]{"email"};
            case "guestLogin" -> new String[]{"deviceId"};
            case "thirdLogin", "bindThird" -> new String[]{"openType", "openId"};
            case "unbindThird" -> new String[]{"openType"};
            case "bindUser" -> new String[]{"userName"};
            case "createOrder" -> new String[]{"goodsId", "amount", "currency", "productOrderId"};
            case "verifyOrder" -> new String[]{"orderNo"};
            case "roleInfo" -> new String[]{"roleId"};
            default -> new String[0];
        };
        StringBuilder b = new StringBuilder();
        Session s = sessions.get(str(in, "token"));
        if (s != null) b.append("uid=").append(s.uid);
        for (String k : keys) {
            if (!str(in, k).isEmpty()) b.append(' ').append(str(in, k));
        }
        return b.toString().trim();
    }

    @SuppressWarnings("unchecked")
    private Object call(String call, Map<String, Object> in, Map<String, Object> product) {
        Map<String, Object> config = (Map<String, Object>) product.get("productConfig");
        String email = str(in, "email");
        String password = str(in, "password");
        String code = str(in, "code");
        String openType = str(in, "openType");
        String openId = str(in, "openId");
        switch (call) {
            case "init":
                return product;
            case "sendCode": {
                String type = str(in, "type");
                String mailed = String.format("%06d", random.nextInt(1_000_000));
                codes.put(email + "|" + type, mailed);
                lastCode = mailed;
                System.out.println("server outbox " + email + " " + mailed);
                return map("email", email, "type", type);
            }
            case "register": {
                if (byBind(EMAIL, email) != null) throw new ApiError(1005, "email already registered");
                checkPassword(password);
                if (Boolean.TRUE.equals(config.get("regMailVerify"))) useCode(email, 1, code);
                Account a = newAccount(email, false, "");
                a.binds.put(EMAIL, email);
                a.password = password;
                return user(newSession(a, EMAIL));
            }
            case "login": {
                Account a = byBind(EMAIL, email);
                if (a == null || !a.password.equals(password)) throw new ApiError(1002, "wrong email or password");
                return user(newSession(a, EMAIL));
            }
            case "guestLogin": {
                String deviceId = str(in, "deviceId");
                Account a = accounts.values().stream().filter(x -> x.guest && x.deviceId.equals(deviceId))
                        .findFirst().orElse(null);
                if (a == null) a = newAccount("guest" + nextUid, true, deviceId);
                return user(newSession(a, GUEST));
            }
            case "thirdLogin": {
                openId = openId(in);
                Account a = byBind(openType, openId);
                if (a == null) {
                    a = newAccount("user" + nextUid, false, "");
                    a.binds.put(openType, openId);
                }
                return user(newSession(a, openType));
            }
            case "resetPassword": {
                Account a = byBind(EMAIL, email);
                if (a == null) throw new ApiError(1012, "email not registered");
                useCode(email, 4, code);
                checkPassword(password);
                a.password = password;
                return map();
            }
            default:
                if (!SESSION_CALLS.contains(call)) throw new ApiError(1000, "unknown call " + call);
                return sessionCall(call, in, config, session(in));
        }
    }

    private Object sessionCall(String call, Map<String, Object> in, Map<String, Object> config, String token) {
        Session s = sessions.get(token);
        Account a = accounts.get(s.uid);
        String openType = str(in, "openType");
        String openId = str(in, "openId");
        switch (call) {
            case "tokenLogin":
            case "userInfo":
                return user(token);
            case "bindEmail": {
                String email = str(in, "email");
                String code = str(in, "code");
                Account other = byBind(EMAIL, email);
                if (other != null && other != a) throw new ApiError(1005, "email already bound to another account");
                if (!("000000".equals(code) && Boolean.TRUE.equals(config.get("closeBdMailVerify")))) {
                    useCode(email, 3, code);
                }
                checkPassword(str(in, "password"));
                a.binds.put(EMAIL, email);
                a.password = str(in, "password");
                return user(token);
            }
            case "bindThird": {
                openId = openId(in);
                Account other = byBind(openType, openId);
                if (other != null && other != a) {
                    throw new ApiError(1007, "account of type " + openType + " already bound to another user");
                }
                a.binds.put(openType, openId);
                return user(token);
            }
            case "unbindThird":
                if (a.binds.remove(openType) == null) throw new ApiError(1008, "type " + openType + " not bound");
                return user(token);
            case "bindUser":
                a.userName = str(in, "userName");
                return user(token);
            case "deleteAccount":
                accounts.remove(a.uid);
                sessions.values().removeIf(x -> x.uid.equals(a.uid));
                return map("uid", a.uid);
            case "logout":
                sessions.remove(token);
                return map();
            case "createOrder": {
                Order o = new Order();
                o.uid = a.uid;
                o.orderNo = "QG" + nextOrder++;
                o.goodsId = str(in, "goodsId");
                o.productOrderId = str(in, "productOrderId");
                o.extrasParams = str(in, "extrasParams");
                orders.put(o.orderNo, o);
                return map("orderNo", o.orderNo, "orderId", o.productOrderId, "goodsId", o.goodsId);
            }
            case "verifyOrder": {
                String orderNo = str(in, "orderNo");
                Order o = orders.get(orderNo);
                if (o == null || !o.uid.equals(a.uid)) throw new ApiError(1009, "unknown order " + orderNo);
                // The purchase carries the order number as obfuscatedAccountId. Verifying an order
                // again (a pending order checked later) answers the same.
                Object purchase;
                try {
                    purchase = Json.parse(str(in, "purchaseJson"));
                } catch (IllegalArgumentException e) {
                    purchase = null;
                }
                if (!(purchase instanceof Map<?, ?> p) || !orderNo.equals(p.get("obfuscatedAccountId"))
                        || !o.goodsId.equals(p.get("productId"))) {
                    throw new ApiError(1011, "purchase does not match order " + orderNo);
                }
                return map("orderNo", o.orderNo, "goodsId", o.goodsId, "productOrderId", o.productOrderId,
                        "extrasParams", o.extrasParams);
            }
            case "roleInfo": {
                Map<String, Object> role = map("uid", a.uid);
                for (String k : new String[]{"serverName", "serverId", "roleName", "roleId", "roleLevel", "vipLevel"}) {
                    role.put(k, str(in, k));
                }
                System.out.println("server role " + Json.write(role));
                return map();
            }
            default:
                throw new IllegalStateException(call);
        }
    }

    private String session(Map<String, Object> in) {
        String token = str(in, "token");
        if (!sessions.containsKey(token)) throw new ApiError(1003, "invalid token");
        return token;
    }

    private Account newAccount(String userName, boolean guest, String deviceId) {
        Account a = new Account(String.valueOf(nextUid++), userName, guest, deviceId);
        accounts.put(a.uid, a);
        return a;
    }

    private String newSession(Account a, String openType) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        sessions.put(token.toString(), new Session(a.uid, openType));
        return token.toString();
    }

    private Account byBind(String openType, String id) {
        return accounts.values().stream().filter(a -> id.equals(a.binds.get(openType))).findFirst().orElse(null);
    }

    private void useCode(String email, int type, String code) {
        if (!code.equals(codes.get(email + "|" + type))) throw new ApiError(1004, "invalid verification code");
        codes.remove(email + "|" + type);
    }

    private static void checkPassword(String password) {
        if (!password.matches("[A-Za-z0-9]{6,20}")) {
            throw new ApiError(1006, "password must be 6-20 letters or digits");
        }
    }

    private Map<String, Object> user(String token) {
        Session s = sessions.get(token);
        Account a = accounts.get(s.uid);
        return map("uid", a.uid, "userName", a.userName, "token", token, "openType", s.openType,
                "isGuest", a.guest && a.binds.isEmpty(), "bindInfo", new LinkedHashMap<>(a.binds));
    }

    /** TikTok sends no open id: the provider's token says whose it is. */
    private static String openId(Map<String, Object> in) {
        String openId = str(in, "openId");
        return openId.isEmpty() || openId.equals("null") ? str(in, "accessToken").split("\\.")[0] : openId;
    }

    private static String str(Map<String, Object> in, String key) {
        Object v = in.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
