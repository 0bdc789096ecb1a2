/*
 * Loads administrative division records from the bd_admindivision entity by id, number or name,
 * each query reading the same fixed field list. getPathNameByIds builds the names along each
 * record's path by splitting its longnumber into per-level codes. It then loads all those levels
 * in a single number query and maps each target id to the level names in path order.
 */
package kd.taxc.bdtaxr.business.bd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 行政区划业务类
 */
public class AdminDivisionBusiness {
    /**
     * 根据id查询列表
     */
    public static DynamicObject[] getByIds(Collection<Long> ids){
        // Matches any record whose id is in the given collection; ids with no matching record add
        // nothing to the returned array.
        QFilter isCurrentVerF = new QFilter("id", "in", ids);
        DynamicObject[] dyns = BusinessDataServiceHelper.load(
                "bd_admindivision", "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,longnumber,level,fullname,isleaf,parent,disabler,disabledate,description,fullspell,simplespell,citynumber,iscity,basedatafield,country,areacode,upleveltype,issystem,uplevelnum,timezone",
                new QFilter[]{isCurrentVerF});
        return dyns;
    }

    /**
     * Same load as getByIds, but matches the number field; getPathNameByIds relies on it to
     * resolve all path levels in one query.
     */
    public static DynamicObject[] getByNumberss(Collection<String> numbers){
        QFilter isCurrentVerF = new QFilter("number", "in", numbers);
        DynamicObject[] dyns = BusinessDataServiceHelper.load(
                "bd_admindivision", "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,longnumber,level,fullname,isleaf,parent,disabler,disabledate,description,fullspell,simplespell,citynumber,iscity,basedatafield,country,areacode,upleveltype,issystem,uplevelnum,timezone",
                new QFilter[]{isCurrentVerF});
        return dyns;
    }

    /**
     * 根据id查询完整路径名称
     *
     * @param ids 可能有多个，根据路径遍历, <ID,路径名称>
     * @return 数据值
     */
    public static Map<Long, List<String>> getPathNameByIds(List<Long> ids) {
        // Collects every level code of every target, so duplicates shared by sibling paths are
        // queried only once.
        Set<String> numberSet = new HashSet<>(8);
        DynamicObject[] targets = getByIds(ids);
        for (DynamicObject dyn : targets) {
            numberSet.addAll(getNumbers(dyn));
        }

        Map<String, DynamicObject> numberMap = new HashMap<>(8);
        // Indexes the loaded levels by number so each path segment is a map lookup; if two records
        // share a number, the later one wins.
        for (DynamicObject item : getByNumberss(numberSet)) {
            numberMap.put(item.getString("number"), item);
        }

        Map<Long, List<String>> pathNameLMap = new HashMap<>(8);
        for (DynamicObject dyn : targets) {
            Long id = dyn.getLong("id");
            List<String> itemPathName = new ArrayList<>(6);
            // Each target's own longnumber is split again here, so the name list follows the same
            // level order as its code.
            List<String> path = getNumbers(dyn);
            for (String pathItem : path) {
                DynamicObject pathItemDyn = numberMap.get(pathItem);
                // Stops at the first level with no loaded record, so the list is the prefix of
                // names up to the gap. For example, with codes 1, 11 and 1101 where 11 is missing,
                // only the name for 1 is kept.
                if (pathItemDyn == null) {
                    break;
                }
                itemPathName.add(pathItemDyn.getString("name"));
            }
            pathNameLMap.put(id, itemPathName);
        }
        return pathNameLMap;
    }

    /**
     * 将长编码拆分为各级编码
     */
    private static List<String> getNumbers(DynamicObject dyn) {
        String longNumber = dyn.getString("longnumber");
        // The dot is escaped because split takes a regular expression; "1.11.1101" yields ["1",
        // "11", "1101"] as a fixed-size list.
        return Arrays.asList(longNumber.split("\\."));
    }

    /**
     * Exact name matches only; several records may share a name, and all of them are returned.
     */
    public static DynamicObject[] getByNames(List<String> names) {
        QFilter isCurrentVerF = new QFilter("name", "in", names);
        DynamicObject[] dyns = BusinessDataServiceHelper.load(
                "bd_admindivision", "id,number,name,status,creator,modifier,enable,createtime,modifytime,masterid,longnumber,level,fullname,isleaf,parent,disabler,disabledate,description,fullspell,simplespell,citynumber,iscity,basedatafield,country,areacode,upleveltype,issystem,uplevelnum,timezone",
                new QFilter[]{isCurrentVerF});
        return dyns;
    }


}
