/* Stand-in for com.bumptech.glide.RequestManager (an image loading library, served but needing
 * libraries that are not): load(resId) starts a request for a drawable resource. */
package com.bumptech.glide;

public class RequestManager {

    public RequestBuilder load(int resourceId) {
        return new RequestBuilder(resourceId);
    }
}
