// Stand-in for the host's date range editor: one control bound to a start and an end date field.
package kd.bos.form.field;

import kd.bos.form.IFormView;

public class DateRangeEdit extends FieldEdit {
    private final String startDateFieldKey;
    private final String endDateFieldKey;

    public DateRangeEdit(String key, IFormView view, String startDateFieldKey, String endDateFieldKey) {
        super(key, view);
        this.startDateFieldKey = startDateFieldKey;
        this.endDateFieldKey = endDateFieldKey;
    }

    public String getStartDateFieldKey() {
        return startDateFieldKey;
    }

    public String getEndDateFieldKey() {
        return endDateFieldKey;
    }
}
