/* Stand-in for the channel SDK's pay result (outside code). */
package com.bzsuper.sdk;

public class PayResult {
}
