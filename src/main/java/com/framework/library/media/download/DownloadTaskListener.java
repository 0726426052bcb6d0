/*
 * Callback contract through which a download reports progress, pause, completion or failure, each
 * passing its task.
 */
package com.framework.library.media.download;

public interface DownloadTaskListener {
    public void downloadComplete(DownloadTask downloadTask);
    public void downloadProcess(DownloadTask downloadTask);
    public void downloadPause(DownloadTask downloadTask);
    public void downloadFailure(DownloadTask downloadTask);
}
