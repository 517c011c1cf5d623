package stubhost;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the WiFi SDK's protocol server (the cn.zalvovo.wifi.comm protocol) at
 * api.hotspot.example and api.wifi-service.example. A request is a 100-byte head (sdk version,
 * encrypt mode, actionId, body length, session id, checksum position, 4-char checksum of the MD5 of
 * the body text, reserve) and a body: Base64 of the JSON (mode 0) or Base64 of its gzip (mode 1).
 * The reply is a 50-byte head (encrypt mode, actionId, status, body length, reserve) and the answer
 * in the request's mode. Actions answer the request's JSON; another part adds its own with
 * {@link #action} from a register() that LocalServer.start() calls. While the system property
 * stub.sdk.down is true it answers 503, as a server that is down.
 */
public final class SdkServer {

    /** Answers an action's request JSON with the reply JSON (or text). */
    public interface Action {
        String answer(String requestJson) throws Exception;
    }

    /** Thrown by an action (or the codec) to reply with this status and no body. */
    public static class StatusException extends RuntimeException {
        final int status;

        public StatusException(int status) {
            super("status " + status);
            this.status = status;
        }
    }

    /** Minutes of free time that a newly registered user gets. */
    private static final int FREE_MINUTES = 60;
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<Integer, Action> ACTIONS = new ConcurrentHashMap<>();
    /** Registered users by their identity (the register request's username). */
    private static final Map<String, JSONObject> USERS = new HashMap<>();
    /** The session id in the head of the request that an action answers. */
    private static final ThreadLocal<String> SESSION = new ThreadLocal<>();

    private SdkServer() {
    }

    static void register() {
        action(1000, request -> new JSONObject().put("session_id", randomText(32)).toString());
        action(2000, SdkServer::userRegister);
        action(2004, SdkServer::taskTime);
        LocalServer.route("api.hotspot.example", SdkServer::handle);
        LocalServer.routeTls("api.wifi-service.example", SdkServer::handle);
    }

    public static void action(int actionId, Action a) {
        ACTIONS.put(actionId, a);
    }

    /** For an action: the session id that its request carries. */
    public static String session() {
        return SESSION.get();
    }

    /** A password as the SDK sends it: AES-128-CBC with the key that stubs/native's aesDescrypt holds. */
    public static String encryptPassword(String password) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("stub-wifi-pwdkey".getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec("stub-wifi-pwd-iv".getBytes(StandardCharsets.US_ASCII)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
    }

    private static String userRegister(String requestJson) throws Exception {
        JSONObject request = new JSONObject(requestJson);
        String username = request.optString("username");
        if (username.isEmpty()) {
            throw new StatusException(11);
        }
        synchronized (USERS) {
            JSONObject user = USERS.get(username);
            if (user == null) {
                user = new JSONObject().put("uid", username).put("username", username)
                        .put("reg_type", request.optInt("reg_type")).put("remain_time", FREE_MINUTES);
                USERS.put(username, user);
            }
            return new JSONObject(user.toString()).put("success", 1).toString();
        }
    }

    /** Adds the reported task time to the user's remaining free time; task_time 0 just reads it. */
    private static String taskTime(String requestJson) throws Exception {
        JSONObject request = new JSONObject(requestJson);
        JSONObject reply = new JSONObject().put("uid", request.optString("uid"))
                .put("task_id", request.optInt("task_id")).put("task_time", request.optInt("task_time"));
        synchronized (USERS) {
            JSONObject user = USERS.get(request.optString("uid"));
            if (user == null) {
                return reply.put("success", 0).put("remain_time", 0).toString();
            }
            user.put("remain_time", user.getInt("remain_time") + request.optInt("task_time"));
            return reply.put("success", 1).put("remain_time", user.getInt("remain_time")).toString();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (Boolean.getBoolean("stub.sdk.down")) {
            LocalServer.reply(exchange, 503, "down");
            return;
        }
        byte[] request = LocalServer.body(exchange);
        int mode = request.length > 1 && request[1] == 1 ? 1 : 0;
        int actionId = request.length > 3 ? (request[2] & 0xff) << 8 | request[3] & 0xff : 0;
        int status = 0;
        byte[] body = new byte[0];
        try {
            String answer = answer(exchange.getRequestMethod(), request);
            body = encode(answer == null ? "" : answer, mode);
        } catch (StatusException e) {
            status = e.status;
        } catch (Exception e) {
            e.printStackTrace();
            status = 999;
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(reply);
        out.writeByte(mode);
        out.writeShort(actionId);
        out.writeInt(status);
        out.writeInt(body.length);
        out.write(new byte[39]);
        out.write(body);
        LocalServer.reply(exchange, 200, reply.toByteArray());
    }

    private static String answer(String method, byte[] request) throws Exception {
        if (!"POST".equals(method)) {
            throw new StatusException(14);
        }
        if (request.length == 0) {
            throw new StatusException(17);
        }
        if (request.length < 100) {
            throw new StatusException(1);
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
        int version = in.readByte();
        int mode = in.readByte();
        int actionId = in.readShort() & 0xffff;
        int bodyLength = in.readInt();
        in.skipBytes(32);
        int position = in.readByte();
        String token = new String(request, 41, 4, StandardCharsets.US_ASCII);
        SESSION.set(new String(request, 8, 32, StandardCharsets.US_ASCII));
        String body = new String(request, 100, request.length - 100, StandardCharsets.US_ASCII);
        if (version != 2) {
            throw new StatusException(2);
        }
        if (mode != 0 && mode != 1) {
            throw new StatusException(3);
        }
        if (bodyLength != body.length()) {
            throw new StatusException(4);
        }
        if (position < 0 || position > 28) {
            throw new StatusException(6);
        }
        if (!token.equals(body.isEmpty() ? "0000" : md5(body).substring(position, position + 4))) {
            throw new StatusException(7);
        }
        String json;
        try {
            byte[] data = Base64.getDecoder().decode(body);
            if (mode == 1) {
                GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = gzip.read(buffer)) > 0; ) {
                    plain.write(buffer, 0, n);
                }
                data = plain.toByteArray();
            }
            json = new String(data, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | IOException e) {
            throw new StatusException(8);
        }
        Action action = ACTIONS.get(actionId);
        if (action == null) {
            throw new StatusException(13);
        }
        return action.answer(json);
    }

    private static byte[] encode(String answer, int mode) throws IOException {
        byte[] data = answer.getBytes(StandardCharsets.UTF_8);
        if (data.length == 0) {
            return data;
        }
        if (mode == 1) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(data);
            }
            data = zipped.toByteArray();
        }
        return Base64.getEncoder().encode(data);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.US_ASCII))) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    private static String randomText(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        }
        return text.toString();
    }
}
