/*
 * Plain record of one difference between the XML and a bill, filled through its setters. It keeps
 * both row indexes, the main and entry entity keys, the field key, the XML value as a raw string
 * and after translation, the bill value, and the kind of difference as a DiffEnum.
 */
package kd.taxc.bdtaxr.common.meta.bean;

import kd.taxc.bdtaxr.common.meta.constant.DiffEnum;

public class DifferDetail {

    /**
     * Boxed Integer, so it stays null until set. The XML and bill row indexes can differ when rows
     * are matched by content.
     */
    private Integer xmlRowIndex;

    private Integer billRowIndex;

    private String mainEntity;

    private String entryEntity;

    private String field;

    /**
     * Raw string taken from the XML before any type conversion.
     */
    private String xmlV;

    /**
     * The XML value converted to the field's Java type, comparable with billV.
     */
    private Object xmlAfterTranslateV;

    private Object billV;

    private DiffEnum diffEnum;

    public DiffEnum getDiffEnum() {
        return diffEnum;
    }

    public void setDiffEnum(DiffEnum diffEnum) {
        this.diffEnum = diffEnum;
    }

    public Integer getXmlRowIndex() {
        return xmlRowIndex;
    }

    public void setXmlRowIndex(Integer xmlRowIndex) {
        this.xmlRowIndex = xmlRowIndex;
    }

    public String getMainEntity() {
        return mainEntity;
    }

    public void setMainEntity(String mainEntity) {
        this.mainEntity = mainEntity;
    }

    public String getEntryEntity() {
        return entryEntity;
    }

    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getXmlV() {
        return xmlV;
    }

    public void setXmlV(String xmlV) {
        this.xmlV = xmlV;
    }

    public Object getXmlAfterTranslateV() {
        return xmlAfterTranslateV;
    }

    public void setXmlAfterTranslateV(Object xmlAfterTranslateV) {
        this.xmlAfterTranslateV = xmlAfterTranslateV;
    }

    public Object getBillV() {
        return billV;
    }

    public void setBillV(Object billV) {
        this.billV = billV;
    }

    public Integer getBillRowIndex() {
        return billRowIndex;
    }

    public void setBillRowIndex(Integer billRowIndex) {
        this.billRowIndex = billRowIndex;
    }
}
