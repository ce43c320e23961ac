/*
 * Three independent emulator signals: a system property read by reflection, the device's ABI list,
 * and a set of file paths.
 */
package fusion.mj.communal.utils;

import android.os.Build;

import java.io.File;

/**
 * 模拟器检测
 */
public class EmulatorCheck {
    private static final String[] EMULATOR_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/bin/qemu-props",
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/nox-prop", "/system/bin/ldinit",
            "/system/lib/libdroid4x.so", "/system/bin/microvirtd"};

    /**
     * @return ro.kernel.qemu 为1时返回1，否则0
     */
    public static int pingQemu() {
        try {
            // SystemProperties is a hidden class, so it is reached by reflection. Any failure,
            // including a missing class, returns 0.
            Object qemu = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, "ro.kernel.qemu");
            return "1".equals(qemu) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @return cpu架构是否为x86
     */
    public static boolean checkX86() {
        for (String abi : Build.SUPPORTED_ABIS) {
            // startsWith matches both "x86" and "x86_64".
            if (abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 是否存在模拟器特有的文件
     */
    public static boolean checkStaticBin() {
        for (String path : EMULATOR_FILES) {
            // A single existing path is enough to return true.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
