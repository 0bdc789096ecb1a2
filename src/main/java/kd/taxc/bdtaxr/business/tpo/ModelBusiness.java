/*
 * Loads every tpo_model row as an id-to-number map. Rows with an empty id or empty number are left
 * out.
 */
package kd.taxc.bdtaxr.business.tpo;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.QueryServiceHelper;

public class ModelBusiness {

    public static Map<String, String> queryModelMap() {
        Map<String, String> modelMap = new HashMap<>(10);
        DynamicObjectCollection coll
                = QueryServiceHelper.query("tpo_model", "id,number", null);
        // A null query result gives an empty map, so callers never receive null.
        if (coll != null) {
            for (DynamicObject obj : coll) {
                String fid = obj.getString("id");
                String fnumber = obj.getString("number");
                if (StringUtils.isNotEmpty(fid) && StringUtils.isNotEmpty(fnumber)) {
                    modelMap.put(fid, fnumber);
                }
            }
        }
        return modelMap;
    }

}
