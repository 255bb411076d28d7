/*
 * Parses one trip object from the getTrips answer into public fields. The constructor reads every
 * key with the throwing getters, so a missing or mistyped key aborts the whole trip with
 * JSONException. Each of the five point arrays goes through readPoints, which builds one TripPoint
 * per element in array order.
 */
package com.elbelix.gooddriver.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One trip as getTrips sends it. Distance is in metres, the times in seconds, and tripMode indexes
 * the Util mode arrays.
 */
public class TripData {

    public String tripId, tripDate, tripArea;
    public int distance, tripPeriod, goodDrivingTime, distractSec, callTime, tripMode;
    public ArrayList<TripPoint> tripPointsArray, accPointsArray, decPointsArray, hardCornerPoints, hwySpeedPoints;

    public TripData(JSONObject obj) throws JSONException {
        tripId = obj.getString("TripId");
        tripDate = obj.getString("TripDate");
        tripArea = obj.getString("TripArea");
        // getInt accepts a number or a numeric string; a fractional value is truncated, so 1234.9
        // becomes 1234.
        distance = obj.getInt("Distance");
        tripPeriod = obj.getInt("TripPeriod");
        goodDrivingTime = obj.getInt("GoodDrivingTime");
        distractSec = obj.getInt("DistractSec");
        callTime = obj.getInt("CallTime");
        tripMode = obj.getInt("TripMode");
        // Each key must hold an array; a key that is present but null still throws.
        tripPointsArray = readPoints(obj.getJSONArray("TripPoints"));
        accPointsArray = readPoints(obj.getJSONArray("AccPoints"));
        decPointsArray = readPoints(obj.getJSONArray("DecPoints"));
        hardCornerPoints = readPoints(obj.getJSONArray("HardCornerPoints"));
        hwySpeedPoints = readPoints(obj.getJSONArray("HwySpeedPoints"));
    }

    private static ArrayList<TripPoint> readPoints(JSONArray array) throws JSONException {
        ArrayList<TripPoint> points = new ArrayList<>();
        // An empty array yields an empty list, never null, so callers can iterate every list
        // without checks.
        for (int i = 0; i < array.length(); i++) {
            JSONObject pointObj = array.getJSONObject(i);
            TripPoint point = new TripPoint();
            // Latitude and Longitude are required on every point and throw if absent.
            point.latitude = pointObj.getDouble("Latitude");
            point.longitude = pointObj.getDouble("Longitude");
            // Only route points carry the flag; event points read as not distracted.
            point.distracted = pointObj.optBoolean("Distracted");
            points.add(point);
        }
        return points;
    }
}
