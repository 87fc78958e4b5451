// Stand-in for the AMap search SDK (AMap's servers): a forward geocode's answer, which nothing asks for here.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
