/*
 * Declares JNI functions, implemented natively, that run or destroy an application on an engine
 * shell and fetch its view and window pointer.
 */
package com.tencent.docs.td_editor_sdk.tdf

import com.tencent.tdf.TDFEngine
import com.tencent.tdf.view.TDFView

object TdfNativeBinding {
    external fun getTDFView(applicationHandle: Long): TDFView;
    external fun getWindow(applicationHandle: Long): Long;
    external fun destroyApplication(shellHandle: Long, applicationHandle: Long)
    external fun runApplication(shellHandle: Long, engine: TDFEngine): Long
}
