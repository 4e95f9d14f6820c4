/* Stand-in for the host game framework's callback (outside code): what an extend function answers the game with. */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object result);
}
