package com.dallanor.red.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the user API server (the real one can't be had), on the JDK's HTTP server.
 * getVerifyCode makes a random code for the phone and sends it as an SMS gateway would, here by
 * printing it (lastCode keeps it for tests); one phone gets one code a minute. userLogin checks
 * the code and the invitation code and answers with the phone's user id.
 */
public class UserApiServer {

    public static final String BASE_PATH = "/redpack/redpackUser/";
    private static final long RESEND_INTERVAL_MS = 60_000;

    private static UserApiServer shared;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> sentAt = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>();

    public UserApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE_PATH, this::handle);
        server.start();
    }

    /** One replacement for the whole run; the app's API setting is pointed at it. */
    public static synchronized UserApiServer shared() throws IOException {
        if (shared == null) {
            shared = new UserApiServer(0);
            System.setProperty("red.api.url", shared.baseUrl());
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, String> answer;
        if (path.equals("getVerifyCode")) {
            answer = sendCode(query.get("phone"));
        } else if (path.equals("userLogin")) {
            answer = login(query.get("mobilePhone"), query.get("verifyCode"), query.get("inviteCode"));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Map<String, String> sendCode(String phone) {
        if (phone == null || phone.isEmpty()) {
            return answer("1");
        }
        Long last = sentAt.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - last < RESEND_INTERVAL_MS) {
            return answer("2");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        sentAt.put(phone, now);
        System.out.println("SMS to " + phone + ": verification code " + code);
        return answer("0");
    }

    private synchronized Map<String, String> login(String phone, String code, String inviteCode) {
        if (code == null || !code.equals(codes.get(phone))) {
            return answer("1");
        }
        if (inviteCode != null && !inviteCode.isEmpty() && !userIds.containsValue(inviteCode)) {
            return answer("3");
        }
        String userId = userIds.get(phone);
        if (userId == null) {
            userId = String.valueOf(10001 + userIds.size());
            userIds.put(phone, userId);
        }
        Map<String, String> answer = answer("0");
        answer.put("userId", userId);
        answer.put("mobilePhone", phone);
        return answer;
    }

    private static Map<String, String> answer(String msgCode) {
        Map<String, String> answer = new HashMap<>();
        answer.put("msgCode", msgCode);
        return answer;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }
}
