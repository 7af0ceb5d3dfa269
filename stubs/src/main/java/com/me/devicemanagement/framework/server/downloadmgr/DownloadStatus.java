// Stand-in for the host framework's download status: the status code (0 = success) and the error message,
// key and key arguments of a download.
package com.me.devicemanagement.framework.server.downloadmgr;

public class DownloadStatus {
    private int status;
    private String errorMessage;
    private String errMsgKey;
    private String errMsgArgs;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrMsgKey(String errMsgKey) {
        this.errMsgKey = errMsgKey;
    }

    public void setErrMsgArgs(String errMsgArgs) {
        this.errMsgArgs = errMsgArgs;
    }
}
