// Stand-in for the host's multi-language text interface.
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue();

    String getLocaleValue_en();
}
