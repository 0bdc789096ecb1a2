/*
 * Holds template-type groups by key. The map starts empty and is shared.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * Template-type groups by key (e.g. "cwbs", the financial statements), each the template type ids it
 * holds. No group is known to this module; its only reader (DirectDeclarePlugin.getCwbbDeclares) is
 * not called.
 */
public class TaxcTemplateTypeConstant {

    private static final Map<String, String[]> TYPE_MAP = new HashMap<>();

    /**
     * Returns the live map rather than a copy, so entries a caller puts are seen by every later
     * reader.
     */
    public static Map<String, String[]> getTypeMap() {
        return TYPE_MAP;
    }
}
