/*
 * OfflineWebViewController subclass whose only change is a defaultContainerType of "local_edit".
 */
package com.tencent.docs.biz.localedit

import androidx.annotation.Keep
import com.tencent.docs.offline.OfflineWebViewController

@Keep
class LocalEditWebViewController : OfflineWebViewController() {

    override val defaultContainerType: String
        get() = "local_edit"
}
