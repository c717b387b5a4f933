/*
 * Holds the settings for the shake-to-scroll jump feature: angle thresholds, jump and scroll
 * switches, guide texts, icon, margins and sizes, slide drawable, total scroll duration, sensor
 * type and three orientation protection flags. Most setters return this for chaining. Many of them
 * quietly ignore bad input, such as non-positive numbers, a zero type code, angles outside
 * (0,360), a null icon or empty text, and the field keeps its old value. foregroundChecker is
 * static, so setting it through any instance changes what isAppForeground reports everywhere.
 */
package shake.scroll;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 摇一摇跳转详情页-配置信息
 */

public class ShakeScrollConfig {
    /**
     * setDegreeA only accepts 1 to 359, so the 60 default can never be replaced by 0 or 360.
     */
    public int degreeA = 60;//角度阈值A，取值范围(0,360)
    public int degreeB = 30;//角度阈值B，取值范围(0,360)

    /**
     * Color.parseColor reads #AARRGGBB, so this default grey has alpha 0xCC, which is 204 of 255.
     */
    public int backgroundHighLightColor = Color.parseColor("#CCB0B0B0");

    //摇一摇跳转方式
    public int shakeScrollJumpType = 3;
    /**
     * There is no field initializer, so this is false until setScrollEnabled(true) is called.
     */
    public boolean scrollEnabled;
    /**
     * Its setter returns void, unlike the others, so it cannot sit inside a setter chain.
     */
    public boolean jumpEnabled;
    //摇一摇可滑动的区域宽度
    public int slideRangeX;
    //摇一摇可滑动的区域高度
    public int slideRangeY;

    //摇一摇按钮高度
    public int scrollButtonHeight = 0;
    //引导图标间距
    public int guideIconMargin = 0;
    //引导图标样式
    public int shakeScrollGuideIconType = 3;
    //摇一摇引导图标
    public Bitmap scrollIcon = null;
    //摇一摇主文案内容
    public String mainContent = "扭转手机 向右滚动";
    //摇一摇副文案内容
    public String subContent = "跳转详情页或第三方应用";
    //摇一摇按钮区域ui内容与屏幕左侧的距离
    public int buttonLeftMargin = 0;
    //摇一摇按钮区域ui内容与屏幕右侧的距离
    public int buttonRightMargin = 0;
    //摇一摇按钮区域内容与屏幕底部的距离
    public int buttonBottomMargin = 0;
    //全屏滑动总动画时长
    public int scrollTotalTime = 1000;
    /**
     * Off by default; only setAllowSkip changes it.
     */
    public boolean allowSkip = false;
    //滑动图标
    public Drawable scrollDrawable;
    /**
     * This field and the two drawable sizes below are zero until set. Their setters ignore
     * non-positive values, so once set they cannot be brought back to zero.
     */
    public int scrollDrawableMargin;
    public int slideDrawableWidth;
    public int slideDrawableHeight;

    /**
     * Defaults to MIX; setSensorType stores whatever it is given, null included.
     */
    public SensorType sensorType = SensorType.MIX;

    /**
     * All three protection flags default to true, and their setters store any boolean.
     */
    public boolean enableOrientationInitDegreeProtect = true;
    public boolean enableOrientationMinXProtect = true;
    public boolean enableOrientationMinYProtect = true;

    /**
     * Static and shared by every config, so the last setForegroundChecker call on any instance
     * wins.
     */
    public static ForegroundChecker foregroundChecker;

    /**
     * An instance method that writes the static field, returning this so it fits a setter chain.
     */
    public ShakeScrollConfig setForegroundChecker(ForegroundChecker checker){
        foregroundChecker = checker;
        return this;
    }

    public int getShakeScrollJumpType() {
        return this.shakeScrollJumpType;
    }

    public boolean getAllowSkip() {
        return this.allowSkip;
    }

    public boolean isScrollEnabled() {
        return this.scrollEnabled;
    }

    public boolean isJumpEnabled() {
        return this.jumpEnabled;
    }

    public int getSlideRangeX() {
        return this.slideRangeX;
    }

    public int getSlideRangeY() {
        return this.slideRangeY;
    }

    /**
     * Reads shakeSensitivity, which is declared further down next to its setter and is 0 until
     * given a positive value.
     */
    public int getShakeSensitivity() {
        return this.shakeSensitivity;
    }

    public int getBackgroundHighLightColor() {
        return this.backgroundHighLightColor;
    }

    public int getButtonLeftMargin() {
        return this.buttonLeftMargin;
    }

    public int getButtonRightMargin() {
        return this.buttonRightMargin;
    }

    public int getButtonBottomMargin() {
        return this.buttonBottomMargin;
    }

    public int getDegreeA() {
        return this.degreeA;
    }

    public int getDegreeB() {
        return this.degreeB;
    }

    public int getGuideIconMargin() {
        return this.guideIconMargin;
    }

    public int getShakeScrollGuideIconType() {
        return this.shakeScrollGuideIconType;
    }

    public Bitmap getScrollIcon() {
        return this.scrollIcon;
    }

    public String getMainContent() {
        return this.mainContent;
    }

    public String getSubContent() {
        return this.subContent;
    }

    public int getScrollButtonHeight() {
        return this.scrollButtonHeight;
    }

    public int getScrollTotalTime() {
        return this.scrollTotalTime;
    }

    public SensorType getSensorType() {
        return this.sensorType;
    }

    public boolean isEnableOrientationInitDegreeProtect() {
        return this.enableOrientationInitDegreeProtect;
    }

    public boolean isEnableOrientationMinXProtect() {
        return this.enableOrientationMinXProtect;
    }

    public boolean isEnableOrientationMinYProtect() {
        return this.enableOrientationMinYProtect;
    }

    public Drawable getScrollDrawable() {
        return this.scrollDrawable;
    }

    public int getScrollDrawableMargin() {
        return this.scrollDrawableMargin;
    }

    public int getSlideDrawableWidth() {
        return this.slideDrawableWidth;
    }

    public int getSlideDrawableHeight() {
        return this.slideDrawableHeight;
    }

    // 未设置检测器时视为在前台
    public static boolean isAppForeground() {
        // Asks the checker again on each call; nothing is cached.
        return foregroundChecker != null ? foregroundChecker.isOnForeground() : true;
    }

    /**
     * Out-of-range input such as 0, 360 or -5 returns this and leaves degreeA as it was.
     */
    public ShakeScrollConfig setDegreeA(int degreeA) {
        if (degreeA <= 0 || degreeA >= 360) {
            return this;
        } else {
            this.degreeA = degreeA;
            return this;
        }
    }

    public ShakeScrollConfig setDegreeB(int degreeB) {
        if (degreeB <= 0 || degreeB >= 360) {
            return this;
        } else {
            this.degreeB = degreeB;
            return this;
        }
    }

    /**
     * Only 0 is rejected; negative and other codes are stored as given, replacing the default 3.
     */
    public ShakeScrollConfig setShakeScrollJumpType(int shakeScrollJumpType) {
        if (shakeScrollJumpType == 0) {
            return this;
        } else {
            this.shakeScrollJumpType = shakeScrollJumpType;
            return this;
        }
    }

    public void setJumpEnabled(boolean jumpEnabled) {
        this.jumpEnabled = jumpEnabled;
    }

    public ShakeScrollConfig setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
        return this;
    }

    /**
     * A non-positive range is ignored, so slideRangeX stays 0 until a positive value arrives.
     */
    public ShakeScrollConfig setSlideRangeX(int slideRangeX) {
        if (slideRangeX <= 0) {
            return this;
        } else {
            this.slideRangeX = slideRangeX;
            return this;
        }
    }

    public ShakeScrollConfig setSlideRangeY(int slideRangeY) {
        if (slideRangeY <= 0) {
            return this;
        } else {
            this.slideRangeY = slideRangeY;
            return this;
        }
    }

    /**
     * Declared here, not with the other fields. It keeps its zero default until
     * setShakeSensitivity receives a positive value.
     */
    public int shakeSensitivity;

    public ShakeScrollConfig setShakeSensitivity(int shakeSensitivity) {
        if (shakeSensitivity <= 0) {
            return this;
        } else {
            this.shakeSensitivity = shakeSensitivity;
            return this;
        }
    }

    public ShakeScrollConfig setBackgroundHighLightColor(int backgroundHighLightColor) {
        this.backgroundHighLightColor = backgroundHighLightColor;
        return this;
    }

    /**
     * The margin setters take only positive values, so a margin set earlier cannot be reset to 0
     * through them.
     */
    public ShakeScrollConfig setButtonLeftMargin(int buttonLeftMargin) {
        if (buttonLeftMargin <= 0) {
            return this;
        } else {
            this.buttonLeftMargin = buttonLeftMargin;
            return this;
        }
    }

    public ShakeScrollConfig setButtonRightMargin(int buttonRightMargin) {
        if (buttonRightMargin <= 0) {
            return this;
        } else {
            this.buttonRightMargin = buttonRightMargin;
            return this;
        }
    }

    public ShakeScrollConfig setButtonBottomMargin(int buttonBottomMargin) {
        if (buttonBottomMargin <= 0) {
            return this;
        } else {
            this.buttonBottomMargin = buttonBottomMargin;
            return this;
        }
    }
    public ShakeScrollConfig setGuideIconMargin(int guideIconMargin) {
        if (guideIconMargin <= 0) {
            return this;
        } else {
            this.guideIconMargin = guideIconMargin;
            return this;
        }
    }

    /**
     * As with the jump type, only 0 is rejected, keeping the default 3.
     */
    public ShakeScrollConfig setShakeScrollGuideIconType(int shakeScrollGuideIconType) {
        if (shakeScrollGuideIconType == 0) {
            return this;
        } else {
            this.shakeScrollGuideIconType = shakeScrollGuideIconType;
            return this;
        }
    }

    /**
     * A null icon is ignored, so an icon once set cannot be cleared here.
     */
    public ShakeScrollConfig setScrollIcon(Bitmap scrollIcon) {
        if (scrollIcon == null) {
            return this;
        } else {
            this.scrollIcon = scrollIcon;
            return this;
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both keep the current main text.
     */
    public ShakeScrollConfig setMainContent(String mainContent) {
        if (TextUtils.isEmpty(mainContent)) {
            return this;
        } else {
            this.mainContent = mainContent;
            return this;
        }
    }

    public ShakeScrollConfig setSubContent(String subContent) {
        if (TextUtils.isEmpty(subContent)) {
            return this;
        } else {
            this.subContent = subContent;
            return this;
        }
    }

    /**
     * A non-positive height leaves the 0 default in place.
     */
    public ShakeScrollConfig setScrollButtonHeight(int scrollButtonHeight) {
        if (scrollButtonHeight <= 0) {
            return this;
        } else {
            this.scrollButtonHeight = scrollButtonHeight;
            return this;
        }
    }

    /**
     * A non-positive duration is ignored, and the 1000 default remains.
     */
    public ShakeScrollConfig setScrollTotalTime(int scrollTotalTime) {
        if (scrollTotalTime <= 0) {
            return this;
        } else {
            this.scrollTotalTime = scrollTotalTime;
            return this;
        }
    }

    public ShakeScrollConfig setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
        return this;
    }

    public ShakeScrollConfig setSensorType(SensorType sensorType) {
        this.sensorType = sensorType;
        return this;
    }

    public ShakeScrollConfig setEnableOrientationInitDegreeProtect(boolean enableOrientationInitDegreeProtect) {
        this.enableOrientationInitDegreeProtect = enableOrientationInitDegreeProtect;
        return this;
    }

    public ShakeScrollConfig setEnableOrientationMinXProtect(boolean enableOrientationMinXProtect) {
        this.enableOrientationMinXProtect = enableOrientationMinXProtect;
        return this;
    }

    public ShakeScrollConfig setEnableOrientationMinYProtect(boolean enableOrientationMinYProtect) {
        this.enableOrientationMinYProtect = enableOrientationMinYProtect;
        return this;
    }

    /**
     * Unlike setScrollIcon, this stores null, which clears the drawable.
     */
    public ShakeScrollConfig setScrollDrawable(Drawable scrollDrawable) {
        this.scrollDrawable = scrollDrawable;
        return this;
    }

    public ShakeScrollConfig setScrollDrawableMargin(int scrollDrawableMargin) {
        if (scrollDrawableMargin <= 0) {
            return this;
        } else {
            this.scrollDrawableMargin = scrollDrawableMargin;
            return this;
        }
    }

    public ShakeScrollConfig setSlideDrawableWidth(int slideDrawableWidth) {
        if (slideDrawableWidth <= 0) {
            return this;
        } else {
            this.slideDrawableWidth = slideDrawableWidth;
            return this;
        }
    }

    public ShakeScrollConfig setSlideDrawableHeight(int slideDrawableHeight) {
        if (slideDrawableHeight <= 0) {
            return this;
        } else {
            this.slideDrawableHeight = slideDrawableHeight;
            return this;
        }
    }

    /**
     * Prints only the fields listed below. scrollEnabled, jumpEnabled, slideRangeX, slideRangeY,
     * shakeSensitivity, allowSkip, scrollDrawable and scrollDrawableMargin are left out.
     */
    @Override
    public String toString() {
        return "ShakeScrollConfig{" +
                "degreeA=" + degreeA +
                ", degreeB=" + degreeB +
                ", backgroundHighLightColor=" + backgroundHighLightColor +
                ", shakeScrollJumpType=" + shakeScrollJumpType +
                ", scrollButtonHeight=" + scrollButtonHeight +
                ", guideIconMargin=" + guideIconMargin +
                ", shakeScrollGuideIconType=" + shakeScrollGuideIconType +
                ", scrollIcon=" + scrollIcon +
                ", mainContent='" + mainContent + '\'' +
                ", subContent='" + subContent + '\'' +
                ", buttonLeftMargin=" + buttonLeftMargin +
                ", buttonRightMargin=" + buttonRightMargin +
                ", buttonBottomMargin=" + buttonBottomMargin +
                ", scrollTotalTime=" + scrollTotalTime +
                ", sensorType=" + sensorType +
                ", enableOrientationInitDegreeProtect=" + enableOrientationInitDegreeProtect +
                ", enableOrientationMinXProtect=" + enableOrientationMinXProtect +
                ", enableOrientationMinYProtect=" + enableOrientationMinYProtect +
                ", slideDrawableWidth=" + slideDrawableWidth +
                ", slideDrawableHeight=" + slideDrawableHeight +
                '}';
    }
}
