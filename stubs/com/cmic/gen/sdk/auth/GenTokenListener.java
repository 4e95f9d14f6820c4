/* Stand-in for the mobile operator's sign-in SDK listener (outside code). */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int code, JSONObject jsonObject);
}
