package app.calmelio.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.calmelio.databinding.CalmeLioBinding
import app.business.mark.Mark
import app.doc.transfer.MarkAdapter
import app.doc.transfer.RecordDetailViewModel
import app.doc.transfer.getScreenLongSide
import app.doc.transfer.makeGone
import app.doc.transfer.makeVisible
import app.doc.transfer.setEnabledWithAlpha
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.log.Tracker

/**
 * Bottom sheet that lists marks in a view mode and an edit mode, where marks can be selected one
 * by one or all at once and the selection deleted through the view model. The mark list given here
 * is shown first and is later replaced from the view model's displayed sentences.
 */
class AiMarkDialog(
    private val activity: AppCompatActivity,
    private val viewModel: RecordDetailViewModel,
    private var markList: List<Mark>
) :
    BottomSheetDialog(activity, R.style.DialogThemeNoFloating) {

    /**
     * Both lateinit fields are set during onCreate: binding first, then adapter inside initView,
     * so initObservers must run after initView.
     */
    private lateinit var binding: CalmeLioBinding
    private lateinit var adapter: MarkAdapter

    //网络是初始默认可用， 监听到网络状态变化改变该值
    private var networkAvailable: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CalmeLioBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initObservers()
    }

    private fun initView() {
        window?.setWindowAnimations(R.style.BottomDialogAnimStyle)
        // The sheet height is the screen's long side minus the header dimension, e.g. 2400 px
        // minus 168 px gives 2232 px, used as peek height, window height and title layout height.
        val peekHeight =
            context.getScreenLongSide() - context.resources.getDimensionPixelSize(R.dimen.dp_header)
        // After setContentView the root sits inside the sheet container, and the behavior is read
        // from that parent view.
        val bs: BottomSheetBehavior<*> = BottomSheetBehavior.from(binding.root.parent as View)
        bs.peekHeight = peekHeight
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, peekHeight)
        window?.setGravity(Gravity.BOTTOM)
        val layoutParams = binding.layoutTitle.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = peekHeight
        binding.layoutTitle.layoutParams = layoutParams
        // Runs whenever the selection changes: delete is enabled only with at least one selected
        // mark and network, e.g. 3 selected shows the checked count 3 in the title, 0 restores the
        // sort-out title.
        adapter = MarkAdapter {
            val selectedCount = adapter.selectedList.size
            binding.tvDelMarks.isEnabled = selectedCount > 0 && networkAvailable
            if (selectedCount > 0) {
                binding.tvTitleMiddle.text = context.getString(R.string.checked_count, selectedCount)
            } else {
                binding.tvTitleMiddle.text =context.getString(R.string.sort_out_mark)
            }
            // The same button toggles, so its label shows the action a click would take next.
            if (adapter.isAllSelected()) {
                binding.tvCheckedAll.text = context.getString(R.string.unchecked_all)
            } else {
                binding.tvCheckedAll.text =context.getString(R.string.checked_all)
            }
        }

        binding.aiMarkList.layoutManager = LinearLayoutManager(context)
        binding.aiMarkList.adapter = adapter

        binding.tvSortOut.setOnClickListener { onArrangeClicked(it) }
        binding.tvCancel.setOnClickListener { onCancelClicked(it) }
        binding.tvCheckedAll.setOnClickListener { onCheckAllClicked(it) }
        binding.tvDelMarks.setOnClickListener { onDeleteClicked(it) }
    }

    private fun initObservers() {
        // An empty initial list is not pushed to the adapter; setEditMode(false) below then shows
        // the no-marks text.
        if (markList.isNotEmpty()) {
            Logger.d("initObserver[]--markList.size = ${markList.size}")
            adapter.setItems(markList)
        }

        setEditMode(false)
        // Both observers are bound to the activity's lifecycle.
        viewModel.getDisplaySentences().observe(activity, ::onMarkListChanged)
        viewModel.enabledFlow.asLiveData().observe(activity, ::onNetworkStateChanged)
    }

    private fun onMarkListChanged(markSentences: List<Mark>) {
        Logger.d("initObserver[]--markSentences.size = ${markSentences.size}, adapter.itemCount = ${adapter.dataList.size}")
        // Only a change in size reloads the list, e.g. 5 marks dropping to 4 after a delete; a
        // list of equal size with other content is ignored.
        if (markSentences.size != markList.size) {
            Logger.d("initObserver[]--setData")
            markList = markSentences
            adapter.setItems(markList)
            // Reloading also leaves edit mode and clears any selection.
            setEditMode(false)
        }
    }

    private fun onNetworkStateChanged(netState: Boolean) {
        Logger.d("initObserver[]--netState = ${netState}")
        networkAvailable = netState
        // On loss the delete button is dimmed only when it is currently enabled; on recovery it is
        // restored only when something is selected.
        if (!networkAvailable) {
            Toast.makeText(activity, activity.getString(R.string.error_network_error), Toast.LENGTH_LONG).show()
            if (binding.tvDelMarks.isEnabled) {
                binding.tvDelMarks.setEnabledWithAlpha(0.24f, networkAvailable)
            }
        } else {
            if (adapter.selectedList.size > 0) {
                binding.tvDelMarks.setEnabledWithAlpha(1.0f, true)
            }
        }
    }

    /**
     * 整理
     */
    private fun onArrangeClicked(view: View) {
        Tracker.send("rec", "view_mark", "arrange", null)
        setEditMode(true)
    }

    private fun onCancelClicked(view: View) {
        setEditMode(false)
    }

    /**
     * 删除
     */
    private fun onDeleteClicked(view: View) {
        Tracker.send("rec", "view_mark", "delete", null)
        // Unselected marks go to the update list and selected ones to the delete list. Both are
        // copied into new lists before the call, and nothing is sent when the selection is empty.
        val selectedList = adapter.selectedList
        val unSelectedList = adapter.unselectedList
        if (selectedList.isNotEmpty()) {
            val delectList = ArrayList<Mark>()
            val updateList = ArrayList<Mark>()
            updateList.addAll(unSelectedList)
            delectList.addAll(selectedList)
            viewModel.updateDocs(updateList, delectList)
        }
    }

    /**
     * 全选 / 全不选
     */
    private fun onCheckAllClicked(view: View) {
        // Swaps the contents of the two selection lists. The callback refreshes the title, the
        // delete button and this label, and notifyDataSetChanged redraws every row's check state.
        if (adapter.isAllSelected()) {
            //全选--》 点击--》全不选
            adapter.unselectedList.clear()
            adapter.dataList.forEach {
                adapter.unselectedList.add(it)
            }
            adapter.selectedList.clear()
            adapter.checkChangedCallback.invoke()
            adapter.notifyDataSetChanged()
        } else {
            //全不选--》 点击--》全选
            adapter.selectedList.clear()
            adapter.dataList.forEach {
                adapter.selectedList.add(it)
            }
            adapter.unselectedList.clear()
            adapter.checkChangedCallback.invoke()
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * Each switch clears the selection in both directions, so leaving or entering edit mode never
     * keeps earlier checks. The callback then resets the title and the delete button.
     */
    private fun setEditMode(editMode: Boolean) {
        adapter.selectionMode = editMode
        adapter.selectedList.clear()
        adapter.checkChangedCallback.invoke()
        adapter.notifyDataSetChanged()
        if (editMode) {
            //如果是编辑模式， 则显示 编辑页面
            binding.tvViewMark.makeGone()
            binding.tvSortOut.makeGone()
            binding.tvNoMarks.makeGone()
            binding.tvTitleMiddle.makeVisible()
            binding.tvCancel.makeVisible()
            binding.tvCheckedAll.makeVisible()
            binding.tvDelMarks.makeVisible()
        } else {
            binding.tvViewMark.makeVisible()
            // The view mode chooses between the sort-out action and the empty-list text from the
            // adapter's current data, not from markList.
            if (adapter.dataList.isEmpty()) {
                //如果数据列表为空， 展示 空列表文案
                binding.tvSortOut.makeGone()
                binding.tvNoMarks.makeVisible()
            } else {
                //显示 整理
                binding.tvSortOut.makeVisible()
                binding.tvNoMarks.makeGone()
            }

            binding.tvTitleMiddle.makeGone()
            binding.tvCancel.makeGone()
            binding.tvCheckedAll.makeGone()
            binding.tvDelMarks.makeGone()
        }


    }
}
