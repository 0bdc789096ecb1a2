// Stand-in for the host's resource manager: returns the default (built-in) text of a resource key.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resKey, String project, Object... args) {
        return text;
    }
}
