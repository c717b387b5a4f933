/*
 * Builds a ToolbarRegulatorButton for "regulator" widgets. It hooks up the shared listener and
 * registers the button for state refreshes.
 */
package toolbar3

import android.content.Context
import android.view.View
import app.layout.Widget
import com.tencent.docs.biz.toolbar.view.button.linear.ToolbarRegulatorButton

class RegulatorButton(context: Context, button: Widget) : ToolbarButton(context, button) {

    override fun createButton(): View {
        val regulator = ToolbarRegulatorButton(context, data, createListener())
        setButton(regulator)
        return regulator
    }
}
