/*
 * Tracks embedded views by id between host and platform. A stub's lazy view calls the delegate
 * from provideDelegate, which stores an entry with an empty FrameLayout container, wires the
 * stub's dispose and props callbacks, and reports type and props through onCreate. The platform
 * later calls initializePlatformEntry with that id to put the real view into the container.
 * setCallback should run before any view is created, because the defaults do nothing.
 */
package com.tencent.docs.td_editor_sdk.tdf

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout

class EmbeddedViewManager {

    companion object {
        const val TAG = "EmbeddedViewManager"
    }

    /**
     * 存储渲染数据的config、view等，以id为索引，执行[EmbeddedViewStub]中支持的方法时需要该信息
     */
    private val entryMap = mutableMapOf<Int, EmbeddedViewEntry>()

    /**
     * 在Platform端创建EmbeddedView触发回调，将[id]传给platform侧
     * 第二个参数是被嵌入的view的type，第三个参数是被嵌入的view的props
     */
    private var onCreate: (Int, String, Map<String, String>) -> Unit = { _, _, _ -> }

    /**
     * 更新某个EmbeddedView的props时触发的回调
     */
    private var onUpdateProps: (Int, Map<String, String>) -> Unit = { _, _ -> }

    /**
     * 销毁EmbeddedView时触发回调，将[id]传给platform侧
     */
    private var onDispose: (Int) -> Unit = {}

    /**
     * 此时仅实例化外部容器，还未创建具体被嵌入的view
     */
    private fun createEmbeddedView(
        context: Context,
        stub: EmbeddedViewStub,
        id: Int,
        props: Map<String, String>,
    ): View {
        // A repeated id returns the existing container without rewiring callbacks or calling
        // onCreate again, so each live id is announced once.
        val existedEntry = entryMap[id]
        if (existedEntry != null) {
            Log.d(TAG, "entry $existedEntry existed for id=$id")
            return existedEntry.container
        }

        // stub被dispose时会走到这个回调
        stub.disposeCallback = {
            Log.d(TAG, "dispose EmbeddedView(id=$id)")
            val entry = entryMap.remove(id)
            if (entry != null) {
                disposeEntry(entry)
                onDispose(entry.id)
            }
        }

        // 提供给stub时机执行被嵌入的view的props更新（如果entry还存在的话）
        stub.updatePropsCallback = { newProps ->
            Log.d(TAG, "update props for EmbeddedView(id=$id)")
            val entry = entryMap[id]
            if (entry != null) {
                onUpdateProps(entry.id, newProps)
            }
        }

        // 用该container来实际装载被嵌入的view，被嵌入的view在[initializePlatformEntry]中添加
        val container = FrameLayout(context)
        val entry = EmbeddedViewEntry(id, stub, container)
        entryMap[id] = entry

        Log.d(TAG, "notify create EmbeddedView(id=$id)")
        // 通知platform侧创建被嵌入的原生view
        onCreate(id, stub.type, props)
        return container
    }

    /**
     * 处理各个[EmbeddedViewEntry]的dispose()，若已经实例化，则执行stub的handleDispose
     */
    private fun disposeEntry(entry: EmbeddedViewEntry) {
        // Entries whose platform view was never initialized have nothing to release, so
        // handleDispose runs only after initializePlatformEntry succeeded.
        val embeddedView = entry.embeddedView ?: return
        entry.stub.handleDispose(embeddedView)
    }

    fun dispose() {
        Log.d(TAG, "dispose ${entryMap.size}")
        // Copies and then clears the map before disposing; unlike a stub's own dispose, this path
        // does not call onDispose.
        entryMap.toMap().also { entryMap.clear() }.forEach {
            disposeEntry(it.value)
        }
    }

    // 传递的data不一定为Map<String, String>
    fun initializePlatformEntry(data: Map<*, *>, id: Int) {
        // Unknown or already disposed ids are ignored.
        val entry = entryMap[id] ?: return

        Log.d(TAG, "initialize platform EmbeddedView(id=$id)")
        // A rejected payload leaves the container empty and embeddedView null, so a later dispose
        // skips handleDispose.
        if (!entry.stub.checkData(data)) {
            Log.w(TAG, "platform entry denied data, can not create actual view")
            return
        }

        // 针对各个被嵌入的view创建时传入的data，由platform决定如何初始化该view，进而添加至container后显示
        val targetView = entry.stub.handleInitialize(entry.container.context, data)
        // Fills the container, which is the view the stub hands to the framework.
        targetView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        entry.container.addView(targetView)
        // 添加是同步的，但该view显示的时机是在下一帧绘制时
        entry.embeddedView = targetView
    }

    fun setCallback(
        onCreate: (Int, String, Map<String, String>) -> Unit,
        onUpdateProps: (Int, Map<String, String>) -> Unit,
        onDispose: (Int) -> Unit
    ) {
        this.onCreate = onCreate
        this.onUpdateProps = onUpdateProps
        this.onDispose = onDispose
    }

    fun provideDelegate(): (Context, Int, EmbeddedViewStub, Map<String, String>) -> View =
        { context, id, stub, props ->
            createEmbeddedView(context, stub, id, props)
        }
}
