// Stand-in for the host's page cache: strings kept per open form.
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    /** Drops the value (get answers null again). */
    default void remove(String key) {
        put(key, null);
    }
}
