package com.elbelix.gooddriver.Global;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends each call as a JSON POST to baseUrl + the call's name, one at a time on a background
 * thread, and hands the answer to the callback on the main thread. The callback is read when the
 * answer arrives, so the one set last receives it; a failed request (no connection, a status other
 * than 200, a body that is not a JSON object) is delivered as null.
 */
public class APIManager {

    // e.g. "http://127.0.0.1:8080/api/"; MainActivity fills it from R.string.api_url.
    public static String baseUrl;

    private static APIManager instance;

    public static APIManager getInstance() {
        if (instance == null)
            instance = new APIManager();
        return instance;
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private APIManagerCallback callback;

    public void setCallback(APIManagerCallback callback) {
        this.callback = callback;
    }

    public void getCompanies(JSONObject object) { send("getCompanies", object); }
    public void updateCompany(JSONObject object) { send("updateCompany", object); }
    public void getFriend() { send("getFriend", new JSONObject()); }
    public void getRequest() { send("getRequest", new JSONObject()); }
    public void acceptInvite(JSONObject object) { send("acceptInvite", object); }
    public void ignoreInvite(JSONObject object) { send("ignoreInvite", object); }
    public void resendInvite(JSONObject object) { send("resendInvite", object); }
    public void inviteEmail(JSONObject object) { send("inviteEmail", object); }
    public void getInvitedEmail() { send("getInvitedEmail", new JSONObject()); }
    public void getUser() { send("getUser", new JSONObject()); }
    public void inviteUser(JSONObject object) { send("inviteUser", object); }
    public void updateTripMode(JSONObject object) { send("updateTripMode", object); }
    public void updateSetting(JSONObject object) { send("updateSetting", object); }

    /**
     * Lists trips: {} for the signed-in user's, {"UserId": n} for a friend's.
     */
    public void getTrips(JSONObject object) { send("getTrips", object); }

    private void send(final String method, final JSONObject object) {
        final String url = baseUrl + method;
        final String body = object.toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = post(url, body);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.APICallback(result);
                    }
                });
            }
        });
    }

    private static JSONObject post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                bytes.write(buffer, 0, n);
            in.close();
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
