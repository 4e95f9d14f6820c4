package com.ixrenix.jiyansdk.telecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.chinatelecom.account.api.ClientUtils;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.sdk.CtAuth;

import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.Outcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelecomAuthHelperTest {

    @Before
    public void setUp() {
        Outcome.setUpCaller("13912348765", "8138111");
    }

    private static Outcome preLogin() throws InterruptedException {
        return Outcome.of(AuthHelper::preLogin);
    }

    @Test
    public void preLoginStoresNumberCodeAndExpiry() throws Exception {
        Outcome outcome = preLogin();
        assertEquals(1, outcome.calls);
        assertTrue(outcome.onMain);
        assertEquals("139****8765", outcome.value);
        assertEquals("139****8765", GlobalAuthInfo.getSecurityPhone());
        assertEquals(32, GlobalAuthInfo.getAccessCode().length());
        assertEquals("3600", GlobalAuthInfo.getExpiresInterval());
    }

    @Test
    public void oneClickLoginStoresTokenAndAuthCode() throws Exception {
        // The CtAuth stub answers a login with -10003 unless a pre-login came first, so this call
        // is needed.
        preLogin();
        Outcome outcome = Outcome.of(AuthHelper::oneClickLogin);
        assertNull(outcome.error);
        assertEquals(outcome.value, GlobalAuthInfo.getAccessToken());
        assertEquals(32, GlobalAuthInfo.getAuthCode().length());
        assertEquals("", GlobalAuthInfo.getAccessCode());
    }

    @Test
    public void getAccessCodeGivesCodeAndClearsStored() throws Exception {
        GlobalAuthInfo.setAccessCode("old");
        assertEquals(32, ((String) Outcome.of(AuthHelper::getAccessCode).value).length());
        assertEquals("", GlobalAuthInfo.getAccessCode());
    }

    @Test
    public void timeoutArithmeticAndVersion() throws Exception {
        // setTimeout(3) gives 3000 ms for connect and for read and a 7000 ms total; -1 gives a
        // 10000 ms total.
        AuthHelper.setTimeout(3);
        AuthHelper.setDebugMode(true);
        preLogin();
        CtSetting setting = CtAuth.getInstance().getLastSetting();
        assertEquals(3000, setting.getConnTimeout());
        assertEquals(3000, setting.getReadTimeout());
        assertEquals(7000, setting.getTotalTimeout());
        AuthHelper.setTimeout(-1);
        preLogin();
        assertEquals(10000, CtAuth.getInstance().getLastSetting().getTotalTimeout());
        assertEquals(ClientUtils.getSdkVersion(), AuthHelper.getSDKVersion());
    }

    @Test
    public void operatorErrorsReachCaller() throws Exception {
        // An empty secret yields the stub's -10001, and its message passes through unchanged as
        // the error message.
        GlobalAuthInfo.setAppSecret("");
        Outcome outcome = preLogin();
        assertEquals(1, outcome.calls);
        assertEquals("-10001", outcome.code());
        assertEquals("appId或appSecret为空", outcome.error.getMessage());

        // A null line number makes the stub see an empty string, shorter than seven digits, hence
        // -10002.
        Outcome.setUpCaller(null, "8138111");
        assertEquals("-10002", preLogin().code());
    }

    @Test
    public void parseRules() {
        Outcome outcome = new Outcome();
        // A nonzero result becomes the error code as a string, and msg becomes the error message.
        AuthHelper.parseOneClickLoginResponse("{\"result\":-8100,\"msg\":\"denied\"}", outcome);
        assertEquals("-8100", outcome.code());
        assertEquals("denied", outcome.error.getMessage());

        outcome = new Outcome();
        // Result 0 without a data object is reported as 99999, not as success.
        AuthHelper.parseGetAccessCodeResponse("{\"result\":0,\"msg\":\"ok\"}", outcome);
        assertEquals("99999", outcome.code());

        outcome = new Outcome();
        // Data with an accessCode but no authCode gives an error whose code is the result itself,
        // 0.
        AuthHelper.parseOneClickLoginResponse("{\"result\":0,\"msg\":\"ok\",\"data\":{\"accessCode\":\"a\"}}", outcome);
        assertEquals("0", outcome.code());

        outcome = new Outcome();
        // Text that is not JSON gives 90011, the same code the mobile parser gives for a missing
        // resultCode.
        AuthHelper.parseGetAccessCodeResponse("not json", outcome);
        assertEquals("90011", outcome.code());
    }
}
