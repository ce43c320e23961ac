/*
 * Static pass-throughs to fusion's EmulatorCheck that return its results unchanged; this class
 * adds no logic or caching.
 */
package cn.mj.sdk.util;

/**
 * 模拟器检测（由 fusion 的 EmulatorCheck 实现）
 */
public class EmulatorCheck {

    public static int pingQemu() {
        return fusion.mj.communal.utils.EmulatorCheck.pingQemu();
    }

    public static boolean checkX86() {
        return fusion.mj.communal.utils.EmulatorCheck.checkX86();
    }

    public static boolean checkStaticBin() {
        return fusion.mj.communal.utils.EmulatorCheck.checkStaticBin();
    }
}
