/*
 * Holds one entry row of a resolved tax code record: extent, minimum tax, and extentjson with its
 * tag, each filled by TaxcodeDetailDto.buildResultObjectDto from the row property of the same
 * name.
 */
package kd.taxc.bdtaxr.common.dto.taxCodeCaculate;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * @description: 税目计算结果行对象
 */

public class TaxcodeResultObjectDetailDto implements Serializable {
    private String extent;
    private BigDecimal minimumtax;
    private String extentjson;
    /**
     * The underscore matches the property key extentjson_tag that buildResultObjectDto reads.
     */
    private String extentjson_tag;

    public String getExtent( ) {
        return extent;
    }

    public void setExtent( String extent ) {
        this.extent = extent;
    }

    public BigDecimal getMinimumtax( ) {
        return minimumtax;
    }

    public void setMinimumtax( BigDecimal minimumtax ) {
        this.minimumtax = minimumtax;
    }

    public String getExtentjson( ) {
        return extentjson;
    }

    public void setExtentjson( String extentjson ) {
        this.extentjson = extentjson;
    }

    public String getExtentjson_tag( ) {
        return extentjson_tag;
    }

    public void setExtentjson_tag( String extentjson_tag ) {
        this.extentjson_tag = extentjson_tag;
    }
}
