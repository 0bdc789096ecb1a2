// Stand-in for the host's multi-language text: texts by language tag, read in the current language.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.context.RequestContext;

public class LocaleString extends HashMap<String, String> implements ILocaleString {

    public LocaleString(String value) {
        put(RequestContext.get().getLang().toString(), value);
    }

    public String getLocaleValue() {
        return get(RequestContext.get().getLang().toString());
    }

    public String getLocaleValue_en() {
        return get(java.util.Locale.US.toString());
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }

    public LocaleString() {
    }
}
