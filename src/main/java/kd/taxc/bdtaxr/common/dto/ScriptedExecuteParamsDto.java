/*
 * Describes one deployment row. The list id and entry id together locate the row's file, the same
 * pair PreScriptedFileDao filters on. The remaining fields name the file, the business object, the
 * script plugin and the app and cloud that own it.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 预置脚本部署参数
 */
public class ScriptedExecuteParamsDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This is the list id. Together with prescriptedentryid it selects exactly one file record.
     */
    private Long prescriptedid;
    private Long prescriptedentryid;
    private String filename;
    private String bizobjNumber;
    /**
     * The script plugin that performs this row's deployment.
     */
    private String scriptedplugin;
    private String appId;
    private String cloudId;

    public Long getPrescriptedid() {
        return prescriptedid;
    }

    public void setPrescriptedid(Long prescriptedid) {
        this.prescriptedid = prescriptedid;
    }

    public Long getPrescriptedentryid() {
        return prescriptedentryid;
    }

    public void setPrescriptedentryid(Long prescriptedentryid) {
        this.prescriptedentryid = prescriptedentryid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getBizobjNumber() {
        return bizobjNumber;
    }

    public void setBizobjNumber(String bizobjNumber) {
        this.bizobjNumber = bizobjNumber;
    }

    public String getScriptedplugin() {
        return scriptedplugin;
    }

    public void setScriptedplugin(String scriptedplugin) {
        this.scriptedplugin = scriptedplugin;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }
}
