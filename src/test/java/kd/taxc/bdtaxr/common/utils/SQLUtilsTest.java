/*
 * Runs scripts through SQLUtils against a scratch table: block, inline and line comments are
 * stripped before execution, and the XML form writes long text into one column located by primary
 * key.
 */
package kd.taxc.bdtaxr.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.exception.KDBizException;

class SQLUtilsTest {

    @Test
    void scriptsLoseTheirCommentsAndXmlUpdatesOnlyAnFidLongText() {
        DB.execute(null, "create table if not exists t_sqlutils (fid bigint primary key, fname varchar, fnote varchar)");
        SQLUtils.executeSql("taxc", "/* header\n still header */\ninsert into t_sqlutils /* inline */ (fid, fname)\n-- a line comment\nvalues (1, 'a');");
        // A script holding only a comment runs without throwing.
        SQLUtils.executeSql("taxc", "-- only a comment");
        SQLUtils.executeXml("<root><longtextdata dbkey=\"taxc\" tablename=\"t_sqlutils\" colname=\"fnote\"><pkcols>"
                + "<pkcol name=\"FID\" type=\"11\" value=\"1\"/></pkcols><data>note</data></longtextdata></root>");
        // The inserted row now has fname a, and fnote holds the note written by the XML.
        assertEquals("a/note", DB.queryDataSet("t", null, "select fname || '/' || fnote from t_sqlutils").iterator().next().get(0));

        // A key column other than FID makes executeXml throw KDBizException.
        assertThrows(KDBizException.class, () -> SQLUtils.executeXml("<root><longtextdata dbkey=\"taxc\" tablename=\"t_sqlutils\" colname=\"fnote\">"
                + "<pkcols><pkcol name=\"FNUMBER\" type=\"11\" value=\"1\"/></pkcols><data>x</data></longtextdata></root>"));
    }
}
