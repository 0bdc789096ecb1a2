// Stand-in for the host's condition-validation rule of an entity's metadata: the condition each record of an
// operation must meet, and the message given for a record that does not.
package kd.bos.metadata.entity.validation;

import kd.bos.orm.query.QFilter;

public class ConditionValidation {
    private QFilter condition;
    private String message;

    public QFilter getCondition() {
        return condition;
    }

    public void setCondition(QFilter condition) {
        this.condition = condition;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The rule in the form a ConditionValidator runs; in the stand-in the rule serves as its own runtime form. */
    public ConditionValidation createValidate() {
        return this;
    }
}
