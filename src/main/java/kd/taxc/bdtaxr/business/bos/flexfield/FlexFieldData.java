/*
 * Holds one flex field value on a bill entry as a FieldData whose inherited value is the flex
 * field id. Next to it sit the flex type id, the linked form and base data meta, the base data id
 * and the field-to-value detail map. The key accessors read through the inherited field
 * descriptor, so that descriptor must be set before they are called.
 */
package kd.taxc.bdtaxr.business.bos.flexfield;

import java.util.Map;

import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class FlexFieldData extends FieldData {

    private Long flexTypeId;
    /**
     * 辅助属性关联基础资料
     */
    private String flexFormId;
    /**
     * 关联基础数据meta
     */
    private String relateBaseDataMeta;

    /**
     * 关联基础资料id
     */
    private Long relateBasedataId;

    /**
     * 辅助属性表kv
     */
    private Map<String, Object> flexDataDetail;

    public FlexFieldData() {
        super();
    }

    /**
     * Copies only the entry id, bill id, field and value; the flex-specific members stay null.
     */
    public FlexFieldData(FieldData orginData) {
        setEntryId(orginData.getEntryId());
        setBillId(orginData.getBillId());
        setFiled(orginData.getFiled());
        setValue(orginData.getValue());
    }

    public String getMetaKey() {
        return this.getFiled().getMetaKey();
    }

    public void setMetaKey(String metaKey) {
        this.getFiled().setMetaKey(metaKey);
    }

    public String getFieldKey() {
        return this.getFiled().getFiledKey();
    }

    /**
     * Example: entry key "e1" and field key "f1" give "e1.f1"; with an empty entry key the result
     * is "f1".
     */
    public String getFieldKeyPath() {
        String entryK = this.getFiled().getEntryKey();
        String fk = this.getFiled().getFiledKey();
        return StringUtil.isNotEmpty(entryK) ? entryK + "." + fk : fk;
    }

    public String getFlexFormId() {
        return flexFormId;
    }

    public void setFlexFormId(String flexFormId) {
        this.flexFormId = flexFormId;
    }

    public String getRelateBaseDataMeta() {
        return relateBaseDataMeta;
    }

    public void setRelateBaseDataMeta(String relateBaseDataMeta) {
        this.relateBaseDataMeta = relateBaseDataMeta;
    }

    public Long getRelateBasedataId() {
        return relateBasedataId;
    }

    public void setRelateBasedataId(Long relateBasedataId) {
        this.relateBasedataId = relateBasedataId;
    }

    public Map<String, Object> getDetailValue() {
        return this.flexDataDetail;
    }

    public void setDetailValue(Map<String, Object> value) {
        this.flexDataDetail = value;
    }

    /**
     * The id is the inherited value, so a value that is not a Long makes this cast throw
     * ClassCastException.
     */
    public Long getFlexFieldId() {
        return (Long) getValue();
    }

    public void setFlexFieldId(Long flexFieldId) {
        setValue(flexFieldId);
    }

    public Long getFlexTypeId() {
        return flexTypeId;
    }

    public void setFlexTypeId(Long flexTypeId) {
        this.flexTypeId = flexTypeId;
    }
}
