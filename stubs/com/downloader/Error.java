/* Stand-in for com.downloader.Error (a file download library, not served here): why a download
 * failed. The response code is the server's HTTP code, or 0 when no answer came. */
package com.downloader;

public class Error {
    private final int responseCode;
    private final String message;

    Error(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isServerError() {
        return responseCode != 0;
    }

    public boolean isConnectionError() {
        return responseCode == 0;
    }

    @Override
    public String toString() {
        return (isServerError() ? "Server error " + responseCode : "Connection error") + ": " + message;
    }
}
