/*
 * Upgrade info from the platform: the text to show, the download address, the file name and
 * whether the update is mandatory, Serializable so it fits in a Bundle.
 */
package com.obsalio.bean;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    private String description;
    private String downloadUrl;
    private String fileName;
    private boolean forceUpdate;

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
