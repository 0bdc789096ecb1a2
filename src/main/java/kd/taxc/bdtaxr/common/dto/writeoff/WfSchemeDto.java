/*
 * Declares a type with no fields or methods.
 */
package kd.taxc.bdtaxr.common.dto.writeoff;

public class WfSchemeDto {
}
