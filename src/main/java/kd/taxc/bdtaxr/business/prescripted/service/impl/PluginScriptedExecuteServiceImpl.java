/*
 * Runs a deployment plugin as one script step. It calls the named plugin's before hook and then
 * its after hook through the dispatch service, and returns the ids, file name, plugin and elapsed
 * time. Cloud and app ids are lowercased when given and default to taxc and tctb when absent.
 */
package kd.taxc.bdtaxr.business.prescripted.service.impl;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.business.prescripted.service.ScriptedExecuteService;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteParamsDto;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteResultDto;

public class PluginScriptedExecuteServiceImpl implements ScriptedExecuteService {

	private static final Log logger = LogFactory.getLog(SqlScriptedExecuteServiceImpl.class);

	@Override
	public ScriptedExecuteResultDto scriptedExecute(ScriptedExecuteParamsDto params) {
		logger.info("部署插件：{}，开始执行。", params.getScriptedplugin());
		long start = System.currentTimeMillis();
		String scriptedPlugin = params.getScriptedplugin();
		String cloudId = params.getCloudId() != null ? params.getCloudId().toLowerCase() : "taxc";
		String appId = params.getAppId() != null ? params.getAppId().toLowerCase() : "tctb";
		// Both hooks get four null arguments, and a null result counts as success. A result whose
		// isSuccess is false throws with its error info, so a failed before hook also skips the
		// after hook.
		UpgradeResult beforeResult = (UpgradeResult) DispatchServiceHelper.invokeBizService(cloudId, appId, scriptedPlugin, "beforeExecuteSqlWithResult", new Object[]{null, null, null, null});
		if (beforeResult != null && !beforeResult.isSuccess()) {
			throw new KDBizException(beforeResult.getErrorInfo());
		}
		UpgradeResult afterResult = (UpgradeResult) DispatchServiceHelper.invokeBizService(cloudId, appId, scriptedPlugin, "afterExecuteSqlWithResult", new Object[]{null, null, null, null});
		if (afterResult != null && !afterResult.isSuccess()) {
			throw new KDBizException(afterResult.getErrorInfo());
		}
		ScriptedExecuteResultDto resultDto = new ScriptedExecuteResultDto();
		resultDto.setPrescriptedid(params.getPrescriptedid());
		resultDto.setPrescriptedentryid(params.getPrescriptedentryid());
		resultDto.setFilename(params.getFilename());
		resultDto.setScriptedplugin(params.getScriptedplugin());
		// Elapsed milliseconds measured from the start of this method.
		resultDto.setExecuteTime(System.currentTimeMillis() - start);
		logger.info("部署插件：{}，总体耗时 {}", params.getScriptedplugin(), System.currentTimeMillis() - start);
		return resultDto;
	}
}
