// Stand-in for the receipt platform's resource manager: it returns the given text, formatted with the args when any are given.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
