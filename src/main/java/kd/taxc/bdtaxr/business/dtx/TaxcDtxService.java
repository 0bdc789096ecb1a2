/*
 * Contract for services that DistributedTransactionBusiness invokes with a JSON string.
 */
package kd.taxc.bdtaxr.business.dtx;

public interface TaxcDtxService {

    void execute(String dtxMessageJson);

}
