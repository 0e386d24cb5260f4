/*
 * Holds two static flags and a counter that any class can read or change.
 */
package unnamed;

/**
 * @descrpition 公共静态参数
 */
public class SharedFlags {
    public static boolean enabled = false;
    public static boolean ready = false;
    public static int count = 0;
}
