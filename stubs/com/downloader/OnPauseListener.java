/* Stand-in for com.downloader.OnPauseListener (a file download library, not served here): never told here (no pause). */
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
