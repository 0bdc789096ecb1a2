/*
 * Inherits every deployment field, so the result reports which row ran. It adds the execution
 * time.
 */
package kd.taxc.bdtaxr.common.dto;

/**
 * 预置脚本部署结果：部署的行（同部署参数）及耗时
 */
public class ScriptedExecuteResultDto extends ScriptedExecuteParamsDto {
    private static final long serialVersionUID = 1L;

    private Long executeTime;

    public Long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(Long executeTime) {
        this.executeTime = executeTime;
    }
}
