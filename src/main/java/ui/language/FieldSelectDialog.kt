/*
 * Shows a full-height bottom sheet listing fields, with the given field code marked as selected.
 * All setup happens in onCreate: the window is sized, the list container is sized and padded, and
 * then the adapter is created with the list, the selected code and a DialogItemSelectHandler
 * holding this dialog. The handler gets this dialog, so it can reach the public
 * onItemSelectCallback.
 */
package ui.language

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.doc.transfer.getScreenLongSide
import app.doc.transfer.getVisibleNavigationBarHeight
import app.language.select.DialogItemSelectHandler
import app.language.select.FieldSelectAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.bean.LanguageField
import databinding.DialogFieldSelectBinding

class FieldSelectDialog(
    private val activity: AppCompatActivity, // 宿主 Activity
    private val fieldList: List<LanguageField>, // 可选领域列表
    private val selectedFieldCode: String, // 当前选中领域编码
    val onItemSelectCallback: (fieldCode: String) -> Unit, // 领域选择回调
) : BottomSheetDialog(activity, R.style.DialogThemeNoFloating) {
    /**
     * Both lateinit fields are only assigned in onCreate, so reading them before the dialog is
     * created throws.
     */
    lateinit var binding: DialogFieldSelectBinding // Dialog 视图
    lateinit var adapter: FieldSelectAdapter // 列表适配器

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogFieldSelectBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        window?.setWindowAnimations(R.style.BottomDialogAnimStyle)
        // Same height rule as the sheet itself: screen long side minus the header dimension.
        val dialogHeight = context.getScreenLongSide() - context.resources.getDimensionPixelSize(R.dimen.dp_header)
        BottomSheetBehavior.from(binding.root.parent as View).peekHeight = dialogHeight
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight)
        window?.setGravity(Gravity.BOTTOM)
        val container = binding.container
        // The container is given the same height as the window, so the list area fills the whole
        // sheet instead of wrapping its content.
        container.layoutParams = container.layoutParams.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = dialogHeight
        }
        // Bottom padding equals the visible navigation bar height, so the last rows can scroll
        // above the bar instead of sitting under it.
        container.setPadding(0, 0, 0, getVisibleNavigationBarHeight(activity))
        adapter = FieldSelectAdapter(fieldList, selectedFieldCode, DialogItemSelectHandler(this))
        binding.fieldListView.layoutManager = LinearLayoutManager(activity)
        // Removing the item animator makes adapter changes, such as a new selection, draw at once
        // without change animations.
        binding.fieldListView.itemAnimator = null
        binding.fieldListView.adapter = adapter
        // 可以点击空白部分关闭 Dialog
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
