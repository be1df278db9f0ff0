/* Stand-in for com.downloader.OnDownloadListener (a file download library, not served here): told how a download ended. */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
