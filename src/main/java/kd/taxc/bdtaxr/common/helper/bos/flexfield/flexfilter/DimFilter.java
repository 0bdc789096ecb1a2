/*
 * Builds the condition for one flex dimension as a single QFilter. Its head is "key is not null",
 * and each andX or orX call attaches one more condition on number, id, name or txt_val. The
 * chained methods change the held filter in place and return this, so conditions are added in the
 * order the calls are made. getFromFilter wraps an existing QFilter of this shape.
 * getDimQueryFilter returns a form whose head is 1=1, which keeps only the attached conditions.
 */
package kd.taxc.bdtaxr.common.helper.bos.flexfield.flexfilter;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 扩展核算维度表过滤条件，比如分录字段tads如果要与core的核算维度过滤条件
 * 如 （tads = dimKey and numer = 'numberValue1' and id='idValue1'）
 *    (tads = dimKey and numer = 'numberValue2' and id='idValue2')
 *   （................................................................）
 * 使用如下方法将上面多个条件的or结果作为过滤条件
 *     FlexFilterBuilder filter=new FlexFilterBuilder(tads);
 *     filter.orDimFilter(new DimFilter(dimKey1).andNumber("=", "numberValue1").andId("=", "idValue1"));
 *     ...
 *     filter.orDimFilter(new DimFilter(dimKey1).andNumber("=", "numberValue2").andId("=", "idValue2"));
 *
 *     就形成了 核算维度过滤条件 和其他过滤条件的框架。
 *
 *     DimFilter的创建还有其他方法，
 *             例如new DimFilter(dimKey).andNumber("like","numberValue").andId("=","idValue") ，表示将数据字典中的维度number like ‘numberValue’ and id = 'idValue‘作为核算条件
 *             getDimQueryFilter()将维度字段is not null的条件替换为1=1，只保留维度上的过滤条件。
 *
 */
public class DimFilter {

    private static final String NUMBER = "number";
    private static final String ID = "id";
    private static final String NAME = "name";

    public final static String TXT_VAL="txt_val";
    private final static String[] VALIDPROP = {NUMBER, ID, NAME,TXT_VAL};


    //表示and（所有条件）
    private QFilter filter;


    public DimFilter( String flexFiledKey) {

        // The value is null because "is not null" takes no operand. The key set here is what
        // getFlexFieldKey returns later.
        filter = new QFilter(flexFiledKey, "is not null", null);


    }

    /**
     * Returns null unless the operator is "is not null" and there is at least one nested
     * condition. The given QFilter is taken over by reference, so later chained calls also change
     * the caller's filter.
     */
    public static DimFilter getFromFilter(QFilter filter){


        String cp = filter.getCP();

        if(!"is not null".equals(cp)){
            return null;
        }

        List<QFilter.QFilterNest> nestList = filter.getNests(false);
        if (nestList == null || nestList.size() == 0) {
            return null;
        }
        DimFilter dimFilter = new DimFilter( filter.getProperty() );
        dimFilter.setFilter(filter);

        return dimFilter;



    }

    /**
     * Like every andX and orX method, this adds to the held filter in place. Calling it twice adds
     * two conditions.
     */
    public DimFilter andNumber(String cp, Object value){

        filter.and(NUMBER,cp,value);
        return this;
    }


    public DimFilter orNumber(String cp, Object value){

        filter.or(NUMBER,cp,value);
        return this;
    }

    public DimFilter andId(String cp, Object value){

        filter.and(ID,cp,value);
        return this;
    }

    public DimFilter orId(String cp, Object value){

        filter.or(ID,cp,value);
        return this;
    }

    public DimFilter andName(String cp, Object value){

        filter.and(NAME,cp,value);
        return this;
    }


    public DimFilter orName(String cp, Object value){

        filter.or(NAME,cp,value);
        return this;
    }



    public DimFilter andTextVal(String cp, Object value){

        filter.and(TXT_VAL,cp,value);
        return this;
    }


    public DimFilter orTextVal(String cp, Object value){

        filter.or(TXT_VAL,cp,value);
        return this;
    }

    public QFilter getFilter() {
        return filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    /**
     * Example: "d1 is not null and number = n1" becomes "1 = 1 and number = n1". The head is
     * rewritten on the result of __copy(true), not on the held filter.
     */
    public QFilter getDimQueryFilter() {
        QFilter copy = filter.__copy(true);
        copy.__setProperty("1");
        copy.__setCP("=");
        copy.__setValue(1);
        return  copy;
    }

    public String getFlexFieldKey() {
        return filter.getProperty();
    }
}
