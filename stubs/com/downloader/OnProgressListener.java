/* Stand-in for com.downloader.OnProgressListener (a file download library, not served here): told of bytes received. */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
