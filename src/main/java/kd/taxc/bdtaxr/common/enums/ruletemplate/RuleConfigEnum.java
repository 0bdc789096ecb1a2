/*
 * Turns the advanced configuration JSON into display text; the enum has no constants and only
 * serves as a holder for the static method.
 */
package kd.taxc.bdtaxr.common.enums.ruletemplate;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.utils.string.StringUtil;

/**
 * 高级配置的显示文本。高级配置项的取值方案不在本模块中，此处不列举配置项：
 * 显示文本按配置 JSON 的各项依次写成“项:值”，以“;”分隔。
 */
public enum RuleConfigEnum {
    ;

    public static String getRuleConfigName(String json) {
        // Null, empty or whitespace-only JSON gives an empty string without parsing.
        if (StringUtil.isBlank(json)) {
            return "";
        }
        JSONObject config = JSON.parseObject(json);
        StringBuilder name = new StringBuilder();
        // For {"a":1} the text is a:1; each later entry follows a ';', in the parsed object's
        // iteration order.
        for (Map.Entry<String, Object> item : config.entrySet()) {
            if (name.length() > 0) {
                name.append(';');
            }
            name.append(item.getKey()).append(':').append(item.getValue());
        }
        return name.toString();
    }
}
