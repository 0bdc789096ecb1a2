/*
 * Ties a taxation system to the primary key of its preset record.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 税收制度映射：枚举值对应 bd_taxationsys 中的预置记录
 */
public enum TaxationsysMappingEnum {
    /**
     * 中国税制，id 为 bd_taxationsys 预置记录的主键
     */
    CHN(1L);

    private Long id;

    TaxationsysMappingEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
