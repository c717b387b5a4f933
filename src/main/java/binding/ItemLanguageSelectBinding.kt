package binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of layout item_language_select. */
class ItemLanguageSelectBinding(
    val root: ConstraintLayout,
    val divider: View,
    val fieldBtn: TextView,
    val ivChecked: ImageView,
    val languageName: TextView,
    val languageTip: TextView,
)
