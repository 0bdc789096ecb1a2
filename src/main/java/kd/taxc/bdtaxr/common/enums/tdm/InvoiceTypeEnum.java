/*
 * Looks up the comma-separated invoice type codes registered for an entity; with no constants
 * declared, getEnumByEntityId always returns an empty string.
 */
package kd.taxc.bdtaxr.common.enums.tdm;

/**
 * 发票实体可选的发票类型：实体编码 -> 发票类型编码（bd_invoicetype.number，逗号分隔）。
 * 本模块尚未登记发票实体，未登记的实体不限制发票类型。
 */
public enum InvoiceTypeEnum {
    ;

    private final String entityId;
    private final String invoiceTypes;

    InvoiceTypeEnum(String entityId, String invoiceTypes) {
        this.entityId = entityId;
        this.invoiceTypes = invoiceTypes;
    }

    /**
     * 实体的发票类型编码（逗号分隔）；未登记的实体返回空串。
     */
    public static String getEnumByEntityId(String entityId) {
        for (InvoiceTypeEnum value : values()) {
            // The constant's entityId is the receiver of equals, so a null argument matches
            // nothing.
            if (value.entityId.equals(entityId)) {
                return value.invoiceTypes;
            }
        }
        return "";
    }
}
