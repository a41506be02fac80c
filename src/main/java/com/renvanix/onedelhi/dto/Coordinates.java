package com.renvanix.onedelhi.dto;

/**
 * A point of a path.
 */
public class Coordinates {
    /**
     * Both fields read 0.0 until set.
     */
    private double latitude;
    private double longitude;
}
