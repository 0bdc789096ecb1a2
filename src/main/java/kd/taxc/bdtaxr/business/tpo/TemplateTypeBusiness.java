/*
 * Answers template-type questions by checking membership in fixed string lists: whether a type is
 * a new template, should be shown in the new style, is a large-data template, or collapses its
 * preview tree. Each check treats a blank or null type as false.
 */
package kd.taxc.bdtaxr.business.tpo;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.earlywarn.kit.StringUtil;

public class TemplateTypeBusiness {


    /**
     * 新模板
     */
    private static List<String> newTemplateTypes= Lists.newArrayList(
            "qysdsnb_dg",
            "draft_qysdsnb",
            "qysdsnb",
            "iit_zhsd_srjjcb",
            "globaltax_sg_sbb",
            "qysdsnb_fzjg",
            "iit_zhsd_sbb",
            "tcret_szyssbjmmxb",
            "tcret_szysjtdg",
            "QTSFRTA",
            "draft_unit_xfs",
            "draft_unit_xfs_hz",
            "xfsjfj",
            "xfsjfj_sbb_hz",
            "QTSF_JTDG",
            "globaltax_sg_qysd_sbb",
            "draft_zzsybnsr",
            "tcct_sjjt",
            "tcct_sjjt_hz",
            "globaltax_vnm_vat_sbb",
            "globaltax_tha_cit_sbb",
            "globaltax_tha_vat_sbb",
            "globaltax_tha_wht_sbb",
            "globaltax_tha_vat_36_sbb",
            "globaltax_tha_wht_sbb_54",
            "globaltax_tha_wht_sbb_53",
            "globaltax_tha_wht_sbb_3",
            "globaltax_tha_vat_30_sbb",
            "globaltax_vnm_cit_sbb",
            "globaltax_idn_vat_sbb",
            "globaltax_qat_cit_sbb",
            "globaltax_idn_cit_sbb",
            "globaltax_mys_sst_02_sbb",
            "globaltax_idn_wht22_sbb",
            "globaltax_idn_wht23_sbb",
            "globaltax_idn_wht4(2)_sbb",
            "qysds_hdzs_nb",
            "globaltax_tha_vat_30_draft",
            "globaltax_idn_wht_sbb"
    );


    static {
        // These three types are added when the class loads, which works because Lists.newArrayList
        // returns a mutable list.
        newTemplateTypes.add("globaltax_mys_cit_sbb");
        newTemplateTypes.add("globaltax_tha_cit_thai51_sbb");
        newTemplateTypes.add("globaltax_vnm_vat_IO_sbb");
    }

    /**
     * 按新模板样式展示的模板
     */
    private static List<String> newTemplateTypeStyleShow = Lists.newArrayList(
            "gljydg",
            "gljysb"
    );
    /**
     * 大数据量模板
     */
    private static final List<String> bigDataTemplateTypes = Lists.newArrayList(
            "iit_zhsd_srjjcb",
            "iit_zhsd_sbb"
    );

    /**
     * 判断是否是新模板
     */
    public static boolean isNewTemplate(String templateType){
        // Membership is matched exactly, with case counted, so "qysdsnb" matches but "QYSDSNB"
        // does not.
        if(StringUtil.isNotBlank(templateType)&&newTemplateTypes.contains(templateType)){
                return true;
        }
        return false;
    }

    public static boolean isNewTemplateStyleShow(String templateType){
        // The new-style display covers every new template, plus the two related-party types gljydg
        // and gljysb.
        if(isNewTemplate(templateType)){
            return true;
        }
        if(StringUtil.isNotBlank(templateType)&&newTemplateTypeStyleShow.contains(templateType)){
            return true;
        }
        return false;
    }

    public static boolean isBigDataTemplate(String templateType){
        // Both large-data types also appear in the new-template list, so any type that passes this
        // check also passes isNewTemplate.
        if(StringUtil.isNotBlank(templateType)&&bigDataTemplateTypes.contains(templateType)){
            return true;
        }
        return false;
    }

    /**
     * 预览界面是否折叠树形
     */
    public static  boolean isTreePanelCollapse(String templateType){
        // Returns false for every input; the template type is not read.
        return false;
    }
}
