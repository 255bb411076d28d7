/*
 * Checks that APIManager, aimed at a local port with nothing listening, still calls its registered
 * callback and passes it null instead of a result object.
 */
package com.elbelix.gooddriver.Global;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elbelix.gooddriver.ApiTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {

    /**
     * Both fields are set by the callback and read by the waitFor poll and the assertions. answer
     * starts as a non-null object, so assertNull shows the callback really replaced it.
     */
    private boolean answered;
    private JSONObject answer;

    @Test
    public void unreachableServerGivesNullToTheCallback() throws Exception {
        // A port that was free a moment ago and has nothing listening on it now.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // Set before getFriend, so the request it builds goes to the closed port on the loopback
        // address.
        APIManager.baseUrl = "http://127.0.0.1:" + port + "/api/";
        answer = new JSONObject();

        APIManager.getInstance().setCallback(new APIManagerCallback() {
            @Override
            public void APICallback(JSONObject objAPIResult) {
                answered = true;
                answer = objAPIResult;
            }
        });
        // The call returns before any answer arrives and the callback fires later, which is why
        // the test waits on answered before asserting.
        APIManager.getInstance().getFriend();

        ApiTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered;
            }
        });
        assertTrue(answered);
        assertNull(answer);
    }
}
