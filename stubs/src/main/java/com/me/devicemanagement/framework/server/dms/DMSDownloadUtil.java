// Stand-in for the host framework's download server client: the folder named by the download base URL
// (setting crsbaseurl) plays the server. The file <base>/<component>/<feature> is copied into the given
// destination folder, or into <server.home (else the temp folder)>/dms-downloads/<component>; a missing file
// gives a failed status.
package com.me.devicemanagement.framework.server.dms;

import com.me.devicemanagement.framework.server.downloadmgr.DownloadStatus;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class DMSDownloadUtil {
    private static final int DOWNLOAD_FAILED = 10001;
    private static final DMSDownloadUtil INSTANCE = new DMSDownloadUtil();

    public static DMSDownloadUtil getInstance() {
        return INSTANCE;
    }

    public DMSDownloadEvent downloadRequestedFileForComponent(String component, String feature, String destinationPath,
            Properties formData, Properties headers) {
        Path source = Paths.get(ApiFactoryProvider.getUtilAccessAPI().getCrsBaseUrl(), component, feature);
        Path folder = destinationPath != null ? Paths.get(destinationPath)
                : Paths.get(System.getProperty("server.home", System.getProperty("java.io.tmpdir")), "dms-downloads", component);
        Path target = folder.resolve(feature);
        DownloadStatus status = new DownloadStatus();
        try {
            Files.createDirectories(folder);
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            status.setStatus(DOWNLOAD_FAILED);
            status.setErrorMessage("Download failed - " + source + ": " + e);
        }
        return new DMSDownloadEvent(status, target.toString(), source.toString());
    }
}
