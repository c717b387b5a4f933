/*
 * Builds the view for widgets of type "color": a ColorSquareButton with the shared click listener
 * and separate left and right background drawables.
 */
package toolbar3

import android.content.Context
import android.view.View
import app.layout.Widget
import com.tencent.docs.biz.toolbar.view.button.square.ColorSquareButton
import com.tencent.docs.biz.toolbar.view.button.square.SquareButton

class ColorButton(context: Context, button: Widget) : ToolbarButton(context, button) {

    override fun createButton(): View {
        val color: SquareButton = ColorSquareButton(context, data, createListener())
        color.setBackgroundResources(
            com.tencent.docs.R.drawable.color_square_left, com.tencent.docs.R.drawable.color_square_right
        )
        // Registering the button lets bind and the fold toggle in ToolbarButton push later state
        // changes to it.
        setButton(color)
        return color
    }
}
