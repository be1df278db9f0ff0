/* Stand-in for the geo-IP library's service interface (com.androidfung.geoip, not served here): one
 * GET of "json" on the geo-IP host. */
package com.androidfung.geoip;

import com.androidfung.geoip.model.GeoIpResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GeoIpService {
    @GET("json")
    Call<GeoIpResponseModel> getGeoIp();
}
