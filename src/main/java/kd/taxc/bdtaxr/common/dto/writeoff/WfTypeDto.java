/*
 * Describes one write-off type: its id and key, the names of its organisation and date fields, a
 * query filter kept both as a QFilter and as a string, a field-name mapping for write-off records,
 * a sort field and its field definitions. The values are set independently through setters, and
 * none is derived from another.
 */
package kd.taxc.bdtaxr.common.dto.writeoff;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class WfTypeDto {
    private long wfTypeId;
    private String key;
    private String orgfieldkey;//核销类型核销对象字段名
    private String datefieldkey;
    /**
     * qFilter and qFilterStr are separate fields; setting one does not update the other, so a
     * caller that relies on both must set both.
     */
    private QFilter qFilter;
    private String qFilterStr;
    /**
     * Starts as an empty HashMap, so it can be filled through the getter without a set call.
     */
    private Map<String, String> wfRecordFieldMapping = new HashMap<>();
    private String orderBySort; //排序字段
    /**
     * Unlike the mapping, this list starts null, so readers must handle null until
     * setWfTypeFiledDto is called.
     */
    private List<WfTypeFiledDto> wfTypeFiledDto;
    public long getWfTypeId() {
        return wfTypeId;
    }

    public void setWfTypeId(long wfTypeId) {
        this.wfTypeId = wfTypeId;
    }

    public List<WfTypeFiledDto> getWfTypeFiledDto() {
        return wfTypeFiledDto;
    }

    public void setWfTypeFiledDto(List<WfTypeFiledDto> wfTypeFiledDto) {
        this.wfTypeFiledDto = wfTypeFiledDto;
    }

    public String getDatefieldkey() {
        return datefieldkey;
    }

    public void setDatefieldkey(String datefieldkey) {
        this.datefieldkey = datefieldkey;
    }

    public Map<String, String> getWfRecordFieldMapping() {
        return wfRecordFieldMapping;
    }

    public void setWfRecordFieldMapping(Map<String, String> wfRecordFieldMapping) {
        this.wfRecordFieldMapping = wfRecordFieldMapping;
    }

    public String getOrgfieldkey() {
        return orgfieldkey;
    }

    public void setOrgfieldkey(String orgfieldkey) {
        this.orgfieldkey = orgfieldkey;
    }

    public String getOrderBySort() {
        return orderBySort;
    }

    public void setOrderBySort(String orderBySort) {
        this.orderBySort = orderBySort;
    }

    /**
     * The lowercase q in these accessor names matches the field names.
     */
    public String getqFilterStr() {
        return qFilterStr;
    }

    public void setqFilterStr(String qFilterStr) {
        this.qFilterStr = qFilterStr;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }
}
