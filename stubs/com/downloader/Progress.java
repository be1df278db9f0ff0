/* Stand-in for com.downloader.Progress (a file download library, not served here): bytes
 * received so far and the expected total (-1 when the server does not say). */
package com.downloader;

public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
