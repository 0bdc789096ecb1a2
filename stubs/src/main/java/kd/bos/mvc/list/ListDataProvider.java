// Stand-in for the host's list data provider: one page of rows of the list's query (fields, filters, order).
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListDataProvider {
    private MainEntityType entityType;
    private String selectFields;
    private QFilter[] filters;
    private String orderByExpr;

    /** What the list asks for; set by the list before it reads a page. */
    public void setQuery(MainEntityType entityType, String selectFields, QFilter[] filters) {
        this.entityType = entityType;
        this.selectFields = selectFields;
        this.filters = filters;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        // Every matching row is loaded, and the page is cut out in memory, unlike the host's
        // provider, which pages the query itself.
        DynamicObjectCollection rows = QueryServiceHelper.query(entityType.getName(), selectFields, filters, orderByExpr);
        DynamicObjectCollection page = new DynamicObjectCollection(rows.getDynamicObjectType(), null);
        for (int i = start; i < rows.size() && i < start + limit; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** How many rows the query finds in all. */
    public int getRealCount() {
        return QueryServiceHelper.query(entityType.getName(), selectFields, filters).size();
    }

    public String getOrderByExpr() {
        return orderByExpr;
    }

    public void setOrderByExpr(String orderByExpr) {
        this.orderByExpr = orderByExpr;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }
}
