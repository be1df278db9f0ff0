/* Stand-in for com.downloader.OnCancelListener (a file download library, not served here): never told here (no cancel). */
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
