// Stand-in for the host's data set: rows read once, in order (copy() gives a fresh reader), with the
// joins, unions and added columns the module uses.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
    private static final Pattern CAST = Pattern.compile("(?i)cast\\((\\w+) as (\\w+)\\)");
    private final RowMeta rowMeta;
    private final List<Row> rows;
    private int next;

    public DataSet(List<String> fieldNames, List<Object[]> values) {
        this(new RowMeta(fieldNames), values, true);
    }

    DataSet(RowMeta rowMeta, List<Object[]> values, boolean fromValues) {
        this.rowMeta = rowMeta;
        this.rows = new ArrayList<>();
        for (Object[] value : values) {
            rows.add(new Row(rowMeta, value));
        }
    }

    private DataSet(RowMeta rowMeta, List<Row> rows) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public boolean hasNext() {
        return next < rows.size();
    }

    public Row next() {
        return rows.get(next++);
    }

    public Iterator<Row> iterator() {
        return this;
    }

    public boolean isEmpty() {
        return next >= rows.size();
    }

    public DataSet copy() {
        return new DataSet(rowMeta, rows.subList(next, rows.size()));
    }

    public void close() {
        next = rows.size();
    }

    /**
     * The remaining rows that match an expression written as the stand-in QFilter prints itself:
     * "field cp value", joined by "and (...)" / "or (...)"; list values as [a, b]; "1 = 1" is true.
     */
    public DataSet filter(String expression) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\(|\\)|\\[[^\\]]*\\]|'[^']*'|[^\\s()]+").matcher(expression);
        List<String> tokens = new ArrayList<>();
        while (m.find()) {
            tokens.add(m.group());
        }
        java.util.function.Predicate<Row> test = parseExpression(tokens);
        List<Row> kept = new ArrayList<>();
        for (Row row : rows.subList(next, rows.size())) {
            if (test.test(row)) {
                kept.add(row);
            }
        }
        return new DataSet(rowMeta, kept);
    }

    private java.util.function.Predicate<Row> parseExpression(List<String> tokens) {
        java.util.function.Predicate<Row> result = parseTerm(tokens);
        while (!tokens.isEmpty() && ("and".equalsIgnoreCase(tokens.get(0)) || "or".equalsIgnoreCase(tokens.get(0)))) {
            boolean and = "and".equalsIgnoreCase(tokens.remove(0));
            java.util.function.Predicate<Row> right = parseTerm(tokens);
            result = and ? result.and(right) : result.or(right);
        }
        return result;
    }

    private java.util.function.Predicate<Row> parseTerm(List<String> tokens) {
        if ("(".equals(tokens.get(0))) {
            tokens.remove(0);
            java.util.function.Predicate<Row> inner = parseExpression(tokens);
            tokens.remove(0);
            return inner;
        }
        String field = tokens.remove(0);
        String cp = tokens.remove(0).toLowerCase();
        if ("not".equals(cp)) {
            cp = "not " + tokens.remove(0).toLowerCase();
        } else if ("is".equals(cp)) {
            cp = "not".equalsIgnoreCase(tokens.remove(0)) ? "is not null" : "is null";
            if ("is not null".equals(cp)) {
                tokens.remove(0);
            }
        }
        Object expected = null;
        if (!cp.startsWith("is")) {
            String text = tokens.remove(0);
            expected = text.startsWith("[") ? java.util.Arrays.asList(text.substring(1, text.length() - 1).split(",\\s*"))
                    : text.startsWith("'") ? text.substring(1, text.length() - 1) : text;
        }
        String op = cp;
        Object value = expected;
        boolean literal = field.matches("\\d+");
        if (!literal && !java.util.Arrays.asList(rowMeta.getFieldNames()).contains(field)) {
            throw new IllegalArgumentException("data set has no field " + field);
        }
        return row -> kd.bos.orm.ORM.test(literal ? field : row.get(field), op, value);
    }

    List<Row> rows() {
        List<Row> rest = new ArrayList<>(rows.subList(next, rows.size()));
        next = rows.size();
        return rest;
    }

    public JoinDataSet join(DataSet other) {
        return new JoinDataSet(this, other, false);
    }

    public JoinDataSet leftJoin(DataSet other) {
        return new JoinDataSet(this, other, true);
    }

    /** The rows of both data sets under this one's layout. */
    public DataSet union(DataSet other) {
        List<Object[]> values = new ArrayList<>();
        for (DataSet ds : new DataSet[]{this, other}) {
            for (Row row : ds.rows()) {
                Object[] value = new Object[rowMeta.getFieldCount()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = row.get(rowMeta.getField(i).getName());
                }
                values.add(value);
            }
        }
        return new DataSet(rowMeta, values, true);
    }

    /** A copy with one more column: a field of this set, or "cast(field as Long|String)". */
    public DataSet addField(String expression, String alias) {
        Matcher cast = CAST.matcher(expression.trim());
        String source = cast.matches() ? cast.group(1) : expression.trim();
        Class<?> target = !cast.matches() ? null : "long".equalsIgnoreCase(cast.group(2)) ? Long.class : String.class;
        List<Field> fields = new ArrayList<>(java.util.Arrays.asList(rowMeta.getFields()));
        fields.add(new Field(alias, target == Long.class ? DataType.LongType : rowMeta.getField(source).getDataType()));
        List<Object[]> values = new ArrayList<>();
        for (Row row : rows()) {
            Object[] value = new Object[fields.size()];
            for (int i = 0; i < value.length - 1; i++) {
                value[i] = row.get(i);
            }
            value[value.length - 1] = DynamicObject.convert(row.get(source), target);
            values.add(value);
        }
        return new DataSet(new RowMeta(fields.toArray(new Field[0])), values, true);
    }

    /** How many of the remaining rows have a value in the field (distinct values only, when asked). */
    public int count(String field, boolean distinct) {
        java.util.Collection<Object> values = distinct ? new java.util.HashSet<>() : new ArrayList<>();
        while (hasNext()) {
            Object value = next().get(field);
            if (value != null) {
                values.add(value);
            }
        }
        return values.size();
    }
}
