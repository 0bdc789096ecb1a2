// Stand-in for the host's open style of a form to show.
package kd.bos.form;

/**
 * Plain holder of how a form opens; every field starts null and setters store values unchecked.
 */
public class OpenStyle {
    private ShowType showType;
    private String targetKey;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    private StyleCss inlineStyleCss;

    public StyleCss getInlineStyleCss() {
        return inlineStyleCss;
    }

    public void setInlineStyleCss(StyleCss inlineStyleCss) {
        this.inlineStyleCss = inlineStyleCss;
    }

    private java.util.Map<String, String> custParam;

    public void setCustParam(java.util.Map<String, String> custParam) {
        this.custParam = custParam;
    }
}
