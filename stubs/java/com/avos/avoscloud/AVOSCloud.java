package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

// Stand-in for the LeanCloud SDK's AVOSCloud and its SMS gateway: codes go to the log (tag "SMS"), not to a phone.
public class AVOSCloud {
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, long[]> TIMES = new HashMap<>(); // sent at, valid until
    private static long last;
    private static boolean offline;

    public static synchronized void requestSMSCodeInBackground(String phone, String name, String op, int ttl,
                                                               final RequestMobileCodeCallback callback) {
        long now = System.currentTimeMillis();
        long[] times = TIMES.get(phone);
        AVException e = null;
        if (phone == null || !phone.matches("1\\d{10}")) {
            e = new AVException(127, "Invalid mobile phone number.");
        } else if (times != null && now - times[0] < 60000) {
            e = new AVException(601, "Send SMS too frequently.");
        } else {
            String code = String.format("%06d", new SecureRandom().nextInt(1000000));
            CODES.put(phone, code);
            TIMES.put(phone, new long[]{now, now + ttl * 60000L});
            Log.i("SMS", "code for " + phone + ": " + code + " (" + name + " " + op + ", " + ttl + " min)");
        }
        final AVException error = e;
        post(() -> callback.done(error));
    }

    public static synchronized void verifySMSCodeInBackground(String code, String phone,
                                                              final AVMobilePhoneVerifyCallback callback) {
        long[] times = TIMES.get(phone);
        boolean ok = code.equals(CODES.get(phone)) && times != null && System.currentTimeMillis() < times[1];
        if (ok) {
            CODES.remove(phone);
        }
        post(() -> callback.done(ok ? null : new AVException(603, "Invalid SMS code.")));
    }

    /** The code last issued for this number and not yet used (null if none): what the SMS would say. */
    public static synchronized String lastSMSCode(String phone) {
        return CODES.get(phone);
    }

    /** Cuts this process off from the cloud's storage (true) or brings it back: queries then fail. */
    public static synchronized void setOffline(boolean offline) {
        AVOSCloud.offline = offline;
    }

    /** The error a query ends with now: null while the cloud can be reached. */
    static synchronized AVException offlineError() {
        return offline ? new AVException(100, "The connection to the server failed.") : null;
    }

    /** Runs r on the main looper, where the SDK delivers every callback. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The cloud's clock in ms, never the same twice, so creation order is also time order. */
    public static synchronized long now() {
        last = Math.max(System.currentTimeMillis(), last + 1);
        return last;
    }
}
