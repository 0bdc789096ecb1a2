// Stand-in for the host's condition validator: reports every record of the operation that does not meet the rule's condition.
package kd.bos.service.operation.validate;

import java.util.Collections;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.metadata.entity.validation.ConditionValidation;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class ConditionValidator extends AbstractValidator {
    private ConditionValidation validation;

    public void setValidation(ConditionValidation validation) {
        this.validation = validation;
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            if (!ORM.matches(new QFilter[]{validation.getCondition()}, dataEntity.getDataEntity(), Collections.emptyMap())) {
                addErrorMessage(dataEntity, validation.getMessage());
            }
        }
    }
}
