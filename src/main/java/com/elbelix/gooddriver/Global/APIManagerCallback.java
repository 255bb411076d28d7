package com.elbelix.gooddriver.Global;

import org.json.JSONObject;

/**
 * Receives an APIManager answer on the main thread; objAPIResult is null when the request failed.
 */
public interface APIManagerCallback {
    void APICallback(JSONObject objAPIResult);
}
