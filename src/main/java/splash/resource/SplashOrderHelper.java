/*
 * Tracks how many times each splash order was shown and gathers the files an order needs. The show
 * counter is stored per order uoid under one LogDispatcher namespace, and each counter method is
 * synchronized on the class. The collect methods append FileInfo lists from the order and from its
 * join-ad info, chosen for preload or realtime; the video path also takes interactive resources.
 * Lists are appended in a fixed order with no de-duplication.
 */
package splash.resource;

import app.file.FileInfo;
import com.tencent.ams.fusion.service.splash.model.SplashOrder;
import model.InteractiveResourceInfo;
import model.JoinAdResourceInfo;

import java.util.ArrayList;
import java.util.List;

public class SplashOrderHelper {

    public static synchronized void recordAdShown(SplashOrder order) {
        if (order != null) {
            // Class-level synchronization makes this read-increment-write atomic against the other
            // counter methods here; a missing count starts at 0.
            int times = LogDispatcher.getInt("com.tencent.ams.sp.ad_status", order.getUoid(), 0);
            LogDispatcher.putInt("com.tencent.ams.sp.ad_status", order.getUoid(), times + 1);
        }
    }

    /**
     * Drops every stored count in the namespace, not just one order's.
     */
    public static synchronized void clearAdShown() {
        LogDispatcher.clear("com.tencent.ams.sp.ad_status");
    }

    public static synchronized int getAdShownCount(SplashOrder order) {
        if (order == null) {
            return 0;
        }
        return LogDispatcher.getInt("com.tencent.ams.sp.ad_status", order.getUoid(), 0);
    }

    public static void collectFollowUrls(SplashOrder order, List<FileInfo> result, boolean forRealtime) {
        // A null order or result list makes this a no-op.
        if (order == null || result == null) {
            return;
        }
        if (!CommonUtils.isEmptyCollection(order.getFollowUIconUrls())) {
            result.addAll(order.getFollowUIconUrls());
        }
        if (!CommonUtils.isEmptyCollection(order.getFollowUVideoUrls())) {
            result.addAll(order.getFollowUVideoUrls());
        }
        // forRealtime picks which join-ad info supplies the extra files; either one may be null.
        JoinAdResourceInfo joinInfo = forRealtime
                ? order.getJoinAdResourceInfoForRealtime()
                : order.getJoinAdResourceInfoForPreload();
        if (joinInfo != null) {
            if (!CommonUtils.isEmptyCollection(joinInfo.getFollowUIconUrls())) {
                result.addAll(joinInfo.getFollowUIconUrls());
            }
            if (!CommonUtils.isEmptyCollection(joinInfo.getFollowUVideoUrls())) {
                result.addAll(joinInfo.getFollowUVideoUrls());
            }
            // Join-ad image urls are gathered here, after the follow icon and video urls.
            if (!CommonUtils.isEmptyCollection(joinInfo.getImgUrls())) {
                result.addAll(joinInfo.getImgUrls());
            }
        }
    }

    public static List<FileInfo> collectImageUrls(SplashOrder order) {
        if (order == null) {
            // Returns null, not an empty list, for a null order.
            return null;
        }
        List<FileInfo> result = new ArrayList<FileInfo>();
        if (!CommonUtils.isEmptyCollection(order.getImgUrls())) {
            result.addAll(order.getImgUrls());
        }
        // Preload join-ad info is used here; collectRealtimeImageUrls uses the realtime info.
        collectFollowUrls(order, result, false);
        return result;
    }

    public static List<FileInfo> collectRealtimeImageUrls(SplashOrder order) {
        if (order == null) {
            return null;
        }
        List<FileInfo> result = new ArrayList<FileInfo>();
        if (!CommonUtils.isEmptyCollection(order.getImgUrlsForRealtime())) {
            result.addAll(order.getImgUrlsForRealtime());
        }
        collectFollowUrls(order, result, true);
        return result;
    }

    public static List<FileInfo> collectAllImageUrls(SplashOrder order) {
        // A null order gives an empty list, since both helpers then return null and the checks
        // skip them; otherwise images come first, then videos.
        List<FileInfo> result = new ArrayList<FileInfo>();
        List<FileInfo> imageUrls = collectImageUrls(order);
        List<FileInfo> videoUrls = collectVideoUrls(order);
        if (!CommonUtils.isEmptyCollection(imageUrls)) {
            result.addAll(imageUrls);
        }
        if (!CommonUtils.isEmptyCollection(videoUrls)) {
            result.addAll(videoUrls);
        }
        return result;
    }

    public static void collectClickResourceUrls(SplashOrder order, List<FileInfo> result,
            boolean forRealtime) {
        if (order == null || result == null) {
            return;
        }
        if (!CommonUtils.isEmptyCollection(order.getClickButtonImgUrls())) {
            result.addAll(order.getClickButtonImgUrls());
        }
        if (!CommonUtils.isEmptyCollection(order.getEggVideoUrls())) {
            result.addAll(order.getEggVideoUrls());
        }
        if (!CommonUtils.isEmptyCollection(order.getEggZipUrls())) {
            result.addAll(order.getEggZipUrls());
        }
        JoinAdResourceInfo joinInfo = forRealtime
                ? order.getJoinAdResourceInfoForRealtime()
                : order.getJoinAdResourceInfoForPreload();
        if (joinInfo != null) {
            if (!CommonUtils.isEmptyCollection(joinInfo.getClickButtonImgUrls())) {
                result.addAll(joinInfo.getClickButtonImgUrls());
            }
            if (!CommonUtils.isEmptyCollection(joinInfo.getEggVideoUrls())) {
                result.addAll(joinInfo.getEggVideoUrls());
            }
            if (!CommonUtils.isEmptyCollection(joinInfo.getEggZipUrls())) {
                result.addAll(joinInfo.getEggZipUrls());
            }
            // Join-ad video urls come through this helper, while the order's own video urls are
            // added by its callers.
            if (!CommonUtils.isEmptyCollection(joinInfo.getVideoUrls())) {
                result.addAll(joinInfo.getVideoUrls());
            }
        }
        // Interactive resources come from the order itself whatever forRealtime says.
        InteractiveResourceInfo interactiveInfo = order.getInteractiveResourceInfo();
        if (interactiveInfo != null && !CommonUtils.isEmptyCollection(interactiveInfo.getResourceUrls())) {
            result.addAll(interactiveInfo.getResourceUrls());
        }
    }

    public static List<FileInfo> collectVideoUrls(SplashOrder order) {
        if (order == null) {
            return null;
        }
        List<FileInfo> result = new ArrayList<FileInfo>();
        if (!CommonUtils.isEmptyCollection(order.getVideoUrls())) {
            result.addAll(order.getVideoUrls());
        }
        // The video list also carries click buttons, egg files and interactive resources from
        // collectClickResourceUrls.
        collectClickResourceUrls(order, result, false);
        return result;
    }

    public static List<FileInfo> collectRealtimeVideoUrls(SplashOrder order) {
        if (order == null) {
            return null;
        }
        List<FileInfo> result = new ArrayList<FileInfo>();
        if (!CommonUtils.isEmptyCollection(order.getVideoUrlsForRealtime())) {
            result.addAll(order.getVideoUrlsForRealtime());
        }
        collectClickResourceUrls(order, result, true);
        return result;
    }

    public static boolean isInteractiveUnselected(SplashOrder order) {
        if (order == null) {
            return false;
        }
        // True only for an interactive ad that was not selected; a null order gives false.
        return order.isInteractiveAd() && order.isNotSelectInteractiveAd();
    }
}
