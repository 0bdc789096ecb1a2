/*
 * Carries one field value together with the bill id and entry id it belongs to, plus a FieldInfo
 * saying where the field sits.
 */
package kd.taxc.bdtaxr.business.bos.flexfield;

public class FieldData implements Cloneable{
    private FieldInfo filed;
    private Long billId;
    private Long entryId;
    private Object value;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Lazily creates and keeps an empty FieldInfo, so this never returns null.
     */
    public FieldInfo getFiled() {
        if(filed == null){
            filed = new FieldInfo();
        }
        return filed;
    }

    public void setFiled(FieldInfo filed) {
        this.filed = filed;
    }

    /**
     * The copy shares the same FieldInfo instance and value reference, so changing either one
     * through the copy also affects the original.
     */
    public FieldData copy(){
        FieldData newData = new FieldData();
        newData.setFiled(this.getFiled());
        newData.setBillId(this.getBillId());
        newData.setEntryId(this.getEntryId());
        newData.setValue(this.getValue());
        return newData;
    }

}
