/*
 * Exposes eight android.os.Build string fields, each held in a LazyValue obtained from
 * BuildFieldReader.lazyField by the field's name. The getters return whatever that holder's get
 * yields.
 */
package device.util;

import sensitive.BuildFieldReader;
import sensitive.LazyValue;

/**
 * @see android.os.Build
 */
public class DeviceBuildInfo {

    // 硬件序列号信息
    public static LazyValue<String> serial = BuildFieldReader.lazyField("SERIAL");

    // bootloader版本
    public static LazyValue<String> bootloader = BuildFieldReader.lazyField("BOOTLOADER");

    // 品牌信息
    public static LazyValue<String> brand = BuildFieldReader.lazyField("BRAND");

    // 厂商信息
    public static LazyValue<String> manufacturer = BuildFieldReader.lazyField("MANUFACTURER");

    // 主板型号
    public static LazyValue<String> board = BuildFieldReader.lazyField("BOARD");

    // 设备名
    public static LazyValue<String> device = BuildFieldReader.lazyField("DEVICE");

    // 产品名
    public static LazyValue<String> product = BuildFieldReader.lazyField("PRODUCT");

    // 版本显示信息
    public static LazyValue<String> display = BuildFieldReader.lazyField("DISPLAY");


    /**
     * The holders are public, static and non-final, so replacing one changes what its getter
     * returns everywhere.
     */
    public static String getSerial() {
        return serial.get();
    }

    public static String getBrand() {
        return brand.get();
    }

    public static String getManufacturer() {
        return manufacturer.get();
    }

    public static String getBootloader() {
        return bootloader.get();
    }

    public static String getBoard() {
        return board.get();
    }

    public static String getDevice() {
        return device.get();
    }

    public static String getProduct() {
        return product.get();
    }

    public static String getDisplay() {
        return display.get();
    }
}
