/*
 * Runs automatic write-off as a scheduled task and reports the outcome through progress feedback
 * and a custom-data map. execute logs the parameters, reports 10% and calls callService.
 * callService locks each requested organisation for the business type, builds a WfAutoParamDto
 * from the task parameters and passes it, with the task itself, to WfBusiness.wfAuto. The locks
 * are released once wfAuto returns or throws. Whatever happens, execute ends by reporting 100% and
 * sending the result map.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.taxc.bdtaxr.business.tctb.writeoff.WfBusiness;
import kd.taxc.bdtaxr.common.dto.writeoff.WfAutoDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfAutoParamDto;

/**
 *自动核销
 */
public class AutoWfTask extends AbstractTask {
	private static final Log LOGGER = LogFactory.getLog(AutoWfTask.class);
	WfBusiness wfBusiness = new WfBusiness();

	@Override
	public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
		Map<String, Object> result = new HashMap<>();
		String msg = "";

		try {
			logParams(map);
			feedback(10, null);

			WfAutoDto wfAutoDto = callService(map);
			// A null result means no organisation ids were passed; the map then carries only an
			// empty message and no success flag.
			if (wfAutoDto != null) {
				// A status code starting with 0 counts as success; only then are the finished,
				// remaining and total record counts and the batch number reported, all as strings.
				if (wfAutoDto.getCode().getCode().startsWith("0")) {
					result.put("success", "true");
					//完成条数
					int finish = wfAutoDto.getWfFinishRecord();
					//剩余条数
					int remain = wfAutoDto.getWfAfterRecord();

					result.put("finish", finish + "");
					result.put("remain", remain + "");
					result.put("record", wfAutoDto.getWfRecordCount() + "");
					result.put("wfseq", wfAutoDto.getWfBatchNo() + "");
					msg = wfAutoDto.getCode().getMsg();
				} else {
					result.put("success", "false");
					msg = wfAutoDto.getCode().getMsg();
				}
			}
		} catch (Throwable t) {
			LOGGER.error("AutoWfTask Error!", t);
			String message = ResManager.loadKDString("运行异常，请联系管理员查看日志。", "AutoWfTask_0", "taxc-bdtaxr-base", new Object[0]);
			feedbackProgress(90, message, null);
			result.put("success", "false");
			msg = message;
		}
		result.put("message", msg);

		feedbackProgress(100, ResManager.loadKDString("已完成", "AutoWfTask_1", "taxc-bdtaxr-base", new Object[0]), null);
		feedbackCustomdata(result);
	}

	@Override
	public boolean isStop() {
		return super.isStop();
	}

	public void feedback(int progress, Map<String, Object> customData) {
		feedbackProgress(progress, ResManager.loadKDString("自动核销中...", "AutoWfTask_2", "taxc-bdtaxr-base", new Object[0]), customData);
	}

	public WfAutoDto callService(Map<String, Object> map) throws Exception {
		List<String> orgIds = (List<String>)map.get("orgIds");
		// An absent or empty org list skips both locking and write-off.
		if (orgIds == null || orgIds.size() <= 0) {
			return null;
		}
		String businessType = (String)map.get("businessType");
		String businessTypeName = (String)map.get("businessTypeName");
		String curuser = (String)map.get("curuser");
		Map<String, String> orgName = (Map<String, String>)map.get("orgNames");
		ArrayList<DLock> dLocks = new ArrayList<>();
		try {
			boolean allLock = true;
			String orgid = "0";
			String username = "";
			String lockKey;
			DLock noReentrant;
			// Locks are taken one organisation at a time, and the loop stops at the first lock
			// that cannot be had within the tryLock wait. Only acquired locks enter dLocks, so the
			// finally block releases exactly those.
			for (String orgId : orgIds) {
				lockKey = String.format("AutoWfTasklockkey:%s:%s", businessType, orgId);
				noReentrant = DLock.create(lockKey, "kd.taxc.bdtaxr.business.writeoff.AutoWfTask.execute:" + curuser);
				noReentrant.fastMode();
				boolean b = noReentrant.tryLock(1000);
				if (!b) {
					allLock = false;
					orgid = orgId;
					// The lock description is the method tag, a colon, then the holding user, so
					// element 1 of the split is that user's name.
					username = DLock.getLockInfo(lockKey).getDesc().split(":")[1];
					break;
				}
				dLocks.add(noReentrant);
			}
			if (!allLock) {
				throw new KDBizException(String.format(ResManager.loadKDString("%1$s用户正在执行%2$s税务组织的%3$s，请稍后再试。", "AutoWfTask_3", "taxc-bdtaxr-base", new Object[0]),username, orgName.get(orgid), businessTypeName));
			}

			String primaryBill = (String) map.get("primaryBill");
			List<String> secondaryBills = (List<String>) map.get("secondaryBills");
			String wfSceneId = (String) map.get("wfSceneId");
			List<String> wfSchemeIds = (List<String>) map.get("wfSchemeIds");
			Map<String, String> dates = (Map<String, String>) map.get("dates");
			Map<String, String> userQFilter = (Map<String, String>) map.get("userQFilter");
			Map<String, List<String>> dataIdstr = (Map<String, List<String>>) map.get("dataIds");
			// Each list of id strings under dataIds becomes a list of Long ids under the same key.
			Map<String, List<Long>> dataIds = new HashMap<>(4);
			dataIdstr.forEach(
					(k, v) -> {
						List<Long> list = dataIds.put(k, convertLongList(v));
					}
			);


			WfAutoParamDto wfAutoParamDto = new WfAutoParamDto(primaryBill, secondaryBills, convertLongList(orgIds), Long.parseLong(wfSceneId), convertLongList(wfSchemeIds), dataIds, dates, userQFilter);

			// 自动核销
			WfAutoDto wfAutoDto = wfBusiness.wfAuto(this, wfAutoParamDto);

			return wfAutoDto;
		} finally {
			dLocks.forEach(DLock::unlock);
		}
	}

	/**
	 * Parses each string with Long.parseLong and keeps the order; any non-numeric entry throws
	 * NumberFormatException.
	 */
	public List<Long> convertLongList(List<String> wfSchemeIds) {
		return wfSchemeIds.stream().map(a -> Long.parseLong(a)).collect(Collectors.toList());
	}


	/**
	 * Serialization errors are logged and swallowed, so a failure to log the parameters never
	 * stops the task.
	 */
	public void logParams(Map<String, Object> map) {
		try {
			LOGGER.info("AutoWfTask params: {}", SerializationUtils.toJsonString(map));
		} catch (Throwable t) {
			LOGGER.error("AutoWfTask logParams Error!", t);
		}
	}
}
