/*
 * Maps a script type string (sql, plugin or excel) to the class name of its executor and builds
 * that executor on demand. getHandler matches the type case-sensitively and asks TypesContainer to
 * create an instance from the class name. An unknown type returns null.
 */
package kd.taxc.bdtaxr.common.enums.prescripted;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.business.prescripted.service.ScriptedExecuteService;

public enum ScriptedExecuteEnum {
    SQL("sql", "kd.taxc.bdtaxr.business.prescripted.service.impl.SqlScriptedExecuteServiceImpl"),
    PLUGIN("plugin", "kd.taxc.bdtaxr.business.prescripted.service.impl.PluginScriptedExecuteServiceImpl"),
    EXCEL("excel", "kd.taxc.bdtaxr.business.prescripted.service.impl.ExcelScriptedExecuteServiceImpl");

    private String scripttype;
    private String handler;

    ScriptedExecuteEnum(String scripttype, String handler) {
        this.scripttype = scripttype;
        this.handler = handler;
    }

    public static ScriptedExecuteService getHandler(String scripttype) {
        for (ScriptedExecuteEnum value : values()) {
            // Calling equals on the constant's type means a null argument yields null rather than
            // an exception.
            if (value.getScripttype().equals(scripttype)) {
                return (ScriptedExecuteService) TypesContainer.createInstance(value.handler);
            }
        }
        return null;
    }

    public String getScripttype() {
        return scripttype;
    }

    public void setScripttype(String scripttype) {
        this.scripttype = scripttype;
    }

    public String getHandler() {
        return handler;
    }

    /**
     * Enum constants are shared across the whole runtime, so changing a handler here affects every
     * later getHandler call.
     */
    public void setHandler(String handler) {
        this.handler = handler;
    }
}
