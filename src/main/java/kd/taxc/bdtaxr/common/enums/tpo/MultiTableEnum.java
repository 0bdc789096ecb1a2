/*
 * Links each declaration model number to the table entity keys for its main, detail, tax-matter,
 * proxy and base-data records. Model ids become model numbers through a shared static map, which
 * getModelMap fills lazily from ModelBusiness.queryModelMap. Every lookup except
 * getMultiTableByModelNumber goes through that map.
 */
package kd.taxc.bdtaxr.common.enums.tpo;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.tpo.ModelBusiness;
import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

/**
 * @Description: 多表模式相关表
 */
public enum MultiTableEnum {
    TSCOO1("TSC001", "tpo_declare_main_tsc", "tpo_declare_detail_tsc", "tcvat_nsrxx", "tpo_declare_tsc_proxy", "bdtaxr_declare_proxy", "tpo_declare_base"),
    TSD001("TSD001", "tpo_declare_main_tsd", "tpo_declare_detail_tsd","tctb_draft_main", "tpo_declare_tsd_proxy", "bdtaxr_draft_proxy", "");

    private static Log logger = LogFactory.getLog(MultiTableEnum.class);

    /**
     * 模型编码
     */
    private String model;

    /**
     * 主表
     */
    private String declareMainTable;

    /**
     * 明细表
     */
    private String declareDetailTabled;

    /**
     * 涉税事项
     */
    private String secondDeclareMainTable;

    /**
     * 涉税事项-》代理事项
     */
    private String thirdProxyDeclareMainTable;

    /**
     * 第二层代理事项
     */
    private String secondProxyDeclareMainTable;

    /**
     * 基础资料主表
     */
    private String thirdBaseDataMainTable;

    /**
     * 大表
     */
    private String bigDetailDataTable;

    /**
     * 模板映射
     */
    public static Map<String, String> MODEL_MAP = new HashMap<>(10);

    /**
     * Matches the model number ignoring case, and an unknown number returns null.
     */
    public static MultiTableEnum getMultiTableByModelNumber(String number) {
        for (MultiTableEnum tableEnum : MultiTableEnum.values()) {
            if (tableEnum.model.equalsIgnoreCase(number)) {
                return tableEnum;
            }
        }
        return null;
    }

    /**
     * Example: if the map holds 5 -> TSD001, modelId 5 gives TSD001. An id that is absent from the
     * map, or mapped to an empty number, gives null. The match here ignores case.
     */
    public static MultiTableEnum getMultiTableByModelId(Long modelId) {
        String model = getModelMap().get(modelId.toString());
        if (StringUtils.isEmpty(model)) {
            return null;
        }

        for (MultiTableEnum tableEnum : MultiTableEnum.values()) {
            if (tableEnum.model.equalsIgnoreCase(model)) {
                return tableEnum;
            }
        }
        return null;
    }

    /**
     * Unlike getMultiTableByModelId, this method needs the number from the map to match the
     * constant's case exactly. The DeclareTable it builds takes the main, detail and base-data
     * tables, and for TSD001 the base-data table is an empty string.
     */
    public static DeclareTable getDeclareTable(Long modelId) {
        if (modelId == null) {
            return null;
        }
        String model = getModelMap().get(modelId.toString());
        if (StringUtils.isEmpty(model)) {
            return null;
        }

        for (MultiTableEnum value : values()) {
            if (value.model.equals(model)) {
                return new DeclareTable(value.declareMainTable, value.declareDetailTabled,value.thirdBaseDataMainTable);
            }
        }
        return null;
    }

    /**
     * Reverse lookup over the map: returns the first id whose number equals the argument exactly,
     * in the map's iteration order. If several ids share a number, that order decides which one is
     * returned. The key must parse as a long.
     */
    public static Long getModelIdByNumber(String number) {
        Map<String, String> modelMap = getModelMap();
        for (Map.Entry<String, String> entry : modelMap.entrySet()) {
            if (entry.getValue().equals(number)) {
                return Long.valueOf(entry.getKey());
            }
        }
        return null;
    }

    /**
     * Follows the same path as getDeclareTable, mapping the id to a model number and then matching
     * it exactly. For example, 5 -> TSD001 yields tpo_declare_detail_tsd.
     */
    public static String getDetailTable(Long modelId) {
        if (modelId == null) {
            return null;
        }

        String model = getModelMap().get(modelId.toString());
        if (StringUtils.isEmpty(model)) {
            return null;
        }

        for (MultiTableEnum value : values()) {
            if (value.model.equals(model)) {
                return value.declareDetailTabled;
            }
        }
        return null;
    }

    /**
     * Queries only while the cached map is empty. A non-empty map is reused until MODEL_MAP is
     * reassigned and is never refreshed. An empty query result is stored as well, so the next call
     * queries again.
     */
    public static Map<String, String> getModelMap() {
        Map<String, String> modelMap = MODEL_MAP;
        if (EmptyCheckUtils.isEmpty(modelMap)) {
            modelMap = ModelBusiness.queryModelMap();
            MODEL_MAP = modelMap;
        }
        return modelMap;
    }

    MultiTableEnum(String model, String declareMainTable, String declareDetailTabled, String secondDeclareMainTable, String thirdProxyDeclareMainTable, String secondProxyDeclareMainTable, String thirdBaseDataMainTable) {
        this.model = model;
        this.declareMainTable = declareMainTable;
        this.declareDetailTabled = declareDetailTabled;
        this.secondDeclareMainTable = secondDeclareMainTable;
        this.thirdProxyDeclareMainTable = thirdProxyDeclareMainTable;
        this.secondProxyDeclareMainTable = secondProxyDeclareMainTable;
        this.thirdBaseDataMainTable = thirdBaseDataMainTable;
    }

    public String getDeclareMainTable() {
        return declareMainTable;
    }

    public String getDeclareDetailTabled() {
        return declareDetailTabled;
    }

    public String getSecondDeclareMainTable() {
        return secondDeclareMainTable;
    }

    public String getThirdProxyDeclareMainTable() {
        return thirdProxyDeclareMainTable;
    }

    public String getSecondProxyDeclareMainTable() {
        return secondProxyDeclareMainTable;
    }

    public String getModel() {
        return model;
    }
}
