/*
 * The multi-language helper returns the text that is set, and falls back to the US English entry
 * when the default text is null.
 */
package kd.taxc.bdtaxr.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;

class MultiLanguageUtilsTest {

    @Test
    void missingTextFallsBackToEnglish() {
        LocaleString text = new LocaleString("税额");
        assertEquals("税额", MultiLanguageUtils.getMultiLanguageValue(text));
        text = new LocaleString(null);
        text.put(Locale.US.toString(), "Tax");
        assertEquals("Tax", MultiLanguageUtils.getMultiLanguageValue(text));
    }
}
