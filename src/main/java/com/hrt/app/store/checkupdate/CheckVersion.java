/*
 * Answer to an update check, filled by Gson field by field. Absent keys are left false or null,
 * and only the content can be changed afterwards.
 */
package com.hrt.app.store.checkupdate;

public class CheckVersion {
    private boolean update;
    private boolean forceUpdate;
    private String apkUrl;
    private String content;

    public boolean isUpdate() {
        return update;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
