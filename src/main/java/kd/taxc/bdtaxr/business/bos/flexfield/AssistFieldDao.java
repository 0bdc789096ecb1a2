/*
 * Finds which flexfield groups (hg) carry base-data values that match a filter, and loads raw
 * assist text and base-data rows. loadBdDataId runs the steps in order: it rejects filters on
 * unsupported properties, reads the assist type row for the flexfield, picks the entity to query
 * from that row, collects the ids of matching records, then selects gl_assist_bd rows with that
 * asstype and those assval ids and returns their group ids. Every method is static and no state is
 * shared.
 */
package kd.taxc.bdtaxr.business.bos.flexfield;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AssistFieldDao {

    private static final String ENTITY_ASSIST = "gl_assist";
    private static final String ENTITY_ASSIST_TXT = "gl_assist_txt";
    private static final String ENTITY_ASSIST_BD = "gl_assist_bd";
    private static final String ENTITY_ASSISTTYPE = "bd_asstacttype";

    public static DynamicObject[] loadText(QFilter filter) {
        return BusinessDataServiceHelper.load(ENTITY_ASSIST_TXT, "hg,asstype,assval", new QFilter[]{filter});
    }

    public static DynamicObject[] loadBd(QFilter filter) {
        return BusinessDataServiceHelper.load(ENTITY_ASSIST_BD, "hg,asstype,assval", new QFilter[]{filter});
    }

    /**
     * The result is not deduplicated: a group with several matching gl_assist_bd rows appears once
     * per row.
     */
    public static List<Long> loadBdDataId(String flexField, QFilter bdFilter, List<Long> flexDataId){
        checkBdFilterProp(bdFilter);

        DynamicObject flexPropDyn = loadFlexPropByFlexField(flexField);
        String metaId = getMetaIdByFlexField(flexPropDyn);

        DynamicObject[] metaDyns = BusinessDataServiceHelper.load(metaId, "id", new QFilter[]{bdFilter});
        List<Long> metaIds = Arrays.stream(metaDyns).map(item -> item.getLong("id")).collect(Collectors.toList());

        QFilter dimQ = new QFilter("asstype", "=", flexField).and("assval", "in", metaIds);
        // A null or empty flexDataId leaves the groups unrestricted; otherwise only the given
        // group ids can be returned.
        if(flexDataId != null && flexDataId.size() > 0){
            dimQ.and("hg", "in", flexDataId);
        }
        DynamicObject[] dyns = BusinessDataServiceHelper.load(ENTITY_ASSIST_BD, "hg,asstype,assval", new QFilter[]{dimQ});
        // The group reference is read through its id property, so rows with hg 10, 10 and 12 give
        // [10, 10, 12] in load order.
        return Arrays.stream(dyns).map(item -> item.getLong("hg_id")).collect(Collectors.toList());
    }

    public static DynamicObject loadFlexPropByFlexField(String flexField){
        QFilter q = new QFilter("flexfield", "=", flexField);
        DynamicObject[] dyns = BusinessDataServiceHelper.load(ENTITY_ASSISTTYPE, "flexfield,valuetype,valuesource,fassistanttype", new QFilter[]{q});
        // When several assist type rows share the flexfield, only the first loaded one is used;
        // none gives null.
        return dyns.length > 0 ? dyns[0] : null;
    }

    public static String getMetaIdByFlexField(DynamicObject flexPropDyn){
        if(flexPropDyn == null){
            return null;
        }
        String valueType = flexPropDyn.getString("valuetype");
        // Value type "2" always maps to the fixed entity bos_assistantdata_detail; any other value
        // type uses the id of the configured valuesource.
        if("2".equals(valueType)){
            return "bos_assistantdata_detail";
        }

        return flexPropDyn.getString("valuesource.id");

    }

    /**
     * 校验 bdFilter 中的字段是否为支持的字段（id、number、name），不支持时抛出异常
     * @return 校验通过时返回 true
     */
    private static boolean checkBdFilterProp(QFilter bdFilter){
        Set<String> validProp = new HashSet<>(8);
        validProp.add("id");
        validProp.add("number");
        validProp.add("name");
        // "1" is accepted as a property alongside id, number and name.
        validProp.add("1");

        QFilter[] array = bdFilter.recombine();
        // Each component filter is checked by its property, and the first unsupported one aborts
        // with a KDBizException naming it, so this never returns false.
        Optional<QFilter> notValid = Arrays.stream(array).filter(q -> !validProp.contains(q.getProperty())).findFirst();
        if(notValid.isPresent()){
            throw new KDBizException("not support prop :" + notValid.get().getProperty());
        }

        return true;
    }
}
