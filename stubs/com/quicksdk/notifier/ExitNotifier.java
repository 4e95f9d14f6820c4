/* Stand-in for the host game framework's notifier (outside code): the game registers it with QuickSDK and the adapters report to it. */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
