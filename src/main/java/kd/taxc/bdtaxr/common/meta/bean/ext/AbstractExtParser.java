/*
 * Base IExtParser that turns an extension XML element into an ExtObj holding the element's tag
 * name and its parserclass attribute; subclasses call it first, then add their own parsing.
 */
package kd.taxc.bdtaxr.common.meta.bean.ext;

import kd.taxc.bdtaxr.common.meta.bean.ExtObj;

import org.dom4j.Element;

public abstract class AbstractExtParser implements IExtParser {
   @Override
    public ExtObj parseExtItem(Element extItem) {
        // Null input yields null, which subclasses use as their own early exit.
        if(extItem==null){
            return null;
        }
        String name = extItem.getName();
        String clazz = extItem.attributeValue("parserclass");

        ExtObj ext = new ExtObj();
        ext.setName(name);
        ext.setClassName(clazz);
        return ext;
    }
}
