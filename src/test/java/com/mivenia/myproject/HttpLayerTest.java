/*
 * Checks the HTTP layer against the test server through NetUtil and the lower-level NetManager
 * client. A login reply reaches NetUtil's listener with its parsed fields, a wrong password
 * reaches onRequestError with tag 103 and DC_Invalid_Password, and a refused connection reaches an
 * INetListener as DC_NET_NOT_CONNECTED under the ID that sendRequest returned. Outcome records
 * whichever NetUtil callback ran, and the test reads it after host.settle().
 */
package com.mivenia.myproject;

import com.mivenia.http.client.DcError;
import com.mivenia.http.client.INetListener;
import com.mivenia.http.client.NetManager;
import com.mivenia.http.response.SUserLoginReq;
import com.mivenia.http.response.SUserLoginRes;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.NetUtil;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HttpLayerTest extends AppTestBase {

    /** What reached a NetUtil listener: the reply, or the error's tag and code. */
    private static final class Outcome implements NetUtil.IRequestListener {
        /**
         * Stays null unless onRequestSuccess ran.
         */
        BaseResult result;
        /**
         * Stays 0 unless onRequestError ran; requestId and message are dropped.
         */
        int tag;
        int code;

        @Override
        public void onRequestSuccess(BaseResult result) {
            this.result = result;
        }

        @Override
        public void onRequestError(int tag, int requestId, int code, String message) {
            this.tag = tag;
            this.code = code;
        }
    }

    private Outcome logIn(String phone, String password, Outcome outcome) {
        SUserLoginReq req = new SUserLoginReq();
        req.setUserEmail("");
        req.setUserPhone(phone);
        req.setUserPassword(password);
        // Logs in by phone (login type 1), with the email left empty.
        req.setLoginType(1);
        NetUtil.getInstance().requestLogin(req, outcome);
        // The outcome is read right after settle, so the listener must have run by then.
        host.settle();
        return outcome;
    }

    @Test
    public void replyReachesItsListenerWithItsFieldsAndAServerErrorWithItsCode() {
        String phone = newPhone();
        register(phone, "secret1");

        Outcome ok = logIn(phone, "secret1", new Outcome());
        assertNotNull(ok.result);
        SUserLoginRes user = (SUserLoginRes) ok.result.getResCommon();
        assertEquals(phone, user.getUserPhone());
        assertEquals(server().user(phone).get("userID").getAsString(), user.getUserID());
        assertTrue(user.getUserToken().length() > 0);
        // The reply's tag is "103", the same tag that the error path reports as a number.
        assertEquals("103", user.getTag());

        Outcome wrong = logIn(phone, "nope", new Outcome());
        assertEquals(null, wrong.result);
        assertEquals(103, wrong.tag);
        // A wrong password comes back as an error code rather than as a reply.
        assertEquals(DcError.DC_Invalid_Password, wrong.code);
    }

    @Test
    public void refusedConnectionReachesTheListenerAsNotConnected() throws IOException {
        int port;
        // Binding port 0 on loopback gets a free port, and closing the socket leaves nothing
        // listening there, so the connect is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // Holds the request ID and error code, because the anonymous listener cannot assign the
        // method's locals.
        final int[] got = new int[2];
        // Tag 103 with an empty JSON body; the call returns the request ID that the error must
        // carry.
        int id = NetManager.getHttpConnect().sendRequest("http://127.0.0.1:" + port + "/service/user/sUserLogin",
                103, "{}", new INetListener() {
                    @Override
                    public void onNetResponse(int tag, BaseResult jsonBody, int requestId) {
                        // Any reply at all fails the test.
                        throw new AssertionError("answered from a closed port");
                    }

                    @Override
                    public void onNetResponseErr(int tag, int requestId, int errorCode, String errorStr) {
                        got[0] = requestId;
                        got[1] = errorCode;
                    }

                    @Override
                    public void onDownLoadStatus(DownLoadStatus status, int requestId) {
                    }

                    @Override
                    public void onDownLoadProgressCurSize(long currentSize, long totalSize, int requestId) {
                    }
                });
        host.settle();
        assertEquals(id, got[0]);
        // A refused connect maps to the not-connected code.
        assertEquals(DcError.DC_NET_NOT_CONNECTED, got[1]);
    }
}
