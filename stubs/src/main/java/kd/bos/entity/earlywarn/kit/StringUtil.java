// Stand-in for the host's string helper of the early-warning kit: commons-lang3's.
package kd.bos.entity.earlywarn.kit;

public class StringUtil extends org.apache.commons.lang3.StringUtils {
}
