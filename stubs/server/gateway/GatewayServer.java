/*
 * Stand-in for the remote payment gateway, which can't be had here: a small HTTP server (the
 * JDK's HttpServer and Gson) that serves every path of NiubizAPI on a loopback port chosen when
 * it starts. Its merchants, credentials and enrolled cards come from stubs/server/merchants.json;
 * everything else is kept in memory and every answer is computed from the request.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GatewayServer {

    /** Thrown by a handler to answer with a status and a text body. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Gson GSON = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final HttpServer server;
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    /** Session key -> merchant id. */
    private final Map<String, String> sessionKeys = new ConcurrentHashMap<>();
    /** Key token -> {baseKey, iv}. */
    private final Map<String, JsonObject> keys = new ConcurrentHashMap<>();
    /** Transaction token -> merchant id and the TransactionTokenResponse it stands for. */
    private final Map<String, String[]> transactionTokens = new ConcurrentHashMap<>();
    /** Authentication transaction id of an MPI check -> the card it was issued for. */
    private final Map<String, String> authentications = new ConcurrentHashMap<>();

    private GatewayServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static GatewayServer start() throws IOException {
        GatewayServer gateway = new GatewayServer(Paths.get("stubs/server/merchants.json"));
        gateway.server.start();
        return gateway;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("gateway: " + exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        int status = 200;
        String answer;
        try {
            answer = route(exchange, path.split("/"), body);
        } catch (Refused refused) {
            status = refused.status;
            answer = refused.getMessage();
        } catch (RuntimeException e) {
            status = 400;
            answer = "Bad request: " + e;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(HttpExchange exchange, String[] p, String body) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String sessionKey = exchange.getRequestHeaders().getFirst("VisaNet-Session-Key");
        String path = String.join("/", p);
        if (path.equals("/api.security/v1/security")) {
            return GSON.toJson(issueAccessToken(authorization));
        } else if (path.equals("/api.security/v2/security/keys")) {
            return GSON.toJson(issueKeys(authorization));
        } else if (path.startsWith("/api.ecommerce/v2/configuration/merchant/")) {
            if (!sessionKeys.containsKey(String.valueOf(sessionKey)) && !accessTokens.contains(String.valueOf(sessionKey))) {
                throw new Refused(401, "Unauthorized access");
            }
            return configuration(merchant(p[5]));
        } else if (path.startsWith("/api.ecommerce/v2/ecommerce/token/session/")) {
            checkAccessToken(authorization);
            merchant(p[6]);
            String key = UUID.randomUUID().toString();
            sessionKeys.put(key, p[6]);
            JsonObject answer = new JsonObject();
            answer.addProperty("sessionKey", key);
            // The expiry is reported but never checked: a session key stays in sessionKeys until
            // the server stops, whereas the real gateway refuses an expired session key.
            answer.addProperty("expirationTime", System.currentTimeMillis() + 900000);
            return answer.toString();
        } else if (path.equals("/api.ecommerce/v2/ecommerce/token/transaction/validate")) {
            String merchantId = sessionKeys.get(String.valueOf(sessionKey));
            if (merchantId == null) {
                throw new Refused(401, "Unauthorized access");
            }
            return transaction(merchantId, JsonParser.parseString(body).getAsJsonObject());
        } else if (path.startsWith("/api.ecommerce/v2/ecommerce/token/card/")) {
            checkAccessToken(authorization);
            String[] token = transactionTokens.get(p[7]);
            if (token == null || !token[0].equals(p[6])) {
                throw new Refused(404, "Unknown transaction token");
            }
            return token[1];
        } else if (path.equals("/api.mpi/api/v1/check")) {
            return mpiCheck(JsonParser.parseString(body).getAsJsonObject());
        } else if (path.equals("/api.mpi/api/v1/validate")) {
            return mpiValidate(JsonParser.parseString(body).getAsJsonObject());
        } else if (path.startsWith("/api.validate/v1/validate/oct/")) {
            checkAccessToken(authorization);
            merchant(p[5]);
            return validate(JsonParser.parseString(body).getAsJsonObject());
        } else if (path.startsWith("/api.authorization/v3/authorization/mobile/")) {
            checkAccessToken(authorization);
            return authorization(merchant(p[5]), JsonParser.parseString(body).getAsJsonObject());
        }
        throw new Refused(404, "No such path");
    }

    private void checkCredentials(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            throw new Refused(401, "Unauthorized access");
        }
        String[] user = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        JsonElement password = data.getAsJsonObject("credentials").get(user[0]);
        if (user.length != 2 || password == null || !password.getAsString().equals(user[1])) {
            throw new Refused(401, "Unauthorized access");
        }
    }

    private String issueAccessToken(String authorization) {
        checkCredentials(authorization);
        String token = "eyJ" + base64(bytes(24)).replace('/', '_').replace('+', '-');
        // Access tokens are never removed, so each one stays valid for the life of this server,
        // unlike the real security service, whose tokens expire.
        accessTokens.add(token);
        return token;
    }

    /** The keys come as one JSON text: the access token and one AES key with its IV and token. */
    private String issueKeys(String authorization) {
        JsonObject key = new JsonObject();
        key.addProperty("baseKey", base64(bytes(32)));
        key.addProperty("iv", base64(bytes(16)));
        key.addProperty("token", UUID.randomUUID().toString());
        keys.put(key.get("token").getAsString(), key);
        JsonArray list = new JsonArray();
        list.add(key);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", issueAccessToken(authorization));
        answer.add("keys", list);
        return answer.toString();
    }

    /** An access token, or the stored keys JSON that carries one. */
    private void checkAccessToken(String authorization) {
        String token = authorization;
        if (authorization != null && authorization.trim().startsWith("{")) {
            JsonElement access = JsonParser.parseString(authorization).getAsJsonObject().get("accessToken");
            token = access == null ? null : access.getAsString();
        }
        if (token == null || !accessTokens.contains(token)) {
            throw new Refused(401, "Unauthorized access");
        }
    }

    private JsonObject merchant(String merchantId) {
        JsonObject merchant = data.getAsJsonObject("merchants").getAsJsonObject(merchantId);
        if (merchant == null) {
            throw new Refused(404, "Unknown merchant " + merchantId);
        }
        return merchant;
    }

    private String configuration(JsonObject merchant) {
        JsonObject answer = merchant.deepCopy();
        answer.remove("threeDS");
        return answer.toString();
    }

    /** Luhn, then an expiry that is not past; a failed check answers 400 with its reason. */
    private void checkCard(JsonObject card) {
        String number = card.get("cardNumber").getAsString();
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (digit < 0 || digit > 9) {
                throw new Refused(400, "Invalid card number");
            }
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        if (number.length() < 13 || sum % 10 != 0) {
            throw new Refused(400, "Invalid card number");
        }
        int month = card.get("expirationMonth").getAsInt();
        int year = 2000 + card.get("expirationYear").getAsInt();
        if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) {
            throw new Refused(400, "Invalid expiration date");
        }
    }

    private String transaction(String merchantId, JsonObject request) {
        JsonObject merchant = merchant(merchantId);
        JsonObject card = request.getAsJsonObject("card");
        checkCard(card);
        String number = card.get("cardNumber").getAsString();
        JsonObject order = request.getAsJsonObject("order");
        JsonObject customer = request.getAsJsonObject("customer");

        JsonObject token = new JsonObject();
        token.addProperty("tokenId", base64(bytes(12)).replace('/', '_').replace('+', '-'));
        token.addProperty("ownerId", customer == null ? "" : customer.get("email").getAsString());
        token.addProperty("expireOn", YearMonth.of(2000 + card.get("expirationYear").getAsInt(), card.get("expirationMonth").getAsInt()).atEndOfMonth().toString());
        JsonObject tokenResponse = new JsonObject();
        tokenResponse.add("header", header());
        tokenResponse.add("token", token);

        String transactionToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        transactionTokens.put(transactionToken, new String[]{merchantId, tokenResponse.toString()});

        boolean mpi = merchant.get("threeDS").getAsBoolean();
        JsonObject dataMap = new JsonObject();
        dataMap.addProperty("transactionToken", transactionToken);
        dataMap.addProperty("orderId", order.get("purchaseNumber").getAsString());
        dataMap.addProperty("cardType", cardType(number));
        dataMap.addProperty("card", mask(number));
        if (mpi) {
            dataMap.addProperty("jwt", base64(("{\"merchant\":\"" + merchantId + "\",\"order\":\"" + order.get("purchaseNumber").getAsString() + "\"}").getBytes(StandardCharsets.UTF_8)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("mpi", mpi);
        JsonObject data = request.getAsJsonObject("data");
        boolean base64Token = data != null && "1".equals(data.get("onTokenBase64").getAsString());
        answer.addProperty("tokenId", base64Token ? base64(tokenResponse.toString().getBytes(StandardCharsets.UTF_8)) : "");
        answer.add("dataMap", dataMap);
        return answer.toString();
    }

    /** 475 with a challenge for a card listed as enrolled, else 100. */
    private String mpiCheck(JsonObject request) {
        String number = request.get("cardNumber").getAsString();
        if (!transactionTokens.containsKey(request.get("externalReferenceCode").getAsString())) {
            throw new Refused(400, "Unknown external reference code");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("decision", "ACCEPT");
        boolean enrolled = false;
        for (JsonElement card : data.getAsJsonArray("enrolledCards")) {
            enrolled |= card.getAsString().equals(number);
        }
        if (enrolled) {
            String transactionId = base64(bytes(15));
            authentications.put(transactionId, number);
            JsonObject reply = new JsonObject();
            // Every enrolled card gets this same fixed ACS address, whereas the real gateway
            // returns the challenge page of the card's issuer.
            reply.addProperty("payerAuthEnrollReplyAcsURL", "https://acs.bank.example/challenge");
            reply.addProperty("payerAuthEnrollReplyPaReq", base64((request.get("merchantReferenceCode").getAsString() + ":" + mask(number)
                    + ":" + request.get("orderAmount").getAsString() + ":" + request.get("orderCurrency").getAsString()).getBytes(StandardCharsets.UTF_8)));
            reply.addProperty("payerAuthEnrollReplyAuthenticationTransactionID", transactionId);
            answer.addProperty("reasonCode", 475);
            answer.add("data", reply);
        } else {
            answer.addProperty("reasonCode", 100);
        }
        return answer.toString();
    }

    private String mpiValidate(JsonObject request) {
        String card = authentications.remove(request.get("transactionId").getAsString());
        if (card == null || !card.equals(request.get("cardNumber").getAsString())) {
            throw new Refused(400, "Unknown authentication transaction");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("decision", "ACCEPT");
        // A known transaction id with a matching card is always accepted here, whereas the real
        // gateway's validation can also report a failed authentication.
        answer.addProperty("reasonCode", 100);
        return answer.toString();
    }

    /** A plain ValidationRequest, or a PayloadEncrypted to decrypt with the key it names. */
    private String validate(JsonObject request) {
        if (request.has("payload")) {
            JsonObject key = keys.get(request.get("key").getAsString());
            if (key == null) {
                throw new Refused(401, "Unknown key");
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE,
                        new SecretKeySpec(Base64.getDecoder().decode(key.get("baseKey").getAsString()), "AES"),
                        new IvParameterSpec(Base64.getDecoder().decode(key.get("iv").getAsString())));
                String plain = new String(cipher.doFinal(Base64.getDecoder().decode(request.get("payload").getAsString())), StandardCharsets.UTF_8);
                System.out.println("gateway: decrypted " + plain);
                request = JsonParser.parseString(plain).getAsJsonObject();
            } catch (java.security.GeneralSecurityException e) {
                throw new Refused(400, "Undecryptable payload");
            }
        }
        JsonObject answer = new JsonObject();
        try {
            checkCard(request.getAsJsonObject("card"));
            answer.addProperty("decision", "ACCEPT");
            answer.addProperty("reasonCode", 100);
        } catch (Refused refused) {
            answer.addProperty("decision", "REJECT");
            answer.addProperty("reasonCode", 102);
        }
        return answer.toString();
    }

    private String authorization(JsonObject merchant, JsonObject request) {
        JsonObject card = request.getAsJsonObject("card");
        checkCard(card);
        JsonObject order = request.getAsJsonObject("order");
        JsonObject dataMap = new JsonObject();
        dataMap.addProperty("CARD", mask(card.get("cardNumber").getAsString()));
        dataMap.addProperty("BRAND", cardType(card.get("cardNumber").getAsString()));
        dataMap.addProperty("PURCHASE_NUMBER", order.get("purchaseNumber").getAsString());
        dataMap.addProperty("AMOUNT", String.format("%.2f", order.get("amount").getAsDouble()));
        dataMap.addProperty("CURRENCY", order.has("currency") ? order.get("currency").getAsString() : merchant.get("currency").getAsString());
        // Every card that passes checkCard gets action code 000, status Authorized and a random
        // six-digit code here, whereas the real gateway passes on the issuer's answer, which can
        // be a denial.
        dataMap.addProperty("ACTION_CODE", "000");
        dataMap.addProperty("STATUS", "Authorized");
        dataMap.addProperty("AUTHORIZATION_CODE", String.format("%06d", random.nextInt(1000000)));
        JsonObject answer = new JsonObject();
        answer.add("header", header());
        answer.add("dataMap", dataMap);
        return answer.toString();
    }

    private static JsonObject header() {
        JsonObject header = new JsonObject();
        header.addProperty("ecoreTransactionUUID", UUID.randomUUID().toString());
        header.addProperty("ecoreTransactionDate", System.currentTimeMillis());
        header.addProperty("millis", 0);
        return header;
    }

    private static String cardType(String number) {
        if (number.startsWith("4")) {
            return "visa";
        } else if (number.startsWith("34") || number.startsWith("37")) {
            return "amex";
        } else if (number.startsWith("62")) {
            return "unionpay";
        } else if (number.startsWith("3")) {
            return "dinersclub";
        } else if (number.startsWith("2") || number.startsWith("5")) {
            return "mastercard";
        }
        return "unknown";
    }

    private static String mask(String number) {
        return number.substring(0, 6) + "******" + number.substring(number.length() - 4);
    }

    private byte[] bytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
