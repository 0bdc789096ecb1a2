/*
 * Holds one interval line of a tax code calculation: the interval key, its JSON form, the interval
 * rate, the interval amount and the interval tax amount, plus entry, detail and sequence ids.
 * There is no no-arg constructor, so every object is made through one of the two constructors. The
 * ids are then filled through setters, and toString prints every field for logging.
 */
package kd.taxc.bdtaxr.common.dto.taxCodeCaculate;

import java.io.Serializable;
import java.math.BigDecimal;

public class TaxcodeSubDetailDto implements Serializable {
    /**
     * entryid, detailId and seq are set by neither constructor, so they stay null until their
     * setters run.
     */
    private Long entryid;
    //明细ID
    private Long detailId;
    private Integer seq;
    //区间num,可以相当于分录自动排序
    private String interval;
    //区间json
    private String intervaljson;
    //区间国家税率
    private BigDecimal intervalTaxRate;
    //区间金额的字段
    private BigDecimal intervalAmount;
    //区间税额
    private BigDecimal intervalTaxAmount;

    /**
     * Sets all five interval values and is the only constructor that fills intervaljson.
     */
    public TaxcodeSubDetailDto(String interval, String intervaljson, BigDecimal intervalTaxRate, BigDecimal intervalAmount, BigDecimal intervalTaxAmount) {
        this.interval = interval;
        this.intervaljson = intervaljson;
        this.intervalTaxRate = intervalTaxRate;
        this.intervalAmount = intervalAmount;
        this.intervalTaxAmount = intervalTaxAmount;
    }
    /**
     * Same as the five-argument form but without the JSON text, so getIntervaljson returns null on
     * objects built here until setIntervaljson is called.
     */
    public TaxcodeSubDetailDto(String interval, BigDecimal intervalTaxRate, BigDecimal intervalAmount, BigDecimal intervalTaxAmount) {
        this.interval = interval;
        this.intervalTaxRate = intervalTaxRate;
        this.intervalAmount = intervalAmount;
        this.intervalTaxAmount = intervalTaxAmount;
    }

    public Long getEntryid() {
        return entryid;
    }

    public void setEntryid(Long entryid) {
        this.entryid = entryid;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public BigDecimal getIntervalTaxRate() {
        return intervalTaxRate;
    }

    public void setIntervalTaxRate(BigDecimal intervalTaxRate) {
        this.intervalTaxRate = intervalTaxRate;
    }

    public BigDecimal getIntervalAmount() {
        return intervalAmount;
    }

    public void setIntervalAmount(BigDecimal intervalAmount) {
        this.intervalAmount = intervalAmount;
    }

    public BigDecimal getIntervalTaxAmount() {
        return intervalTaxAmount;
    }

    public void setIntervalTaxAmount(BigDecimal intervalTaxAmount) {
        this.intervalTaxAmount = intervalTaxAmount;
    }

    public String getIntervaljson() {
        return intervaljson;
    }

    public void setIntervaljson(String intervaljson) {
        this.intervaljson = intervaljson;
    }

    @Override
    public String toString() {
        // Fields are joined directly into the text, so unset ones print as null; the two string
        // fields are wrapped in single quotes, and a null one shows as 'null'.
        return "TaxcodeSubDetailDto{" +
                "entryid=" + entryid +
                ", detailId=" + detailId +
                ", seq=" + seq +
                ", interval='" + interval + '\'' +
                ", intervaljson='" + intervaljson + '\'' +
                ", intervalTaxRate=" + intervalTaxRate +
                ", intervalAmount=" + intervalAmount +
                ", intervalTaxAmount=" + intervalTaxAmount +
                '}';
    }
}
