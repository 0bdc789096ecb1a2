// Stand-in for the host's pre-insert script builder: reads the selected columns of a table's rows and
// writes one INSERT statement per row; long-text columns go to <longtextdata> XML files instead.
package kd.bos.sqlscript;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class PreInsDataScriptBuilder {

    public Map<String, Object> genInsertSQLScript(DBRoute route, String table, String fields, String where, String order, String textFields) {
        List<String> columns = new ArrayList<>();
        for (String field : fields.split(",")) {
            columns.add(field.trim().toLowerCase());
        }
        List<String> texts = new ArrayList<>();
        for (String field : textFields == null ? new String[0] : textFields.split(",")) {
            if (!field.trim().isEmpty()) {
                texts.add(field.trim().toLowerCase());
            }
        }
        String sql = "select " + String.join(",", columns) + (texts.isEmpty() ? "" : "," + String.join(",", texts))
                + " from " + table + (isBlank(where) ? "" : " where " + where) + (isBlank(order) ? "" : " order by " + order);
        DataSet rows = DB.queryDataSet("PreInsDataScriptBuilder", route, sql);
        StringBuilder script = new StringBuilder();
        HashMap<String, StringWriter> xml = texts.isEmpty() ? null : new HashMap<>();
        for (Row row : rows) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++) {
                values.add(literal(row.get(i)));
            }
            script.append("INSERT INTO ").append(table).append(" (").append(String.join(",", columns)).append(") VALUES (")
                    .append(String.join(",", values)).append(");\n");
            for (int i = 0; i < texts.size(); i++) {
                StringWriter file = new StringWriter();
                file.write("<root><longtextdata dbkey=\"" + route.getRouteKey() + "\" tablename=\"" + table + "\" colname=\"" + texts.get(i)
                        + "\"><pkcols><pkcol name=\"FID\" type=\"11\" value=\"" + row.get(columns.indexOf("fid")) + "\"/></pkcols><data><![CDATA["
                        + (row.get(columns.size() + i) == null ? "" : row.get(columns.size() + i)) + "]]></data></longtextdata></root>");
                xml.put(table + "_" + texts.get(i) + "_" + row.get(columns.indexOf("fid")) + ".xml", file);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("sql", script.toString());
        result.put("xml", xml);
        return result;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String literal(Object value) {
        if (value == null) {
            return "NULL";
        } else if (value instanceof Number || value instanceof Boolean) {
            return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
        } else if (value instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value) + "'";
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
