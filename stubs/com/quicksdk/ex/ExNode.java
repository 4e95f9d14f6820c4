/* Stand-in for the host game framework's error report node (outside code). */
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
