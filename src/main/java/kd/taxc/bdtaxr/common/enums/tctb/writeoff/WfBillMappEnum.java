/*
 * Records, for each bill entity key, which field holds the bill number and which holds the line
 * id, and turns a bill key into the list of those fields to select. getWfBill returns the matching
 * constant, and getSelectFiled returns its field names with any empty line-id field left out.
 */
package kd.taxc.bdtaxr.common.enums.tctb.writeoff;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 核销单据映射关系
 */
public enum WfBillMappEnum {

    //凭证
    tdm_recording_voucher_new("tdm_recording_voucher_new", "billno", "")
    //增值税发票认证
    , rim_invoice("rim_invoice", "billno", "")
    , sim_vatinvoice("sim_vatinvoice", "billno", "items");

    /**
     * 单据名称
     */
    private String bill;
    /**
     * 单据编号
     */
    private String billno;
    /**
     * 单据行id
     */
    private String billentryid;

    WfBillMappEnum(String bill, String billno, String billentryid) {
        this.bill = bill;
        this.billno = billno;
        this.billentryid = billentryid;
    }

    public String getBill() {
        return bill;
    }

    /**
     * The setters change the shared constant itself, so getWfBill and getSelectFiled see the new
     * value for every later caller.
     */
    public void setBill(String bill) {
        this.bill = bill;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getBillentryid() {
        return billentryid;
    }

    public void setBillentryid(String billentryid) {
        this.billentryid = billentryid;
    }

    public static WfBillMappEnum getWfBill(String billKey) {
        for (WfBillMappEnum e : WfBillMappEnum.values()) {
            if (e.getBill().equals(billKey)) {
                return e;
            }
        }
        return null;
    }

    /**
     * An unknown key gives an empty list. Example: sim_vatinvoice gives [billno, items], while
     * rim_invoice gives only [billno] because its line-id field is empty.
     */
    public static List<String> getSelectFiled(String billKey) {
        List<String> list = new ArrayList<>();
        for (WfBillMappEnum e : WfBillMappEnum.values()) {
            if (e.getBill().equals(billKey)) {
                addList(list, e.getBillno());
                addList(list, e.getBillentryid());
            }
        }
        return list;
    }

    private static void addList(List<String> list, String filed) {
        if (null != filed && !"".equals(filed)) {
            list.add(filed);
        }
    }
}
