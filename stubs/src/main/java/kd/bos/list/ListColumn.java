// Stand-in for the host's list column of a field: key, field key it reads, caption, visibility.
package kd.bos.list;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

public class ListColumn {
    private String key;
    private String listFieldKey;
    private LocaleString caption;
    private ListColumnContext context;
    private int visible;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getListFieldKey() {
        return listFieldKey;
    }

    public void setListFieldKey(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    public void setContext(ListColumnContext context) {
        this.context = context;
    }

    /** The user's saved column settings; the stand-in keeps none. */
    public void setUserConfigColumnSettings(List<Object> settings) {
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
