/*
 * Holds its own copy of the list, so later changes to the caller's list only show after setItems
 * is called again. Each row is the platform one-line layout, reused when the list hands one back.
 */
package app.common.docs.ui.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.common.docs.file.FileItem

/** Rows of the file picker: one line per file, a trailing slash for a folder. */
class FileListAdapter(private val inflater: LayoutInflater, private val resources: Resources) : BaseAdapter() {
    private var items: List<FileItem> = emptyList()

    fun setItems(items: List<FileItem>) {
        this.items = items.toList()
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The cast relies on simple_list_item_1 having a TextView as its root.
        val view = (convertView ?: inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView
        val item = items[position]
        // Folders get a slash appended, for example "Download/", to set them apart from files.
        view.text = if (item.isFile) item.name else item.name + "/"
        return view
    }
}
