/*
 * Reads hardware facts: the CPU name from the kernel's cpuinfo text, and whether a light sensor
 * exists.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备硬件信息
 */
public class DevicesUtils {

    /**
     * @return /proc/cpuinfo 中的cpu名称，失败返回""
     */
    public static String getSimpleCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line starting with any of the three keys wins; for "Hardware\t: ABC"
                // the text after the colon, trimmed, is "ABC".
                if (line.startsWith("Hardware") || line.startsWith("model name") || line.startsWith("Processor")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
        // Reached when no line matches a key or when reading fails.
        return "";
    }

    public static Boolean hasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // True only when the device reports a default light sensor.
        return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }
}
