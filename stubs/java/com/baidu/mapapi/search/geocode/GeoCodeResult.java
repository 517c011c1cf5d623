package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's forward geocoding result; the program asks only for reverse
 * geocoding.
 */
public class GeoCodeResult {
}
