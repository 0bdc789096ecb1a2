/*
 * Read-only loading of tax entity records by org ids or org numbers, optionally narrowed by tax
 * type. When a configured batch size greater than 1 is set, the keys are split into chunks of that
 * size and the results are concatenated. Every load goes through loadTaxcMainByQfilter, which adds
 * a taxation-system condition. The caller's taxationsysId is used only when the overseas-tax
 * parameter is enabled; otherwise the CHN mapping's id is always applied.
 */
package kd.taxc.bdtaxr.business.taxcmain;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.earlywarn.kit.StringUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.taxc.bdtaxr.business.paramconfig.ParamConfigBusiness;
import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.enums.paramconfig.ParamConfigKeyEnum;
import kd.taxc.bdtaxr.common.helper.bos.param.SystemParamDataServiceHelper;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

/**
 * @Description 税务主体相关查询接口，没有更新操作
 */
public class TaxcMainDao {

    private static final Log logger = LogFactory.getLog(TaxcMainDao.class);

    /**
     * 查询税务主体
     * 查询业务字段需要在selectFiled 里面定义
     *
     * @param selectFiled 查询字段格式 ：applicationid,number,name,taxpayerstatus,orgid,taxtype,taxcyctype,taxationsys,taxcyccondition.currtaxpayer
     * @return: DynamicObject[]
     */
    public static DynamicObject[] loadTaxcMainFormDBByOrgIdsAndTaxType(String selectFiled, List<Long> orgIds, Long taxationsysId, String taxtype) {
        // The list is presized to the key count, since each key usually yields about one record.
        List<DynamicObject> dynamicObjects = new ArrayList<>(orgIds.size());
        int batchSize = getBatchSize();
        // Chunking applies only when the size is above 1. For example, 250 ids with size 100 run
        // three queries of 100, 100 and 50, with results in chunk order. Sizes of 1, 0, negative,
        // blank or unparsable send all keys in one query.
        if (batchSize > 1) {
            Lists.partition(orgIds, batchSize).forEach((List<Long> list) -> {
                DynamicObject[] objects = loadTaxcMainByQfilter(selectFiled, TaxcMainConstant.taxOrgQFilter(list).and(buildTaxTypeQfilter(taxtype)), taxationsysId);
                if (EmptyCheckUtils.isNotEmpty(objects)) {
                    dynamicObjects.addAll(Arrays.asList(objects));
                }
            });
            return dynamicObjects.toArray(new DynamicObject[dynamicObjects.size()]);
        }
        return loadTaxcMainByQfilter(selectFiled, TaxcMainConstant.taxOrgQFilter(orgIds).and(buildTaxTypeQfilter(taxtype)), taxationsysId);
    }

    /**
     * 查询税务主体
     * 查询业务字段需要在selectFiled 里面定义
     *
     * @param selectFiled 查询字段格式 ：applicationid,number,name,taxpayerstatus,orgid,taxtype,taxcyctype,taxationsys,taxcyccondition.currtaxpayer
     * @return: DynamicObject[]
     */
    public static DynamicObject[] loadTaxcMainFormDBByOrgNumsAndTaxType(String selectFiled, List<String> orgNums, Long taxationsysId, String taxType) {
        List<DynamicObject> dynamicObjects = new ArrayList<>(orgNums.size());
        int batchSize = getBatchSize();
        // Same chunking rule as the org id variant, applied to org numbers.
        if (batchSize > 1) {
            Lists.partition(orgNums, batchSize).forEach((List<String> list) -> {
                DynamicObject[] objects = loadTaxcMainByQfilter(selectFiled, TaxcMainConstant.orgNumQFilter(list).and(buildTaxTypeQfilter(taxType)), taxationsysId);
                if (EmptyCheckUtils.isNotEmpty(objects)) {
                    dynamicObjects.addAll(Arrays.asList(objects));
                }
            });
            return dynamicObjects.toArray(new DynamicObject[dynamicObjects.size()]);
        }
        return loadTaxcMainByQfilter(selectFiled, TaxcMainConstant.orgNumQFilter(orgNums).and(buildTaxTypeQfilter(taxType)), taxationsysId);
    }

    /**
     * -1 means not configured; an unparsable value such as "abc" is logged and also gives -1.
     */
    private static int getBatchSize(){
        String interfaceBatchSize = ParamConfigBusiness.getParamConfigByKey(ParamConfigKeyEnum.TAX_MAIN_INTERFACE_BATCH_SIZE.getConfigType(), ParamConfigKeyEnum.TAX_MAIN_INTERFACE_BATCH_SIZE.getConfigKey());
        if (StringUtil.isNotBlank(interfaceBatchSize)) {
            try {
                return Integer.parseInt(interfaceBatchSize);
            } catch (Exception e) {
                logger.error("获取批量查询的大小失败，请检查参数配置是否正确！", e);
                return -1;
            }
        }
        return -1;
    }

    private static DynamicObject[] loadTaxcMainByQfilter(String selectFields, QFilter qfilter, Long taxationsysId) {
        if (null == qfilter) {
            // An always-true "1 = 1" filter gives the later and() calls a base when the caller
            // passes none.
            qfilter = new QFilter("1", QCP.equals, 1);
        }
        // When overseas tax is enabled and taxationsysId is null, no system condition is added, so
        // all taxation systems match.
        if (isOverseasTaxOrg()) {
            if (taxationsysId != null) {
                qfilter = qfilter.and(new QFilter("taxationsys", QCP.equals, taxationsysId));
            }
        }else {
            qfilter = qfilter.and(new QFilter("taxationsys", QCP.equals, TaxationsysMappingEnum.CHN.getId()));
        }
        return BusinessDataServiceHelper.load(TaxcMainConstant.ENTITYNAME, selectFields, new QFilter[]{qfilter});
    }

    /**
     * A blank tax type gives null, so no tax-type condition is built here.
     */
    private static QFilter buildTaxTypeQfilter(String taxType){
        if (StringUtil.isNotBlank(taxType)) {
            return new QFilter("categoryentryentity.taxtype", QCP.equals, taxType);
        }
        return null;
    }

    /**
     * 是否为境外税务组织
     */
    public static boolean isOverseasTaxOrg() {
        boolean isEnable = false;
        // The parameter is read for app "tctb" at the root org; a null result or null data leaves
        // false, and data that is not a Boolean throws ClassCastException.
        TaxResult<Object> appParameter = SystemParamDataServiceHelper.getAppParameter("tctb", "enableoverseastax", Long.valueOf(OrgUnitServiceHelper.getRootOrgId()));
        if (appParameter != null && appParameter.getData() != null) {
            isEnable = (Boolean) appParameter.getData();
        }
        return isEnable;
    }
}
