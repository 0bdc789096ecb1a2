/*
 * Static pass-through to the remote GtcpDeclareReportEditService for declaration-report queries,
 * through ServiceInvokeUtils.invokeTaxcGtcpService. Each method passes four things: a result
 * class, the fixed service name, a method-name string identical to its own Java name, and its
 * parameters in declared order. It then returns the TaxResult payload from getData. No state is
 * kept and calls need no order. The success flag is not inspected here, so callers get whatever
 * payload the call put in the result.
 */
package kd.taxc.bdtaxr.common.helper.gtcp;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class GtcpDeclareReportEditServiceHelper {


    /**
     * 查询当前组织可用的主税种
     * @param orgId  组织ID
     * @param taxationSysId  税务体系Id
     * @param isIncludeTaxationsys 是否包含税务体系
     */
    public static List<Long> queryTaxcMainByOrgIds(Long orgId, Long taxationSysId,boolean isIncludeTaxationsys){
        // For list results the class argument is the element type (Long here), not List. The
        // method-name string and argument order must match the remote signature, because renaming
        // this Java method or reordering its parameters does not change what is invoked.
        TaxResult<List<Long>> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(Long.class, "GtcpDeclareReportEditService", "queryTaxcMainByOrgIds",orgId,taxationSysId,isIncludeTaxationsys);
        return taxResult.getData();
    }



    /**
     * 查询当前组织的货物和劳务税种信息
     * @param orgId  组织ID
     * @param taxationSysId 税务体系Id
     */
    public static List<Long> queryHwsCategoryByOrgId(Long orgId, Long taxationSysId){
        TaxResult<List<Long>> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(Long.class, "GtcpDeclareReportEditService", "queryHwsCategoryByOrgId",orgId,taxationSysId);
        return taxResult.getData();
    }

    /**
     * 查询当前组织的货物和劳务税务区域
     * @param orgId  组织ID
     * @param taxationSysId 税务体系Id
     * @param taxTypeId 税种Id
     * @return List<Long>
     */
    public static List<Long> queryHwsTaxAreaByOrgId(Long orgId, Long taxationSysId,Long taxTypeId){
        TaxResult<List<Long>> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(Long.class, "GtcpDeclareReportEditService", "queryHwsTaxAreaByOrgId",orgId,taxationSysId,taxTypeId);
        return taxResult.getData();
    }


    /**
     * 根据分担方案查询所有计提方案
     * @param orgId 组织ID
     * @param taxationSysId 税务体系ID
     * @param taxTypeId 税种ID
     * @param taxAreaId 税务区域ID
     * @param skssqq 税款所属期起
     * @param skssqz 税款所属期止
     */
    public static List<String> queryAllJtPlanBySharePlan(Long orgId, Long taxationSysId,Long taxTypeId,Long taxAreaId,Date skssqq,Date skssqz){
        // The period bounds go over as Date objects, unlike getDateIntersectionTscNumber, which
        // takes its range as strings.
        TaxResult<List<String>> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(String.class, "GtcpDeclareReportEditService", "queryAllJtPlanBySharePlan",orgId, taxationSysId,taxTypeId,taxAreaId,skssqq,skssqz);
        return taxResult.getData();
    }





    /**
     * 获取所属期起始所属期止，根据预缴计算方案
     * @param now 日期
     * @param provisionPlan 预缴计算方案
     */
    public static ImmutablePair<Date,Date> provisionPeriod(Date now, String provisionPlan){
        // Date.class is passed although the payload is an ImmutablePair of start and end dates;
        // the pair is returned exactly as the call delivers it.
        TaxResult<ImmutablePair<Date, Date>> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(Date.class, "GtcpDeclareReportEditService", "provisionPeriod",now,provisionPlan);
        return taxResult.getData();
    }

    /**
     * 获取税务年度的起始日期
     * @param orgId 当前组织
     * @param taxSysId 税务体系
     * @param taxTypeId 税种
     * @return 税务年度的起始日期
     */
    public static Date getTaxYearStartDate(Long orgId, Long taxSysId,Long taxTypeId){
        TaxResult<Date> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(Date.class, "GtcpDeclareReportEditService", "getTaxYearStartDate",orgId,taxSysId,taxTypeId);
        return taxResult.getData();
    }

    /**
     * 查询组织默认的预缴期间
     * @param orgId 当前组织
     * @param taxationsysId 当前税务体系
     * @param categoryId 税种
     * @return 默认的预缴期间
     */
    public static String queryDefaultTaxPeriod(Long orgId, Long taxationsysId,Long categoryId){
        TaxResult<String> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(String.class, "GtcpDeclareReportEditService", "queryDefaultTaxPeriod",orgId,taxationsysId,categoryId);
        return taxResult.getData();
    }


    /**
     * 查询货物和劳务税的税务限额
     * @param orgId 当前组织
     * @param taxationsysId 当前税务体系
     * @param categoryId 税种
     * @param taxAreaId 税务区域
     */
    public static List<String> queryHwsTaxlimit(Long orgId, Long taxationsysId, Long categoryId, Long taxAreaId){
        TaxResult<List<String>> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(String.class, "GtcpDeclareReportEditService", "queryHwsTaxlimit",orgId,taxationsysId,categoryId,taxAreaId);
        return taxResult.getData();
    }

    /**
     * 查询有效的纳税组织
     */
    public static List<Long> queryValidTaxOrg(){
        // No arguments are forwarded, so which orgs count as valid is decided entirely on the
        // remote side.
        TaxResult<List<Long>> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(Long.class, "GtcpDeclareReportEditService", "queryValidTaxOrg");
        return taxResult.getData();
    }

    /**
     * Forwards an org, a type string, a start and end date as strings, and an extra QFilter to the
     * remote method of the same name, and returns its list of strings.
     */
    public static List<String> getDateIntersectionTscNumber(Long orgId, String type, String startDate, String endDate, QFilter extendFilter){
        TaxResult<List<String>> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(String.class,"GtcpDeclareReportEditService", "getDateIntersectionTscNumber",orgId,type,startDate,endDate,extendFilter);
        return taxResult.getData();
    }

    /**
     * Looks up one declaration-report data id for the model, template type and org, based on a
     * start date only and narrowed by extendFilter.
     */
    public static Long getNearCurPeriodDeclareReportDataId(Long modelId, String templateTypeId, Long orgId, Date startDate, QFilter extendFilter){
        TaxResult<Long> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(Long.class,"GtcpDeclareReportEditService", "getNearCurPeriodDeclareReportDataId",modelId,templateTypeId,orgId,startDate,extendFilter);
        return taxResult.getData();
    }

    /**
     * Same kind of lookup as getNearCurPeriodDeclareReportDataId, but with an explicit start and
     * end date; it returns a single Long id.
     */
    public static Long getDeclareReportDataId(Long modelId, String templateTypeId, Long orgId, Date startDate, Date endDate, QFilter extendFilter){
        TaxResult<Long> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(Long.class,"GtcpDeclareReportEditService", "getDeclareReportDataId",modelId,templateTypeId,orgId,startDate,endDate,extendFilter);
        return taxResult.getData();
    }

    public static Map<String,String> getDeclareCellValue(Long modelId,Long declareMainId,Collection<String> cellKeys){
        // The call is typed with the raw Map class, so the payload is returned as
        // Map<String,String> by unchecked conversion; key and value types are not checked here.
        TaxResult<Map> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(Map.class,"GtcpDeclareReportEditService", "getDeclareCellValue",modelId,declareMainId,cellKeys);
        return taxResult.getData();
    }

    /**
     * Forwards one tax type id and returns the Long version-type id chosen by the remote service.
     */
    public static Long getDefaultVersionTypeIdByTaxType(Long taxTypeId){
        TaxResult<Long> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(Long.class,"GtcpDeclareReportEditService", "getDefaultVersionTypeIdByTaxType",taxTypeId);
        return taxResult.getData();
    }

    public static boolean checkLicense(Long orgId, Long taxationSysId, Long taxCategoryId, String operateKey){
        // Sends org, taxation system, tax category and operation key, and unboxes the remote
        // Boolean to boolean on return.
        TaxResult<Boolean> taxResult = ServiceInvokeUtils.invokeTaxcGtcpService(String.class,"GtcpDeclareReportEditService", "checkLicense",orgId,taxationSysId,taxCategoryId,operateKey);
        return taxResult.getData();
    }
}
