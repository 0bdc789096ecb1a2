/*
 * Names the keys for a preset-script record: its entity and a separate file-upload entity, the
 * form's button keys, and the header and entry-row field keys. Each entry-row field appears twice,
 * once with the entryentity. prefix for reading rows through the header and once bare for use
 * within one row. QueryFiled joins the header keys and the prefixed entry keys into one list for
 * loading a record together with its script rows.
 */
package kd.taxc.bdtaxr.common.constant.bd;

public class PreScriptedConstant {
    public final static String ENTITYNAME = "bdtaxr_prescripted";

    /**
     * A second entity key, separate from ENTITYNAME; it is not used in QueryFiled.
     */
    public final static String FILEUPLOAD_ENTITYNAME = "bdtaxr_fileupload";  //附件上传
    //按钮标识
    public final static String DEPLOY = "deploy";
    public final static String RESETDEPLOY = "resetdeploy";
    public final static String DELENTRY = "delentry";
    public final static String REFRESH = "refresh";
    public final static String DOWNLOAD = "download";

    public static final String ID = "id";//主键
    public static final String BILLNO = "billno";//单据编码
    public static final String BIZAPP = "bizapp";//应用
    /**
     * The dotted key reads the bizcloud property of the record referenced by bizapp.
     */
    public static final String BIZCLOUD = "bizapp.bizcloud";//应用 - 云
    public static final String ISPRESET = "ispreset";//预置单据
    public static final String DEPLOYCOUNT = "deploycount";//部署次数
    public static final String UNDEPLOYTIP = "undeploytip";//页面提示
    public static final String ENTRYENTITY = "entryentity";//脚本设置
    public static final String NAME = "name";
    public static final String DEPLOYSTATUS = "deploystatus";
    public static final String EXECUTETIME = "executetime";//执行最后时间
    /**
     * EXECUTETIME_TEXT and EXECUTETIME_ENTRYTEXT are not in QueryFiled, so a load that uses that
     * list does not ask for them.
     */
    public static final String EXECUTETIME_TEXT = "executetime_text";//执行最后时间
    public static final String ENTRYENTITY_SEQ = "entryentity.seq";//序号
    public static final String ENTRYENTITY_FILETYPE = "entryentity.filetype";//脚本类型
    public static final String FILETYPE = "filetype";//脚本类型
    public static final String ENTRYENTITY_FILENAME = "entryentity.filename";//脚本名称
    public static final String FILENAME = "filename";//脚本名称
    public static final String ENTRYENTITY_FILEPATH = "entryentity.filepath";//脚本路径
    public static final String FILEPATH = "filepath";//脚本路径
    public static final String ENTRYENTITY_BIZOBJ = "entryentity.bizobj";//实体标识
    public static final String BIZOBJ = "bizobj";//实体标识
    public static final String ENTRYENTITY_DEPLOYSTATUS_ENTRY = "entryentity.deploystatus_entry"; ///部署版本状态
    public static final String DEPLOYSTATUS_ENTRY = "deploystatus_entry"; ///部署版本状态
    public static final String ENTRYENTITY_EXECUTETIME_ENTRY = "entryentity.executetime_entry"; //执行时间
    public static final String EXECUTETIME_ENTRY = "executetime_entry"; //执行时间
    public static final String EXECUTETIME_ENTRYTEXT = "executetime_entrytext"; //执行时间
    public static final String ENTRYENTITY_SCRIPTEDPLUGIN = "entryentity.scriptedplugin";//部署插件
    public static final String SCRIPTEDPLUGIN = "scriptedplugin";//部署插件

    /**
     * EXECUTETIME is listed right after BIZCLOUD, not where it is declared, and ENTRYENTITY itself
     * comes before the prefixed entry keys; order is only the text order of the list.
     */
    public static final String QueryFiled = ID
            +","+BILLNO
            +","+BIZAPP
            +","+BIZCLOUD
            +","+EXECUTETIME
            +","+ISPRESET
            +","+DEPLOYCOUNT
            +","+UNDEPLOYTIP
            +","+ENTRYENTITY
            +","+NAME
            +","+DEPLOYSTATUS
            +","+ENTRYENTITY_SEQ
            +","+ENTRYENTITY_FILETYPE
            +","+ENTRYENTITY_FILENAME
            +","+ENTRYENTITY_FILEPATH
            +","+ENTRYENTITY_BIZOBJ
            +","+ENTRYENTITY_DEPLOYSTATUS_ENTRY
            +","+ENTRYENTITY_SCRIPTEDPLUGIN
            +","+ENTRYENTITY_EXECUTETIME_ENTRY
            ;

}
