/*
 * Presents a bottom sheet that lists the given strings as tappable rows and marks the one equal to
 * selectedItem with a check image. onCreate inflates the binding and sets it as content before
 * setupViews, which needs the sheet's parent view to configure the BottomSheetBehavior and then
 * builds one row per list entry. Tapping a different row reports it through itemSelectedCallback
 * before dismissing. Tapping the current row or the cancel text only dismisses, while back press
 * or outside touch calls cancelListener.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.doc.transfer.getScreenLongSide
import app.doc.transfer.makeGone
import app.doc.transfer.makeVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evrovan.iot.voice.doc.R
import databinding.DialogCommonSelectBinding
import databinding.ItemCommonSelectBinding

class SelectDialog(
    context: Context,
    val title: String,
    val selectedItem: String,
    val itemDataList: List<String>,
    val itemSelectedCallback: (String) -> Unit,
    val cancelListener: () -> Unit
) : BottomSheetDialog(context, R.style.DialogThemeNoFloating) {

    lateinit var binding: DialogCommonSelectBinding

    private fun setupViews() {
        window?.setWindowAnimations(R.style.BottomDialogAnimStyle)

        // Sheet height is the screen's long side minus the header dimension, e.g. 2400 minus 200
        // gives 2200 px.
        val height = this.context.getScreenLongSide() - this.context.resources.getDimensionPixelSize(R.dimen.dp_header)

        // The parent of binding.root exists only after setContentView, which is why onCreate calls
        // setupViews after it.
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.root.parent as View)
        // Setting peekHeight to the full height makes the sheet open at that height rather than
        // partly collapsed.
        bottomSheetBehavior.peekHeight = height
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
        window?.setGravity(Gravity.BOTTOM)

        if (title.trim().isNotEmpty()) {
            binding.tvTitle.makeVisible()
            binding.tvTitle.text = title
        } else {
            binding.tvTitle.makeGone()
        }

        for (itemData in itemDataList) {
            val itemViewBinding = ItemCommonSelectBinding.inflate(layoutInflater)
            // childCount is zero only before the first row is added, so only the first row hides
            // its top divider line; with three items, rows two and three show it.
            if (binding.layoutContent.childCount == 0) {
                itemViewBinding.itemLine.makeGone()
            }
            // Resource id 0 leaves the non-selected rows without a check image.
            itemViewBinding.ivSelected.setImageResource(if (itemData == selectedItem) R.drawable.gulidline else 0)
            // Items containing a dot get an "x" suffix
            itemViewBinding.tvContent.text = if (itemData.contains(".")) itemData + "x" else itemData
            itemViewBinding.root.setOnClickListener { onItemClicked(itemData, it) }
            binding.layoutContent.addView(itemViewBinding.root)
        }

        binding.tvCancel.setOnClickListener { onCancelClicked(it) }
        setOnCancelListener { onDismissed(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCommonSelectBinding.inflate(layoutInflater)


        setContentView(binding.root)
        setupViews()

        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun onItemClicked(itemData: String, view: View) {
        // Picking the already selected value fires no callback.
        if (itemData != selectedItem) {
            itemSelectedCallback(itemData)
        }
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onDismissed(di: DialogInterface) {
        // Runs on cancel(), not on dismiss(), so item taps and the cancel text never call
        // cancelListener.
        cancelListener()
        di.dismiss()
    }
}
