/*
 * Contract for turning one extension XML element into an ExtObj.
 */
package kd.taxc.bdtaxr.common.meta.bean.ext;

import kd.taxc.bdtaxr.common.meta.bean.ExtObj;

import org.dom4j.Element;

public interface IExtParser {
    ExtObj parseExtItem(Element extItem);
}
