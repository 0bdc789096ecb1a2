/*
 * Holds no fields of its own, apart from the serial version.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 申报主表/底稿主表查询条件。This module only hands it on to tpo's DeclareMainService; the
 * conditions it carries are tpo's, so none is read here.
 */
public class DeclareMainTableQueryDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
