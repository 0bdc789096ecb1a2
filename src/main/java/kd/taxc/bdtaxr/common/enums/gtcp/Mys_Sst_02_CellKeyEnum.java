/*
 * Gives, for each tax type id, the list of cell keys on the SST-02 form that need handling. Each
 * key joins two identifiers with '#'. getEnumByTaxtype scans the constants and compares ids with
 * case ignored. It returns the matching constant's own key list, or null when no id matches. The
 * lists are built once, when the enum initializes, and are shared by every caller.
 */
package kd.taxc.bdtaxr.common.enums.gtcp;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * 马来西亚SST-02销售服务税申报表 单元格枚举
 */
public enum Mys_Sst_02_CellKeyEnum {

    /**
     * Lists.newArrayList keeps the keys in the order written here, and one prefix can repeat with
     * different suffixes: mys_sst_02_part2_rate_per_kg, for example, appears with four columns.
     */
    MYS_SalesT("1982094939911128064", Lists.newArrayList(
                    "mys_sst_02_part1_details_dyn#mys_sst_02_part1_details_goods_sold_amount",
                    "mys_sst_02_part1_total_row#mys_sst_02_part1_details_goods_sold_amount",
                    "mys_sst_02_part2_taxable_goods_5pct#mys_sst_02_part2_taxable_sales_val",
                    "mys_sst_02_part2_taxable_goods_5pct#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part2_taxable_goods_10pct#mys_sst_02_part2_taxable_sales_val",
                    "mys_sst_02_part2_taxable_goods_10pct#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part2_sales_tax_deduction#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part2_sales_tax_ded_adjust#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part2_rate_per_liter#mys_sst_02_part2_per_liter",
                    "mys_sst_02_part2_rate_per_liter#mys_sst_02_part2_sold_qty",
                    "mys_sst_02_part2_rate_per_liter#mys_sst_02_part2_tax_Taxalbe_val",
                    "mys_sst_02_part2_rate_per_liter#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part2_rate_per_kg#mys_sst_02_part2_per_kg",
                    "mys_sst_02_part2_rate_per_kg#mys_sst_02_part2_sold_qty",
                    "mys_sst_02_part2_rate_per_kg#mys_sst_02_part2_tax_Taxalbe_val",
                    "mys_sst_02_part2_rate_per_kg#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part2_rate_ad_valorem#mys_sst_02_part2_ad_valorem",
                    "mys_sst_02_part2_rate_ad_valorem#mys_sst_02_part2_tax_Taxalbe_val",
                    "mys_sst_02_part2_rate_ad_valorem#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part3_local_sales_exempt_sch_a#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_local_sales_exempt_sch_b#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_local_sales_exempt_sch_c_item1_2#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_local_sales_exempt_sch_c_item3_4#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_local_sales_exempt_sch_c_item5#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_sales_exempt_section35#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_purchase_sch_c_item1_2#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_purchase_sch_c_item3_4#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_purchase_sch_c_item5#mys_sst_02_part3_transactionamount"
            )),

    /**
     * getEnumByTaxtype returns this list only for an argument equal to this id with case ignored;
     * any other string gets the sales list or null.
     */
    MYS_ServiceT("1982094939911127040", Lists.newArrayList(
                    "mys_sst_02_part1_details_dyn#mys_sst_02_part1_details_service_amount",
                    "mys_sst_02_part1_total_row#mys_sst_02_part1_details_service_amount",
                    "mys_sst_02_part2_taxable_services_6pct#mys_sst_02_part2_taxable_sales_val",
                    "mys_sst_02_part2_taxable_services_6pct#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part2_taxable_services_8pct#mys_sst_02_part2_taxable_sales_val",
                    "mys_sst_02_part2_taxable_services_8pct#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part2_taxable_services_grp_h1#mys_sst_02_part2_taxable_sales_val",
                    "mys_sst_02_part2_taxable_services_grp_h1#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part2_service_tax_deduction#mys_sst_02_part2_tax_payable_val",
                    "mys_sst_02_part3_exempt_services_b2b#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_exempt_services_group_relief#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_exempt_services_other_exemption#mys_sst_02_part3_transactionamount",
                    "mys_sst_02_part3_total_non_taxable_services#mys_sst_02_part3_transactionamount"
            ));

    /**
     * The id that getEnumByTaxtype compares; letter case is ignored, although both ids shown
     * contain digits only.
     */
    private String taxtype;

    /**
     * getCellKeys hands out this same mutable list, so a caller that adds or removes keys changes
     * them for every later lookup.
     */
    private List<String> cellKeys;

    Mys_Sst_02_CellKeyEnum(String taxtype, List<String> cellKeys) {
        this.taxtype = taxtype;
        this.cellKeys = cellKeys;
    }

    /**
     * 根据税种 code 获得 需要处理的 cellkeys
     *
     * @return 对应的 cellkeys，未匹配时返回 null
     */
    public static List<String> getEnumByTaxtype(String taxtype) {
        // Scans the constants in declaration order and returns the first match; because the two
        // ids differ, at most one can match.
        for (Mys_Sst_02_CellKeyEnum cellKeyEnum : Mys_Sst_02_CellKeyEnum.values()) {
            // Calling equalsIgnoreCase on the constant's id rather than on the argument means a
            // null taxtype fails to match instead of throwing.
            if (cellKeyEnum.getTaxtype().equalsIgnoreCase(taxtype)) {
                return cellKeyEnum.getCellKeys();
            }
        }
        // Null, not an empty list, signals no match, so callers must check the result before
        // iterating.
        return null;
    }

    public String getTaxtype() {
        return taxtype;
    }

    public List<String> getCellKeys() {
        return cellKeys;
    }
}
