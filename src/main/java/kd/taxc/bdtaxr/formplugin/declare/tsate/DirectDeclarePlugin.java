/*
 * Handles the direct-declaration button on a declaration list. Before the operation, declarations
 * whose tax system is not CHN are checked for an overseas license. After it, the selection goes
 * through license and selection checks and then a chain of confirmation boxes. validateDeclare
 * asks in turn for the correction (gzsb), risk and dialog confirmations, and each box ends the
 * current pass. confirmCallBack stores a "passed" flag in the page cache under requestId_key and
 * reruns validateDeclare, so steps already confirmed are skipped. The final amount box sends the
 * task, reports the results, refreshes the list and opens any web page the service returns.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.fileservice.utils.ExceptionUtil;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.common.constant.TaxcTemplateTypeConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.dto.license.LicenseCheckResultDto;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tsate.DirectDeclareServiceHelper;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 直连申报操作插件
 *
 */
public class DirectDeclarePlugin extends TsateBaseDeclarePlugin { 
	
	/**
	 * Receives the stack traces of failed validate and send calls to the service helper.
	 */
	private static Log LOGGER = LogFactory.getLog(DirectDeclarePlugin.class);
	
	/**
	 * Operate key matched in both beforeDoOperation and afterDoOperation.
	 */
	private static final String BTN_DIRECTEDECLARE = "btn_directdeclare";
	
	/**
	 * Callback ids of the confirmation boxes. confirmCallBack acts on the declare, risk, dialog
	 * and gzsb ids, and the last three also form the suffix of the page-cache flag keys.
	 */
	private static final String CONFIRMKEY_RISK = "risk_confirm";
	private static final String CONFIRMKEY_CWBB = "cwbb_confirm";
	private static final String CONFIRMKEY_GZSB = "gzsb_confirm";
	private static final String CONFIRMKEY_DECLARE = "declare_confirm";
	private static final String CONFIRMKEY_DIALOG = "dialog_confirm";
	/**
	 * Key in each box's custom-value JSON that carries the request id shared by one confirmation
	 * chain.
	 */
	private static final String CHECK_REQUEST = "check_requestid";

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		// Other event sources return here without reaching the base class hook.
		if (!(args.getSource() instanceof FormOperate)) {
			return;
		}
		String operateKey = ((FormOperate) args.getSource()).getOperateKey();
		if (BTN_DIRECTEDECLARE.equals(operateKey)) {
			// 校验非中国税制申报表所属组织的海外许可
			List<Long> declareIds = args.getListSelectedData().stream()
					.map(selected -> (Long) selected.getPrimaryKeyValue()).collect(Collectors.toList());
			// One query loads organization, tax system and tax type for all selected ids.
			DynamicObjectCollection declareDataCollection = QueryServiceHelper.query("tsate_multideclare_list",
					"org.id,taxsystem.id,taxtype.id",
					new QFilter[] { new QFilter("id", "in", declareIds.toArray()) });
			// Declarations on the CHN tax system skip the overseas license check.
			List<DynamicObject> declareDataList = declareDataCollection.stream().filter(declare -> declare
					.getLong("taxsystem.id") != TaxationsysMappingEnum.CHN.getId().longValue())
					.collect(Collectors.toList());
			for (DynamicObject declareData : declareDataList) {
				LicenseCheckResultDto licenseCheckResult = TaxcLicenseCheckDataServiceHelper.checkOverseaTaxLicense(
						declareData.getLong("org.id"), declareData.getLong("taxsystem.id"),
						declareData.getLong("taxtype.id"), "directdeclare");
				// The loop keeps going after a failure, so each unlicensed record shows its own
				// notification while the operation stays cancelled.
				if (!licenseCheckResult.getHasLicense()) {
					getView().showErrorNotification(licenseCheckResult.getMsg());
					args.setCancel(true);
				}
			}
		}
		// The base hook still runs when the operation has been cancelled above.
		super.beforeDoOperation(args);
	}

	@Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // The base hook runs first; the confirmation chain starts only for the direct-declare key.
        super.afterDoOperation(afterDoOperationEventArgs);
        if (afterDoOperationEventArgs.getOperateKey().equals(BTN_DIRECTEDECLARE)) {
            declareOperation(getDeclareIds());
        }
    }

	/**
	 * 申报操作，调用直连申报服务
	 * 
	 * @param declareIds
	 */
	private void declareOperation(List<Long> declareIds) {
		// 许可校验
		if (!checkTsateLicense()) {
			return;
		}

		// 校验1：检查是否选择了数据
		if (!validSelected(declareIds)) {
			return;
		}

		// 判断所选数据是否允许操作
		List<DynamicObject> declareDyns = getSelectedDataCompatible(declareIds);
		// needContinue, inherited from the base class, decides whether the selected records may
		// proceed; when it refuses, this method stops without a prompt.
		if (!needContinue(declareDyns)) {
			return;
		}

		// 以当前请求ID作为此次发送的唯一标识
		String checkRequestId = RequestContext.get().getRequestId();
		// This request id is written into every box's custom value. Later callbacks therefore look
		// up the same page-cache flags, even though each callback comes in its own request.
		validateDeclare(declareDyns, checkRequestId);
	}
	
	@Override
	public void confirmCallBack(MessageBoxClosedEvent event) {
		// 获取回调ID
		String callBackId = event.getCallBackId();
		// Any other callback id, including the cwbb one, is ignored.
		if (!(CONFIRMKEY_DECLARE.equals(callBackId) 
				|| CONFIRMKEY_RISK.equals(callBackId)
				|| CONFIRMKEY_DIALOG.equals(callBackId) 
				|| CONFIRMKEY_GZSB.equals(callBackId))) {
			return;
		}
		// Cancel sets no flag. A new button press therefore starts again under a fresh request id
		// and asks every box again.
		if (event.getResult() != MessageBoxResult.Yes) {
			return;
		}
		String customVaule = event.getCustomVaule();
		// The custom value is the JSON written by the confirm methods; the callback reads only the
		// ids, the request id and, for the final box, tipList.
		JSONObject jsonObject = JSONObject.parseObject(customVaule);
		List<Long> ids = (List<Long>) jsonObject.get("declarePkIds");
		String checkRequestId = jsonObject.getString(CHECK_REQUEST);
		// Reloads the declarations so that the rerun checks their current data.
		List<DynamicObject> declares = getSelectedDataCompatible(ids);
		if (CONFIRMKEY_DECLARE.equals(callBackId)) {
			List<String> tipList = new ArrayList<String>();
			if (jsonObject.containsKey("tipList")) {
				tipList = (List<String>) jsonObject.get("tipList");
			}
			sendTask(declares, tipList);

			// Refreshes the list so the records show the status set by sending.
			String controlKey = getListControlKey();
			if (StringUtil.isNotBlank(controlKey)) {
				BillList billlist = getControl(controlKey);
				billlist.refresh();
			}
		} else if (CONFIRMKEY_RISK.equals(callBackId)) {
			// The flag must be set before the rerun; otherwise validateDeclare would show the risk
			// box again and loop.
			setCheckedPassed(checkRequestId, CONFIRMKEY_RISK);
			validateDeclare(declares, checkRequestId);
		} else if (CONFIRMKEY_DIALOG.equals(callBackId)) {
			// Sets the dialog status of the records through the service helper, then flags the
			// step so the rerun goes on to the amount box.
			DirectDeclareServiceHelper.setDialogStatus(ids, "3");
			setCheckedPassed(checkRequestId, CONFIRMKEY_DIALOG);
			validateDeclare(declares, checkRequestId);
		} else if (CONFIRMKEY_GZSB.equals(callBackId)) {
			// Flagging gzsb makes the rerun go on to the service-side validation.
			setCheckedPassed(checkRequestId, CONFIRMKEY_GZSB);
			validateDeclare(declares, checkRequestId);
		}
	}

	/**
	 * 财务报表更正申报确认框
	 */
	private void confirmCwbb(List<Long> pkIds,DynamicObject declare, String checkRequestId) {
		// Builds an OK/Cancel box under the cwbb id; its text begins with getDeclareDescr of the
		// given declaration.
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_CWBB, this);
		Map<Integer, String> btnNameMaps = new HashMap<>();
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
				ResManager.loadKDString("取消", "DirectDeclarePlugin_0", "taxc-bdtaxr-base", new Object[0]));
		btnNameMaps.put(MessageBoxResult.Yes.getValue(),
				ResManager.loadKDString("确认", "DirectDeclarePlugin_1", "taxc-bdtaxr-base", new Object[0]));
		MessageBoxOptions options = MessageBoxOptions.OKCancel;
		Map<String, Object> customValueMap = new HashMap<>();
		customValueMap.put("declarePkIds", pkIds);
		customValueMap.put(CHECK_REQUEST, checkRequestId);
		StringBuilder desMsg = getDeclareDescr(declare);
		//版本类型为“更正申报”，请确认是否以当前财务报表数据覆盖税局已有数据？
		String msg = desMsg.append(ResManager.loadKDString("版本类型为“更正申报”，请确认是否以当前财务报表数据覆盖税局已有数据？",
				"DirectDeclarePlugin_6", "taxc-bdtaxr-base", new Object[0])).toString();

		this.getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps,
				SerializationUtils.toJsonString(customValueMap));
	}

	/**
	 * Shows the joined risk messages. The total is stored as a string next to the ids and request
	 * id, but confirmCallBack does not read it.
	 */
	private void confirmRisk(List<Long> pkIds, BigDecimal ybtse, String riskMsg, String checkRequestId) {
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_RISK, this);
		Map<Integer, String> btnNameMaps = new HashMap<>();
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
				ResManager.loadKDString("取消", "DirectDeclarePlugin_0", "taxc-bdtaxr-base", new Object[0]));
		btnNameMaps.put(MessageBoxResult.Yes.getValue(),
				ResManager.loadKDString("确认", "DirectDeclarePlugin_1", "taxc-bdtaxr-base", new Object[0]));
		MessageBoxOptions options = MessageBoxOptions.OKCancel;
		Map<String, Object> customValueMap = new HashMap<>();
		customValueMap.put("declarePkIds", pkIds);
		customValueMap.put("ybtse", ybtse.toString());
		customValueMap.put(CHECK_REQUEST, checkRequestId);

		this.getView().showConfirm(riskMsg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps,
				SerializationUtils.toJsonString(customValueMap));
	}
	
	/**
	 * Final box before sending. It stores tipList but no request id, since the declare branch of
	 * the callback needs only the ids and tips.
	 */
	private void confirmMoney(List<Long> pkIds, BigDecimal ybtse, List<String> tipList) {
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_DECLARE, this);
		Map<Integer, String> btnNameMaps = new HashMap<>();
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
				ResManager.loadKDString("取消", "DirectDeclarePlugin_0", "taxc-bdtaxr-base", new Object[0]));
		btnNameMaps.put(MessageBoxResult.Yes.getValue(),
				ResManager.loadKDString("确认", "DirectDeclarePlugin_1", "taxc-bdtaxr-base", new Object[0]));
		// The total is shown rounded half-up to two places; for example, 3 ids with a total of
		// 1234.565 read as 3 forms and 1234.57.
		MessageBoxOptions options = MessageBoxOptions.OKCancel;
		Map<String, Object> customValueMap = new HashMap<>();
		customValueMap.put("declarePkIds", pkIds);
		customValueMap.put("ybtse", ybtse.toString());
		customValueMap.put("tipList", tipList);
		// 您已选中“%1$s”份申报表，应交税金合计“%2$s”，发送申报后无法撤销，确定申报吗？
		String moneryMsg = String.format(
				ResManager.loadKDString("您已选中“%1$s”份申报表，应交税金合计“%2$s”，发送申报后无法撤销，确定申报吗？",
						"DirectDeclarePlugin_2", "taxc-bdtaxr-base", new Object[0]),
				pkIds.size(), ybtse.setScale(2, BigDecimal.ROUND_HALF_UP));

		this.getView().showConfirm(moneryMsg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps,
				SerializationUtils.toJsonString(customValueMap));
	}
	
	/**
	 * Shows the joined dialog messages. A Yes here also changes the records' dialog status in
	 * confirmCallBack.
	 */
	private void confirmDialog(List<Long> pkIds, BigDecimal ybtse, String dialogMsg, String checkRequestId) {
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_DIALOG, this);
		Map<Integer, String> btnNameMaps = new HashMap<>();
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
				ResManager.loadKDString("取消", "DirectDeclarePlugin_0", "taxc-bdtaxr-base", new Object[0]));
		btnNameMaps.put(MessageBoxResult.Yes.getValue(),
				ResManager.loadKDString("确认", "DirectDeclarePlugin_1", "taxc-bdtaxr-base", new Object[0]));
		MessageBoxOptions options = MessageBoxOptions.OKCancel;
		Map<String, Object> customValueMap = new HashMap<>();
		customValueMap.put("declarePkIds", pkIds);
		customValueMap.put("ybtse", ybtse.toString());
		customValueMap.put(CHECK_REQUEST, checkRequestId);

		this.getView().showConfirm(dialogMsg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps,
				SerializationUtils.toJsonString(customValueMap));
	}

	private void validateDeclare(List<DynamicObject> declareDyns, String checkRequestId) {
		// Sums bqybtse over the selection; for example, 100.50 and 20 give a total of 120.50,
		// which the later boxes show.
		BigDecimal totalBqybtse = BigDecimal.valueOf(0.0);
		List<Long> declarePkIds = new ArrayList<>(8);
		for (DynamicObject declare : declareDyns) {
			totalBqybtse = totalBqybtse.add(declare.getBigDecimal("bqybtse"));
			declarePkIds.add(declare.getLong("id"));
		}
		// 开始操作前校验
		// 存在版本类型为“更正申报”的申报表，将对这部分的申报表执行更正申报操作，以当前申报表数据覆盖税局已有数据，请确认
		List<DynamicObject> gzsbDeclares = getGzsbDeclares(declareDyns);
		if (gzsbDeclares.size() > 0) {
			if (!getCheckedIfPassed(checkRequestId, CONFIRMKEY_GZSB)) {
				confirmGzsb(declarePkIds, checkRequestId);
				return;
			}
		}

		List<Map<String, Object>> riskInfos;
		// A service exception is logged and shown only as a generic notification, and the chain
		// ends.
		try {
			riskInfos = DirectDeclareServiceHelper.validateDeclareData(declarePkIds)
					.getData();
		} catch (Exception e) {
			LOGGER.error("DirectDeclareServiceHelper.validateDeclareData：error={} ",
					ExceptionUtils.getExceptionStackTraceMessage(e));
			getView().showErrorNotification(ResManager.loadKDString("任务执行过程中发生异常，请联系管理员查看。",
					"TsateBaseDeclarePlugin_6", "taxc-bdtaxr-base", new Object[0]));
			return;
		}
		List<String> failList = new ArrayList<>(8);
		List<String> riskList = new ArrayList<>(8);
		List<String> dialogList = new ArrayList<>(8);
		List<String> tipList = new ArrayList<>(8);
		// Each service entry may carry any mix of the four flags, and each set flag adds its
		// message to the matching list.
		for (Map<String, Object> info : riskInfos) {
			Boolean isRisk = (Boolean) info.get("isrisk");
			String riskMsg = (String) info.get("riskmsg");
			Boolean isfail = (Boolean) info.get("isfail");
			String failMsg = (String) info.get("failmsg");
			Boolean isdialog = (Boolean) info.get("isdialog");
			String dialogMsg = (String) info.get("dialogmsg");
			Boolean istip = (Boolean) info.get("istip");
			String tipMsg = (String) info.get("tipmsg");
			if (isRisk)
				riskList.add(riskMsg);
			if (isfail)
				failList.add(failMsg);
			if (isdialog)
				dialogList.add(dialogMsg);
			if (istip)
				tipList.add(tipMsg);
		}
		// Any failure blocks the whole batch: the messages are shown and no confirmation follows,
		// whatever flags were set before.
		if (failList.size() > 0) {
			showTip("", failList);
			return;
		}

		// Risk comes before dialog. Each is asked at most once per request id, because confirming
		// sets its flag and reruns this method.
		if (riskList.size() > 0 && !getCheckedIfPassed(checkRequestId, CONFIRMKEY_RISK)) {
			StringBuilder riskDetail = new StringBuilder();
			for (String msg : riskList) {
				riskDetail.append(msg).append(SEPARATOR);
			}
			confirmRisk(declarePkIds, totalBqybtse, riskDetail.toString(), checkRequestId);
			return;
		}

		// Reached only when there are no risks or the risk box was already confirmed.
		if (dialogList.size() > 0 && !getCheckedIfPassed(checkRequestId, CONFIRMKEY_DIALOG)) {
			StringBuilder dialogDetail = new StringBuilder();
			for (String msg : dialogList) {
				dialogDetail.append(msg).append(SEPARATOR);
			}
			confirmDialog(declarePkIds, totalBqybtse, dialogDetail.toString(), checkRequestId);
			return;
		}

		// With every check passed, the amount box carries the tip messages on to sendTask through
		// its custom value.
		confirmMoney(declarePkIds, totalBqybtse, tipList);
	}

	/**
	 * 发送申报任务
	 * 
	 * @param declares
	 */
	private void sendTask(List<DynamicObject> declares, List<String> tipList) {
		// Rebuilds the id list from the reloaded declarations passed in by the callback.
		List<Long> declareIds = declares.stream().map(item -> item.getLong("id")).collect(Collectors.toList());
		List<Map<String, Object>> executeInfos;
		try {
			executeInfos = DirectDeclareServiceHelper.sendTask(declareIds).getData();
		} catch (Exception e) {
			LOGGER.error("DirectDeclareServiceHelper.sendTask：error={} ", ExceptionUtil.toString(e));
			getView().showErrorNotification(ResManager.loadKDString("任务执行过程中发生异常，请联系管理员查看。",
					"TsateBaseDeclarePlugin_6", "taxc-bdtaxr-base", new Object[0]));
			return;
		}
		// Counts come from the entries the service returns, not from the number of declarations
		// sent.
		int totalSize = executeInfos.size();
		int failSize = 0;
		List<String> faildetail = new ArrayList<String>();
		for (Map<String, Object> info : executeInfos) {
			Boolean isfail = (Boolean) info.get("isfail");
			if (isfail) {
				failSize++;
				String failmsg = (String) info.get("failmsg");
				faildetail.add(failmsg);
			}
		}
		// A blank entry separates the failure reasons from the tips in the detail list.
		if (!tipList.isEmpty()) {
			faildetail.add(" ");
			faildetail.addAll(tipList);
		}
		// Success count is total minus failures; for example, 5 entries with 2 failing show 3
		// successful and 2 failed.
		showTaskInfo(totalSize, totalSize - failSize, failSize,
				ResManager.loadKDString("失败原因：未配置通道的记录无法支持直连申报。", "DirectDeclarePlugin_4",
						"taxc-bdtaxr-base", new Object[0]),
				faildetail);
		// Special actions run after the summary, so a page opened here does not hide the result
		// message.
		dealSpecialAction(executeInfos);

	}


	/**
	 * 处理直连的特殊操作：如打开网页
	 * 
	 * @param executeInfos
	 */
	private void dealSpecialAction(List<Map<String, Object>> executeInfos) {
		for (Map<String, Object> taskInfo : executeInfos) {
			String action = (String) taskInfo.get("action");
			String supplierCode = (String) taskInfo.get("supplier");
			Long sbbid = (Long) taskInfo.get("sbbid");
			Long recordId = (Long) taskInfo.get("taskrecordid");
			// Only the openWeb action is handled. The service turns record, declaration and
			// supplier into a URL, and a failure is shown before the loop moves to the next entry.
			if ("openWeb".equals(action)) {
				TaxResult<String> urlR = DirectDeclareServiceHelper.processAction(action, recordId, sbbid, supplierCode,
						Collections.EMPTY_MAP);
				if (!urlR.isSuccess()) {
					getView().showErrorNotification(urlR.getMessage());
					continue;
				}
				this.getView().openUrl(urlR.getData());
			}
		}
	}

	/**
	 * 获取所选数据中版本类型为“更正申报”且可申报的财务报表
	 * 
	 * @param declares
	 * @return
	 */
	private List<DynamicObject> getCwbbDeclares(List<DynamicObject> declares) {
		List<DynamicObject> cwbbDeclares = new ArrayList<DynamicObject>();
		// Keeps declarations whose template type is among the types listed under the cwbs key.
		List<String> types = Arrays.asList(TaxcTemplateTypeConstant.getTypeMap().get("cwbs"));
		List<DynamicObject> cwbbs = declares.stream().filter(data -> types.contains(data.getString("templatetype.id")))
				.collect(Collectors.toList());
		if (cwbbs != null && cwbbs.size() > 0) {
			for (DynamicObject declare : cwbbs) {
				String declarestatus = declare.getString("declarestatus");
				// Only declarations that failed or are still being edited can be declared again.
				if (!"declarefailed".equals(declarestatus) && !"editing".equals(declarestatus)) {
					continue;
				}
				String versionType = declare.getString("versiontype");
				if ("gzsb".equals(versionType)) {
					cwbbDeclares.add(declare);
				}
			}
		}
		return cwbbDeclares;
	}

	/**
	 * 此次请求是否已经点击了确认
	 * 
	 * @param requestId
	 * @param checkKey
	 * @return
	 */
	private boolean getCheckedIfPassed(String requestId, String checkKey) {
		// Builds the flag key; for example, request id abc with the risk key looks up
		// abc_risk_confirm.
		String key = requestId + "_" + checkKey;
		String ifPassed = getPageCache().get(key);
		return "passed".equals(ifPassed);
	}

	private void setCheckedPassed(String requestId, String checkKey) {
		String key = requestId + "_" + checkKey;
		getPageCache().put(key, "passed");
	}
	
	/**
	 * 获取所选数据中版本类型为“更正申报”且可申报的申报表
	 * 
	 * @param declares
	 * @return
	 */
	private List<DynamicObject> getGzsbDeclares(List<DynamicObject> declares) {
		List<DynamicObject> gzsbDeclares = new ArrayList<DynamicObject>();
		for (DynamicObject declare : declares) {
			String declarestatus = declare.getString("declarestatus");
			// The same declarable-status rule as getCwbbDeclares.
			if (!"declarefailed".equals(declarestatus) && !"editing".equals(declarestatus)) {
                continue;
            }
			String versionType = declare.getString("versiontype");
			// 仅税制为空、0或1的申报表需要确认
			if ("gzsb".equals(versionType)) {
				Long taxsysId = declare.getLong("taxsystem.id");
				// Only correction declarations whose tax system id is null, 0 or 1 need the gzsb
				// box; those on any other tax system pass without it.
				if (null == taxsysId || 1 == taxsysId || 0 == taxsysId) {
                    gzsbDeclares.add(declare);
				}
			}
		}
		return gzsbDeclares;
	}

	/**
	 * 更正申报确认框
	 * @param pkIds
	 * @param checkRequestId
	 */
	private void confirmGzsb(List<Long> pkIds, String checkRequestId) {
		// Lists no records by name. After a Yes, confirmCallBack sets the gzsb flag and validation
		// continues.
		ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(CONFIRMKEY_GZSB, this);
		Map<Integer, String> btnNameMaps = new HashMap<>();
		btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
				ResManager.loadKDString("取消", "DirectDeclarePlugin_0", "taxc-bdtaxr-base", new Object[0]));
		btnNameMaps.put(MessageBoxResult.Yes.getValue(),
				ResManager.loadKDString("确认", "DirectDeclarePlugin_1", "taxc-bdtaxr-base", new Object[0]));
		MessageBoxOptions options = MessageBoxOptions.OKCancel;
		Map<String, Object> customValueMap = new HashMap<>();
		customValueMap.put("declarePkIds", pkIds);
		customValueMap.put(CHECK_REQUEST, checkRequestId);

		String msg = ResManager.loadKDString("存在版本类型为“更正申报”的申报表，将对这部分的申报表执行更正申报操作，以当前申报表数据覆盖税局已有数据，请确认。",
				"DirectDeclarePlugin_7", "taxc-bdtaxr-base", new Object[0]);

		this.getView().showConfirm(msg, "", options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps,
				SerializationUtils.toJsonString(customValueMap));

	}

}
