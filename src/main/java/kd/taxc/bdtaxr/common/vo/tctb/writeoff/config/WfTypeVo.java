/*
 * Describes a write-off type: its base bill, its organisation and date field keys, and the field
 * rows that say which values are read. getSelectFiled gathers every field key the type needs.
 * isFieldEntry and getFieldEntry look at fields typed unwriteoff for a two-part name such as
 * "entry.qty", and they test or return its dot-separated parts.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff.config;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 核销类型
 **/
public class WfTypeVo {


    //核销类型ID
    private long wfTypeId;

    //核销基础单据
    private String wfbilltype;


    //台账日期
    private String datefieldkey;


    //纳税主体
    private String orgfieldkey;


    //过滤条件描述
    private String filterconditiondesc;


    //核销配置
    private long wfconf;

    //核销部分/字段
    private List<WfTypeFiledVo> wfFiled = new ArrayList<>();


    /**
     * Only the first field typed unwriteoff decides. A formula field gives true if any variable
     * splits on the dot into exactly two parts, and a key field gives true if its key does. For
     * example, "entry.qty" gives true, while "qty" or "a.b.c" gives false. With no such field the
     * result is false.
     */
    public boolean isFieldEntry() {
        for (WfTypeFiledVo w : wfFiled) {
            if (w.isTypeUnwriteoff()) {
                if (w.isDyValuemethod()) {
                    List<String> list = w.getFieldformula();
                    for (String s : list) {
                        if(s.split("\\.").length==2){
                            return true;
                        }

                    }
                    return false;
                } else {
                    if(w.getWffieldkey().split("\\.").length==2){
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns the parts of the name that isFieldEntry tests, e.g. ["entry", "qty"]. A formula
     * field without a two-part variable does not end the search. A key field returns its split key
     * whatever its length, so "qty" gives ["qty"]. With no unwriteoff field the array is empty.
     */
    public String[] getFieldEntry(){
        for (WfTypeFiledVo w : wfFiled) {
            if (w.isTypeUnwriteoff()) {
                if (w.isDyValuemethod()) {
                    List<String> list = w.getFieldformula();
                    for (String s : list) {
                        if(s.split("\\.").length==2){
                            return  s.split("\\.");
                        }

                    }
                } else {
                    return  w.getWffieldkey().split("\\.");
                }
            }
        }
        return new String[0];
    }

    /**
     * The organisation and date keys come first, even when null. Then come every non-empty field
     * key and then each field's getSelect result, so a key-based field appears twice. For example,
     * org "org", date "bizdate" and one "0" field keyed "amt" give [org, bizdate, amt, amt].
     */
    public List<String> getSelectFiled() {
        List<String> list = new ArrayList<>();
        list.add(orgfieldkey);
        list.add(datefieldkey);
        if (null!=wfFiled){
            wfFiled.forEach(e->{
                if (null!=e.getWffieldkey()&&!"".equals(e.getWffieldkey())){
                    list.add(e.getWffieldkey());
                }
            });
        }
        if (null!=wfFiled && wfFiled.size() > 0) {
            wfFiled.forEach(e -> list.addAll(e.getSelect()));
        }
        return list;
    }

    public long getWfTypeId() {
        return wfTypeId;
    }

    public void setWfTypeId(long wfTypeId) {
        this.wfTypeId = wfTypeId;
    }

    public String getWfbilltype() {
        return wfbilltype;
    }

    public void setWfbilltype(String wfbilltype) {
        this.wfbilltype = wfbilltype;
    }

    public String getDatefieldkey() {
        return datefieldkey;
    }

    public void setDatefieldkey(String datefieldkey) {
        this.datefieldkey = datefieldkey;
    }

    public String getOrgfieldkey() {
        return orgfieldkey;
    }

    public void setOrgfieldkey(String orgfieldkey) {
        this.orgfieldkey = orgfieldkey;
    }

    public String getFilterconditiondesc() {
        return filterconditiondesc;
    }

    public void setFilterconditiondesc(String filterconditiondesc) {
        this.filterconditiondesc = filterconditiondesc;
    }

    public long getWfconf() {
        return wfconf;
    }

    public void setWfconf(long wfconf) {
        this.wfconf = wfconf;
    }

    public List<WfTypeFiledVo> getWfFiled() {
        return wfFiled;
    }

    public void setWfFiled(List<WfTypeFiledVo> wfFiled) {
        this.wfFiled = wfFiled;
    }

}
