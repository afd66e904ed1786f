// Stand-in for the app's backend server, which can't be had: a small working server on 127.0.0.1
// (JDK com.sun.net.httpserver) that keeps accounts, sessions and payments in memory and answers
// the app's JSON calls (ApiClient.post). Start: mvn -q compile exec:java (port of AppConfig.apiUrl).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.AppConfig;

public class BackendServer {
    private final HttpServer server;
    private final int coinsPerUsd;
    private final int coinsPerRs;
    private final Map<String, Account> accountsByDevice = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();

    static class Account {
        final String userId;
        long balance;
        final JsonArray payments = new JsonArray();

        Account(String userId) {
            this.userId = userId;
        }
    }

    /** Listens on 127.0.0.1 at the port (0: a free one), with the coins that one USD and one Rs cost. */
    public BackendServer(int port, int coinsPerUsd, int coinsPerRs) throws IOException {
        this.coinsPerUsd = coinsPerUsd;
        this.coinsPerRs = coinsPerRs;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(JsonParser.parseString(body).getAsJsonObject());
        } catch (RuntimeException e) {
            answer = error("BAD_REQUEST: " + e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized JsonObject answer(JsonObject request) {
        String function = request.get("function").getAsString();
        JsonObject input = request.getAsJsonObject("parameters").getAsJsonObject("inputData");
        if (function.equals("User.login")) {
            if (!input.has("device_id")) {
                return error("NO_DEVICE: device_id is missing");
            }
            Account account = accountsByDevice.computeIfAbsent(input.get("device_id").getAsString(),
                    device -> new Account(String.valueOf(accountsByDevice.size() + 1)));
            String sessionId = UUID.randomUUID().toString();
            sessions.put(sessionId, account);
            JsonObject answer = ok(account);
            answer.addProperty("session_id", sessionId);
            return answer;
        }
        Account account = request.has("session_id") ? sessions.get(request.get("session_id").getAsString()) : null;
        if (account == null) {
            return error("SESSION_INVALID: unknown session, sign in again");
        }
        switch (function) {
            case "User.addMoreCoin":
                account.balance += input.get("add_coin").getAsLong();
                return ok(account);
            case "App.OpenAppDaily":
                account.balance += input.get("coin").getAsLong();
                return ok(account);
            case "Account.PaypalPayment":
                return pay(account, "PayPal", input.get("paypal_id").getAsString(),
                        input.get("amount").getAsLong(), "USD", coinsPerUsd);
            case "Account.Recharge":
                return pay(account, input.get("recharge_type").getAsString() + " " + input.get("operator").getAsString(),
                        input.get("subscriber_number").getAsString(), input.get("amount").getAsLong(), "Rs", coinsPerRs);
            case "User.getPaymentHistory":
                JsonObject answer = ok(account);
                JsonObject data = new JsonObject();
                data.add("payment_history", account.payments);
                answer.add("data", data);
                return answer;
            default:
                return error("UNKNOWN_FUNCTION: " + function);
        }
    }

    private JsonObject pay(Account account, String type, String detail, long amount, String unit, int coinsPerUnit) {
        long coins = amount * coinsPerUnit;
        if (amount <= 0 || coins > account.balance) {
            return error("NOT_ENOUGH_COIN: " + amount + " " + unit + " costs " + coins + " coins, you have " + account.balance);
        }
        account.balance -= coins;
        JsonObject payment = new JsonObject();
        payment.addProperty("type", type);
        payment.addProperty("detail", detail);
        payment.addProperty("amount", amount + " " + unit);
        payment.addProperty("coin", coins);
        payment.addProperty("status", "Done");
        payment.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        account.payments.add(payment);
        return ok(account);
    }

    private static JsonObject ok(Account account) {
        JsonObject accountJson = new JsonObject();
        accountJson.addProperty("user_id", account.userId);
        accountJson.addProperty("balance", String.valueOf(account.balance));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.addProperty("message", "OK");
        answer.add("account", accountJson);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("message", message);
        return answer;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new URL(AppConfig.apiUrl).getPort(), AppConfig.coinUsdRate, AppConfig.coinRate);
        System.out.println("Backend stand-in listening on 127.0.0.1:" + server.getPort());
    }
}
