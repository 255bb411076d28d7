package com.elbelix.gooddriver.Global;

/**
 * One point of a trip; distracted is set only on route points.
 */
public class TripPoint {
    public double latitude, longitude;
    public boolean distracted;
}
