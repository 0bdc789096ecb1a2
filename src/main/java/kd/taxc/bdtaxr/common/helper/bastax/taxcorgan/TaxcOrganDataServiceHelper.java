/*
 * Thin static wrappers that send tax organisation queries to the TaxcOrganMService service through
 * ServiceInvokeUtils and return its TaxResult as is. The ID queries use invokeBampService with
 * Long.class as the element type. The two queries that return records use invokeBampServiceWithObj
 * with the entity name bastax_taxorgan. No method keeps state or checks its argument, so null or
 * empty input is passed on unchanged.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxcorgan;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * @Description 税务组织相关服务的公共方法
 **/
public class TaxcOrganDataServiceHelper {

    /**
     * 获取所有的税务组织的一级领域
     * @return
     */
    public static TaxResult<List<Long>> queryFirstLevelTaxcOrganIds() {
        // Takes no argument, so only the service and method names pick the call.
        return ServiceInvokeUtils.invokeBampService(Long.class,
                "TaxcOrganMService",
                "queryFirstLevelTaxcOrganIds");
    }

    /**
     * 根据税务组织ID，获取一级领域对象的ID
     * @param taxcOrganId
     * @return
     */
    public static TaxResult<Long> getOneLevelTaxcOrganIdById(Long taxcOrganId) {
        // Long.class is the element type for single-ID results as well as for the list methods.
        return ServiceInvokeUtils.invokeBampService(Long.class,
                "TaxcOrganMService",
                "getOneLevelTaxcOrganIdById",
                taxcOrganId);
    }

    /**
     * 获取下属领域ID列表，包括自身
     * @param taxcOrganId
     * @return
     */
    public static TaxResult<List<Long>> getChildTaxcOrganIdsById(Long taxcOrganId){
        return ServiceInvokeUtils.invokeBampService(Long.class,
                "TaxcOrganMService",
                "getChildTaxcOrganIdsById",
                taxcOrganId);
    }

    /**
     * 获取下属领域ID列表，包括自身
     * @param name
     * @return
     */
    public static TaxResult<List<Long>> getChildTaxcOrganIdsByName(String name){
        // Same call as the lookup by ID, but the organisation is identified by name.
        return ServiceInvokeUtils.invokeBampService(Long.class,
                "TaxcOrganMService",
                "getChildTaxcOrganIdsByName",
                name);
    }

    /**
     * 根据ID获取对应的领域数据
     * @param ids
     * @return
     */
    public static TaxResult<List<DynamicObject>> getTaxcOrganByIds(List<Long> ids) {
        // Passes the entity name bastax_taxorgan in place of an element class, since the result
        // holds DynamicObject records and not plain values.
        return ServiceInvokeUtils.invokeBampServiceWithObj("bastax_taxorgan",
                "TaxcOrganMService",
                "getTaxcOrganByIds",
                ids);
    }

    /**
     * 根据名称获取单条的领域数据
     * @param name
     * @return
     */
    public static TaxResult<DynamicObject> getTaxcOrganByName(String name){
        return ServiceInvokeUtils.invokeBampServiceWithObj("bastax_taxorgan",
                "TaxcOrganMService",
                "getTaxcOrganByName",
                name);
    }

}
