// Stand-in for the host's ORM: reads and writes records of an entity type in the H2 tables made from its
// metadata, and evaluates QFilters on the loaded records (dotted paths through base data and entries).
package kd.bos.orm;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.exception.ORMDesignException;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;

public class ORM {
    private static final int REF_DEPTH = 3;

    /** Records of the entity that match all filters, sorted by orderBy ("a desc, b"). */
    public static List<DynamicObject> load(DynamicObjectType type, QFilter[] filters, String orderBy) {
        List<Object[]> found = new ArrayList<>();
        // Every row of the entity is loaded and the filters are tested in memory, unlike the host
        // ORM, which turns the QFilters into SQL.
        for (DynamicObject obj : loadRows(type, null, REF_DEPTH)) {
            Map<String, DynamicObject> none = Collections.emptyMap();
            if (matches(filters, obj, none)) {
                found.add(new Object[]{obj, none});
            }
        }
        List<DynamicObject> result = new ArrayList<>();
        for (Object[] pair : sort(found, orderBy)) {
            result.add((DynamicObject) pair[0]);
        }
        return result;
    }

    public static DynamicObject loadByPk(DynamicObjectType type, Object pk) {
        return loadByPk(type, pk, REF_DEPTH);
    }

    /** Flat rows of the selected paths ("a, b.c, entry.f as x"), one per entry row when entry fields are used. */
    public static DynamicObjectCollection query(DynamicObjectType type, String selectFields, QFilter[] filters, String orderBy) {
        List<String[]> fields = new ArrayList<>();
        for (String field : selectFields.split(",")) {
            String[] parts = field.trim().split("(?i)\\s+as\\s+");
            fields.add(new String[]{parts[0].trim(), parts[parts.length - 1].trim()});
        }
        List<String> paths = new ArrayList<>();
        fields.forEach(f -> paths.add(f[0]));
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                addPaths(filter, paths);
            }
        }
        Map<String, String> entries = new LinkedHashMap<>();
        for (String path : paths) {
            usedEntries(type, path, null, entries);
        }
        List<Object[]> found = new ArrayList<>();
        for (DynamicObject obj : loadRows(type, null, REF_DEPTH)) {
            for (Map<String, DynamicObject> bound : bindings(obj, entries)) {
                if (matches(filters, obj, bound)) {
                    found.add(new Object[]{obj, bound});
                }
            }
        }
        DynamicObjectType rowType = new DynamicObjectType(type.getName());
        for (String[] field : fields) {
            DynamicProperty prop = new DynamicProperty();
            prop.setName(field[1]);
            prop.setAlias(field[1]);
            rowType.registerProperty(prop);
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        for (Object[] pair : sort(found, orderBy)) {
            DynamicObject row = rows.addNew();
            for (String[] field : fields) {
                Object value = values((DynamicObject) pair[0], field[0], bound(pair)).get(0);
                if (value == null && field[0].endsWith(".id")) {
                    value = 0L; // the id of an empty reference reads as 0, as the host stores it
                }
                row.set(field[1], value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        return rows;
    }

    /** The same rows as a data set, fields named by their alias. */
    public static DataSet queryDataSet(DynamicObjectType type, String selectFields, QFilter[] filters, String orderBy) {
        DynamicObjectCollection rows = query(type, selectFields, filters, orderBy);
        List<String> names = new ArrayList<>();
        rows.getDynamicObjectType().getProperties().forEach(p -> names.add(p.getName()));
        List<Object[]> values = new ArrayList<>();
        for (DynamicObject row : rows) {
            Object[] value = new Object[names.size()];
            for (int i = 0; i < value.length; i++) {
                value[i] = row.get(names.get(i));
            }
            values.add(value);
        }
        return new DataSet(names, values);
    }

    /** Inserts or replaces the record with its entry rows, giving new ids to rows that have none. */
    public static void save(DynamicObject obj) {
        DynamicObjectType type = obj.getDataEntityType();
        if (isEmptyPk(obj.getPkValue())) {
            long id = DB.genLongId(type.getAlias());
            obj.set("id", type.getPrimaryKey().getPropertyType() == String.class ? String.valueOf(id) : id);
        }
        // The record is replaced by deleting it with all its entry rows and inserting it again,
        // whereas the host updates rows that already exist.
        deleteRows(type, type.getPrimaryKey().getAlias(), obj.getPkValue());
        insert(obj, null, null);
    }

    public static void delete(DynamicObjectType type, Object pk) {
        deleteRows(type, type.getPrimaryKey().getAlias(), pk);
    }

    public static boolean matches(QFilter[] filters, DynamicObject obj, Map<String, DynamicObject> bound) {
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null && !matches(filter, obj, bound)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(QFilter filter, DynamicObject obj, Map<String, DynamicObject> bound) {
        boolean result = "1".equals(filter.getProperty()) ? compare(1, filter.getCP().trim().toLowerCase(), filter.getValue()) : test(values(obj, filter.getProperty(), bound), filter);
        for (QFilter.QFilterNest nest : filter.getNests(true)) {
            result = "or".equals(nest.getOp()) ? result || matches(nest.getFilter(), obj, bound)
                    : result && matches(nest.getFilter(), obj, bound);
        }
        return result;
    }

    private static boolean test(List<Object> values, QFilter filter) {
        String cp = filter.getCP().trim().toLowerCase();
        for (Object value : values) {
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            if (compare(value, cp, filter.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static boolean compare(Object value, String cp, Object expected) {
        switch (cp) {
            case "=":
                return eq(value, expected);
            case "!=":
            case "<>":
                return !eq(value, expected);
            case ">":
                return cmp(value, expected) > 0;
            case ">=":
                return cmp(value, expected) >= 0;
            case "<":
                return value != null && cmp(value, expected) < 0;
            case "<=":
                return value != null && cmp(value, expected) <= 0;
            case "in":
                return asList(expected).stream().anyMatch(e -> eq(value, e));
            case "not in":
                return asList(expected).stream().noneMatch(e -> eq(value, e));
            case "like":
                return value != null && like(value.toString(), String.valueOf(expected));
            case "not like":
                return value == null || !like(value.toString(), String.valueOf(expected));
            case "is null":
                return value == null || "".equals(value);
            case "is not null":
                return value != null && !"".equals(value);
            default:
                throw new UnsupportedOperationException("compare type " + cp);
        }
    }

    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return value.matches(regex.toString());
    }

    private static boolean eq(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return DynamicObject.convert(a, Boolean.class).equals(DynamicObject.convert(b, Boolean.class));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        return a.toString().equals(b.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int cmp(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // A date read back from a serialized filter is its time in milliseconds.
        a = a instanceof Date && b instanceof Number ? ((Date) a).getTime() : a;
        b = b instanceof Date && a instanceof Number ? ((Date) b).getTime() : b;
        if (a instanceof Number || b instanceof Number) {
            return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a instanceof Comparable && a.getClass().isInstance(b) ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString());
    }

    private static List<Object> asList(Object value) {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        return Collections.singletonList(value);
    }

    /** Values of a dotted path on a record; an entry bound to one row gives that row's value, else every row's. */
    private static List<Object> values(DynamicObject obj, String path, Map<String, DynamicObject> bound) {
        if (obj == null) {
            return new ArrayList<>(Collections.singletonList(null));
        }
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        if (dot < 0 && obj.containsProperty(path) && obj.get(path) instanceof DynamicObjectCollection) {
            return values(obj, path + ".id", bound);
        }
        if (!obj.containsProperty(head) || obj.containsProperty(path)) {
            if (obj.containsProperty(path)) {
                return new ArrayList<>(Collections.singletonList(obj.get(path)));
            }
            for (IDataEntityProperty prop : obj.getDataEntityType().getProperties()) {
                if (prop instanceof DynamicCollectionProperty
                        && ((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType().getProperties().containsKey(head)) {
                    return values(obj, prop.getName() + "." + path, bound);
                }
            }
            throw new ORMDesignException("BOS_ORM", obj.getDataEntityType().getName() + " has no property " + path);
        }
        Object value = obj.get(head);
        List<Object> result = new ArrayList<>();
        if (value instanceof DynamicObjectCollection) {
            Collection<DynamicObject> rows = bound.containsKey(head) ? Collections.singletonList(bound.get(head)) : (DynamicObjectCollection) value;
            for (DynamicObject row : rows) {
                result.addAll(values(row, path.substring(dot + 1), bound));
            }
        } else if (value instanceof DynamicObject) {
            result.addAll(values((DynamicObject) value, path.substring(dot + 1), bound));
        }
        if (result.isEmpty()) {
            result.add(null);
        }
        return result;
    }

    private static void addPaths(QFilter filter, List<String> paths) {
        paths.add(filter.getProperty());
        filter.getNests(true).forEach(nest -> addPaths(nest.getFilter(), paths));
    }

    private static void usedEntries(DynamicObjectType type, String path, String parent, Map<String, String> entries) {
        int dot = path.indexOf('.');
        IDataEntityProperty prop = type.getProperties().get(dot < 0 ? path : path.substring(0, dot));
        if (dot < 0) {
            if (prop instanceof DynamicCollectionProperty) {
                entries.put(prop.getName(), parent);
            }
            return;
        }
        if (prop instanceof DynamicCollectionProperty) {
            entries.put(prop.getName(), parent);
            usedEntries(((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType(), path.substring(dot + 1), prop.getName(), entries);
        }
    }

    private static List<Map<String, DynamicObject>> bindings(DynamicObject obj, Map<String, String> entries) {
        List<Map<String, DynamicObject>> bindings = new ArrayList<>();
        bindings.add(new HashMap<>());
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> bound : bindings) {
                DynamicObject owner = entry.getValue() == null ? obj : bound.get(entry.getValue());
                DynamicObjectCollection rows = owner == null ? null : owner.getDynamicObjectCollection(entry.getKey());
                if (rows == null || rows.isEmpty()) {
                    next.add(bound);
                }
                for (DynamicObject row : rows == null ? new DynamicObjectCollection() : rows) {
                    Map<String, DynamicObject> copy = new HashMap<>(bound);
                    copy.put(entry.getKey(), row);
                    next.add(copy);
                }
            }
            bindings = next;
        }
        return bindings;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, DynamicObject> bound(Object[] pair) {
        return (Map<String, DynamicObject>) pair[1];
    }

    private static List<Object[]> sort(List<Object[]> found, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return found;
        }
        List<Object[]> sorted = new ArrayList<>(found);
        String[] keys = orderBy.split(",");
        for (int i = keys.length - 1; i >= 0; i--) {
            String[] parts = keys[i].trim().split("\\s+");
            boolean desc = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
            sorted.sort((x, y) -> {
                Object a = values((DynamicObject) x[0], parts[0], bound(x)).get(0);
                Object b = values((DynamicObject) y[0], parts[0], bound(y)).get(0);
                a = a instanceof DynamicObject ? ((DynamicObject) a).getPkValue() : a;
                b = b instanceof DynamicObject ? ((DynamicObject) b).getPkValue() : b;
                return desc ? cmp(b, a) : cmp(a, b);
            });
        }
        return sorted;
    }

    private static DynamicObject loadByPk(DynamicObjectType type, Object pk, int depth) {
        List<DynamicObject> rows = loadRows(type, new Object[]{type.getPrimaryKey().getAlias(), pk}, depth);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static List<DynamicObject> loadRows(DynamicObjectType type, Object[] where, int depth) {
        List<DynamicObject> result = new ArrayList<>();
        if (type.getAlias() == null) {
            return result;
        }
        String sql = "select * from " + type.getAlias() + (where == null ? "" : " where " + where[0] + " = ?")
                + (type.getProperties().containsKey("seq") ? " order by fseq" : "");
        DataSet rows = DB.queryDataSet("orm", null, sql, where == null ? new Object[0] : new Object[]{where[1]});
        for (Row row : rows) {
            DynamicObject obj = new DynamicObject(type);
            obj.getDataEntityState().setFromDatabase(true);
            for (IDataEntityProperty prop : type.getProperties()) {
                if (prop instanceof DynamicCollectionProperty) {
                    DynamicObjectType itemType = ((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType();
                    obj.getDynamicObjectCollection(prop.getName()).addAll(loadRows(itemType,
                            new Object[]{type.getPrimaryKey().getAlias(), row.get(type.getPrimaryKey().getAlias())}, depth));
                } else if (prop instanceof BasedataProp) {
                    obj.set(prop.getName(), reference((BasedataProp) prop, row.get(prop.getAlias()), depth));
                } else {
                    obj.set(prop.getName(), row.get(prop.getAlias()));
                }
            }
            result.add(obj);
        }
        return result;
    }

    /** The referenced record, loaded to a limited depth; beyond it, or when missing, a record holding only the id. */
    public static DynamicObject reference(BasedataProp prop, Object id, int depth) {
        if (isEmptyPk(id)) {
            return null;
        }
        DynamicObjectType refType = EntityMetadataCache.getDataEntityType(prop.getBaseEntityId());
        DynamicObject ref = depth > 0 ? loadByPk(refType, id, depth - 1) : null;
        if (ref == null) {
            ref = new DynamicObject(refType);
            ref.set("id", id);
        }
        return ref;
    }

    private static void insert(DynamicObject obj, String parentColumn, Object parentPk) {
        DynamicObjectType type = obj.getDataEntityType();
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        if (parentColumn != null) {
            columns.add(parentColumn);
            values.add(parentPk);
        }
        List<DynamicCollectionProperty> entries = new ArrayList<>();
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof DynamicCollectionProperty) {
                entries.add((DynamicCollectionProperty) prop);
                continue;
            }
            Object value = obj.get(prop.getName());
            columns.add(prop.getAlias());
            values.add(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue()
                    : value instanceof kd.bos.dataentity.entity.LocaleString ? ((kd.bos.dataentity.entity.LocaleString) value).getLocaleValue() : value);
        }
        String marks = String.join(",", Collections.nCopies(columns.size(), "?"));
        DB.update(null, "insert into " + type.getAlias() + " (" + String.join(",", columns) + ") values (" + marks + ")", values.toArray());
        for (DynamicCollectionProperty entry : entries) {
            int seq = 1;
            for (DynamicObject row : obj.getDynamicObjectCollection(entry.getName())) {
                if (isEmptyPk(row.getPkValue())) {
                    row.set("id", DB.genLongId(entry.getDynamicCollectionItemPropertyType().getAlias()));
                }
                if (row.getInt("seq") == 0) {
                    row.set("seq", seq);
                }
                seq++;
                insert(row, type.getPrimaryKey().getAlias(), obj.getPkValue());
            }
        }
    }

    private static void deleteRows(DynamicObjectType type, String keyColumn, Object key) {
        String pk = type.getPrimaryKey().getAlias();
        List<Object> ids = new ArrayList<>();
        for (Row id : DB.queryDataSet("orm", null, "select " + pk + " from " + type.getAlias() + " where " + keyColumn + " = ?", new Object[]{key})) {
            ids.add(id.get(0));
        }
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof DynamicCollectionProperty) {
                for (Object id : ids) {
                    deleteRows(((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType(), pk, id);
                }
            }
        }
        DB.update(null, "delete from " + type.getAlias() + " where " + keyColumn + " = ?", new Object[]{key});
    }

    private static boolean isEmptyPk(Object pk) {
        return pk == null || "".equals(pk) || (pk instanceof Number && ((Number) pk).longValue() == 0L);
    }

    /** One compare of a value, as a QFilter with the compare type would make it. */
    public static boolean test(Object value, String cp, Object expected) {
        return compare(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value, cp.trim().toLowerCase(), expected);
    }

    public static ORM create() {
        return new ORM();
    }

    /** One value per "sum(path)" expression, over the rows the filters keep (null when none). */
    public Object[] aggregate(String algoKey, String entityName, String[] expressions, QFilter[] filters) {
        Object[] result = new Object[expressions.length];
        for (int i = 0; i < expressions.length; i++) {
            java.util.regex.Matcher sum = Pattern.compile("(?i)\\s*sum\\((.+)\\)\\s*").matcher(expressions[i]);
            if (!sum.matches()) {
                throw new UnsupportedOperationException("aggregate " + expressions[i]);
            }
            BigDecimal total = null;
            for (DynamicObject row : query(EntityMetadataCache.getDataEntityType(entityName), sum.group(1).trim() + " as v", filters, null)) {
                BigDecimal value = row.getBigDecimal("v");
                total = value == null ? total : total == null ? value : total.add(value);
            }
            result[i] = total;
        }
        return result;
    }
}
