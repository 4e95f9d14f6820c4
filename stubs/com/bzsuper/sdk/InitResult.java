/* Stand-in for the channel SDK's init result (outside code). */
package com.bzsuper.sdk;

public class InitResult {
}
