/*
 * Drives the user HTTP calls against the local test backend and checks how each answer reaches the
 * caller: a JSON body through onSuccess, or an HttpError through onFailed. Each call gets a fresh
 * Answer, and Answer.await blocks through TestBackend.waitFor until one of the two callbacks has
 * filled its field. The first test depends on call order, because the user-info call is refused
 * before the login and answered after it, which shows the session is kept between requests. The
 * second test stores a URL on a closed local port under SERVICE_URL_MY_TAB to force a transport
 * failure.
 */
package com.galvovo.mcc.repository.http;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.TestBackend;
import com.galvovo.mcc.repository.http.param.user.LoginRequestBean;
import com.galvovo.mcc.repository.http.param.user.MoreRequesBean;
import com.galvovo.mcc.util.ServiceConfig;
import com.galvovo.mcc.util.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

    /** Keeps the one answer a call gets. */
    static class Answer implements HttpResultInterface {
        /**
         * Filled by onSuccess with the raw body and left null when the call fails.
         */
        String result;
        HttpError error;

        @Override
        public void onSuccess(String result) {
            this.result = result;
        }

        @Override
        public void onFailed(HttpError error) {
            this.error = error;
        }

        /**
         * Returns as soon as either field is set, so the caller reads whichever field the test
         * expects.
         */
        Answer await() throws Exception {
            TestBackend.waitFor(() -> result != null || error != null);
            return this;
        }
    }

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Returns only after the answer has arrived, so later calls in the same test run with whatever
     * session this login left.
     */
    private static Answer login(String password) throws Exception {
        LoginRequestBean bean = new LoginRequestBean();
        bean.setUsername("13800138000");
        bean.setPassword(password);
        Answer answer = new Answer();
        HttpApi.user().login(null, bean, answer);
        return answer.await();
    }

    @Test
    public void answersArriveAsDataOrErrorsAndTheSessionIsKept() throws Exception {
        Answer before = new Answer();
        HttpApi.user().getUserInfo(null, new MoreRequesBean(), before);
        // Expects an error because this test has not signed in yet.
        assertNotNull("not signed in yet", before.await().error);

        Answer wrong = login("654321");
        // A refused password arrives as an HttpError with a positive code and a non-empty message,
        // unlike the negative code of a transport failure.
        assertTrue(wrong.error.getErrCode() > 0);
        assertTrue(wrong.error.getErrMessage().length() > 0);

        Answer right = login("123456");
        assertEquals("13800138000", new JSONObject(right.result).getJSONObject("item").getString("username"));

        // Same call as at the start, now made after a successful login, so its success shows the
        // session was kept.
        Answer info = new Answer();
        HttpApi.user().getUserInfo(null, new MoreRequesBean(), info);
        assertNotNull(new JSONObject(info.await().result).getJSONObject("item").getJSONObject("credit_info"));
    }

    @Test
    public void aTransportFailureIsANegativeCodeWithTheNetworkMessage() throws Exception {
        login("123456");
        // Port 1 on the loopback address has no listener, so the next request through this URL
        // fails to connect.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication())
                .setData(ServiceConfig.SERVICE_URL_MY_TAB, "http://127.0.0.1:1/closed");
        Answer answer = new Answer();
        HttpApi.user().getUserInfo(null, new MoreRequesBean(), answer);
        // A negative code marks a network failure, and it comes with the fixed network-error
        // message.
        assertTrue(answer.await().error.getErrCode() < 0);
        assertEquals("网络出错,请稍候再试", answer.error.getErrMessage());
    }
}
