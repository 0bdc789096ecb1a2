/*
 * Loads tax codes by number and, for each of their result rows, loads the record the row points
 * to, with resultsource as the entity and resultid as the id, into a TaxcodeDetailDto. All three
 * public methods go through loadDetails, which returns a map from code number to detail list, in
 * the order the codes load (sorted by number). The public methods differ only in how they flatten
 * or pick from that map before wrapping it in a TaxResult.
 */
package kd.taxc.bdtaxr.business;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.dto.taxCodeCaculate.TaxcodeDetailDto;
import kd.taxc.bdtaxr.common.utils.ServiceInvokeUtils;

/**
 * 细户代码组合数据：细户代码的每个结果行指向一条结果数据（resultsource 实体的 resultid 记录，如 bd_taxrate），
 * 结果数据的分录即税额区间（extent）。The tax-code entity is the ttc app's; its number is not in
 * the tree, so the host stand-in names it ttc_taxcode.
 */
public class TaxcCombineBusinessDataBusiness {
    /**
     * Entity key of the tax codes queried by loadDetails.
     */
    private static final String TAXCODE = "ttc_taxcode";

    /**
     * The result records (with their extent rows) of the tax codes, in code and row order.
     */
    public static TaxResult<List<DynamicObject>> loadExtentByTaxcCodeNumbers(List<String> numbers) {
        List<DynamicObject> results = new ArrayList<>();
        // Rows whose result record did not load are dropped, so the list can be shorter than the
        // number of result rows; for code A with two rows (one not loaded) and code B with one
        // row, it holds 2 records.
        loadDetails(numbers).values().forEach(details -> details.stream().filter(d -> d.getResultObject() != null)
                .forEach(d -> results.add(d.getResultObject())));
        return ServiceInvokeUtils.buildTaxResult(DynamicObject.class, results);
    }

    /**
     * Tax-code number -> details of its result rows.
     */
    public static TaxResult<Map<String, List<TaxcodeDetailDto>>> loadExtentByTaxcCodeNumbersGroupByTaxCode(List<String> numbers) {
        return ServiceInvokeUtils.buildTaxResult(Map.class, loadDetails(numbers));
    }

    /**
     * Details of the result rows of one tax code.
     */
    public static TaxResult<List<TaxcodeDetailDto>> loadMatchTaxCodeDetailByTaxcCodeNumber(String number) {
        List<String> numbers = new ArrayList<>();
        numbers.add(number);
        // A number with no matching code is absent from the map, so details is null and an empty
        // list is wrapped instead.
        List<TaxcodeDetailDto> details = loadDetails(numbers).get(number);
        return ServiceInvokeUtils.buildTaxResult(TaxcodeDetailDto.class, details == null ? new ArrayList<>() : details);
    }

    private static Map<String, List<TaxcodeDetailDto>> loadDetails(List<String> numbers) {
        // The LinkedHashMap keeps the numbers in load order, which the query sorts by number.
        Map<String, List<TaxcodeDetailDto>> details = new LinkedHashMap<>();
        for (DynamicObject code : BusinessDataServiceHelper.load(TAXCODE, "id,number,name,taxcodetype,entryentity",
                new QFilter[]{new QFilter("number", "in", numbers)}, "number")) {
            // computeIfAbsent registers each code before its rows are read, so a code with no
            // result rows still maps to an empty list.
            List<TaxcodeDetailDto> rows = details.computeIfAbsent(code.getString("number"), k -> new ArrayList<>());
            for (DynamicObject row : code.getDynamicObjectCollection("entryentity")) {
                // One loadSingle call per result row; a null result is still kept in the DTO, and
                // only buildResultObjectDto is skipped for it.
                DynamicObject result = BusinessDataServiceHelper.loadSingle(row.getLong("resultid"), row.getString("resultsource"));
                TaxcodeDetailDto detail = new TaxcodeDetailDto(code.getLong("id"), code.getString("number"), code.getString("name"),
                        code.getLong("taxcodetype"), row.getString("resultsource"), row.getString("resultid"),
                        row.getString("resultnumber"), row.getString("resultname"), result);
                if (result != null) {
                    detail.buildResultObjectDto(result);
                }
                rows.add(detail);
            }
        }
        return details;
    }
}
