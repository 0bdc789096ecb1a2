/*
 * Pulls ids or field values out of DynamicObjects into lists, or into a map of lists. The
 * single-object dyoToLong and dyoToString do the reading, and the collection and array overloads
 * apply them to each element in order. Where a field holds a referenced object, its "id" is taken,
 * and a null object gives 0L or "".
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DyoToDtoUtils {

    private static final String IDKEY = "id";
    private static final String SPLISTKEY = "\\.";

    public static List<Long> dyoToLong(DynamicObject[] docs) {
        return dyoToLong(docs,IDKEY);
    }

    public static List<Long> dyoToLong(DynamicObjectCollection docs,String fieldKey) {
        List<Long> ids = new ArrayList<>(docs.size());
        for (DynamicObject dyo : docs) {
            ids.add(dyoToLong(dyo, fieldKey));
        }
        return ids;
    }

    public static List<Long> dyoToLong(DynamicObject[] docs,String fieldKey) {
        List<Long> ids = new ArrayList<>(docs.length);
        for (DynamicObject dyo : docs) {
            ids.add(dyoToLong(dyo,fieldKey));
        }
        return ids;
    }
    /**
     * Builds one list per key: fieldKey plus each comma-separated name in entryKey, each created
     * when first needed. For fieldKey and for scalar entry keys, ids of null or 0 are skipped.
     * When a key holds a collection, the "id" of every row is added, with no zero check. Ids from
     * all documents are appended in document order, so a map built from rows with ids 5 and 0 in
     * fieldKey gives [5].
     */
    public static Map<String,List<Long>> dyoToIdMap(DynamicObjectCollection docs,String fieldKey,String entryKey) {
        Map<String,List<Long>> idMap = new HashMap<>();
        String[] entryKeys = entryKey.split(",");
        for (DynamicObject dyo : docs) {
            if(!idMap.containsKey(fieldKey)){
                idMap.put(fieldKey,new ArrayList<>());
            }
            Long id = dyoToLong(dyo,fieldKey);
            if(id!= null && id != 0){
                idMap.get(fieldKey).add(id);
            }
            for (String key : entryKeys) {
                if(!idMap.containsKey(key)){
                    idMap.put(key,new ArrayList<>());
                }
                if (dyo.get(key) instanceof DynamicObjectCollection){
                    DynamicObjectCollection collection = (DynamicObjectCollection) dyo.get(key);
                    List<Long> entryIdList = dyoToLong(collection,"id");
                    entryIdList.forEach(entryId -> {
                        idMap.get(key).add(entryId);
                    });
                }else {
                    Long entryId = dyoToLong(dyo,key);
                    if(entryId!= null && entryId != 0){
                        idMap.get(key).add(entryId);
                    }
                }
            }
        }
        return idMap;
    }

    /**
     * When the field holds a referenced object, the object's "id" is returned. Otherwise the field
     * is read with getLong, and a null dyo gives 0L.
     */
    public static Long dyoToLong(DynamicObject dyo,String fieldKey) {
        if (null != dyo){
            if (dyo.get(fieldKey) instanceof DynamicObject){
                if (fieldKey.contains(SPLISTKEY)){
                    String[] k = fieldKey.split(SPLISTKEY);
                    return dyo.getDynamicObject(k[0]).getLong(k[1]);
                }else {
                    return dyo.getDynamicObject(fieldKey).getLong(IDKEY);
                }
            }
            return dyo.getLong(fieldKey);
        }
        return 0L;

    }

    /**
     * 基础资料获取 id
    * */
    public static List<String> dyoToString(DynamicObjectCollection docs,String fieldKey) {
        List<String> ids = new ArrayList<>(docs.size());
        for (DynamicObject dyo : docs) {
            ids.add(dyoToString(dyo, fieldKey));
        }
        return ids;
    }
    public static List<Long> dyoToString(DynamicObject[] docs, String fieldKey) {
        List<Long> ids = new ArrayList<>(docs.length);
        for (DynamicObject dyo : docs) {
            ids.add(dyoToLong(dyo,fieldKey));
        }
        return ids;
    }
    /**
     * Same lookup as dyoToLong but through getString, and a null dyo gives "".
     */
    public static String dyoToString(DynamicObject dyo,String fieldKey) {
        if (null != dyo){
            if (dyo.get(fieldKey) instanceof DynamicObject){
                if (fieldKey.contains(SPLISTKEY)){
                    String[] k = fieldKey.split(SPLISTKEY);
                    return dyo.getDynamicObject(k[0]).getString(k[1]);
                }else {
                    return dyo.getDynamicObject(fieldKey).getString(IDKEY);
                }
            }
            return dyo.getString(fieldKey);
        }
        return "";

    }
}
