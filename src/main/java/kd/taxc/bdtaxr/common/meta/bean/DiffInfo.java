/*
 * Holds the result of looking up one MetaField in a bill: whether its entity was found, which row
 * matched, and whether the field exists. It is filled through the constructor or the setters.
 */
package kd.taxc.bdtaxr.common.meta.bean;

public class DiffInfo {

    private MetaField metaField;

    private boolean existEntity = false;

    /**
     * Defaults to -1, meaning no row was matched.
     */
    private int existRow = -1;

    private boolean existField = false;

    public DiffInfo(){

    }

    public DiffInfo(MetaField metaField,boolean existEntity,int existRow,boolean existField){
        this.metaField = metaField;
        this.existEntity = existEntity;
        this.existRow = existRow;
        this.existField = existField;
    }

    /**
     * The accessor pair spelled MetaFiled reads and writes the metaField field.
     */
    public MetaField getMetaFiled() {
        return metaField;
    }

    public void setMetaFiled(MetaField metaField) {
        this.metaField = metaField;
    }

    public boolean isExistEntity() {
        return existEntity;
    }

    public void setExistEntity(boolean existEntity) {
        this.existEntity = existEntity;
    }

    public int getExistRow() {
        return existRow;
    }

    public void setExistRow(int existRow) {
        this.existRow = existRow;
    }

    public boolean isExistField() {
        return existField;
    }

    public void setExistField(boolean existField) {
        this.existField = existField;
    }

}
