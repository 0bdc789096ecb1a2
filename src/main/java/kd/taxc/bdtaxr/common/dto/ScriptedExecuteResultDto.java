package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 预置脚本部署结果
 */
public class ScriptedExecuteResultDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long prescriptedid;
    private Long prescriptedentryid;
    private String filename;
    private String scriptedplugin;
    private Long executeTime;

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

    public String getScriptedplugin() {
        return scriptedplugin;
    }

    public void setScriptedplugin(String scriptedplugin) {
        this.scriptedplugin = scriptedplugin;
    }

    public Long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Long executeTime) {
        this.executeTime = executeTime;
    }
}
