/*
 * Names the entity that stores script file content for a preset-script record and one of its entry
 * rows. It also gives two field lists: one without the content and one with it.
 */
package kd.taxc.bdtaxr.common.constant.bd;

import com.google.common.collect.Lists;

import java.util.List;

public class PreScriptedFileConstant {

    /**
     * The list is a public static non-final field holding six Long ids; it is one shared mutable
     * list, so any caller that adds or removes an id changes it for every other user.
     */
    public static List<Long> whitelist = Lists.newArrayList(
            1756097305402125312L, 1763902723482190848L, 2238545176324853760L,
            2090001858176320512L, 2157942765412031488L, 2158129106586186752L);
    public final static String ENTITYNAME = "bdtaxr_prescriptedfile";

    public static final String ID = "id";//主键
    public static final String PRESCRIPTED = "prescripted";
    public static final String PRESCRIPTEDENTRY = "prescriptedentry";
    public static final String CONTENT = "content";
    public static final String CONTENT_TAG = "content_tag";

    //文件查询字段，不包含文件内容
    public final static String QueryField = ID
            +","+PRESCRIPTED
            +","+PRESCRIPTEDENTRY
            ;

    //所有字段，包含文件内容
    public final static String QueryALLField = ID
            +","+PRESCRIPTED
            +","+PRESCRIPTEDENTRY
            +","+CONTENT
            +","+CONTENT_TAG
            ;

    /**
     * A plain count constant, fixed at 2, with no link to the field lists above.
     */
    public final static int PARAM_SIZE = 2;//参数个数
}
