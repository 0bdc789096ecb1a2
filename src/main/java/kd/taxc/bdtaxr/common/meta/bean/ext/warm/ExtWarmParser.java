/*
 * Parses an extension element whose warm children become an ExtWarms container, with one
 * ExtWarmsItem per child, in document order.
 */
package kd.taxc.bdtaxr.common.meta.bean.ext.warm;

import java.util.List;

import kd.taxc.bdtaxr.common.meta.bean.ExtObj;
import kd.taxc.bdtaxr.common.meta.bean.ext.AbstractExtParser;

import org.dom4j.Element;

public class ExtWarmParser extends AbstractExtParser {

    private static  final String TAG_WARMITEM = "warm";
    @Override
    public ExtObj parseExtItem(Element extItem) {
        // The base result serves only as a null guard; the name and parserclass are read again
        // into the ExtWarms below.
        ExtObj ext = super.parseExtItem(extItem);
        if(ext==null){
            return null;
        }
        // the base parser builds a plain ExtObj, so the warm container is built here
        ExtWarms extWarms = new ExtWarms();
        extWarms.setName(extItem.getName());
        extWarms.setClassName(extItem.attributeValue("parserclass"));

        // Only direct children named warm are read. Other children are ignored, and an element
        // with no warm children gives an empty item list.
        List<Element> warmItems = extItem.elements(TAG_WARMITEM);
        for (Element warmItem:warmItems){
            // A missing type or level attribute leaves that value null; the element's text becomes
            // the message.
            String type = warmItem.attributeValue("type");
            String warmmsg = warmItem.getText();
            String warmlevel = warmItem.attributeValue("level");

            ExtWarmsItem itemObj = new ExtWarmsItem();
            itemObj.setWarmmsg(warmmsg);
            itemObj.setWarmLevel(warmlevel);
            itemObj.setWarmType(type);
            extWarms.getWarmsItemList().add(itemObj);
        }
        return extWarms;
    }
}
