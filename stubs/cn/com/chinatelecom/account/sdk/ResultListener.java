/* Stand-in for the telecom operator's sign-in SDK listener (outside code). */
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String result);
}
