// Stand-in for the host's field of a filter row.
package kd.bos.entity.filter;

public class FilterField {
    private final String fieldName;
    private int fieldType;

    public FilterField(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    private String caption;

    /** The field's display name, else its name. */
    public String getCaption() {
        return caption == null ? fieldName : caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
