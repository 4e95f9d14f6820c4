/* Stand-in for the channel SDK's user plug-in (outside code, a sign-in service): a guest account it makes after init. */
package com.bzsuper.sdk.plugin;

import android.util.Log;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.IBzSDKListener;
import com.bzsuper.sdk.UserExtraData;
import com.bzsuper.sdk.verify.UToken;

import java.util.UUID;

public class BzUser {
    private static final BzUser instance = new BzUser();

    private String guestId;
    private UserExtraData lastExtraData;

    public static BzUser getInstance() {
        return instance;
    }

    /** Supports "logout" only; the exit flow is left to the game. */
    public boolean isSupport(String feature) {
        return "logout".equals(feature);
    }

    /** Answers onAuthResult: the guest account after init, a failed token before it. */
    public void login() {
        IBzSDKListener listener = BzSDK.getInstance().getSDKListener();
        UToken token;
        if (BzSDK.getInstance().isInitialized()) {
            if (guestId == null) {
                guestId = String.valueOf(100000 + (UUID.randomUUID().getLeastSignificantBits() & 0xFFFFF));
            }
            token = new UToken(true, guestId, "guest" + guestId, UUID.randomUUID().toString().replace("-", ""));
        } else {
            token = new UToken(false, null, null, null);
        }
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    public void logout() {
        Log.d("BzSDK", "logout " + guestId);
    }

    public void exit() {
        Log.d("BzSDK", "exit");
    }

    public void submitExtraData(UserExtraData data) {
        Log.d("BzSDK", "submitExtraData type " + data.getDataType());
        lastExtraData = data;
    }

    public UserExtraData getLastExtraData() {
        return lastExtraData;
    }
}
