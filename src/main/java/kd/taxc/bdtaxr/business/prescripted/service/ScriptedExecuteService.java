/*
 * The contract for deploying one pre-scripted list row. The result echoes the row and adds the
 * execution time.
 */
package kd.taxc.bdtaxr.business.prescripted.service;

import kd.taxc.bdtaxr.common.dto.ScriptedExecuteParamsDto;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteResultDto;

/**
 * 预置脚本部署：按脚本类型执行一行部署清单
 */
public interface ScriptedExecuteService {
    ScriptedExecuteResultDto scriptedExecute(ScriptedExecuteParamsDto params);
}
