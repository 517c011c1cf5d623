/*
 * Exercises the Falcon request and response layer end to end against a local stub server started
 * before each test, and checks its framing and ciphers on their own. Most sends first fill the
 * head model handed out by FalconCommShell.getModel() through buildHead, then call one of the
 * sendRequest overloads, and a Reply collects what the listener receives. Reply.await pumps the
 * Robolectric main looper while it polls, because the listener is expected to be called on that
 * looper. Other tests build FalconRequest bytes, feed hand-written replies to
 * FalconResponse.parse, or round-trip bodies through CryptManager directly.
 */
package cn.zalvovo.wifi.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import cn.zalvovo.wifi.api.controller.FalconServerApi;
import cn.zalvovo.wifi.comm.encryption.Cipher;
import cn.zalvovo.wifi.comm.encryption.CryptManager;
import cn.zalvovo.wifi.comm.encryption.FalconCipherFactory;
import cn.zalvovo.wifi.comm.protocol.FalconError;
import cn.zalvovo.wifi.comm.protocol.FalconRequest;
import cn.zalvovo.wifi.comm.protocol.FalconResponse;
import cn.zalvovo.wifi.comm.protocol.entity.CommEntity;
import cn.zalvovo.wifi.comm.protocol.entity.OldResponseHeadModel;
import cn.zalvovo.wifi.comm.protocol.entity.RequestHeadModel;
import cn.zalvovo.wifi.comm.protocol.entity.ResponseSession;
import cn.zalvovo.wifi.comm.protocol.entity.ResponseHeadModel;
import cn.zalvovo.wifi.comm.protocol.listener.FalconListener;
import cn.zalvovo.wifi.comm.protocol.manage.FalconManager;
import cn.zalvovo.wifi.comm.protocol.util.ByteUtil;
import cn.zalvovo.wifi.comm.protocol.util.MD5Util;
import cn.zalvovo.wifi.comm.protocol.util.StringUtil;
import cn.zalvovo.wifimanager.api.ServerApi;
import cn.zalvovo.wifimanager.entity.UserRegisterEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubhost.LocalServer;
import stubhost.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class FalconCommShellTest {

    /**
     * Base URL for the sendRequest overload that takes one; the other sends in these tests pass
     * none.
     */
    private static final String APP_API = "https://api.wifi-service.example/";

    /** Records what reaches the listener on the main thread. */
    private static class Reply<T> extends FalconListener<T> {
        /**
         * Stays null until a callback fires, and await stops at the first non-null value; onError
         * stores the FalconError itself so tests can compare it with assertEquals.
         */
        Object value;

        @Override
        public void onSucceed(T entity) {
            // A success delivered off the main looper stores a marker string instead of the
            // entity, so the caller's cast or field check fails rather than passing.
            value = Looper.myLooper() == Looper.getMainLooper() ? entity : "off the main thread";
        }

        @Override
        public void onError(FalconError result) {
            value = result;
        }

        Object await() throws InterruptedException {
            // Polls for up to 20 seconds of wall-clock time; on timeout it returns null, which
            // makes the caller's cast-and-dereference or assertEquals fail.
            for (long end = System.currentTimeMillis() + 20000; value == null && System.currentTimeMillis() < end; ) {
                // Runs whatever has been posted to the main looper, where the listener callbacks
                // are expected to arrive; without it a posted reply would never reach value.
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            return value;
        }
    }

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
    }

    /** Sets the shared head model as ServerApi.autoBuildMode does, for actionId 2000 in either mode. */
    private static RequestHeadModel buildHead(CommEntity entity, int mode) throws Exception {
        // The fields set below are the ones the next send is expected to carry, and returning the
        // model lets callers override actionId afterwards.
        RequestHeadModel model = FalconCommShell.getModel();
        model.actionId = 2000;
        model.encryptMode = (byte) mode;
        // Mode 0 encodes with BASE64 and any other mode with GZIP; the length and token below are
        // taken over this encoded text, not over the raw JSON.
        String data = FalconCipherFactory.getInstance().getCipher(mode == 0 ? Cipher.BASE64 : Cipher.GZIP)
                .encrypte(entity.toJsonStr());
        model.sdkVesion = 2;
        model.bodyLength = data.length();
        // The token is a 4-character slice of the MD5 hex text starting at this offset, so for a
        // 32-character digest the offset must stay at most 28: offset 28 takes characters 28 to
        // 31.
        model.startPosition = ByteUtil.getRandomByte(28);
        // The server checks this slice against the body it receives; errorStatusReachesOnError
        // flips one character and expects DATA_CHECKSUM_ERROR back.
        model.validityToken = MD5Util.MD5(data.getBytes()).substring(model.startPosition, model.startPosition + 4);
        model.reserve = StringUtil.getRandomString(55, false);
        // Only an empty session id is filled, so a session set earlier in the run is kept.
        if (TextUtils.isEmpty(model.sessionId)) {
            model.sessionId = "00000000000000000000000000000000";
        }
        return model;
    }

    private static UserRegisterEntity user(String name) {
        UserRegisterEntity user = new UserRegisterEntity();
        user.username = name;
        user.password = "";
        return user;
    }

    @Test
    public void userRegisterReachesServerAndReplyReachesListener() throws Exception {
        // The empty braces make an anonymous subclass, which keeps the UserRegisterEntity type
        // argument in the class's generic superclass at runtime.
        Reply<UserRegisterEntity> reply = new Reply<UserRegisterEntity>() { };
        // Goes through the app's API class rather than sendRequest; its reply is awaited only
        // after the session request below is also under way.
        ServerApi.userRegister(user("wx-10001"), reply);
        // set up at once, as session 1000 and 3001 go out together at start: each keeps its own head
        buildHead(user("wx-10001"), 0).actionId = 1000;
        Reply<ResponseSession> session = new Reply<ResponseSession>() { };
        FalconCommShell.sendRequest(user("wx-10001"), session);

        // The returned session id is 32 characters, the same width as the session field of the
        // request head.
        assertEquals(32, ((ResponseSession) session.await()).session_id.length());
        UserRegisterEntity registered = (UserRegisterEntity) reply.await();
        // uid, success and remain_time come from the stub server's reply, not from the entity
        // sent, which set only username and password.
        assertEquals("wx-10001", registered.uid);
        assertEquals("wx-10001", registered.username);
        assertEquals(1, registered.success);
        assertEquals(60, registered.remain_time);
    }

    @Test
    public void headFieldsAndValidityToken() throws Exception {
        UserRegisterEntity entity = user("wx-head");
        RequestHeadModel model = buildHead(entity, 0);
        FalconRequest request = new FalconRequest(model);
        request.setBody(entity);
        ByteBuffer bytes = ByteBuffer.wrap(request.getBytes());
        // The request head is 100 bytes, read big-endian as ByteBuffer does by default: 1 byte
        // sdkVesion, 1 byte encryptMode, 2 bytes actionId, 4 bytes body length, 32 bytes session
        // id, 1 byte startPosition, 4 bytes token and 55 bytes reserve (1+1+2+4+32+1+4+55 = 100);
        // the body follows.
        String body = new String(bytes.array(), 100, bytes.capacity() - 100);

        assertEquals(2, bytes.get(0));
        assertEquals(0, bytes.get(1));
        assertEquals(2000, bytes.getShort(2));
        assertEquals(body.length(), bytes.getInt(4));
        assertEquals(model.sessionId, new String(bytes.array(), 8, 32));
        // get returns a signed byte, which reads back unchanged for offsets up to 28.
        int position = bytes.get(40);
        assertEquals(MD5Util.MD5(body.getBytes()).substring(position, position + 4), new String(bytes.array(), 41, 4));
        // the head's token is taken over the native Base64 text, the body is android.util.Base64's
        assertEquals(Base64.encodeToString(entity.toJsonStr().getBytes(), Base64.NO_WRAP), body);
    }

    @Test
    public void encryptModesBothWays() throws Exception {
        // The Chinese characters in the name make the round trip carry multi-byte text, not just
        // ASCII.
        String json = user("wx-模式").toJsonStr();
        RequestHeadModel request = new RequestHeadModel();
        ResponseHeadModel response = new ResponseHeadModel();
        // Modes 0 and 1 each go through encryptData with a request head and back through
        // decryptData with a response head of the same mode.
        for (byte mode = 0; mode <= 1; mode++) {
            request.encryptMode = mode;
            response.encryptMode = mode;
            byte[] sent = CryptManager.getInstance().encryptData(request, json.getBytes());
            assertEquals(json, new String(CryptManager.getInstance().decryptData(response, sent)));
        }

        // Mode 1 on the head makes this request travel GZIP-encoded; the uid that comes back shows
        // the server read the body.
        buildHead(user("wx-gzip"), 1);
        Reply<UserRegisterEntity> reply = new Reply<UserRegisterEntity>() { };
        FalconCommShell.sendRequest(APP_API, user("wx-gzip"), reply);
        assertEquals("wx-gzip", ((UserRegisterEntity) reply.await()).uid);
    }

    @Test
    public void errorStatusReachesOnError() throws Exception {
        RequestHeadModel model = buildHead(user("wx-bad"), 0);
        char[] token = model.validityToken.toCharArray();
        // Swapping the first character between '0' and '1' makes the token differ from the correct
        // one, whatever that character was.
        token[0] = token[0] == '0' ? '1' : '0';
        model.validityToken = new String(token);
        Reply<UserRegisterEntity> badToken = new Reply<UserRegisterEntity>() { };
        FalconCommShell.sendRequest(APP_API, user("wx-bad"), badToken);
        assertEquals(FalconError.DATA_CHECKSUM_ERROR, badToken.await());

        buildHead(user("wx-nohost"), 0);
        Reply<UserRegisterEntity> noServer = new Reply<UserRegisterEntity>() { };
        // Port 1 on localhost is expected to have no listener, so the connection fails and the
        // listener gets NET_ERROR.
        FalconCommShell.sendRequest("http://localhost:1/", user("wx-nohost"), noServer);
        assertEquals(FalconError.NET_ERROR, noServer.await());
    }

    @Test
    public void sessionRefreshResendsWithTheNewSessionAndEndsWhenStillRejected() throws Exception {
        String expired = "expired0expired0expired0expired0";
        // The handler for action 2999 rejects with status 5 only while the request carries the
        // expired session, and otherwise echoes the JSON it received.
        SdkServer.action(2999, json -> {
            if (SdkServer.session().equals(expired)) {
                throw new SdkServer.StatusException(5);
            }
            return json;
        });
        // the app's session set-up saves the 1000 request and its refresh logic
        Reply<ResponseSession> session = new Reply<ResponseSession>() { };
        FalconServerApi.InitializationSession(RuntimeEnvironment.getApplication(), session);
        assertTrue(session.await() instanceof ResponseSession);
        buildHead(user("wx-retry"), 0).actionId = 2999;
        // The first attempt goes out with the expired session and is rejected; the shell is
        // expected to refresh the session and resend, and the echoed username shows the resend got
        // through.
        FalconCommShell.getModel().sessionId = expired;
        Reply<UserRegisterEntity> reply = new Reply<UserRegisterEntity>() { };
        FalconCommShell.sendRequest(user("wx-retry"), reply);
        assertEquals("wx-retry", ((UserRegisterEntity) reply.await()).username);

        // Now every request to 2999 is rejected with status 5, even after a refresh, so the shell
        // has to stop and report INVALID_SESSION_ERROR instead of retrying on.
        SdkServer.action(2999, json -> {
            throw new SdkServer.StatusException(5);
        });
        buildHead(user("wx-retry"), 0).actionId = 2999;
        Reply<UserRegisterEntity> rejected = new Reply<UserRegisterEntity>() { };
        FalconCommShell.sendRequest(user("wx-retry"), rejected);
        assertEquals(FalconError.INVALID_SESSION_ERROR, rejected.await());
    }

    /** A stream that, like a network one, gives at most 7 bytes a read. */
    private static DataInputStream chunked(byte[] data) {
        return new DataInputStream(new ByteArrayInputStream(data) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Capping each read at 7 bytes gives short data to any reader that assumes one
                // read fills its buffer; the 50-byte head alone needs at least eight reads.
                return super.read(b, off, Math.min(len, 7));
            }
        });
    }

    @Test
    public void replyReadInChunksIsReadWholeAndACutHeaderFails() throws Exception {
        String json = user("wx-chunks").toJsonStr();
        byte[] body = Base64.encode(json.getBytes(), Base64.NO_WRAP);
        // The reply head written here is 50 bytes: 1 byte, the 2-byte action 2000, a 4-byte zero,
        // the 4-byte body length and 39 reserve bytes (1+2+4+4+39 = 50), then the Base64 body.
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(reply);
        out.writeByte(0);
        out.writeShort(2000);
        out.writeInt(0);
        out.writeInt(body.length);
        // new char[39] holds NUL characters, which replace turns into 39 'r's; writeBytes writes
        // the low byte of each.
        out.writeBytes(new String(new char[39]).replace('\0', 'r'));
        out.write(body);
        FalconRequest request = new FalconRequest(new RequestHeadModel());

        // parse has to gather the whole head and body across many 7-byte reads to report SUCCESS
        // with the full JSON.
        FalconResponse response = FalconResponse.parse(request, chunked(reply.toByteArray()));
        assertEquals(FalconError.SUCCESS, response.getResult());
        assertEquals(json, response.getBody());
        // the old head reads the same 50 bytes with a 35-byte reserve
        OldResponseHeadModel old = new OldResponseHeadModel();
        assertEquals(new String(new char[35]).replace('\0', 'r'), old.readConfig(chunked(reply.toByteArray()), old).reserve);
        // Keeping 9 bytes cuts the reply inside the 4-byte body length field (bytes 7 to 10), so
        // the head cannot be read and parse reports DECRYPT_FAIL instead of throwing.
        FalconResponse cut = FalconResponse.parse(request, chunked(Arrays.copyOf(reply.toByteArray(), 9)));
        assertEquals(FalconError.DECRYPT_FAIL, cut.getResult());
    }

    @Test
    public void requestWithoutModelKeepsItsBody() throws Exception {
        FalconRequest request = new FalconRequest(null);
        request.setBody(user("wx-bare"));
        // With no head model getBytes yields the body's JSON unchanged, with no head and no
        // encoding.
        assertEquals(user("wx-bare").toJsonStr(), new String(request.getBytes()));
    }

    @Test
    public void keyAndIvSetBeforeFirstUseDecryptAesBody() throws Exception {
        // Key and IV are 16 ASCII bytes each, giving AES-128 and an IV the size of one AES block.
        byte[] key = "0123456789abcdef".getBytes();
        byte[] iv = "fedcba9876543210".getBytes();
        // Set on FalconManager before decryptData runs, so the AES path in CryptManager has them.
        FalconManager.getInstance().setKey(key);
        FalconManager.getInstance().setIv(iv);
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        String json = user("wx-aes").toJsonStr();
        ResponseHeadModel head = new ResponseHeadModel();
        // A mode 2 body is AES/CBC/PKCS5Padding ciphertext in Base64 without line breaks, as built
        // here, and decryptData has to undo both layers.
        head.encryptMode = 2;
        byte[] sent = Base64.encode(aes.doFinal(json.getBytes()), Base64.NO_WRAP);
        assertEquals(json, new String(CryptManager.getInstance().decryptData(head, sent)));
    }
}
