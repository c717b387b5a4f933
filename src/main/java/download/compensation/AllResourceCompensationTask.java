/*
 * Downloads an order's resources in two phases: first the realtime image URLs as necessary
 * resources, then, only when downloadNoAffectDisplay is set, the realtime video URLs as
 * unnecessary ones. Each phase reports through taskListener. Its completion callback is skipped
 * once isTimeout is set, but a timeout in the first phase does not stop the second.
 */
package download.compensation;

import splash.resource.AdLog;
import splash.resource.SplashOrderHelper;
import splash.resource.CommonUtils;

import java.util.List;

/**
 * 同时实现显示与不显示资源补偿下载
 */
public class AllResourceCompensationTask extends ResourceDownloadTask {
    private static final String TAG = "AllResourceCompensationDownloadTask";

    public AllResourceCompensationTask(TaskConfig taskConfig) {
        super(taskConfig);
    }


    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public void download() {
        // An empty image list ends the task here with onResourceListEmpty(2, true), so the video
        // phase never runs, even when it is enabled.
        List affectNecessaryFileInfo = SplashOrderHelper.collectRealtimeImageUrls(mOrder);
        if (CommonUtils.isEmptyCollection(affectNecessaryFileInfo)) {
            AdLog.debug(TAG, " getAffectDisplayResourceList isEmpty");
            taskListener.onResourceListEmpty(2, true);
            return;
        }
        AdLog.info(TAG, " getAffectDisplayResourceList: " + affectNecessaryFileInfo.size());
        //1.下载影响显示的资源
        downloadResources(affectNecessaryFileInfo, true);
        //超时则不回调必要资源完成，但仍继续后续逻辑
        AdLog.debug(TAG, " onNecessarySrcCompleted time out ? " + isTimeout.get());

        if (!isTimeout.get()) {
            taskListener.onNecessarySrcCompleted();
        }

        //2.此处判断是否要执行非显示的任务逻辑
        if (downloadNoAffectDisplay) {
            List noAffectNecessaryFileInfo = SplashOrderHelper.collectRealtimeVideoUrls(mOrder);
            // An empty video list reports onResourceListEmpty(3, false) and returns before
            // onUnnecessarySrcStarted, so listeners get no start event for this phase.
            if (CommonUtils.isEmptyCollection(noAffectNecessaryFileInfo)) {
                AdLog.debug(TAG, " getNoAffectDisplayResourceList isEmpty");
                taskListener.onResourceListEmpty(3, false);
                return;
            }
            AdLog.info(TAG, " getNoAffectDisplayResourceList: " + noAffectNecessaryFileInfo.size());
            //2.1执行待下载任务
            taskListener.onUnnecessarySrcStarted();
            downloadResources(noAffectNecessaryFileInfo, false);
            AdLog.debug(TAG, " onAllSrcCompleted time out ? " + isTimeout);

            if (!isTimeout.get()) {
                taskListener.onAllSrcCompleted();
            }
        }


    }

}
