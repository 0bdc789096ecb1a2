/*
 * Holds one tax code line of a tax code calculation: the tax code's identity, the source and
 * identity of the record it resolved to, two date pairs, day counts, a proportion, amounts and
 * child sub-detail rows. The constructors fix the tax code and result identity; every other field
 * is filled later through setters. buildResultObjectDto reads a platform DynamicObject for the
 * resolved record into a TaxcodeResultObjectDto, with one TaxcodeResultObjectDetailDto per row of
 * its entryentity collection, and stores that DTO on this instance.
 */
package kd.taxc.bdtaxr.common.dto.taxCodeCaculate;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;

/**
 * @description: 税目计算
 */

public class TaxcodeDetailDto implements  Serializable {
    /**
     * id and entryId are set by neither constructor and stay null until their setters run.
     */
    private  Long id;
    private  Long entryId;
    private  Long taxCodeId;
    private  String taxCodeNumber;
    private  String taxCodeName;
    private  Integer seq;
    /**
     * totalDays, days, proportion, taxbaseAmount and sumIntervalAmount are only stored here; no
     * method of this class derives one of them from another.
     */
    private  Integer totalDays;
    private  Integer days;
    private  BigDecimal proportion;
    private  BigDecimal taxbaseAmount;
    private  BigDecimal sumIntervalAmount;
    private  Long taxcodeType;
    private  Long taxrateType;
    /**
     * startDate/endDate and intervalStartdate/intervalEnddate are two separate date pairs, each
     * filled only through its own setters.
     */
    private  Date startDate;
    private  Date endDate;
    private  Date intervalStartdate;
    private  Date intervalEnddate;
    /**
     * resultSource, resultId and resultNumber come from both constructors; resultName and
     * resultObject only from the longer one.
     */
    private  String resultSource;
    private  String resultId;
    private  String resultNumber;
    private  String resultName;
    /**
     * Record held as is; buildResultObjectDto neither reads nor writes this field, since it takes
     * its record as a parameter.
     */
    private DynamicObject resultObject;
    /**
     * Filled by buildResultObjectDto or the setter, and null until one of them runs.
     */
    private TaxcodeResultObjectDto resultObjectDto;

    /**
     * Created empty by both constructors, so the getter returns a list callers can add to directly
     * unless the setter has replaced it.
     */
    private List<TaxcodeSubDetailDto> taxcodeSubDetailDtoList;

    /**
     * Leaves resultName and resultObject null; the nine-argument constructor or the setters supply
     * them.
     */
    public TaxcodeDetailDto (  Long taxCodeId, String taxCodeNumber, String taxCodeName, Long taxcodeType, String resultSource,String resultId,String resultNumber) {
        taxcodeSubDetailDtoList = new ArrayList<>(8);
        this.taxCodeId = taxCodeId;
        this.taxCodeNumber = taxCodeNumber;
        this.taxCodeName = taxCodeName;
        this.taxcodeType = taxcodeType;
        this.resultSource = resultSource;
        this.resultId = resultId;
        this.resultNumber = resultNumber;
    }

    /**
     * Same as the seven-argument constructor, plus the resolved record's name and the record
     * itself.
     */
    public TaxcodeDetailDto (  Long taxCodeId, String taxCodeNumber, String taxCodeName, Long taxcodeType, String resultSource,String resultId,String resultNumber,
                               String resultName, DynamicObject resultObject) {
        taxcodeSubDetailDtoList = new ArrayList<>(8);
        this.taxCodeId = taxCodeId;
        this.taxCodeNumber = taxCodeNumber;
        this.taxCodeName = taxCodeName;
        this.taxcodeType = taxcodeType;
        this.resultSource = resultSource;
        this.resultId = resultId;
        this.resultNumber = resultNumber;
        this.resultName = resultName;
        this.resultObject = resultObject;
    }

    public Long getId( ) {
        return id;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    public Long getEntryId( ) {
        return entryId;
    }

    public void setEntryId( Long entryId ) {
        this.entryId = entryId;
    }


    public Integer getSeq( ) {
        return seq;
    }

    public void setSeq( Integer seq ) {
        this.seq = seq;
    }

    public Integer getDays( ) {
        return days;
    }

    public void setDays( Integer days ) {
        this.days = days;
    }

    public BigDecimal getProportion( ) {
        return proportion;
    }

    public void setProportion( BigDecimal proportion ) {
        this.proportion = proportion;
    }

    public BigDecimal getTaxbaseAmount( ) {
        return taxbaseAmount;
    }

    public void setTaxbaseAmount( BigDecimal taxbaseAmount ) {
        this.taxbaseAmount = taxbaseAmount;
    }

    public BigDecimal getSumIntervalAmount( ) {
        return sumIntervalAmount;
    }

    public void setSumIntervalAmount( BigDecimal sumIntervalAmount ) {
        this.sumIntervalAmount = sumIntervalAmount;
    }

    public Long getTaxcodeType( ) {
        return taxcodeType;
    }

    public Long getTaxrateType() {
        return taxrateType;
    }

    public void setTaxrateType( Long taxrateType ) {
        this.taxrateType = taxrateType;
    }

    public Date getIntervalStartdate( ) {
        return intervalStartdate;
    }

    public void setIntervalStartdate( Date intervalStartdate ) {
        this.intervalStartdate = intervalStartdate;
    }

    public Date getIntervalEnddate( ) {
        return intervalEnddate;
    }

    public void setIntervalEnddate( Date intervalEnddate ) {
        this.intervalEnddate = intervalEnddate;
    }

    public String getResultSource( ) {
        return resultSource;
    }

    public String getResultId( ) {
        return resultId;
    }

    public void setResultId( String resultId ) {
        this.resultId = resultId;
    }

    public String getResultNumber( ) {
        return resultNumber;
    }

    public String getResultName( ) {
        return resultName;
    }

    public void setResultName( String resultName ) {
        this.resultName = resultName;
    }

    public String getTaxCodeNumber( ) {
        return taxCodeNumber;
    }

    public String getTaxCodeName( ) {
        return taxCodeName;
    }

    public Long getTaxCodeId( ) {
        return taxCodeId;
    }

    public Date getStartDate( ) {
        return startDate;
    }

    public void setStartDate( Date startDate ) {
        this.startDate = startDate;
    }

    public Date getEndDate( ) {
        return endDate;
    }

    public void setEndDate( Date endDate ) {
        this.endDate = endDate;
    }

    public DynamicObject getResultObject( ) {
        return resultObject;
    }

    public void setResultObject( DynamicObject resultObject ) {
        this.resultObject = resultObject;
    }

    /**
     * Returns the live list, not a copy, so additions made through it belong to this instance.
     */
    public List<TaxcodeSubDetailDto> getTaxcodeSubDetailDtoList( ) {
        return taxcodeSubDetailDtoList;
    }

    public void setTotalDays( Integer totalDays ) {
        this.totalDays = totalDays;
    }

    public Integer getTotalDays() {
        return totalDays;
    }

    public void setTaxCodeId( Long taxCodeId ) {
        this.taxCodeId = taxCodeId;
    }

    public void setTaxCodeNumber( String taxCodeNumber ) {
        this.taxCodeNumber = taxCodeNumber;
    }

    public void setTaxCodeName( String taxCodeName ) {
        this.taxCodeName = taxCodeName;
    }

    public void setTaxcodeType( Long taxcodeType ) {
        this.taxcodeType = taxcodeType;
    }

    public void setResultSource( String resultSource ) {
        this.resultSource = resultSource;
    }

    public void setResultNumber( String resultNumber ) {
        this.resultNumber = resultNumber;
    }

    public TaxcodeResultObjectDto getResultObjectDto( ) {
        return resultObjectDto;
    }

    public void setResultObjectDto( TaxcodeResultObjectDto resultObjectDto ) {
        this.resultObjectDto = resultObjectDto;
    }

    /**
     * Stores the given reference as is; passing null makes the getter return null.
     */
    public void setTaxcodeSubDetailDtoList( List<TaxcodeSubDetailDto> taxcodeSubDetailDtoList ) {
        this.taxcodeSubDetailDtoList = taxcodeSubDetailDtoList;
    }



    /**
     * Reads header properties by key, where keys ending in .id take the id of a referenced record,
     * then builds a new TaxcodeResultObjectDto and replaces any earlier one. The detail list
     * starts empty with room for 16 rows.
     */
    public void buildResultObjectDto(DynamicObject dynamicObject){
        TaxcodeResultObjectDto resultObjectDto = new TaxcodeResultObjectDto();
        resultObjectDto.setId(dynamicObject.getLong("id"));
        resultObjectDto.setNumber(dynamicObject.getString("number"));
        resultObjectDto.setName(dynamicObject.getString("name"));
        resultObjectDto.setCreateorg(dynamicObject.getLong("createorg.id"));
        resultObjectDto.setTaxationsys(dynamicObject.getLong("taxationsys.id"));
        resultObjectDto.setTaxcategoryid(dynamicObject.getLong("taxcategoryid.id"));
        resultObjectDto.setTaxarea(dynamicObject.getLong("taxarea.id"));
        resultObjectDto.setActivedate(dynamicObject.getDate("activedate"));
        resultObjectDto.setExpdate(dynamicObject.getDate("expdate"));
        resultObjectDto.setCtrlstrategy(dynamicObject.getString("ctrlstrategy"));

        // Only records whose entity type name is bd_taxrate supply tax rate type, value type and
        // rate; for any other type those fields of the DTO stay unset.
        if("bd_taxrate".equals(dynamicObject.getDataEntityType().getName())){
            resultObjectDto.setTaxratetypeId(dynamicObject.getLong("taxratetype.id"));
            resultObjectDto.setTaxratetypeNumber(dynamicObject.getString("taxratetype.number"));
            resultObjectDto.setValuetype(dynamicObject.getString("valuetype"));
            resultObjectDto.setTaxrate(dynamicObject.getBigDecimal("taxrate"));
        }

        DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection("entryentity");
        List<TaxcodeResultObjectDetailDto> detailDtoList  = new ArrayList<>(16);
        // When ObjectUtils.isNotEmpty rejects the collection, no rows are added, yet the empty
        // list is still set below, so the DTO's detail list is never left null by this method.
        if(ObjectUtils.isNotEmpty(dynamicObjectCollection )){
            // One detail DTO per entry row, in collection order, each copying the same-named
            // properties of that row.
            for(DynamicObject object : dynamicObjectCollection){
                TaxcodeResultObjectDetailDto detailDto = new TaxcodeResultObjectDetailDto();
                detailDto.setExtent(object.getString("extent"));
                detailDto.setMinimumtax(object.getBigDecimal("minimumtax"));
                detailDto.setExtentjson(object.getString("extentjson"));
                detailDto.setExtentjson_tag(object.getString("extentjson_tag"));
                detailDtoList.add(detailDto);
            }
        }
        resultObjectDto.setDetailDtoList(detailDtoList);

        setResultObjectDto(resultObjectDto);
    }

   /**
    * Prints the scalar fields, resultObject and the sub-detail list; resultObjectDto is not part
    * of the output.
    */
   @Override
    public String toString( ) {
        return "TaxcodeDetailDto{" +
            "id=" + id +
            ", entryId=" + entryId +
            ", taxCodeId=" + taxCodeId +
            ", taxCodeNumber='" + taxCodeNumber + '\'' +
            ", taxCodeName='" + taxCodeName + '\'' +
            ", seq=" + seq +
            ", totalDays=" + totalDays +
            ", days=" + days +
            ", proportion=" + proportion +
            ", taxbaseAmount=" + taxbaseAmount +
            ", sumIntervalAmount=" + sumIntervalAmount +
            ", taxcodeType=" + taxcodeType +
            ", taxrateType=" + taxrateType +
            ", startDate=" + startDate +
            ", endDate=" + endDate +
            ", intervalStartdate=" + intervalStartdate +
            ", intervalEnddate=" + intervalEnddate +
            ", resultSource='" + resultSource + '\'' +
            ", resultId='" + resultId + '\'' +
            ", resultNumber='" + resultNumber + '\'' +
            ", resultName='" + resultName + '\'' +
            ", resultObject=" + resultObject +
            ", taxcodeSubDetailDtoList=" + taxcodeSubDetailDtoList +
            '}';
    }
}
