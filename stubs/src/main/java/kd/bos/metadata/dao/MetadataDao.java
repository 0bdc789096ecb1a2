// Stand-in for the host's design-metadata reader: a form's id is its number, and its runtime entity
// metadata is built from the same metadata file as the entity type (head fields, entries and their fields).
package kd.bos.metadata.dao;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.QueryEntity;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.businessfield.MulBasedataField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.LargeTextField;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.report.ReportEntity;

public class MetadataDao {

    public static String getIdByNumber(String number, MetaCategory category) {
        return number;
    }

    /**
     * The category is ignored in this stub, so Form and Entity both give entity metadata; the host
     * reads the form's own metadata for Form.
     */
    public static Object readRuntimeMeta(String id, MetaCategory category) {
        JSONObject meta = EntityMetadataCache.getMetadata(id);
        String kind = meta.getString("kind");
        MainEntity root = "query".equals(kind) ? new QueryEntity() : "report".equals(kind) ? new ReportEntity() : new MainEntity();
        root.setKey(id);
        root.setName(new LocaleString(meta.getString("name")));
        addItems(root, meta);
        return new EntityMetadata(id, root);
    }

    private static void addItems(kd.bos.metadata.entity.Entity entity, JSONObject meta) {
        JSONObject fields = meta.getJSONObject("fields");
        for (Map.Entry<String, Object> field : fields == null ? new JSONObject().entrySet() : fields.entrySet()) {
            String type = field.getValue() instanceof JSONObject ? ((JSONObject) field.getValue()).getString("type") : (String) field.getValue();
            Field item;
            switch (type) {
                case "text":
                    item = new TextField();
                    break;
                case "multilang":
                    item = new MuliLangTextField();
                    break;
                case "largetext":
                    item = new LargeTextField();
                    break;
                case "decimal":
                    item = new DecimalField();
                    break;
                case "basedata":
                case "org":
                case "user":
                    item = new BasedataField();
                    break;
                case "mulbasedata":
                    item = new MulBasedataField();
                    break;
                default:
                    item = new Field();
            }
            item.setKey(field.getKey());
            item.setName(new LocaleString(field.getKey()));
            entity.getItems().add(item);
        }
        JSONObject entries = meta.getJSONObject("entries");
        for (String key : entries == null ? new JSONObject().keySet() : entries.keySet()) {
            EntryEntity entry = new EntryEntity();
            entry.setKey(key);
            entry.setName(new LocaleString(key));
            addItems(entry, entries.getJSONObject(key));
            entity.getItems().add(entry);
        }
    }

}
