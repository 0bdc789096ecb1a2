/*
 * Pairs each distributed transaction service implementation with a priority and an availability
 * check. BOS counts as available only when two platform classes can be loaded, while the TAXC
 * check always returns true. Each constant builds its service instance once, when the enum class
 * initializes. Callers read the service, the priority and the condition through getters.
 */
package kd.taxc.bdtaxr.common.enums.dtx;

import kd.taxc.bdtaxr.common.helper.dtx.BosDistributedTransactionServiceImpl;
import kd.taxc.bdtaxr.common.helper.dtx.DistributedTransactionService;
import kd.taxc.bdtaxr.common.helper.dtx.TaxcDistributedTransactionServiceImpl;

public enum DistributedTransactionEnum {

    BOS(new BosDistributedTransactionServiceImpl(), 1, () -> {
        try {
            // Class.forName throws when a class is absent, and the catch turns that into false, so
            // enum initialization does not fail when the platform classes are missing.
            Class.forName("kd.bos.ext.tx.ec.consumer.ECServiceHelper");
            Class.forName("kd.bos.ext.tx.ec.provider.BaseEcService");
            return true;
        } catch (Exception e) {
            return false;
        }
    }),

    TAXC(new TaxcDistributedTransactionServiceImpl(), 10, () -> true),

    ;

    private DistributedTransactionService distributedTransactionService;

    private int priority;

    private Condition condition;

    DistributedTransactionEnum(DistributedTransactionService distributedTransactionService, int priority, Condition condition) {
        this.distributedTransactionService = distributedTransactionService;
        this.priority = priority;
        this.condition = condition;
    }

    public DistributedTransactionService getDistributedTransactionService() {
        return distributedTransactionService;
    }

    public int getPriority() {
        return priority;
    }

    public Condition getCondition() {
        return condition;
    }

    /**
     * A single-method interface, so each constant can pass its check as a lambda; the check runs
     * only when a caller invokes test.
     */
    public interface Condition {
        boolean test();
    }
}
