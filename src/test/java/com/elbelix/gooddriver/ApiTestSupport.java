package com.elbelix.gooddriver;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.elbelix.gooddriver.Global.APIManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import apistub.ApiServer;

/**
 * Runs the API stand-in for a test: start it, wait for APIManager's answers, and ask it directly.
 */
public class ApiTestSupport {

    /** Starts a fresh stand-in on a free port and points APIManager at it; stop() it after the test. */
    public static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        APIManager.baseUrl = "http://127.0.0.1:" + server.getPort() + "/api/";
        return server;
    }

    /** Idles the main looper until cond holds, failing after about 5 seconds. */
    public static void waitFor(Callable<Boolean> cond) {
        try {
            long end = System.currentTimeMillis() + 5000;
            while (true) {
                shadowOf(getMainLooper()).idle();
                if (cond.call())
                    return;
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("condition not met within 5 s");
                Thread.sleep(20);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts body to the stand-in at APIManager.baseUrl + method and returns its answer. */
    public static JSONObject call(String method, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(APIManager.baseUrl + method).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                bytes.write(buffer, 0, n);
            in.close();
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
