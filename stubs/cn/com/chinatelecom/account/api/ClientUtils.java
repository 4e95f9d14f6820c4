/* Stand-in for the telecom operator's SDK utilities (outside code). */
package cn.com.chinatelecom.account.api;

public class ClientUtils {
    public static String getSdkVersion() {
        return "ct-account-stand-in-1.0";
    }
}
