// Stand-in for tpo's declaration main-table service. Model 2.0 records are tcvat_nsrxx, model 3.0
// records the main entity of their tpo_model (tpo_declare_main_tsc); a declaration's model version is
// the modelversion of its template type (tpo_template_type). Drafts: model 2.0 tctb_draft_main, multi-dimension
// tpo_declare_main_tsd; a copy keeps the id of its source in sourcebillid.
package stubs.tpo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import stubs.Reply;

public class DeclareMainService {
    private static final String MODEL2 = "tcvat_nsrxx";
    private static final String MODEL3 = "tpo_declare_main_tsc";
    private static final String DRAFT = "tpo_declare_main_tsd";

    /** Declaration id -> model version, for the ids found in either main table. */
    public Map<String, Object> queryModelVersionByIds(List<Long> ids) {
        Map<Long, String> versions = new LinkedHashMap<>();
        for (Long id : ids) {
            DynamicObject model3 = BusinessDataServiceHelper.loadSingle(id, MODEL3);
            DynamicObject model2 = model3 == null ? BusinessDataServiceHelper.loadSingle(id, MODEL2) : null;
            DynamicObject type = model3 != null ? model3.getDynamicObject("templatetype")
                    : model2 == null ? null : BusinessDataServiceHelper.loadSingle(model2.getString("type"), "tpo_template_type");
            if (type != null) {
                versions.put(id, type.getString("modelversion"));
            }
        }
        return Reply.ok(versions);
    }

    /** Model 2.0 field -> model 3.0 field: the fields both main tables hold, the template type, and the id the 3.0 record keeps of its source. */
    public Map<String, Object> getModel2ToModel3FieldMap() {
        Map<String, String> fields = new HashMap<>();
        for (IDataEntityProperty prop : EntityMetadataCache.getDataEntityType(MODEL2).getProperties()) {
            if (!"id".equals(prop.getName()) && !(prop instanceof DynamicCollectionProperty)
                    && EntityMetadataCache.getDataEntityType(MODEL3).getProperties().containsKey(prop.getName())) {
                fields.put(prop.getName(), prop.getName());
            }
        }
        fields.put("type", "templatetype");
        fields.put("id", "sourcebillid");
        return Reply.ok(fields);
    }

    /** Writes each model 2.0 record into the model 3.0 record made from it (sourcebillid), creating it when missing. */
    public Map<String, Object> syncModel2DataToModel3(List<Long> ids, String operate) {
        @SuppressWarnings("unchecked")
        Map<String, String> fields = (Map<String, String>) getModel2ToModel3FieldMap().get("data");
        for (DynamicObject source : BusinessDataServiceHelper.load(ids.toArray(), EntityMetadataCache.getDataEntityType(MODEL2))) {
            DynamicObject target = BusinessDataServiceHelper.loadSingle(MODEL3, "id", new QFilter[]{new QFilter("sourcebillid", "=", source.getPkValue())});
            if (target == null) {
                target = BusinessDataServiceHelper.newDynamicObject(MODEL3);
                target.set("sourcebillid", source.getPkValue());
            }
            for (Map.Entry<String, String> field : fields.entrySet()) {
                target.set(field.getValue(), "type".equals(field.getKey())
                        ? BusinessDataServiceHelper.loadSingle(source.getString("type"), "tpo_template_type") : source.get(field.getKey()));
            }
            target.set("sourcebillno", source.getString("billno"));
            SaveServiceHelper.save(new DynamicObject[]{target});
        }
        return Reply.ok(Boolean.TRUE);
    }

    /** Ids of the model's main-table records among the given ids. */
    public Map<String, Object> queryDeclareMainByIds(Long modelId, List<Long> ids) {
        DynamicObject model = BusinessDataServiceHelper.loadSingle(modelId, "tpo_model");
        if (model == null) {
            return Reply.fail("no declaration model " + modelId);
        }
        return Reply.ok(Reply.ids(model.getString("mainentity"), "id", new QFilter("id", "in", ids)));
    }

    /** Template type -> model version, for the types known. */
    public Map<String, Object> queryModelVersionByTypes(List<String> types) {
        Map<String, String> versions = new LinkedHashMap<>();
        for (DynamicObject type : BusinessDataServiceHelper.load(types.toArray(), EntityMetadataCache.getDataEntityType("tpo_template_type"))) {
            versions.put((String) type.getPkValue(), type.getString("modelversion"));
        }
        return Reply.ok(versions);
    }

    /** Ids of the model's main-table records whose fields equal the given values. */
    public Map<String, Object> queryDeclareMainId(Long modelId, Map<String, String> params) {
        DynamicObject model = BusinessDataServiceHelper.loadSingle(modelId, "tpo_model");
        String main = model == null ? MODEL2 : model.getString("mainentity");
        QFilter filter = QFilter.of("1=1");
        params.forEach((field, value) -> filter.and(field, "=", value));
        return Reply.ok(Reply.ids(main, "id", filter));
    }

    /** Ids of the model's main-table records (model 2.0 without a model); the query dto carries no condition the stand-in reads. */
    public Map<String, Object> queryDeclareMainTable(Long modelId, Object queryDto) {
        DynamicObject model = modelId == null ? null : BusinessDataServiceHelper.loadSingle(modelId, "tpo_model");
        return Reply.ok(Reply.ids(model == null ? MODEL2 : model.getString("mainentity"), "id", QFilter.of("1=1")));
    }

    /** Ids of the multi-dimension drafts (tpo_declare_main_tsd); the query dto carries no condition the stand-in reads. */
    public Map<String, Object> queryTsdTable(Object queryDto) {
        return Reply.ok(Reply.ids(DRAFT, "id", QFilter.of("1=1")));
    }

    /** Writes each draft (tpo_declare_main_tsd) with its cells (tpo_declare_detail_tsd) into the declaration made from it (sourcebillid); "delete" removes that declaration. */
    public Map<String, Object> syncDraftToDeclareData(List<Long> ids, String operate) {
        return Reply.ok(copy(DRAFT, MODEL3, ids, operate));
    }

    /** Writes each model 2.0 draft (tctb_draft_main) into the multi-dimension draft made from it (sourcebillid); "delete" removes that draft. */
    public Map<String, Object> syncDraftData(List<Long> ids, String operate) {
        return Reply.ok(copy("tctb_draft_main", DRAFT, ids, operate));
    }

    private static boolean copy(String from, String to, List<Long> ids, String operate) {
        for (Long id : ids) {
            DynamicObject source = BusinessDataServiceHelper.loadSingle(id, from);
            DynamicObject target = BusinessDataServiceHelper.loadSingle(to, "id", new QFilter[]{new QFilter("sourcebillid", "=", id)});
            if ("delete".equals(operate) || source == null) {
                if (target != null) {
                    DeleteServiceHelper.delete(to, new QFilter[]{new QFilter("id", "=", target.getPkValue())});
                }
                continue;
            }
            DynamicObject copy = target == null ? BusinessDataServiceHelper.newDynamicObject(to) : target;
            copy.set("sourcebillid", id);
            for (String field : new String[]{"billno", "org", "skssqq", "skssqz"}) {
                copy.set(field, source.get(field));
            }
            Object type = source.get("templatetype");
            copy.set("templatetype", type == null || type instanceof DynamicObject ? type : BusinessDataServiceHelper.loadSingle(type, "tpo_template_type"));
            SaveServiceHelper.save(new DynamicObject[]{copy});
            if (DRAFT.equals(from)) {
                cells(copy.getPkValue(), DeclareDataService.cells("tpo_declare_detail_tsd", id));
            }
        }
        return true;
    }

    /** Replaces the declaration's cells (tpo_declare_detail_tsc) by the given ones. */
    private static void cells(Object declarationId, Map<String, String> cells) {
        DeleteServiceHelper.delete("tpo_declare_detail_tsc", new QFilter[]{new QFilter("mainid", "=", declarationId)});
        cells.forEach((key, value) -> {
            DynamicObject cell = BusinessDataServiceHelper.newDynamicObject("tpo_declare_detail_tsc");
            cell.set("mainid", declarationId);
            cell.set("cellkey", key);
            cell.set("value", value);
            SaveServiceHelper.save(new DynamicObject[]{cell});
        });
    }
}
