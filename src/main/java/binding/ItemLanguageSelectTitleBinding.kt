package binding

import android.widget.TextView

/** View binding of layout item_language_select_title, whose root is the title itself. */
class ItemLanguageSelectTitleBinding(val root: TextView, val titleText: TextView)
