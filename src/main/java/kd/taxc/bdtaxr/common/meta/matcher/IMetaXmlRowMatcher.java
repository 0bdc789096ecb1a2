package kd.taxc.bdtaxr.common.meta.matcher;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.meta.bean.MetaRow;

/**
 * Maps a metadata row to a row index in the bill data.
 */
public interface IMetaXmlRowMatcher {
    /**
     * 获取表体数据行，注意：若行号大于等于数据中行数不匹配
     * @param billDataDyn     单据数据对象
     * @param metaRow： 元数据行对象
     * @return  数据行号
     */
    int getEntryMatchRow(DynamicObject billDataDyn, MetaRow metaRow);
}
