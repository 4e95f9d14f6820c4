/* Stand-in for the host game framework's notifier (outside code): the game registers it with QuickSDK and the adapters report to it. */
package com.quicksdk.notifier;

/** Gets the same results as a login, so Connect checks both alike. */
public interface SwitchAccountNotifier extends LoginNotifier {
}
