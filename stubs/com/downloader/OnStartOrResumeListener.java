/* Stand-in for com.downloader.OnStartOrResumeListener (a file download library, not served here): told when a download starts. */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
