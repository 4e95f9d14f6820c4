/*
 * Runs each one-click sign-in helper of the mobile and telecom families by passing it to
 * Outcome.of and printing what that returns, after Outcome.setUpCaller has put the phone number
 * and the app's value in place. Between the telecom calls it prints what GlobalAuthInfo stored. It
 * ends by blanking the app id to show the failure path.
 */
package example;

import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.Outcome;
import com.ixrenix.jiyansdk.utils.CompletionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/** A caller of the one-click sign-in helpers: sets the context and the app's values, then runs each call. */
@RunWith(RobolectricTestRunner.class)
public class SignInCallerExample {

    /**
     * request is a method reference that takes a CompletionCallback, and the line prints the label
     * next to the result Outcome.of returns for it.
     */
    private static void call(String gave, Consumer<CompletionCallback> request) throws InterruptedException {
        System.out.println("sign-in: " + gave + " -> " + Outcome.of(request));
    }

    @Test
    public void run() throws Exception {
        Outcome.setUpCaller("+8613800001111", "300012");
        call("mobile preLogin", com.ixrenix.jiyansdk.mobile.AuthHelper::preLogin);
        call("mobile oneClickLogin", com.ixrenix.jiyansdk.mobile.AuthHelper::oneClickLogin);
        call("mobile getAccessCode", com.ixrenix.jiyansdk.mobile.AuthHelper::getAccessCode);
        System.out.println("sign-in: mobile SDK version -> " + com.ixrenix.jiyansdk.mobile.AuthHelper.getSDKVersion());

        // The telecom timeout is set once, before every telecom call below.
        com.ixrenix.jiyansdk.telecom.AuthHelper.setTimeout(3);
        call("telecom preLogin", com.ixrenix.jiyansdk.telecom.AuthHelper::preLogin);
        System.out.println("sign-in:   stored access code " + GlobalAuthInfo.getAccessCode() + ", expires " + GlobalAuthInfo.getExpiresInterval());
        call("telecom oneClickLogin", com.ixrenix.jiyansdk.telecom.AuthHelper::oneClickLogin);
        System.out.println("sign-in:   stored auth code " + GlobalAuthInfo.getAuthCode());
        call("telecom getAccessCode", com.ixrenix.jiyansdk.telecom.AuthHelper::getAccessCode);
        System.out.println("sign-in: telecom SDK version -> " + com.ixrenix.jiyansdk.telecom.AuthHelper.getSDKVersion());

        // GlobalAuthInfo's fields are static, so blanking the app id here also leaves it blank for
        // any later code in the same process.
        GlobalAuthInfo.setAppID("");
        call("telecom preLogin with no app id", com.ixrenix.jiyansdk.telecom.AuthHelper::preLogin);
    }
}
