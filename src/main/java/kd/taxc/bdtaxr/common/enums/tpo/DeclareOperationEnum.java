/*
 * Maps each declaration operation key to a localized display label, and resolves a key back to its
 * constant without regard to case. Labels stay as bridges until a caller loads them.
 */
package kd.taxc.bdtaxr.common.enums.tpo;

import kd.taxc.bdtaxr.common.constant.i18n.MultiLangEnumBridge;

public enum DeclareOperationEnum {
    SAVE("save",new MultiLangEnumBridge("保存","DeclareOperationEnum_0","taxc-bdtaxr-base")),
    DELETE("delete",new MultiLangEnumBridge("删除","DeclareOperationEnum_1","taxc-bdtaxr-base")),
    SUMBIT("submit",new MultiLangEnumBridge("提交","DeclareOperationEnum_2","taxc-bdtaxr-base")),
    UNSUBMIT("unsubmit",new MultiLangEnumBridge("撤销","DeclareOperationEnum_3","taxc-bdtaxr-base")),
    AUDIT("audit",new MultiLangEnumBridge("审核","DeclareOperationEnum_4","taxc-bdtaxr-base")),
    UNAUDIT("unaudit",new MultiLangEnumBridge("反审核","DeclareOperationEnum_5","taxc-bdtaxr-base")),
    DIRECTDECLARE("directdeclare",new MultiLangEnumBridge("直连申报","DeclareOperationEnum_6","taxc-bdtaxr-base")),
    DIRECTPAY("directpay",new MultiLangEnumBridge("直连缴款","DeclareOperationEnum_7","taxc-bdtaxr-base")),
    DIRECTUNDO("directundo",new MultiLangEnumBridge("申报作废","DeclareOperationEnum_8","taxc-bdtaxr-base")),
    APPLY("apply",new MultiLangEnumBridge("确认申报","DeclareOperationEnum_9","taxc-bdtaxr-base")),
    CANCELAPPLY("cancelapply",new MultiLangEnumBridge("取消申报","DeclareOperationEnum_10","taxc-bdtaxr-base")),
    INVALID("invalid",new MultiLangEnumBridge("作废申报","DeclareOperationEnum_11","taxc-bdtaxr-base")),
    /**
     * RECTIFY and PAY show the same label text but keep separate keys and resource ids, so they
     * stay distinct in lookups and translations.
     */
    RECTIFY("rectify",new MultiLangEnumBridge("确认缴款","DeclareOperationEnum_12","taxc-bdtaxr-base")),
    PAY("pay",new MultiLangEnumBridge("确认缴款","DeclareOperationEnum_13","taxc-bdtaxr-base")),
    CANCELPAY("cancelpay",new MultiLangEnumBridge("取消缴款","DeclareOperationEnum_14","taxc-bdtaxr-base")),

    /**
     * The last two entries cover generating and deleting the accrual document tied to a
     * declaration.
     */
    NEWJTD("newjtd",new MultiLangEnumBridge("生成计提单","DeclareOperationEnum_15","taxc-bdtaxr-base")),
    DELETEJTD("deletejtd",new MultiLangEnumBridge("删除计提单","DeclareOperationEnum_16","taxc-bdtaxr-base"));

    private String operation;
    private MultiLangEnumBridge opertionDesc;

    DeclareOperationEnum(String operation, MultiLangEnumBridge opertionDesc) {
        this.operation = operation;
        this.opertionDesc = opertionDesc;
    }

    /**
     * Walks the constants in declaration order and compares keys ignoring case, so "Submit" or
     * "SUBMIT" both give SUMBIT. A null or unknown key returns null.
     */
    public static DeclareOperationEnum getEnumByKey(String operation){
        for (DeclareOperationEnum enumObj : DeclareOperationEnum.values()) {
            if(enumObj.getOperation().equalsIgnoreCase(operation))
                return enumObj;
        }
        return null;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Returns the bridge, not text, so the caller must resolve the label.
     */
    public MultiLangEnumBridge getOpertionDesc() {
        return opertionDesc;
    }
}
