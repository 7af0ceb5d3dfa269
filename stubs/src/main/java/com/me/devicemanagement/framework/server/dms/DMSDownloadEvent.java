// Stand-in for the host framework's download event: the status of a download, where the file was put and
// the download server path it came from.
package com.me.devicemanagement.framework.server.dms;

import com.me.devicemanagement.framework.server.downloadmgr.DownloadStatus;

public class DMSDownloadEvent {
    private final DownloadStatus downloadStatus;
    private final String destinationLocation;
    private final String crsFilePath;

    public DMSDownloadEvent(DownloadStatus downloadStatus, String destinationLocation, String crsFilePath) {
        this.downloadStatus = downloadStatus;
        this.destinationLocation = destinationLocation;
        this.crsFilePath = crsFilePath;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public String getDestinationLocation() {
        return destinationLocation;
    }

    public String getCrsFilePath() {
        return crsFilePath;
    }
}
