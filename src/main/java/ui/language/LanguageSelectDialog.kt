/*
 * Shows a full-height bottom sheet for picking a language, and optionally a field. onCreate builds
 * the views and adapter, starts a language fetch on the view model, and subscribes to the list.
 * The subscription combines the current, recent, language and field flows into a LiveData held in
 * languageLiveData. onStop detaches that subscription and clears the field. onStart subscribes
 * again only if the field is empty and the adapter exists. On the first show, onCreate has already
 * subscribed, so onStart skips. After the dialog is hidden and shown again, onStop's clearing
 * makes onStart resubscribe.
 */
package ui.language

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.doc.transfer.getScreenLongSide
import app.doc.transfer.getVisibleNavigationBarHeight
import app.language.FieldSelectFlow
import app.language.LanguageSelectFlow
import app.language.RecentLanguageFlow
import app.language.select.LanguageInfoWrapper
import app.language.select.LanguageSelectHandler
import app.language.select.LanguageSelectViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.business.languageselect.LanguageSelectAdapter
import databinding.DialogLanguageSelectBinding
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class LanguageSelectDialog(
    private val activity: AppCompatActivity, // 宿主 Activity
    val viewModel: LanguageSelectViewModel, // 语言列表 ViewModel
    private val isFieldMode: Boolean, // 是否选择领域
    private val selectedFieldCode: String, // 已选领域编码
    val onItemSelectCallback: ((languageCode: String, fieldCode: String) -> Unit)?, // 选择完成回调
) : BottomSheetDialog(activity, R.style.DialogThemeNoFloating) {
    lateinit var binding: DialogLanguageSelectBinding // Dialog 视图
    lateinit var adapter: LanguageSelectAdapter // 语言列表适配器
    /**
     * The current subscription, kept only so it can be detached; null means nothing is being
     * observed.
     */
    private var languageLiveData: LiveData<*>? = null // 当前观察的语言列表

    override fun onStart() {
        super.onStart()
        // The isInitialized check prevents loading before onCreate has created the adapter that
        // applyLanguageList writes to.
        if (languageLiveData == null && ::adapter.isInitialized) loadLanguages()
    }

    override fun onStop() {
        languageLiveData?.removeObservers(activity)
        languageLiveData = null
        super.onStop()
    }

    /**
     * 加载语言列表
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The KDoc above describes loading, but this method also builds the views, sizes the
        // window and creates the adapter before calling loadLanguages at the end.
        super.onCreate(savedInstanceState)
        val binding = DialogLanguageSelectBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        // 开始进行语言列表的更新
        viewModel.viewModelScope.launch { viewModel.fetchLanguages() }
        window?.setWindowAnimations(R.style.BottomDialogAnimStyle)// 窗口入场退场样式
        val dialogHeight = context.getScreenLongSide() - context.resources.getDimensionPixelSize(R.dimen.dp_header)
        BottomSheetBehavior.from(binding.root.parent as View).peekHeight = dialogHeight
        // 对弹出层的 Parent 布局参数初始化
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight)
        window?.setGravity(Gravity.BOTTOM)
        // 对弹出层的视图初始化
        val container = binding.container
        container.layoutParams = container.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = dialogHeight
        }
        container.setPadding(0, 0, 0, getVisibleNavigationBarHeight(activity))
        // 初始化适配器
        adapter = LanguageSelectAdapter(
            activity,
            isFieldMode,
            selectedFieldCode,
            LanguageSelectHandler(this)
        )
        // 初始化布局管理器
        binding.languageList.layoutManager = LinearLayoutManager(activity)
        binding.languageList.itemAnimator = null
        binding.languageList.adapter = adapter
        // 可以点击空白部分关闭 Dialog
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        loadLanguages()
    }

    /**
     * 从数据仓库加载语言列表并应用到适配器。
     */
    fun loadLanguages() {
        val repository = viewModel.languageRepo.dataSource
        // Detaches any earlier observer before replacing it, so two observers never apply lists at
        // the same time.
        languageLiveData?.removeObservers(activity)
        // viewModel::loadLanguages receives the latest value of all four flows and returns the
        // wrapped list. combine emits only after every source has emitted once, and then again on
        // each new value from any of them.
        val liveData = combine(
            repository.currentLanguageFlow,
            RecentLanguageFlow(repository.recentLanguageFlow),
            LanguageSelectFlow(repository.languageResultFlow),
            FieldSelectFlow(repository.languageResultFlow),
            viewModel::loadLanguages
        ).asLiveData()
        languageLiveData = liveData
        // Observed with the activity as owner, so delivery also pauses whenever the activity is
        // not started.
        liveData.observe(activity) {
            applyLanguageList(it)
        }
    }

    /**
     * 将语言与领域数据按类型聚合并更新列表适配器。
     */
    private fun applyLanguageList(
        languageList: List<LanguageInfoWrapper>,
    ) {
        // Splits the list by type into three groups, keeping the input order within each. For
        // example, types [0, 2, 5, 1] give one entry to each group; type 5 matches no filter and
        // is dropped.
        val quickSelectLanguages =
            languageList.filter { it.type == 0 }.map {
                LanguageSelectAdapter.LanguageViewData(it.info, it.recent, it.current, it.isLast)
            }
        val minorityLanguages =
            languageList.filter { it.type == 1 }.map {
                LanguageSelectAdapter.LanguageViewData(it.info, it.recent, it.current, it.isLast)
            }
        val dialectLanguages =
            languageList.filter { it.type == 2 }.map {
                LanguageSelectAdapter.LanguageViewData(it.info, it.recent, it.current, it.isLast)
            }
        // The field list comes straight from viewModel.fields, not from the combined flow, so it
        // reflects that property at the time each language update arrives.
        adapter.updateLanguageList(quickSelectLanguages, minorityLanguages, dialectLanguages, viewModel.fields)
    }
}
