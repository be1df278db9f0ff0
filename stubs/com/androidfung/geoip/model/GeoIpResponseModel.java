/* Stand-in for com.androidfung.geoip.model.GeoIpResponseModel (a geo-IP library, not served here):
 * the answer's country_name, filled by Gson. */
package com.androidfung.geoip.model;

public class GeoIpResponseModel {
    private String country_name;

    public String getCountryName() {
        return country_name;
    }
}
