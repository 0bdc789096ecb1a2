/*
 * Provides two lookups of tax supplier data by supplier ID: one takes a list of IDs and one takes
 * a single ID. Each builds the same field list for the tctb_supplier entity and forwards it, with
 * the IDs, to a method of the remote TaxSupplierMService of the same name. The result comes back
 * wrapped in a TaxResult.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxsupplier;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 税收协定信息
 */
public class TaxSupplierDataServiceHelper {

    /**
     * 批量供应商ID查询
     */
    public static TaxResult<List<DynamicObject>> queryTaxSupplierBySupplierIds(List<Long> supplierIds) {
        // The list covers the supplier header columns plus the entry_treaty entries and their
        // sub-fields (seq, name, agreement, start and end dates, rate). The single-ID query below
        // repeats it word for word, so a field added here must also be added there for both
        // queries to return the same shape.
        String field = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,supplier,entry_treaty,entry_treaty.seq,entry_treaty.treatyname,entry_treaty.treatyagreement,entry_treaty.startdate,entry_treaty.enddate,entry_treaty.treatytaxrate";
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_supplier", field, "TaxSupplierMService", "queryTaxSupplierBySupplierIds", supplierIds);
    }

    /**
     * 通过供应商Id 找到配置的 主页面、协定等数据
     */
    public static TaxResult<DynamicObject> queryTaxSupplierBySupplierId(Long supplierId) {
        String field = "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,supplier,entry_treaty,entry_treaty.seq,entry_treaty.treatyname,entry_treaty.treatyagreement,entry_treaty.startdate,entry_treaty.enddate,entry_treaty.treatytaxrate";
        return ServiceInvokeUtils.invokeTaxcTctbServiceWithObj("tctb_supplier", field, "TaxSupplierMService", "queryTaxSupplierBySupplierId", supplierId);

    }
}
