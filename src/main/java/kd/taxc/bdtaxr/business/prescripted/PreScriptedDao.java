/*
 * Loads preset script records from bdtaxr_prescripted with the header and entryentity fields that
 * the deployment code reads. All three queries share one field list and one loader, and each
 * orders by createtime ascending. The query by ids applies no status filter. The queries by bill
 * number and across all records keep only records still UNDEPLOY or DEPLOYFAIL whose deploycount
 * is below 5.
 */
package kd.taxc.bdtaxr.business.prescripted;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.enums.prescripted.DeployStatusEnum;

/**
 * 预设脚本 - 数据层
 *
 */
public class PreScriptedDao {

    public static DynamicObject[] queryPreScriptedByIds(List<Long> ids) {
        // No status or count filter is applied, so deployed records are returned too.
        QFilter qfilter = new QFilter("id", "in", ids);
        return loadPreScriptedByQfilter("id,billno,bizapp,bizapp.bizcloud,executetime,ispreset,deploycount,undeploytip," +
                        "entryentity,name,deploystatus,entryentity.seq,entryentity.filetype,entryentity.filename," +
                        "entryentity.filepath,entryentity.bizobj,entryentity.deploystatus_entry," +
                        "entryentity.scriptedplugin,entryentity.executetime_entry",
                qfilter, "createtime asc");
    }

    public static DynamicObject[] queryPreScriptedByNumber(String preScriptedNumber) {
        // Only records never deployed or whose last deployment failed are candidates.
        List<String> statusSet = Arrays.asList(DeployStatusEnum.UNDEPLOY.getValue(), DeployStatusEnum.DEPLOYFAIL.getValue());
        QFilter qfilter = new QFilter("deploystatus", "in", statusSet);
        qfilter.and(new QFilter("billno", "=", preScriptedNumber));
        // Caps retries: a record with deploycount 4 is returned, but one with 5 is not until it is
        // reset to 0.
        qfilter.and(new QFilter("deploycount", "<", 5));
        return loadPreScriptedByQfilter("id,billno,bizapp,bizapp.bizcloud,executetime,ispreset,deploycount,undeploytip," +
                        "entryentity,name,deploystatus,entryentity.seq,entryentity.filetype,entryentity.filename," +
                        "entryentity.filepath,entryentity.bizobj,entryentity.deploystatus_entry," +
                        "entryentity.scriptedplugin,entryentity.executetime_entry",
                qfilter, "createtime asc");
    }

    public static DynamicObject[] queryAllUnDepolyScripted() {
        // Same status and count rules as the bill number query, across all records.
        List<String> statusSet = Arrays.asList(DeployStatusEnum.UNDEPLOY.getValue(), DeployStatusEnum.DEPLOYFAIL.getValue());
        QFilter qfilter = new QFilter("deploystatus", "in", statusSet);
        qfilter.and(new QFilter("deploycount", "<", 5));
        return loadPreScriptedByQfilter("id,billno,bizapp,bizapp.bizcloud,executetime,ispreset,deploycount,undeploytip," +
                        "entryentity,name,deploystatus,entryentity.seq,entryentity.filetype,entryentity.filename," +
                        "entryentity.filepath,entryentity.bizobj,entryentity.deploystatus_entry," +
                        "entryentity.scriptedplugin,entryentity.executetime_entry",
                qfilter, "createtime asc");
    }

    /**
     * Wraps the single filter in an array and loads full DynamicObjects for the given fields and
     * order.
     */
    private static DynamicObject[] loadPreScriptedByQfilter(String selectFields, QFilter qfilter, String orderBy) {
        return BusinessDataServiceHelper.load(
                "bdtaxr_prescripted",
                selectFields,
                new QFilter[]{qfilter},
                orderBy);
    }

}
