// Stand-in for the host's resource manager: returns the default (built-in) text of a resource key.
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

public class ResManager {

    /**
     * The text comes back as given, with resKey, project and args ignored, unlike the host, which
     * fills args into the text's placeholders.
     */
    public static String loadKDString(String text, String resKey, String project, Object... args) {
        return text;
    }

    public static LocaleString getLocaleString(String text, String resKey, String project) {
        return new LocaleString(text);
    }
}
