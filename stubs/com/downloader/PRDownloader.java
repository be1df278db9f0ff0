/* Stand-in for com.downloader.PRDownloader (a file download library, not served here): the entry
 * point, download(url, dirPath, fileName).build(). */
package com.downloader;

public final class PRDownloader {

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
