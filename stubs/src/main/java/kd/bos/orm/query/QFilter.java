// Stand-in for the host's query filter: "property cp value", joined to further filters by and/or.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

public class QFilter {
    private String property;
    private String cp;
    private Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /** A filter written as an expression; the stand-in knows the always-true "1=1" and always-false "1!=1". */
    public static QFilter of(String expression, Object... params) {
        if ("1!=1".equals(expression.replace(" ", ""))) {
            return new QFilter("1", "=", 0);
        }
        if (!"1=1".equals(expression.replace(" ", ""))) {
            throw new UnsupportedOperationException("expression filter " + expression);
        }
        return new QFilter("1", "=", 1);
    }

    public QFilter and(QFilter filter) {
        if (filter == null) {
            return this;
        }
        nests.add(new QFilterNest("and", filter));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest("or", filter));
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public List<QFilterNest> getNests(boolean withChild) {
        return nests;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property + " " + cp + " " + value);
        for (QFilterNest nest : nests) {
            sb.append(' ').append(nest.getOp()).append(" (").append(nest.getFilter()).append(')');
        }
        return sb.toString();
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setCP(String cp) {
        this.cp = cp;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    public void clearNests() {
        nests.clear();
    }

    /** A copy of this filter, with copies of its nested filters when withNests is set. */
    public QFilter __copy(boolean withNests) {
        QFilter copy = new QFilter(property, cp, value);
        if (withNests) {
            nests.forEach(nest -> copy.nests.add(new QFilterNest(nest.op, nest.filter.__copy(true))));
        }
        return copy;
    }

    /** The filter as JSON (property, cp, value, nests), read back by fromSerializedString. */
    public String toSerializedString() {
        return com.alibaba.fastjson.JSON.toJSONString(toMap());
    }

    private java.util.Map<String, Object> toMap() {
        java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
        map.put("property", property);
        map.put("cp", cp);
        map.put("value", value);
        List<Object> list = new ArrayList<>();
        nests.forEach(nest -> list.add(java.util.Arrays.asList(nest.op, nest.filter.toMap())));
        map.put("nests", list);
        return map;
    }

    public static QFilter fromSerializedString(String text) {
        return fromMap(com.alibaba.fastjson.JSON.parseObject(text));
    }

    private static QFilter fromMap(com.alibaba.fastjson.JSONObject map) {
        QFilter filter = new QFilter(map.getString("property"), map.getString("cp"), map.get("value"));
        com.alibaba.fastjson.JSONArray list = map.getJSONArray("nests");
        for (int i = 0; list != null && i < list.size(); i++) {
            com.alibaba.fastjson.JSONArray nest = list.getJSONArray(i);
            filter.nests.add(new QFilterNest(nest.getString(0), fromMap(nest.getJSONObject(1))));
        }
        return filter;
    }

    /** This condition and every nested one, each on its own. */
    public QFilter[] recombine() {
        List<QFilter> all = new ArrayList<>();
        all.add(__copy(false));
        nests.forEach(nest -> all.addAll(java.util.Arrays.asList(nest.filter.recombine())));
        return all.toArray(new QFilter[0]);
    }

    public static class QFilterNest {
        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public boolean isAnd() {
            return "and".equals(op);
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
