/*
 * Carries one parameterised statement and its bind values, kept in order.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff;

import java.util.ArrayList;
import java.util.List;

/**
 * One write-back statement: the SQL text and the values that fill its ? marks, in order.
 */
public class WfReverseSqlVo {
    private String sql;
    /**
     * Starts empty so values can be appended at once; setValues replaces the list itself.
     */
    private List<Object> values = new ArrayList<>();

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<Object> getValues() {
        return values;
    }

    public void setValues(List<Object> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        // Includes the SQL text and every value.
        return "WfReverseSqlVo [sql=" + sql + ", values=" + values + "]";
    }
}
