// Stand-in for the SMS-code SDK (cn.smssdk.SMSSDK). No text message is sent: getVerificationCode
// makes a random 4-digit code for the phone and keeps it in memory, submitVerificationCode checks
// a code against it. Outcomes go to the registered EventHandlers at once, on the calling thread;
// an error carries a Throwable whose message is JSON with "status" and "detail".
package cn.smssdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final SecureRandom random = new SecureRandom();
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();

    public static void initSDK(Context context, String appKey, String appSecret) {
        initSDK(context, appKey, appSecret, false);
    }

    public static void initSDK(Context context, String appKey, String appSecret, boolean warnOnReadContact) {
        // nothing to set up: the codes live in this process
    }

    public static void registerEventHandler(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * country is ignored here; the real SDK uses it with the phone number to address the text
     * message.
     */
    public static void getVerificationCode(String country, String phone) {
        if (phone == null || phone.length() == 0) {
            report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "Invalid phone number"));
            return;
        }
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        synchronized (codes) {
            codes.put(phone, code);
        }
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (codes) {
            expected = codes.get(phone);
        }
        if (expected != null && expected.equals(code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "验证码错误"));
        }
    }

    /**
     * Test-facing: the last code made for this phone, or null when none was asked for.
     */
    public static String codeFor(String phone) {
        synchronized (codes) {
            return codes.get(phone);
        }
    }

    private static Throwable error(int status, String detail) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("detail", detail);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return new Throwable(object.toString());
    }

    /**
     * Handlers run inside the calling method here; the real SDK reports later, from a thread of
     * its own.
     */
    private static void report(int event, int result, Object data) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
