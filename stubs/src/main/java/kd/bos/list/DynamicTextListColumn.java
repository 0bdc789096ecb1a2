// Stand-in for the host's dynamic text list column: a column whose cells the plug-in writes (setCellFieldValue).
package kd.bos.list;

import kd.bos.dataentity.entity.LocaleString;

public class DynamicTextListColumn {
    private String key;
    private LocaleString caption;
    private String formatExpression;
    private String entityName;
    private int visible;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    public void setFormatExpression(String formatExpression) {
        this.formatExpression = formatExpression;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
