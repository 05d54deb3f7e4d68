/*
 * Checks that once logging is switched on, a verification-code request through the API client logs
 * its full URL, built from the local stub server's base URL, under the tag given to initLog.
 */
package com.dallanor.red.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallanor.red.bus.CommonUtils;
import com.dallanor.red.model.entity.VerificationCode;
import com.dallanor.red.stub.UserApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogInterceptorTest {

    @Test
    public void logsEachRequestUrlWhenLoggingIsOn() throws Exception {
        String base = UserApiServer.shared().baseUrl();
        CommonUtils.initLog(true, "LogInterceptorTest");
        // toBlocking waits for the reply, so the request, and its log line, are done before the
        // log is searched.
        VerificationCode code = ApiClient.getInstance().getApi().getVerifyCode("13900000011").toBlocking().first();
        assertEquals("0", code.msgCode);
        assertTrue(ShadowLog.getLogsForTag("LogInterceptorTest").stream()
                .anyMatch(log -> log.msg.equals(base + "getVerifyCode?phone=13900000011")));
    }
}
