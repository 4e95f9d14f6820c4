/* Stand-in for the channel SDK's pay plug-in (outside code, a billing service): answers unpaid unless a test's own call says paid. */
package com.bzsuper.sdk.plugin;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.IBzSDKListener;
import com.bzsuper.sdk.PayParams;

public class BzPay {
    private static final BzPay instance = new BzPay();

    private boolean answerPaid;
    private PayParams lastParams;

    public static BzPay getInstance() {
        return instance;
    }

    /** For tests only: whether the next payments answer paid (10) instead of unpaid (11). */
    public void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public void pay(PayParams params) {
        lastParams = params;
        IBzSDKListener listener = BzSDK.getInstance().getSDKListener();
        if (listener != null) {
            listener.onResult(answerPaid ? 10 : 11, answerPaid ? "paid" : "unpaid");
        }
    }

    public PayParams getLastParams() {
        return lastParams;
    }
}
