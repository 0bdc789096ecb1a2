// Stand-in for the host's multi-language property.
package kd.bos.dataentity.metadata;

public interface ILocaleProperty extends ISimpleProperty {
    void setGlangValue(Object dataEntity, String value);
}
