// Stand-in for the Xiaomi game SDK's platform object (sign-in and billing), which no registry
// serves: only the members that the app calls. Login signs in a local account unless a test sets
// a failure code, exit answers as a player who confirms, and pay answers unpaid unless a test sets
// it to paid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import java.util.UUID;

public class MiCommplatform {
    public static final String LOCAL_UID = "1000001";
    public static final int EXIT_CONFIRMED = 10001;
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCELLED = -18004;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private boolean userAgreed;
    private boolean paid;
    private int loginCode;

    public interface OnExitListener {
        void onExit(int code);
    }

    public interface OnPayProcessListener {
        void finishPayProcess(int code);
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    /** Only a test calls this: the stand-in signs in otherwise. */
    public void setLoginCode(int loginCode) {
        this.loginCode = loginCode;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode,
                loginCode == 0 ? new MiAccountInfo(LOCAL_UID, UUID.randomUUID().toString()) : null);
    }

    public void miAppExit(Activity activity, OnExitListener listener) {
        listener.onExit(EXIT_CONFIRMED);
    }

    /** Only a test calls this: the stand-in answers unpaid otherwise. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(paid ? PAY_SUCCESS : PAY_CANCELLED);
    }
}
