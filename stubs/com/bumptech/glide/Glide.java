/* Stand-in for com.bumptech.glide.Glide (an image loading library, served but needing libraries that
 * are not): with(context) gives a RequestManager that loads drawable resources. */
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
