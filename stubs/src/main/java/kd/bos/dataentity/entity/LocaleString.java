// Stand-in for the host's multi-language text: texts by language tag, read in the current language.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.context.RequestContext;

public class LocaleString extends HashMap<String, String> {

    public LocaleString(String value) {
        put(RequestContext.get().getLang().toString(), value);
    }

    public String getLocaleValue() {
        return get(RequestContext.get().getLang().toString());
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
