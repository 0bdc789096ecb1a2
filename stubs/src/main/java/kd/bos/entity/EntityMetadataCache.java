// Stand-in for the host's metadata cache: entity types built from the plain files metadata/<number>.json
// on the classpath (table, fields with type/column/entity, entries and sub-entries, form controls and plug-ins).
package kd.bos.entity;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.VarcharProp;

/**
 * Builds entity types from JSON metadata files on the classpath. Both the parsed files and the
 * built types are cached per number for the life of the process. getMetadata resolves an "inherit"
 * chain before build reads the table, key, fields and nested entries.
 */
public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> FILES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String number) {
        return TYPES.computeIfAbsent(number, n -> build(n, getMetadata(n)));
    }

    /** The stand-in's entity ids are the entity numbers. */
    public static MainEntityType getDataEntityTypeById(String id) {
        return getDataEntityType(id);
    }

    /** The metadata file of a form or entity as it is written. */
    public static JSONObject getMetadata(String number) {
        JSONObject meta = FILES.computeIfAbsent(number, n -> {
            try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("metadata/" + n + ".json")) {
                if (in == null) {
                    throw new IllegalArgumentException("no metadata for entity " + n);
                }
                byte[] bytes = new byte[in.available()];
                int read = 0;
                for (int r; read < bytes.length && (r = in.read(bytes, read, bytes.length - read)) > 0; ) {
                    read += r;
                }
                // OrderedField keeps the file's key order, and that order becomes the order in
                // which fields and entries are registered.
                return JSON.parseObject(new String(bytes, 0, read, StandardCharsets.UTF_8), Feature.OrderedField);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // The merge is redone on each call from the cached raw file. The entity's own keys
        // override the template's, and nested objects merge key by key: template fields {a, b}
        // with own fields {b', c} give {a, b', c}.
        return meta.containsKey("inherit") ? inherit(getMetadata(meta.getString("inherit")), meta) : meta;
    }

    /** Numbers of every metadata file on the classpath. */
    public static Set<String> allNumbers() {
        Set<String> numbers = new TreeSet<>();
        try {
            Enumeration<URL> dirs = EntityMetadataCache.class.getClassLoader().getResources("metadata");
            while (dirs.hasMoreElements()) {
                URL url = dirs.nextElement();
                if ("jar".equals(url.getProtocol())) {
                    Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith("metadata/") && name.endsWith(".json")) {
                            numbers.add(name.substring(9, name.length() - 5));
                        }
                    }
                } else {
                    File[] files = new File(url.toURI()).listFiles((d, name) -> name.endsWith(".json"));
                    for (File file : files == null ? new File[0] : files) {
                        numbers.add(file.getName().substring(0, file.getName().length() - 5));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return numbers;
    }

    private static MainEntityType build(String number, JSONObject meta) {
        // In this stub, every entity, base data included, is built as a BillEntityType.
        MainEntityType type = new BillEntityType(number);
        type.setAlias(meta.getString("table"));
        type.setDisplayName(new LocaleString(meta.getString("name")));
        type.setInheritPath(meta.getString("inherit"));
        // Without "dbroute", the route key is fixed to "taxc" in this stub.
        type.setDBRouteKey(meta.containsKey("dbroute") ? meta.getString("dbroute") : "taxc");
        type.setAppId(meta.getString("app"));
        DynamicProperty pk = "text".equals(meta.getString("pk")) ? new VarcharProp() : new LongProp();
        addField(type, pk, "id", meta.containsKey("pkcolumn") ? meta.getString("pkcolumn") : "fid", "text".equals(meta.getString("pk")) ? String.class : Long.class);
        addFields(type, meta);
        return type;
    }

    private static void addFields(DynamicObjectType type, JSONObject meta) {
        JSONObject fields = meta.getJSONObject("fields");
        for (Map.Entry<String, Object> field : fields == null ? new JSONObject().entrySet() : fields.entrySet()) {
            JSONObject spec = field.getValue() instanceof JSONObject ? (JSONObject) field.getValue() : new JSONObject();
            String kind = field.getValue() instanceof String ? (String) field.getValue() : spec.getString("type");
            // The column defaults to "f" plus the field key, so the key taxamount maps to the
            // column ftaxamount.
            String column = spec.containsKey("column") ? spec.getString("column") : "f" + field.getKey();
            // A field given as a bare string is just that type name with no other settings, and an
            // unlisted type name falls through to a text field.
            switch (kind) {
                case "mainorg":
                    MainOrgProp mainOrg = new MainOrgProp();
                    mainOrg.setBaseEntityId("bos_org");
                    addField(type, mainOrg, field.getKey(), column, mainOrg.getPropertyType());
                    break;
                case "basedata":
                case "org":
                case "user":
                    BasedataProp ref = "org".equals(kind) ? new OrgProp() : new BasedataProp();
                    ref.setBaseEntityId("org".equals(kind) ? "bos_org" : "user".equals(kind) ? "bos_user" : spec.getString("entity"));
                    if (ref instanceof OrgProp) {
                        ((OrgProp) ref).setOrgFunc(spec.getString("orgfunc"));
                    }
                    if (spec.containsKey("displayprop")) {
                        ref.setDisplayProp(spec.getString("displayprop"));
                    }
                    addField(type, ref, field.getKey(), column, ref.getPropertyType());
                    break;
                case "long":
                    addField(type, new LongProp(), field.getKey(), column, Long.class);
                    break;
                case "int":
                    addField(type, new FieldProp(), field.getKey(), column, Integer.class);
                    break;
                case "decimal":
                case "amount":
                    DecimalProp number = "amount".equals(kind) ? new AmountProp() : new DecimalProp();
                    number.setPrecision(spec.getIntValue("precision") > 0 ? spec.getIntValue("precision") : number.getPrecision());
                    number.setScale(spec.containsKey("scale") ? spec.getIntValue("scale") : number.getScale());
                    addField(type, number, field.getKey(), column, BigDecimal.class);
                    break;
                case "date":
                    DateTimeProp date = new DateTimeProp();
                    date.setDateFormat(spec.containsKey("format") ? spec.getString("format") : date.getDateFormat());
                    addField(type, date, field.getKey(), column, Date.class);
                    break;
                case "boolean":
                    addField(type, new FieldProp(), field.getKey(), column, Boolean.class);
                    break;
                case "flex":
                    kd.bos.entity.property.FlexProp flex = new kd.bos.entity.property.FlexProp();
                    flex.setFlexTypeId(spec.getIntValue("flextype"));
                    flex.setBasePropertyKey(spec.getString("baseprop"));
                    addField(type, flex, field.getKey(), column, Long.class);
                    break;
                case "combo":
                    ComboProp combo = new ComboProp();
                    JSONObject items = spec.getJSONObject("items");
                    for (String value : items == null ? new JSONObject().keySet() : items.keySet()) {
                        combo.getComboItems().add(new ValueMapItem(value, new LocaleString(items.getString(value))));
                    }
                    addField(type, combo, field.getKey(), column, String.class);
                    break;
                case "multilang":
                    addField(type, new kd.bos.entity.property.MuliLangTextProp(), field.getKey(), column, kd.bos.dataentity.entity.OrmLocaleValue.class);
                    break;
                default:
                    TextProp text = new TextProp();
                    text.setMaxLenth(spec.containsKey("maxlength") ? spec.getIntValue("maxlength") : text.getMaxLenth());
                    addField(type, text, field.getKey(), column, String.class);
            }
            DynamicProperty added = type.getProperty(field.getKey());
            added.setDisplayName(new LocaleString(spec.containsKey("name") ? spec.getString("name") : field.getKey()));
            if (added instanceof FieldProp) {
                ((FieldProp) added).setMustInput(spec.getBooleanValue("mustinput"));
            }
            if (spec.containsKey("default")) {
                ((DynamicProperty) type.getProperty(field.getKey())).setDefaultValue(spec.get("default"));
            }
        }
        JSONObject entries = meta.getJSONObject("entries");
        for (String key : entries == null ? new JSONObject().keySet() : entries.keySet()) {
            JSONObject entryMeta = entries.getJSONObject(key);
            boolean sub = type instanceof EntryType;
            boolean tree = entryMeta.getBooleanValue("tree");
            EntryType entryType = sub ? (tree ? new TreeSubEntryType(key) : new SubEntryType(key)) : (tree ? new TreeEntryType(key) : new EntryType(key));
            entryType.setAlias(entryMeta.getString("table"));
            entryType.setDisplayName(new LocaleString(entryMeta.containsKey("name") ? entryMeta.getString("name") : key));
            entryType.setParent(type);
            // Entry rows are keyed on "fentryid" and sub-entry rows on "fdetailid". Tree types
            // also get a "pid" field.
            addField(entryType, new LongProp(), "id", sub ? "fdetailid" : "fentryid", Long.class);
            addField(entryType, new FieldProp(), "seq", "fseq", Integer.class);
            if (tree) {
                addField(entryType, new LongProp(), "pid", "fpid", Long.class);
            }
            addFields(entryType, entryMeta);
            EntryProp prop = sub ? new SubEntryProp() : new EntryProp();
            prop.setName(key);
            prop.setItemType(entryType);
            type.registerProperty(prop);
        }
    }

    private static void addField(DynamicObjectType type, DynamicProperty prop, String name, String column, Class<?> cls) {
        prop.setName(name);
        prop.setAlias(column);
        prop.setPropertyType(cls);
        type.registerProperty(prop);
    }

    /** An entity that inherits a template: the template's fields, entries, registrations, with its own on top. */
    private static JSONObject inherit(JSONObject template, JSONObject own) {
        JSONObject merged = new JSONObject(new java.util.LinkedHashMap<>());
        for (Map.Entry<String, Object> item : template.entrySet()) {
            Object mine = own.get(item.getKey());
            merged.put(item.getKey(), item.getValue() instanceof JSONObject && mine instanceof JSONObject
                    ? inherit((JSONObject) item.getValue(), (JSONObject) mine) : mine != null ? mine : item.getValue());
        }
        own.forEach(merged::putIfAbsent);
        return merged;
    }
}
