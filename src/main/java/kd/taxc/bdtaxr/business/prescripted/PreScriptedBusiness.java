/*
 * Manages the deployment life cycle of preset script records: querying them through
 * PreScriptedDao, queuing a realtime background job for them, deploying each entry file through a
 * handler chosen by its file type, resetting their status, and downloading an entry's stored file.
 * deployPreScriptedWithJob marks records as deploying, raises their deploycount and dispatches a
 * job that carries their ids. deployPreScripted works through one record's entries and saves the
 * whole record after every status change, so progress is persisted entry by entry. A record ends
 * as DEPLOYED only if every entry attempted in that run succeeded.
 */
package kd.taxc.bdtaxr.business.prescripted;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.prescripted.service.ScriptedExecuteService;
import kd.taxc.bdtaxr.common.constant.bd.PreScriptedFileConstant;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteParamsDto;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteResultDto;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;
import kd.taxc.bdtaxr.common.enums.prescripted.ScriptedExecuteEnum;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 *  预设脚本 - 实体业务层
 *
 */
public class PreScriptedBusiness {

    private static Log logger = LogFactory.getLog(PreScriptedBusiness.class);

    public static DynamicObject[] queryPreScriptedByIds(List<Long> ids) {
        return PreScriptedDao.queryPreScriptedByIds(ids);
    }

    /**
     * Returns records still UNDEPLOY or DEPLOYFAIL whose deploycount is below 5, oldest first.
     */
    public static DynamicObject[] queryAllUnDepolyScripted() {
        return PreScriptedDao.queryAllUnDepolyScripted();
    }

    public static DynamicObject[] queryPreScriptedByNumber(String preScriptedNumber) {
        return PreScriptedDao.queryPreScriptedByNumber(preScriptedNumber);
    }

    /**
     * Entries are tried one by one, and a failing entry does not stop the rest. Only an error
     * outside the per-entry handling, such as a missing bizapp, falls to the outer catch.
     */
    public static void deployPreScripted(DynamicObject obj) {
        try {
            logger.info("部署：{}，开始执行。", obj.getString("name"));
            long start = System.currentTimeMillis();
            String appId = obj.getDynamicObject("bizapp").getString("number");
            // May be null when no business app has this number; it is passed on to the handler as
            // is.
            String cloudId = queryBizCloudIdByBizAppId(appId);
            boolean isSuccess = true;
            // 执行部署
            DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
            // Sums only the entries deployed in this run. For example, if A was already deployed
            // at 100 and B and C now take 30 and 20, the record's executetime becomes 50.
            Long executeTime = 0L;
            for (DynamicObject entry : entries) {
                try {
                    // 是否已经部署
                    if (DeployStatusEnum.DEPLOYED.getValue().equals(entry.getString("deploystatus_entry"))) {
                        continue;
                    }
                    // 逐条更新状态
                    entry.set("deploystatus_entry", DeployStatusEnum.DEPLOYING.getValue());
                    entry.set("executetime_entry", null);
                    // Saving before the handler runs persists the DEPLOYING state and the cleared
                    // time while the entry executes; the save writes the whole record, entries
                    // included.
                    SaveServiceHelper.save(new DynamicObject[]{obj});
                    // 构建部署参数
                    ScriptedExecuteParamsDto params = new ScriptedExecuteParamsDto();
                    params.setPrescriptedid(obj.getLong("id"));
                    params.setPrescriptedentryid(entry.getLong("id"));
                    params.setFilename(entry.getString("filename"));
                    params.setBizobjNumber(entry.getDynamicObject("bizobj").getString("number"));
                    params.setScriptedplugin(entry.getString("scriptedplugin"));
                    params.setAppId(appId);
                    params.setCloudId(cloudId);
                    // 获取实现部署类
                    ScriptedExecuteService executeService = ScriptedExecuteEnum.getHandler(entry.getString("filetype"));
                    if (executeService == null) {
                        logger.error("{}部署失败", entry.getString("filename"));
                        isSuccess = false;
                        entry.set("deploystatus_entry", DeployStatusEnum.DEPLOYFAIL.getValue());
                        // 逐条更新状态
                        SaveServiceHelper.save(new DynamicObject[]{obj});
                        continue;
                    }
                    // 部署
                    ScriptedExecuteResultDto resultDto = executeService.scriptedExecute(params);
                    entry.set("deploystatus_entry", DeployStatusEnum.DEPLOYED.getValue());
                    entry.set("executetime_entry", resultDto.getExecuteTime());
                    executeTime = executeTime + resultDto.getExecuteTime();
                    // 逐条更新状态
                    SaveServiceHelper.save(new DynamicObject[]{obj});
                } catch (Exception e) {
                    // An exception from the handler or from a save marks just this entry as
                    // failed, and the loop continues with the next entry.
                    logger.error("{}部署失败", entry.getString("filename"), e);
                    isSuccess = false;
                    entry.set("deploystatus_entry", DeployStatusEnum.DEPLOYFAIL.getValue());
                    // 逐条更新状态
                    SaveServiceHelper.save(new DynamicObject[]{obj});
                }
            }
            // 更新部署结果
            if (isSuccess) {
                obj.set("deploystatus", DeployStatusEnum.DEPLOYED.getValue());
                obj.set("executetime", executeTime);
                SaveServiceHelper.save(new DynamicObject[]{obj});
            } else {
                obj.set("deploystatus", DeployStatusEnum.DEPLOYFAIL.getValue());
                obj.set("executetime", executeTime);
                SaveServiceHelper.save(new DynamicObject[]{obj});
            }
            logger.info("部署：{}，耗时 {}", obj.getString("name"), System.currentTimeMillis() - start);
        } catch (Exception ex) {
            logger.error("部署失败", ex);
            // Reached when something outside the per-entry handling fails; executetime is left as
            // it was.
            obj.set("deploystatus", DeployStatusEnum.DEPLOYFAIL.getValue());
            SaveServiceHelper.save(new DynamicObject[]{obj});
        }
    }

    /**
     * Returns the bizcloud number of the first bos_devportal_bizapp whose number equals bizAppId,
     * or null when none match.
     */
    public static String queryBizCloudIdByBizAppId(String bizAppId) {
        QFilter bizappidQfilter = new QFilter("number", "=", bizAppId);
        DynamicObjectCollection bizappObj = QueryServiceHelper.query(
                "bos_devportal_bizapp",
                "bizcloud.number as bizcloudnumber",
                new QFilter[]{bizappidQfilter});
        if (bizappObj == null || bizappObj.size() == 0) {
            return null;
        }
        return bizappObj.get(0).getString("bizcloudnumber");
    }

    /**
     *  设置为部署中状态，并且创建调度任务
     */
    public static String deployPreScriptedWithJob(DynamicObject[] objs) {
        // 设置为部署中，并累加部署次数
        for (DynamicObject obj : objs) {
            // Each dispatch counts toward the DAO limit of deploycount below 5. A record at 4
            // rises to 5 here and is then no longer returned by the status queries until it is
            // reset.
            obj.set("deploystatus", DeployStatusEnum.DEPLOYING.getValue());
            obj.set("deploycount", obj.getInt("deploycount") + 1);
        }
        // Saved before dispatching so the statuses and counts are stored before the job is
        // created.
        SaveServiceHelper.save(objs);
        // 创建后台任务调度
        List<Long> ids = Arrays.stream(objs).map(v -> v.getLong("id")).collect(Collectors.toList());
        Map<String, Object> params = new HashMap<>(8);
        params.put("ids", ids);
        // 创建调度任务
        JobInfo job = new JobInfo();
        // The job runs with the language and user of the current request, so a RequestContext must
        // be present.
        job.setRunByLang(RequestContext.get().getLang());
        job.setAppId("bdtaxr");
        job.setJobType(JobType.REALTIME);
        job.setName(ResManager.loadKDString("预置脚本部署任务", "PreScriptedBusiness_0", "taxc-bdtaxr-base", new Object[0]));//              name 设置为调度服务动作名
        job.setTaskClassname("kd.taxc.bdtaxr.business.prescripted.task.PreScriptedScheduleTask");
        job.setRunByUserId(RequestContext.get().getCurrUserId());
        // A fresh random id is used for every dispatch.
        job.setId(UUID.randomUUID().toString());
        job.setParams(params);
        logger.info("JobClient dispatch");
        return JobClient.dispatch(job);
    }

    /**
     * Resetting deploycount to 0 makes the record eligible again for the DAO queries limited to
     * fewer than 5 deployments.
     */
    public static void resetDeployPreScripted(DynamicObject obj) {
        // 重置状态 批量设置为待部署
        obj.set("deploystatus", DeployStatusEnum.UNDEPLOY.getValue());
        obj.set("deploycount", 0);
        obj.set("executetime", null);
        DynamicObjectCollection entries = obj.getDynamicObjectCollection("entryentity");
        for (DynamicObject entry : entries) {
            entry.set("deploystatus_entry", DeployStatusEnum.UNDEPLOY.getValue());
            entry.set("executetime_entry", null);
        }
        // 保存
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }

    public static void download(IFormView view, DynamicObject obj, DynamicObject entry) {
        Long prescriptedid = obj.getLong("id");
        Long prescriptedentryid = entry.getLong("id");
        String fileName = entry.getString("filename");
        // Checked before any lookup so a blank name fails early with its own message.
        if (StringUtil.isBlank(fileName)) {
            throw new KDBizException(String.format(ResManager.loadKDString("文件名不能为空", "PreScriptedBusiness_1", "taxc-bdtaxr-base", new Object[0])));
        }
        DynamicObject fileObj = PreScriptedFileBusiness.queryPreScriptedFileContent(prescriptedid, prescriptedentryid);
        if (fileObj == null) {
            throw new KDBizException(String.format(ResManager.loadKDString("%s：文件不存在。", "SqlScriptedExecuteServiceImpl_0", "taxc-bdtaxr-base", new Object[0]), fileName));
        }
        String fileContent = fileObj.getString("content_tag");
        // A stored record with empty content gets the same "file does not exist" error as a
        // missing record.
        if (StringUtils.isEmpty(fileContent)) {
            throw new KDBizException(String.format(ResManager.loadKDString("%s：文件不存在。", "SqlScriptedExecuteServiceImpl_0", "taxc-bdtaxr-base", new Object[0]), fileName));
        }
        ByteArrayInputStream inputStream = null;
        try {
            Base64Encoder encoder = new Base64Encoder();
            // The content is kept as Base64 text and decoded back to the file bytes here.
            byte[] bytes = encoder.decode(fileContent);
            // Bytes of records whose id is in the whitelist are used as decoded; all other records
            // are decrypted using the file name.
            if (!PreScriptedFileConstant.whitelist.contains(prescriptedid)) {
                bytes = PreScriptedFileBusiness.decryptDecryptFile(bytes, fileName);
            }
            // The bytes are stored in the temporary file cache under the file name, and the
            // returned URL is opened in the view to start the download.
            String sqlurl = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, bytes, 5000);
            // 下载
            view.openUrl(sqlurl);
        } catch (Exception e) {
            // Any failure in decoding, decrypting or caching is logged and reported as "file parse
            // failed" for this file name.
            logger.error(e.getMessage(), e);
            String msg = String.format(ResManager.loadKDString("%s：文件解析失败。", "SqlScriptedExecuteServiceImpl_1", "taxc-bdtaxr-base", new Object[0]), fileName);
            throw new KDBizException(msg);
        } finally {
            PreScriptedFileBusiness.close(inputStream);
        }
    }

}
