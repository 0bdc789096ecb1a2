/*
 * Locates a field by metadata key, field key and an optional entry key.
 */
package kd.taxc.bdtaxr.business.bos.flexfield;

import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class FieldInfo {
    private String metaKey;

    private String entryKey;

    private String filedKey;

    public String getMetaKey() {
        return metaKey;
    }

    public void setMetaKey(String metaKey) {
        this.metaKey = metaKey;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public String getFiledKey() {
        return filedKey;
    }

    public void setFiledKey(String filedKey) {
        this.filedKey = filedKey;
    }

    /**
     * Null or empty entryKey means the field is not on an entry; any non-empty key marks it as an
     * entry field.
     */
    public boolean isEntryFiled(){
        return StringUtil.isNotEmpty(entryKey);
    }

}
