// Stand-in for the host's JSON helper: writes a value as JSON text (fastjson).
package kd.bos.util;

import com.alibaba.fastjson.JSON;

public class JSONUtils {

    public static String toString(Object value) {
        return JSON.toJSONString(value);
    }
}
