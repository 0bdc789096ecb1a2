/*
 * Maps a tax type code to the field list used for that tax's main card, read through
 * getFieldsByTaxType. Most taxes share TaxcMainConstant.TAXC_MAIN_CARD_FILED, while 印花税, 消费税,
 * 环境保护税 and 其他杂费 each point to their own field constant. 资源税 is the one entry whose tax type is
 * the literal zys rather than a TaxcMainConstant value.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;

/**
 * @description: <br>税种与字段枚举
 */
public enum TaxcTaxTypeFieldsMappingEnum {
    /**企业所得税*/
    TAXTYPE_QYSDS(TaxcMainConstant.TAXTYPE_QYSDS,TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    /**印花税*/
    TAXTYPE_YHS(TaxcMainConstant.TAXTYPE_YHS,TaxcMainConstant.TAXC_MAIN_CARD_FILED_YHS),
    /**附加税费*/
    TAXTYPE_FJSF(TaxcMainConstant.TAXTYPE_FJSF,TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    /**房产及城镇土地使用税*/
    TAXTYPE_FCSCZTDSYS(TaxcMainConstant.TAXTYPE_FCSCZTDSYS,TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    /**消费税*/
    TAXTYPE_XFS(TaxcMainConstant.TAXTYPE_XFS,TaxcMainConstant.TAXC_MAIN_CARD_FILED_XFS),
    /**环境保护税*/
    TAXTYPE_HJBHS(TaxcMainConstant.TAXTYPE_HJBHS,TaxcMainConstant.TAXC_MAIN_CARD_FILED_HJBHS),
    /**水资源税*/
    TAXTYPE_SZYS(TaxcMainConstant.TAXTYPE_SZYS,TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    /**其他杂费*/
    TAXTYPE_QTSF(TaxcMainConstant.TAXTYPE_QTSF,TaxcMainConstant.TAXC_MAIN_CARD_FILED_QTSF),
    /**土地增值税*/
    TAXTYPE_TDZZS(TaxcMainConstant.TAXTYPE_TDZZS,TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    /**增值税*/
    TAXTYPE_ZZS(TaxcMainConstant.TAXTYPE_ZZS,TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    /**资源税*/
    TAXTYPE_ZYS("zys",TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    /**个人所得税*/
    TAXTYPE_GRSDS(TaxcMainConstant.TAXTYPE_GRSDS,TaxcMainConstant.TAXC_MAIN_CARD_FILED),
    ;

    TaxcTaxTypeFieldsMappingEnum(String taxtype, String fields) {
        this.taxtype = taxtype;
        this.fields = fields;
    }

    /**
     * Tax type code that getFieldsByTaxType compares against the caller's argument.
     */
    private String taxtype;

    private String fields;

    public String getTaxtype() {
        return taxtype;
    }

    public String getFields() {
        return fields;
    }

    //根据税种获取税主体卡片
    public static String getFieldsByTaxType(String taxtype) {
        // Checks the constants in declaration order with case-sensitive equals and returns the
        // first match's fields. A tax type with no match falls through to an empty string rather
        // than null.
        for (TaxcTaxTypeFieldsMappingEnum value : values()) {
            if(value.getTaxtype().equals(taxtype)) {
                return value.getFields();
            }
        }
        return "";
    }

}
