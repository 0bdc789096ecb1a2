/*
 * Loads and deletes pre-scripted file records. Each file is tied to a pre-scripted list and to one
 * entry of it. The two loaders use the same list-and-entry filter and differ only in how many
 * fields they load. The deletes either clear the whole list or prune files whose entry no longer
 * exists.
 */
package kd.taxc.bdtaxr.business.prescripted;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.constant.bd.PreScriptedFileConstant;

/**
 * 预设脚本文件 - 数据层
 */
public class PreScriptedFileDao {

    public static DynamicObject queryPreScriptedFile(Long prescriptedid, Long prescriptedentryid) {
        // Loads the QueryField set, which is lighter than the content load below.
        return BusinessDataServiceHelper.loadSingle(PreScriptedFileConstant.ENTITYNAME, PreScriptedFileConstant.QueryField,
                new QFilter[]{fileFilter(prescriptedid, prescriptedentryid)});
    }

    public static DynamicObject queryPreScriptedFileContent(Long prescriptedid, Long prescriptedentryid) {
        // Loads the QueryALLField set for the same file, used when the file's content is needed.
        return BusinessDataServiceHelper.loadSingle(PreScriptedFileConstant.ENTITYNAME, PreScriptedFileConstant.QueryALLField,
                new QFilter[]{fileFilter(prescriptedid, prescriptedentryid)});
    }

    public static void deletePreScriptedFile(Long prescriptedid) {
        // Removes every file of the list, whatever its entry.
        DeleteServiceHelper.delete(PreScriptedFileConstant.ENTITYNAME,
                new QFilter[]{new QFilter(PreScriptedFileConstant.PRESCRIPTED, "=", prescriptedid)});
    }

    /**
     * 删除不再属于清单任何分录的文件
     */
    public static void deleteNotRelatePreScriptedFile(Long prescriptedid, List<Long> prescriptedentryids) {
        QFilter filter = new QFilter(PreScriptedFileConstant.PRESCRIPTED, "=", prescriptedid);
        // Files whose entry id appears in the given list are kept, and only the rest of this
        // list's files are deleted.
        filter.and(new QFilter(PreScriptedFileConstant.PRESCRIPTEDENTRY, "not in", prescriptedentryids));
        DeleteServiceHelper.delete(PreScriptedFileConstant.ENTITYNAME, new QFilter[]{filter});
    }

    /**
     * Matches the one file of a list entry.
     */
    private static QFilter fileFilter(Long prescriptedid, Long prescriptedentryid) {
        QFilter filter = new QFilter(PreScriptedFileConstant.PRESCRIPTED, "=", prescriptedid);
        filter.and(new QFilter(PreScriptedFileConstant.PRESCRIPTEDENTRY, "=", prescriptedentryid));
        return filter;
    }
}
