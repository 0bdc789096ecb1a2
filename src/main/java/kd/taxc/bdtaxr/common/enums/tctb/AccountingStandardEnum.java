/*
 * Pairs two constants with fixed numeric ids and finds a constant by its id.
 */
package kd.taxc.bdtaxr.common.enums.tctb;

import java.util.Arrays;
import java.util.Optional;

public enum AccountingStandardEnum {
    YBQY(1072508277482326016L),XQY(1072508277482326021L);

    private Long id;

    AccountingStandardEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Compares by numeric value, not by reference, so any Long equal in value matches. An unknown
     * id returns null.
     */
    public static AccountingStandardEnum valueOfId(Long id){
        Optional<AccountingStandardEnum> op = Arrays.stream(values())
                .filter(item -> Long.compare(item.getId(), id) == 0)
                .findFirst();

        return op.isPresent() ? op.get() : null;
    }
}
