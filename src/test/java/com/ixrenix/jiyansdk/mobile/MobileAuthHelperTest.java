/*
 * Tests the mobile-operator AuthHelper end to end through Outcome, with the device reporting
 * +8613812345678 and app id 300011. Masked numbers come back as 138****5678, tokens and codes come
 * back as 32-character strings, and operator errors reach the callback once, on the main thread.
 * The last test calls the parse methods directly to pin down how result codes map to error codes.
 */
package com.ixrenix.jiyansdk.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.ixrenix.jiyansdk.GlobalAuthInfo;
import com.ixrenix.jiyansdk.Outcome;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileAuthHelperTest {

    @Before
    public void setUp() {
        Outcome.setUpCaller("+8613812345678", "300011");
    }

    private static void assertOnceOnMain(Outcome outcome) {
        assertEquals(1, outcome.calls);
        assertTrue(outcome.onMain);
    }

    @Test
    public void preLoginGivesMaskedPhone() throws Exception {
        // The method reference fits Consumer<CompletionCallback>, so preLogin takes just the
        // callback; the expiry is stored as the string 600.
        Outcome outcome = Outcome.of(AuthHelper::preLogin);
        assertOnceOnMain(outcome);
        assertNull(outcome.error);
        assertEquals("138****5678", outcome.value);
        assertEquals("138****5678", GlobalAuthInfo.getSecurityPhone());
        assertEquals("600", GlobalAuthInfo.getExpiresInterval());
    }

    @Test
    public void loginGivesMaskedPhone() throws Exception {
        assertEquals("138****5678", Outcome.of(callback -> AuthHelper.login("300011", "app-key", callback)).value);
    }

    @Test
    public void oneClickLoginStoresToken() throws Exception {
        Outcome outcome = Outcome.of(AuthHelper::oneClickLogin);
        assertOnceOnMain(outcome);
        assertEquals(32, ((String) outcome.value).length());
        assertEquals(outcome.value, GlobalAuthInfo.getAccessToken());
    }

    @Test
    public void getAccessCodeGivesCodeAndClearsStored() throws Exception {
        // The old stored code must be replaced by an empty string, not by null.
        GlobalAuthInfo.setAccessCode("old");
        assertEquals(32, ((String) Outcome.of(AuthHelper::getAccessCode).value).length());
        assertEquals("", GlobalAuthInfo.getAccessCode());
    }

    @Test
    public void timeoutIsReadOnceAndVersionIsFixed() throws Exception {
        // With timeout 0 on the first request the helper is left at 8000 ms, and setTimeout(3)
        // before a second request does not change it, so the first value stays in force.
        AuthHelper.setTimeout(0);
        AuthHelper.setDebugMode(true);
        Outcome.of(AuthHelper::getAccessCode);
        GenAuthnHelper helper = GenAuthnHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(8000, helper.getOverTime());
        AuthHelper.setTimeout(3);
        Outcome.of(AuthHelper::getAccessCode);
        assertEquals(8000, helper.getOverTime());
        // setTimeout is a static setting, so it is put back to 8 for the tests that follow.
        AuthHelper.setTimeout(8);
        assertEquals("quick_login_android_5.9.6", AuthHelper.getSDKVersion());
    }

    @Test
    public void operatorErrorsReachCallerOnce() throws Exception {
        // An empty app id makes the operator answer with code 102203, which is still delivered
        // once and on the main thread.
        GlobalAuthInfo.setAppID("");
        Outcome outcome = Outcome.of(AuthHelper::preLogin);
        assertOnceOnMain(outcome);
        assertEquals("102203", outcome.code());
    }

    @Test
    public void parseRules() throws Exception {
        // There is no await here: the assertions rely on the parse methods calling the callback
        // before they return. A numeric resultCode becomes the string error code, with message and
        // detail equal.
        Outcome outcome = new Outcome();
        AuthHelper.parseLoginResponse(new JSONObject("{\"resultCode\":103101,\"desc\":\"x\"}"), outcome);
        assertEquals("103101", outcome.code());
        assertEquals(outcome.error.getMessage(), outcome.error.getDetail());

        // A missing resultCode gives 90011. Code 103000 also gives 90011 from parseLoginResponse,
        // but counts as success with an empty value in parseOneClickLoginResponse.
        outcome = new Outcome();
        AuthHelper.parseOneClickLoginResponse(new JSONObject("{\"desc\":\"x\"}"), outcome);
        assertEquals("90011", outcome.code());

        outcome = new Outcome();
        AuthHelper.parseLoginResponse(new JSONObject("{\"resultCode\":103000}"), outcome);
        assertEquals("90011", outcome.code());

        outcome = new Outcome();
        AuthHelper.parseOneClickLoginResponse(new JSONObject("{\"resultCode\":103000}"), outcome);
        assertNull(outcome.error);
        assertEquals("", outcome.value);
    }
}
