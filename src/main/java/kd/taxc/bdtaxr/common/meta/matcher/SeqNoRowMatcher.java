/*
 * Row matcher that maps a metadata row to the entry row at the same index, and maps any row of the
 * root entity to row 0.
 */
package kd.taxc.bdtaxr.common.meta.matcher;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.meta.bean.MetaRow;

public  class SeqNoRowMatcher implements IMetaXmlRowMatcher {

    @Override
    public int getEntryMatchRow(DynamicObject billDataDyn, MetaRow metaRow) {

        String entityKey = metaRow.getRowEntity().getKey();
        int rowIndex = metaRow.getRowIndex();
        // Identity comparison: a row whose entity is its own root entity maps to 0 without reading
        // any collection.
        if(metaRow.getRowEntity()==metaRow.getRowEntity().getRootEntity()) {
            return 0;
        }

        DynamicObjectCollection entry = billDataDyn.getDynamicObjectCollection(entityKey);
        // Example: with 3 entry rows, index 2 passes (3-1>=2) and index 3 gives -1. A missing or
        // empty collection also gives -1.
        if(entry!=null && entry.size()-1>=rowIndex){
            return rowIndex;
        }
        return -1;//行数不匹配
    }
}
