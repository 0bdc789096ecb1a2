/*
 * Holds the entity name, field lists, tax-type codes and filter builders for the taxpayer card.
 * Every card field list extends BASE_FILEDS, so the header fields are always loaded. Entry fields
 * are appended as dotted paths, together with the entry itself. The QFilter helpers build "in"
 * filters on the org, by id or by number.
 */
package kd.taxc.bdtaxr.common.constant.tctb;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 纳税主体（报告登录）常量。
 * Header fields are bare names; entry fields are dotted paths under categoryentryentity (税种)
 * or hwsentryentity (分支机构税种). taxorg refers to the tax org record, whose own entryentity
 * holds entry_taxationsys, entry_status and entry_istaxpayer per taxation system.
 */
public class TaxcMainConstant {

    public static final String ENTITYNAME = "tctb_tax_main";

    /**
     * 主键
     */
    public static final String ID = "id";

    /**
     * 基础字段：组织、税务组织、税制、主管税务机关、单据状态、是否注册地
     */
    public static final String BASE_FILEDS = "id,orgid,taxorg,taxationsys,taxoffice,billstatus,registerplace";

    /**
     * 基础信息字段
     */
    public static final String TAXC_MAIN_BASE_INFO_FILED = BASE_FILEDS
            + ",codeandname,actualaddress,armyrelatives,militarycadres,retiredsoldiers,keygroup,accountingstandards"
            + ",registertype,baseregisteraddress,registertime,others";

    /**
     * 税种卡片字段
     */
    public static final String TAXC_MAIN_CARD_FILED = BASE_FILEDS
            + ",categoryentryentity,categoryentryentity.taxtype,categoryentryentity.taxpayertype,categoryentryentity.enable";

    /**
     * 印花税、消费税、环境保护税、其他税费、个人所得税卡片字段。
     * The tree reads no fields of these cards beyond the common tax-type entry, so each is the
     * common card set.
     */
    public static final String TAXC_MAIN_CARD_FILED_YHS = TAXC_MAIN_CARD_FILED;
    public static final String TAXC_MAIN_CARD_FILED_XFS = TAXC_MAIN_CARD_FILED;
    public static final String TAXC_MAIN_CARD_FILED_HJBHS = TAXC_MAIN_CARD_FILED;
    public static final String TAXC_MAIN_CARD_FILED_QTSF = TAXC_MAIN_CARD_FILED;
    public static final String TAXC_MAIN_CARD_FILED_GRSDS = TAXC_MAIN_CARD_FILED;

    /**
     * 分支机构税种卡片字段
     */
    public static final String TAXC_MAIN_CARD_FILED_HWS = BASE_FILEDS
            + ",hwsentryentity,hwsentryentity.hwstaxtype,hwsentryentity.hwstaxarea,hwsentryentity.hwsenable,hwsentryentity.hwsdeadline";

    /**
     * 业务实体字段（TaxmainDomain）：taxorgentry 为税制对应的税务组织分录（纳税人名称、统一社会信用代码）
     */
    public static final String TAXC_ORG_MAIN_FILED = BASE_FILEDS + ",taxorgentry";

    /**
     * 税种编码（categoryentryentity.taxtype）
     */
    public static final String TAXTYPE_ZZS = "zzs";
    public static final String TAXTYPE_QYSDS = "qysds";
    public static final String TAXTYPE_YHS = "yhs";
    public static final String TAXTYPE_FJSF = "fjsf";
    public static final String TAXTYPE_FCSCZTDSYS = "fcscztdsys";
    public static final String TAXTYPE_XFS = "xfs";
    public static final String TAXTYPE_HJBHS = "hjbhs";
    public static final String TAXTYPE_SZYS = "szys";
    public static final String TAXTYPE_QTSF = "qtsf";
    public static final String TAXTYPE_TDZZS = "tdzzs";
    public static final String TAXTYPE_GRSDS = "grsds";

    /**
     * 按组织ID过滤
     */
    public static QFilter taxOrgQFilter(List<Long> orgIds) {
        // Matches on the org id itself, not on taxorg.
        return new QFilter("orgid", "in", orgIds);
    }

    /**
     * 按组织编码过滤
     */
    public static QFilter orgNumQFilter(List<String> orgNums) {
        // Matches through the org's number field instead of its id.
        return new QFilter("orgid.number", "in", orgNums);
    }
}
