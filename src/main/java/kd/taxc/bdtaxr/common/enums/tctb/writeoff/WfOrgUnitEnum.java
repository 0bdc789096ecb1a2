/*
 * Lists the bill entity keys whose write-off participation goes by tax organization, and tests
 * whether a key is one of them.
 */
package kd.taxc.bdtaxr.common.enums.tctb.writeoff;

/**
 * @Description 据税务组织参与核销单据
 */
public enum WfOrgUnitEnum {
    TDM_RECORDING_VOUCHER_NEW("tdm_recording_voucher_new");

    /** 单据 key */
    private String billKey;

    WfOrgUnitEnum(String billKey) {
        this.billKey = billKey;
    }

    public String getBillKey() {
        return billKey;
    }

    /**
     * The match is exact and case-sensitive, and a null key returns false.
     */
    public static boolean isOrgUnit(String billKey) {
        for(WfOrgUnitEnum e : WfOrgUnitEnum.values()){
            if (e.getBillKey().equals(billKey)) {
                return true;
            }
        }
        return false;
    }
}
