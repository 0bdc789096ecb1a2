// Stand-in for the host's DateTimeProp field property.
package kd.bos.entity.property;

public class DateTimeProp extends FieldProp {
    private String dateFormat = "yyyy-MM-dd";

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }
}
