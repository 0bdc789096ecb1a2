/*
 * Static facade that wires each XML helper with its inputs and runs it. It covers template
 * generation, building or configuring a DynamicObject from XML, diffing a bill against XML, and
 * updating a bill from XML. The diff and update methods fall back to a SeqNoRowMatcher when the
 * matcher passed in is null.
 */
package kd.taxc.bdtaxr.common.meta;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.meta.bean.DifferDetail;
import kd.taxc.bdtaxr.common.meta.matcher.IMetaXmlRowMatcher;
import kd.taxc.bdtaxr.common.meta.matcher.SeqNoRowMatcher;

public class MetaXmlUtil {
    public static String generatorXmlTemplate(String metaKey){
        return MetaXmlTemplateGenerator.generateMetaXmlTemplate(metaKey);
    }

    public static DynamicObject generatorDyn(String metaDataXml){
        MetaXmlDynGenerator dynGenerator = new MetaXmlDynGenerator();
        dynGenerator.setMetaDataXml(metaDataXml);
        return dynGenerator.genDynFromMetaXml();
    }

    public static void configDyn(DynamicObject dyn, String metaDataXml){
        MetaXmlDynGenerator dynGenerator = new MetaXmlDynGenerator();
        dynGenerator.setMetaDataXml(metaDataXml);
        dynGenerator.configDyn(dyn);
    }

    /**
     * 以xml为基准diff，除了表中隐藏字段之外
     * @param billDyn
     * @param metaXml
     * @param rowMatcher
     * @return
     */
    public static List<DifferDetail> diffDynWithMetaXml(DynamicObject billDyn,String metaXml,IMetaXmlRowMatcher rowMatcher){
        // A new differ for each call, so details from earlier calls do not mix in.
        MetaXmlDiffer differ = new MetaXmlDiffer();
        differ.setDyn(billDyn);
        differ.setMetaDataXml(metaXml);
        if (rowMatcher == null){
            rowMatcher = new SeqNoRowMatcher();
        }
        differ.setRowMatcher(rowMatcher);

        differ.diffDynWithMetaDataXml();
        return differ.getDiffDetails();
    }

    /**
     * xml转dyn的反向，在执行之后,bill数据应该跟xml是一致的；
     * 不一致的行将被删除
     * @param billDyn
     * @param metaXml
     * @param rowMatcher
     */
    public static void updateDynWithMetaXml(DynamicObject billDyn,String metaXml,IMetaXmlRowMatcher rowMatcher,List<DynamicObject> needDeleteEntryDyns){
        // A new updater for each call keeps its accumulated delete list and index map empty at the
        // start.
        MetaXmlUpdater updater = new MetaXmlUpdater();
        updater.setOriginBillDyn(billDyn);
        updater.setMetaDataXml(metaXml);
        if (rowMatcher == null){
            rowMatcher = new SeqNoRowMatcher();
        }
        updater.setRowMatcher(rowMatcher);

        // Updates billDyn in place. The rows it removed are then appended to the caller's list,
        // which must be non-null and is not cleared first.
        updater.updateDynWithMetaDataXml();
        //这里返回需要删除的并在xml中不存在的行
        needDeleteEntryDyns.addAll(updater.getNeedDeleteEntryDyns());
    }
}
