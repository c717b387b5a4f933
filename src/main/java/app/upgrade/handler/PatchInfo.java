/*
 * Describes a patch file for the update chain: its temporary and final paths, how the diff was
 * built, and a check result as a boolean with an integer code.
 */
package app.upgrade.handler;

import android.util.Pair;

public interface PatchInfo {

    enum DiffType {
        DIFF_FROM_ORIGIN(1),
        DIFF_FROM_ZIP_DATA(2),
        DIFF_FROM_APK_WITHOUT_CHANNEL_INI(3);

        public int code;

        DiffType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    String getTempFilePath();

    String getFilePath();

    /**
     * 获取check结果
     */
    Pair<Boolean, Integer> getCheckResult();

    DiffType getDiffType();
}
