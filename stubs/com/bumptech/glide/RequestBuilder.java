/* Stand-in for com.bumptech.glide.RequestBuilder (an image loading library, served but needing
 * libraries that are not): into(imageView) shows the resource in that view. */
package com.bumptech.glide;

import android.widget.ImageView;

public class RequestBuilder {
    private final int resourceId;

    RequestBuilder(int resourceId) {
        this.resourceId = resourceId;
    }

    public void into(ImageView view) {
        view.setImageResource(resourceId);
    }
}
