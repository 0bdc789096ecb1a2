/*
 * Plain holder naming an extension block and the parser class that read it; subclasses add the
 * block's content.
 */
package kd.taxc.bdtaxr.common.meta.bean;

/**
 * An extension block of a metadata XML (a child of the root's ext node): its tag name and the
 * parser class that read it. Parsers return subclasses carrying the block's content.
 */
public class ExtObj {
    private String name;

    /**
     * Class name of the parser that produced this object.
     */
    private String className;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
