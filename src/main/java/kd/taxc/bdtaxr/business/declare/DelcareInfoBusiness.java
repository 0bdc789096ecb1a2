/*
 * Compares two tax office ids both directly and by the first-level office each belongs to, which
 * is looked up through TaxcOrganDataServiceHelper.
 */
package kd.taxc.bdtaxr.business.declare;

import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorgan.TaxcOrganDataServiceHelper;

public class DelcareInfoBusiness {

    /**
     * 是否跨区域申报
     */
    public static boolean isKqysb(Long taxOfficeId1,Long taxOfficeId2){
        if(taxOfficeId1 == null || taxOfficeId2 == null){
            return false;
        }
        //所属一级税局不相同 =》非跨区域
        if(!sameTopLevelTaxOffice(taxOfficeId1,taxOfficeId2)){
            return false;
        }
        // Both offices share a top-level office at this point, so the result is true only for
        // distinct ids. Offices 5 and 7 under the same top office give true; 5 and 5 give false.
        return taxOfficeId1.longValue()!= taxOfficeId2.longValue();
    }

    /**
     * 判断所属一级税局是否相同
     */
    public static boolean sameTopLevelTaxOffice(Long taxOfficeId1, Long taxOfficeId2){
        if(taxOfficeId1 == null || taxOfficeId2 == null){
            return false;
        }
        // Equal ids return early without a lookup. A lookup that yields no data for either id
        // gives false.
        if(taxOfficeId1.longValue() == taxOfficeId2.longValue()){
            return true;
        }
        TaxResult<Long> topId1 = TaxcOrganDataServiceHelper.getOneLevelTaxcOrganIdById(taxOfficeId1);
        if(topId1.getData() == null){
            return false;
        }
        TaxResult<Long> topId2 = TaxcOrganDataServiceHelper.getOneLevelTaxcOrganIdById(taxOfficeId2);
        if(topId2.getData() == null){
            return false;
        }
        return topId1.getData().equals(topId2.getData());
    }
}
