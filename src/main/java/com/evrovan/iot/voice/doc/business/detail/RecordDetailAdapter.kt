/*
 * Shows a recorded document as one editable list, with the title at adapter position 0 and
 * dataList[i] at position i + 1. Binding attaches focus, click and long-click handlers that call
 * companion functions, which receive the adapter explicitly and invoke the caller's lambdas. Three
 * maps hold state across bindings: undoRedoBeans and editedContents are keyed by adapter position,
 * while contentBeans is keyed by dataList index and holds the selection flag, time text and
 * content text that copySelectedParagraphs reads. Text left in a paragraph on focus loss is cached
 * in editedContents so that rebinds and setParagraphs do not overwrite it until matching data
 * arrives. onCreateViewHolder must run before any method that reads the lateinit context.
 */
package com.evrovan.iot.voice.doc.business.detail

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.doc.transfer.ContentBean
import app.doc.transfer.UndoRedoBean
import app.doc.transfer.formatDuration
import app.doc.transfer.postToast
import app.doc.transfer.postToastById
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import databinding.ItemParagraphBinding
import databinding.ItemTitleBinding
import com.evrovan.iot.voice.doc.log.Logger
import com.tencent.qmethod.pandoraex.monitor.ClipboardMonitor
import ui.adapter.ContentTextWatcher

/**
 * Focus gain reports through onParagraphEdit and focus loss through onParagraphClicked.
 * Accessibility selection changes go to onSelectionChanged and a newly created undo/redo record
 * goes to undoRedoListener. Long presses and the action-mode item go to onEnterSelect. Selection
 * toggles report to onSelectedChanged whether every entry is selected.
 */
class RecordDetailAdapter(
    private val onParagraphEdit: (inputBox: EditText, paragraph: Paragraph?) -> Unit,
    private val onSelectionChanged: (inputBox: EditText, paragraph: Paragraph?) -> Unit,
    private val onParagraphClicked: (inputBox: EditText, paragraph: Paragraph?) -> Unit,
    private val undoRedoListener: (undoRedoBean:UndoRedoBean, position: Int) -> Unit,
    private val onEnterSelect: (position: Int) -> Unit,
    private val onSelectedChanged: (hasSelected: Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These handlers are static and receive the adapter, the holder and the position captured when
     * the listener was set at bind time, so they act on that bound position.
     */
    companion object {
        /**
         * getItemViewType returns TITLE_TYPE only for position 0; every other position uses
         * PARAGRAPH_TYPE.
         */
        private const val TITLE_TYPE = 1
        private const val PARAGRAPH_TYPE = 2

        /**
         * 段落焦点改变
         */
        private fun onParagraphFocusChange(
            position: Int,
            adapter: RecordDetailAdapter,
            holder: ParagraphViewHolder,
            paragraph: Paragraph,
            v: View?,
            hasFocus: Boolean
        ) {
            Logger.d("setOnFocusChangeListener[]--hasFocus = $hasFocus, position = $position")
            // On gaining focus the paragraph enters edit mode and gets an undo/redo record. On
            // losing focus its text is cached and its watcher is detached.
            if (hasFocus) {
                //进入编辑状态
                adapter.onParagraphEdit(holder.contentView, paragraph)
                //点击元素没有播放进度，只设置播放进度元素为黑色
                if (adapter.undoRedoBeans.isEmpty()) {
                    // This playback-highlight pass runs only while undoRedoBeans is still empty.
                    // It finds the first paragraph whose playSentence is above -1. Example: if
                    // dataList[2] is playing, index is 3. Focusing position 3 recolors it in
                    // place, while focusing any other position sets focusedPosition to 3 and
                    // rebinds item 3 so that bindParagraphViewHolder applies the black span.
                    var index: Int
                    for (i in adapter.dataList.indices) {
                        index = i + 1

                        //有播放进度
                        if (adapter.dataList[i].playSentence > -1) {

                            //判断是否是当前元素存在播放进度
                            if (index == position) {
                                //设置前景色
                                paragraph.content.setSpan(
                                    ForegroundColorSpan(
                                        ContextCompat.getColor(
                                            adapter.context,
                                            R.color.black
                                        )
                                    ), 0, paragraph.content.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // The cursor is read before setText because replacing the text
                                // moves it. It is restored only if it still lies inside the new
                                // content.
                                val selectionStart = holder.contentView.getSelectionStart()
                                //设置当前元素播放进度
                                holder.contentView.setText(paragraph.content)
                                //设置光标
                                if (selectionStart <= paragraph.content.length) {
                                    holder.contentView.setSelection(selectionStart, selectionStart)
                                }
                            } else {
                                if (index <= adapter.dataList.size)
                                    // focusedPosition is set before notifyItemChanged so the
                                    // rebind of that item sees it as focused.
                                    try {
                                        Logger.d("hasFocus other item index = $index")
                                        //设置新焦点段落
                                        adapter.focusedPosition = index
                                        //通知新焦点段落，刷新
                                        adapter.notifyItemChanged(index)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                            }
                            // Only the first paragraph with playback progress is handled; later
                            // ones are not checked.
                            break
                        }
                    }
                }

                //记录初始化状态
                if (!adapter.undoRedoBeans.containsKey(position)) {
                    // A record is created once per position, the first time that position gains
                    // focus. Later focus gains only reattach its text listener.
                    val watcher = object : ContentTextWatcher(holder.contentView) {
                        override fun onTextEdited(editable: Editable) {
                        }
                    }
                    adapter.undoRedoBeans.put(
                        position,
                        UndoRedoBean(paragraph, position, watcher, holder.contentView)
                    )
                    adapter.undoRedoBeans[position]?.undoRedo?.setTextListener()
                    // undoRedoListener fires only when the record is created, with the new record
                    // and its adapter position.
                    adapter.undoRedoListener(adapter.undoRedoBeans[position]!!, position)
                } else {
                    adapter.undoRedoBeans[position]?.undoRedo?.setTextListener()
                }
                // These track the field being edited and are cleared again on focus loss.
                adapter.focusedEditText = holder.contentView
                adapter.focusedParagraph = paragraph
            } else {
                Logger.d("setOnFocusChangeListener[]--修改了第" + position + " 段的内容")
                // -1 means no paragraph gets the black span on bind. The text is cached under this
                // adapter position, so setParagraphs can hold back a refresh until it receives
                // data matching the cached text.
                adapter.focusedPosition = -1
                //更新之前判断
                adapter.onParagraphClicked(holder.contentView, paragraph)
                //缓存编辑后的内容
                adapter.editedContents[position] = holder.contentView.text
                //释放撤销重做
                adapter.undoRedoBeans[position]?.undoRedo?.let {
                    // Detaching the watcher means text set later, such as by a rebind, no longer
                    // passes through it. The next focus gain reattaches it via setTextListener.
                    it.editText.removeTextChangedListener(it.watcher)
                }
                adapter.focusedEditText = null
                adapter.focusedParagraph = null
            }

            // The delegate is replaced on every focus change. It forwards text-selection-changed
            // accessibility events to onSelectionChanged only while the field holds focus, so
            // cursor and selection moves reach the caller.
            holder.contentView.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun sendAccessibilityEvent(host: View, eventType: Int) {
                    super.sendAccessibilityEvent(host, eventType)
                    if (holder.contentView.hasFocus() && eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
                        adapter.onSelectionChanged(holder.contentView, paragraph)
                    }
                }
            }
        }

        /**
         * The view's context is cast to Activity before the toast is posted. With formatTooLow
         * set, this is what a tap on a paragraph triggers.
         */
        fun onFormatTooLowClick(view: View) {
            (view.context as Activity).postToastById(
                R.string.format_too_low_edit_toast
            )
        }

        /**
         * While unfocused the title value sits in the hint with empty text. While focused it moves
         * into the text, and the hint is cleared.
         */
        private fun onTitleFocusChange(
            holder: TitleViewHolder,
            adapter: RecordDetailAdapter,
            position: Int,
            v: View?,
            hasFocus: Boolean
        ) {
            // Empty text means the value currently lives in the hint. Example: unfocused, with
            // hint "Notes" and empty text, titleContent is "Notes".
            val titleContent = if (holder.titleView.text.length > 0) {
                holder.titleView.text.toString()
            } else {
                holder.titleView.hint.toString()
            }
            adapter.titleChangeListener?.onFocusChangeListener(
                hasFocus,
                titleContent,
                holder.titleView
            )
            if (hasFocus) {
                // titleRefreshing makes the next non-empty setTitle call skip its update once, so
                // a title pushed in during editing does not overwrite the field.
                adapter.titleRefreshing = true
                adapter.onParagraphEdit(holder.titleView, null)
                holder.titleView.setText(
                    titleContent
                )
                holder.titleView.setHint("")
                //记录初始化状态
                if (!adapter.undoRedoBeans.containsKey(position)) {
                    val watcher = object : ContentTextWatcher(holder.titleView) {
                        override fun onTextEdited(editable: Editable) {
                        }
                    }
                    // As with paragraphs, the record for position 0 is created on its first focus
                    // and reported once through undoRedoListener.
                    adapter.undoRedoBeans[position] =
                        UndoRedoBean(null, position, watcher, holder.titleView)
                    adapter.undoRedoBeans[position]?.undoRedo?.setTextListener()
                    adapter.undoRedoListener(adapter.undoRedoBeans[position]!!, position)
                }
            } else {
                //释放撤销重做
                adapter.undoRedoBeans[position]?.undoRedo?.let {
                    it.editText.removeTextChangedListener(it.watcher)
                }
                // The edited text moves back into the hint and into adapter.title, so a later
                // bindTitleViewHolder, which sets the hint from title, shows the edited value.
                holder.titleView.setHint(titleContent)
                adapter.title = titleContent
                holder.titleView.setText("")
            }

            holder.titleView.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun sendAccessibilityEvent(host: View, eventType: Int) {
                    super.sendAccessibilityEvent(host, eventType)
                    if (holder.titleView.hasFocus() && eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
                        adapter.onSelectionChanged(holder.titleView, null)
                    }
                }
            }
        }

        /**
         * Taps toggle the row's selection only in select mode. position - 1 converts the adapter
         * position to the contentBeans key. onSelectedChanged receives true when no ContentBean is
         * left unselected, which also holds when contentBeans is empty.
         */
        private fun onParagraphClick(
            adapter: RecordDetailAdapter,
            holder: ParagraphViewHolder,
            position: Int,
            v: View?
        ) {
            if (!adapter.selectMode) return
            holder.checkView.isSelected = !holder.checkView.isSelected
            adapter.contentBeans.get(position - 1)?.isSelected = holder.checkView.isSelected
            val unselected = adapter.contentBeans.values.filterNot {
                it.isSelected
            }
            adapter.onSelectedChanged.invoke(unselected.isEmpty())
        }

        /**
         * Same toggle as onParagraphClick, wired to the paragraph's time label.
         */
        private fun onTitleClick(
            adapter: RecordDetailAdapter,
            holder: ParagraphViewHolder,
            position: Int,
            v: View?
        ) {
            if (!adapter.selectMode) return
            holder.checkView.isSelected = !holder.checkView.isSelected
            adapter.contentBeans.get(position - 1)?.isSelected = holder.checkView.isSelected
            val unselected = adapter.contentBeans.values.filterNot {
                it.isSelected
            }
            adapter.onSelectedChanged.invoke(unselected.isEmpty())
        }

        /**
         * Same toggle again, wired to the check image.
         */
        private fun onCheckboxClick(
            adapter: RecordDetailAdapter,
            holder: ParagraphViewHolder,
            position: Int,
            v: View?
        ) {
            if (!adapter.selectMode) return
            holder.checkView.isSelected = !holder.checkView.isSelected
            adapter.contentBeans.get(position - 1)?.isSelected = holder.checkView.isSelected
            val unselected = adapter.contentBeans.values.filterNot {
                it.isSelected
            }
            adapter.onSelectedChanged.invoke(unselected.isEmpty())
        }

        /**
         * Returning true consumes the long press, so the EditText does not go on to its own
         * long-press handling.
         */
        private fun onParagraphLongClick(
            adapter: RecordDetailAdapter,
            position: Int,
            v: View?
        ): Boolean {
            adapter.onEnterSelect(position)
            return true;
        }

        private fun onTitleLongClick(
            adapter: RecordDetailAdapter,
            position: Int,
            v: View?
        ): Boolean {
            adapter.onEnterSelect(position)
            return true
        }
    }

    /**
     * Holder for the single title row at position 0.
     */
    inner class TitleViewHolder(itemBinding: ItemTitleBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        val titleView: EditText = itemBinding.etRecordName
    }


    /**
     * Holder for one paragraph row: time label, text field, check image and the layout whose start
     * margin changes with select mode.
     */
    inner class ParagraphViewHolder(itemBinding: ItemParagraphBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        val timeView: TextView = itemBinding.tvTime
        val contentView: EditText = itemBinding.tvContent
        val checkView: ImageView = itemBinding.checkbox
        val paragraphLayout: LinearLayout = itemBinding.layoutParagraph
    }

    /**
     * Assigned from the parent in onCreateViewHolder. copySelectedParagraphs and the bind methods
     * read it, so at least one holder must have been created first.
     */
    lateinit var context: Context
    private var focusedEditText: EditText? = null
    private var focusedParagraph: Paragraph? = null
    /**
     * Receives title focus changes with the current title text. It also gets the limit state from
     * every pass of the title's input filter.
     */
    var titleChangeListener: OnTitleChangeListener? = null
    var undoRedoScrollListener: OnUnDoRedoScorllListener? = null
    /**
     * In select mode the cursor is hidden, touch focus is blocked, check views are shown and the
     * start margin drops to 0. clearSelection turns it off.
     */
    var selectMode: Boolean = false
    /**
     * When true, paragraphs cannot take focus by touch, and a tap outside select mode shows the
     * format toast.
     */
    var formatTooLow: Boolean = false
    /**
     * Paragraph models in display order; dataList[i] is shown at adapter position i + 1.
     */
    var dataList = ArrayList<Paragraph>()
    /**
     * Shown as the title field's hint. It is set by setTitle and by the title losing focus.
     */
    private var title = ""
    /**
     * Set when the title gains focus and cleared by the next non-empty setTitle call.
     */
    var titleRefreshing = false
    /**
     * Changed through setEditable, which rebinds every row. It gates paragraph touch focus and,
     * together with titleEnabled, whether the title is enabled.
     */
    private var editEnabled = true // 是否处于编辑状态
    /**
     * Paragraph text as left on focus loss, keyed by adapter position. Each entry is kept until
     * setParagraphs receives equal content for that position.
     */
    private var editedContents = HashMap<Int, Editable>()

    //所有edittext状态
    var undoRedoBeans = HashMap<Int, UndoRedoBean>()
    /**
     * Keyed by dataList index, not adapter position. setParagraphs adds and updates entries, and
     * binding refreshes their content from the shown text.
     */
    var contentBeans = HashMap<Int, ContentBean>()
    /**
     * When false the title is disabled regardless of editEnabled.
     */
    var titleEnabled = true
    /**
     * When false paragraphs cannot take focus by touch.
     */
    var focusable = true

    /**
     * Returns the EditText stored in the position's undo/redo record, or null when no record
     * exists. Binding a holder for the position sets that reference to null.
     */
    fun getEditText(position: Int): EditText? {
        return if (undoRedoBeans.containsKey(position)) {
            undoRedoBeans[position]?.editText
        } else null
    }

    /**
     * Adapter position whose paragraph gets the black foreground span on bind, or -1 for none.
     */
    var focusedPosition = -1

    /**
     * Leaves select mode and clears every selection flag. It then rebinds all rows so check views
     * hide and margins return.
     */
    fun clearSelection() {
        selectMode = false
        for (entry in contentBeans) {
            entry.value?.isSelected = false
        }
        this.notifyDataSetChanged()
    }

    /**
     * Copies the selected entries to the clipboard, joined by newlines in contentBeans iteration
     * order. With hasRecordTime each paragraph follows its time line: two entries give
     * "t1\np1\nt2\np2", otherwise "p1\np2". When nothing is selected it returns before the exit
     * callback runs.
     */
    fun copySelectedParagraphs(
        hasRecordTime: Boolean,
        //复制前清除
        exitSelectCallback: () -> Unit,
    ) {
        val content = arrayListOf<String>()
        val sharedContent =
            contentBeans.filter { it.value.isSelected }.values
        if (sharedContent.isEmpty()) {
            return
        }
        // sharedContent already holds the selected ContentBean objects, and only their time and
        // content are read below. So clearing their flags first does not change what is copied.
        clearSelection()
        exitSelectCallback.invoke()

        sharedContent.forEach {
            val time = it.time
            val pararaph = it.content
            if (hasRecordTime) content.add(time)
            content.add(pararaph)
        }
        // The cast requires context to be an Activity.
        val clipboardManager =
            (context as Activity).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        ClipboardMonitor.setPrimaryClip(
            clipboardManager,
            ClipData.newPlainText("textLabel", content.joinToString("\n"))
        )
        (context as Activity).postToast("复制成功")
    }

    /**
     * 返回标题和段落的总数量
     * @return Int
     */
    override fun getItemCount(): Int {
        // Both branches equal 1 + dataList.size. The title row is always present, so an empty list
        // still yields one item.
        return if (dataList.isNotEmpty()) {
            1 + dataList.size
        } else {
            1
        }
    }

    /**
     * 设置文档标题
     * @param title String
     */
    fun setTitle(title: String) {
        // Empty titles are ignored. A non-empty title updates the hint by rebinding row 0, unless
        // the title is being edited. In that case this one call is dropped and titleRefreshing is
        // reset, so the following call applies.
        Logger.d("setTitle[]--title = $title, refreshTitle = $titleRefreshing")
        if (title.isNotEmpty()) {
            if (!titleRefreshing)
            //当前不处于标题编辑状态时刷新
            {
                this.title = title
                notifyItemChanged(0)
            } else {
                //重置标题编辑状态
                titleRefreshing = false
            }
        }
    }

    /**
     * 设置段落数据
     */
    fun setParagraphs(new: MutableList<Paragraph>) {
        // When edits are cached and data already exists, new data is applied only if at least one
        // new paragraph equals the cached edit at its adapter position. Each match also drops that
        // cache entry. Example: editedContents holds position 2 and new[1] has the same text, so
        // entry 2 is removed and the list refreshes. With no match the new list is not stored.
        var refresh = true
        if (editedContents.isNotEmpty() && dataList.isNotEmpty()) {
            refresh = false
            var i = 0
            new.forEach { paragraph ->
                if (editedContents.containsKey(i + 1)) {
                    if (paragraph.content.toString() == editedContents[i + 1].toString()) {
                        //内容已一致，释放缓存的编辑内容
                        editedContents.remove(i + 1)
                        refresh = true
                    }
                }
                // i is the dataList index, so i + 1 is the adapter position used as the
                // editedContents key.
                i++
            }
        }
        if (refresh) {
            dataList.clear()
            dataList.addAll(new)

            var time = ""
            var paragraph = ""
            // Each entry's time comes from startAt divided by 1000 and passed to formatDuration. A
            // missing entry is created unselected, while existing entries keep their selection
            // flag.
            for (i in dataList.indices) {
                time = formatDuration(dataList[i].startAt / 1000, false)
                paragraph = dataList[i].content.toString()
                //新增contentBeans中time，paragraphs
                if (contentBeans[i] == null) {
                    contentBeans[i] = ContentBean(false)
                }
                contentBeans[i]?.time = time
                contentBeans[i]?.content = paragraph
            }
            // A full rebind is used because the paragraph count can change.
            notifyDataSetChanged()
        }
    }

    /**
     * 设置是否可编辑
     * @param editEnabled Boolean
     */
    fun setEditable(editEnabled: Boolean) {
        // Only a real change triggers a full rebind.
        if (this.editEnabled != editEnabled) {
            this.editEnabled = editEnabled
            this.notifyDataSetChanged()
        }
    }

    /**
     * 创建view,当做当前item为标题item时加载的是`item_record_detail_title`布局文件,此时的viewHolder对象是`TitleViewHolder`
     * 当前不是标题item时,将加载`item_record_detail_paragraph`布局文件,此时的view为`ParagraphViewHolder`
     * @param parent ViewGroup
     * @param viewType Int
     * @return ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // context is overwritten from each parent. TITLE_TYPE gets the title layout and every
        // other view type gets the paragraph layout.
        context = parent.context
        return if (viewType == TITLE_TYPE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_record_detail_title, parent, false)
            val binding = ItemTitleBinding.bind(view)
            TitleViewHolder(
                binding
            )
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_record_detail_paragraph, parent, false)
            val binding = ItemParagraphBinding.bind(view)
            ParagraphViewHolder(
                binding
            )
        }
    }


    /**
     * 绑定标题或段落的数据
     * @param holder ViewHolder
     * @param position Int
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of other types are left unbound.
        if (holder is TitleViewHolder) {
            val titleViewHolder = holder
            bindTitleViewHolder(titleViewHolder, position)
        } else if (holder is ParagraphViewHolder) {
            val paragraphViewHolder = holder
            bindParagraphViewHolder(paragraphViewHolder, position)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun bindParagraphViewHolder(holder: ParagraphViewHolder, position: Int) {
        // position is at least 1 for paragraph rows, so position - 1 is the dataList index.
        val paragraph = dataList[position - 1]
        val startAt = paragraph.startAt / 1000
        holder.timeView.text = formatDuration(startAt, false)
        // Wrapping over unlimited lines lets long paragraphs grow vertically.
        holder.contentView.setHorizontallyScrolling(false)
        holder.contentView.maxLines = Integer.MAX_VALUE
        // A non-empty cached edit wins over the model unless the two match. Example: if "abc" was
        // typed at position 2 and dataList[1] still reads "ab", the field shows "abc". Once the
        // model reads "abc", the model's own spanned content is shown.
        if (editedContents[position] != null && editedContents[position]!!.isNotEmpty()) {
            if (paragraph.content.toString() == editedContents[position].toString()) {
                // The black span covers the whole content and is set on the model's content object
                // itself, so it stays on that object in dataList.
                if (focusedPosition == position) {
                    //设置前景色
                    paragraph.content.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.black
                            )
                        ), 0, paragraph.content.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                holder.contentView.setText(paragraph.content)
            } else { //使用缓存的编辑内容
                holder.contentView.setText(editedContents[position])
            }
        } else {
            // Same recolor as above, for rows without a cached edit.
            if (focusedPosition == position) {
                //设置前景色
                paragraph.content.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context,
                            R.color.black
                        )
                    ), 0, paragraph.content.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            holder.contentView.setText(paragraph.content)
        }

        //清除旧的编辑框引用
        undoRedoBeans[position]?.editText = null
        // The formatTooLow settings here agree with the touch-focus rule applied later, which also
        // requires !formatTooLow.
        if (formatTooLow) {
            holder.contentView.isFocusableInTouchMode = false
            holder.contentView.isClickable = true
            holder.contentView.setOnClickListener { v: View -> onFormatTooLowClick(v) }
        }
        holder.contentView.addOnAttachStateChangeListener(
            ParagraphAttachStateListener(
                holder,
                this
            )
        )
        // Both id and tag carry the adapter position at bind time.
        holder.contentView.id = position
        holder.contentView.tag = position
        // The listener captures this position and paragraph, so focus changes refer to them until
        // the holder is bound again.
        holder.contentView.setOnFocusChangeListener { v, hasFocus ->
            onParagraphFocusChange(
                position,
                this,
                holder,
                paragraph,
                v,
                hasFocus
            )
        }
        // contentBeans keeps the text actually shown, which can be a cached edit, so copying uses
        // what the user sees.
        contentBeans.get(position - 1)?.content = holder.contentView.text.toString()
        //根据多选模式设置缩进
        var layoutParams = holder.paragraphLayout.layoutParams as ViewGroup.MarginLayoutParams
        // The 20dp start margin is converted to pixels with rounding. At density 2.75 this is (20
        // × 2.75 + 0.5).toInt() = 55 px; in select mode it is 0.
        var padding = if (selectMode) 0 else 20
        padding = (padding * context.getResources().getDisplayMetrics().density + 0.5f).toInt()
        layoutParams.setMarginStart(padding)
        holder.paragraphLayout.setLayoutParams(layoutParams)
        holder.checkView.setVisibility(if (selectMode) View.VISIBLE else View.GONE)
        // The check state is restored from contentBeans, so a recycled holder shows this row's
        // selection.
        holder.checkView.setSelected(contentBeans.get(position - 1)?.isSelected ?: false)
        holder.contentView.setCursorVisible(!selectMode)
        // Touch focus is allowed only outside select mode and when focusable and editEnabled are
        // true and the format is not too low.
        holder.contentView.setFocusableInTouchMode(!selectMode && focusable && editEnabled && !formatTooLow)
        // This replaces the formatTooLow click listener set above, so that toast is shown from
        // here outside select mode.
        holder.contentView.setOnClickListener { v ->
            if (formatTooLow && !selectMode) onFormatTooLowClick(v)
            // Outside select mode onParagraphClick returns at once, so ordinary taps change no
            // selection.
            onParagraphClick(
                this,
                holder,
                position,
                v
            )
        }
        // The time label toggles selection through onTitleClick, which acts on this paragraph row.
        holder.timeView.setOnClickListener { v ->
            onTitleClick(
                this,
                holder,
                position,
                v
            )
        }
        holder.checkView.setOnClickListener { v ->
            onCheckboxClick(
                this,
                holder,
                position,
                v
            )
        }
        // Long-pressing the text or the time label calls onEnterSelect with this position.
        holder.contentView.setOnLongClickListener { v ->
            onParagraphLongClick(
                this,
                position,
                v
            )
        }
        holder.timeView.setOnLongClickListener { v -> onTitleLongClick(this, position, v) }
        // One callback serves both the text-selection and the cursor-insertion menus. Each adds a
        // "多选" item with id 0 that calls onEnterSelect.
        val callback: ActionMode.Callback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                menu?.add(0, 0, 0, "多选");
                return true;
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                // Returning false reports that this prepare pass did not change the menu.
                return false;
            }

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                when (item?.itemId) {
                    0 ->
                        onEnterSelect.invoke(position)
                }
                // Returning false reports the click as not handled by this callback.
                return false;
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
            }

        }
        holder.contentView.customSelectionActionModeCallback = callback
        holder.contentView.customInsertionActionModeCallback = callback
    }


    /**
     * 绑定标题holder
     * @param holder TitleViewHolder
     */
    private fun bindTitleViewHolder(holder: TitleViewHolder, position: Int) {
        // The title's text is not set here; its value is shown through the hint, and the focus
        // handler moves it between hint and text.
        holder.titleView.hint = title
        // The title is enabled only when both titleEnabled and editEnabled are true.
        if (titleEnabled) {
            holder.titleView.isEnabled = editEnabled
        } else {
            holder.titleView.isEnabled = false
        }

        //记录初始化状态
        undoRedoBeans[position]?.editText = null
        holder.titleView.addOnAttachStateChangeListener(
            TitleAttachStateListener(
                holder,
                this
            )
        )
        holder.titleView.id = position
        holder.titleView.tag = position
        holder.titleView.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                onTitleFocusChange(
                    holder,
                    this,
                    position,
                    v,
                    hasFocus
                )
            }
        // Filters run in array order. The custom filter rejects any insertion once the text
        // already has 128 characters, reporting the limit; otherwise it reports false and passes
        // the input on, and LengthFilter(128) trims it. Example: with 127 characters and a
        // 5-character paste, the first filter accepts and LengthFilter keeps 1 character, with no
        // limit report.
        holder.titleView.filters = arrayOf<InputFilter>(
            object : InputFilter {
                override fun filter(
                    source: CharSequence,
                    start: Int,
                    end: Int,
                    dest: Spanned,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    // Deletions arrive with an empty source, so they are never blocked.
                    // dest.length counts the whole current text, so typing over a selection in a
                    // full title is rejected too.
                    if (source.isNotEmpty() && dest.length >= 128) {
                        //超出字数限制
                        titleChangeListener?.onTextLimitListener(
                            true
                        )
                        holder.titleView.requestFocus()
                        //不允许输入
                        return ""
                    }
                    //未到达限制，告知外部
                    titleChangeListener?.onTextLimitListener(
                        false
                    )
                    // null accepts the source unchanged, leaving the length check to LengthFilter.
                    return null
                }
            },
            InputFilter.LengthFilter(128)
        )
    }

    /**
     * 标题为第0项，其余为段落
     * @param position Int
     * @return Int
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TITLE_TYPE
        } else {
            PARAGRAPH_TYPE
        }
    }

    //监听标题变化
    interface OnTitleChangeListener {
        //焦点变化时，通知外部
        fun onFocusChangeListener(hasFocus: Boolean, title: String, view: EditText)

        //文字达到限制的时候，通知外部
        fun onTextLimitListener(isReached: Boolean)
    }

    //撤销/重做后，定位到当前操作的索引
    interface OnUnDoRedoScorllListener {
        //Recyclerview滚动到当前索引
        fun scrollTarget(index: Int)
    }

}
