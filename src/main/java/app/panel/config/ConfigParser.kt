/*
 * Turns JSON panel and toolbar configuration into layout objects in one of two formats. The legacy
 * path goes from parsePanel through parseButtonRow and parseButton into parseButtonSubInfo, which
 * calls parsePanel again for sub-panels, and builds PanelSection and PanelItem; callers convert
 * the result with toProtocol. The V2 path goes from parsePanelV2 through parseGroupV2 and
 * parseButtonV2 into parseSubPanelV2, which calls parsePanelV2 again. Each parser wraps its work
 * in runCatching, so a failure gives null, or an empty list for rows, and the parent skips that
 * child. The object keeps no state between calls.
 */
package app.panel.config

import android.text.TextUtils
import app.layout.Group
import app.layout.Page
import app.layout.Panel
import app.layout.Widget
import app.toolbar.PanelItem
import app.toolbar.PanelSection
import com.tencent.mars.xlog.Log
import org.json.JSONArray
import org.json.JSONObject

object ConfigParser
{
	// An empty version selects the legacy format, which is converted to the V2 model.
	fun parseToolbarButton(version: String, json: JSONObject): Widget?
	{
		if (version.isEmpty()) {
			// The parent is null here, so the sub-panel, sub-items and actions of a legacy toolbar
			// button are never read.
			val toolbarButton = parseButton(null, json, "toolbarButton")
			return toolbarButton?.toProtocol()
		}
		// Unlike the legacy path, the V2 parser reads the sub-panel and actions without needing a
		// parent.
		return parseButtonV2(json, "toolbarButton")
	}

	fun parsePanelEntry(version: String, panelEntry: JSONObject): Panel?
	{
		if (version.isEmpty()) {
			val panel = parsePanel(panelEntry)
			return panel?.toProtocol()
		}
		return parsePanelV2(panelEntry)
	}

	/**
	 * Parses a legacy button; when a parent panel is given, its sub-panel,
	 * sub-items and actions are parsed as well.
	 */
	fun parseButton(parentPanel: PanelSection?, btnJson: JSONObject, btnType: String): PanelItem?
	{
		// Because runCatching is inline, the return inside the lambda leaves parseButton directly,
		// so logError and getOrNull only run when a read throws, such as a missing "name", and the
		// result is then null.
		return runCatching {
			val name: String = btnJson.getString("name")
			val panelItem = PanelItem(name, btnType)

			// JSON keys map to fields under different names, and absent keys take the defaults:
			// with no "activable", expandable is true.
			panelItem.expandable = btnJson.optBoolean("activable", true)
			panelItem.hidden = btnJson.optBoolean("active", false)
			panelItem.collapsible = btnJson.optBoolean("show", true)
			panelItem.scrollable = btnJson.optBoolean("enable", true)
			panelItem.url = btnJson.optString("value", "")
			panelItem.title = btnJson.optString("text", "")
			// If "value" is missing or empty, url takes the "text" value, so {"text":"A"} gives
			// url "A".
			if (TextUtils.isEmpty(panelItem.url)) {
				panelItem.url = panelItem.title
			}
			panelItem.selectable = btnJson.optBoolean("showBadge", false)
			panelItem.path = btnJson.optString("title", "")
			panelItem.icon = btnJson.optString("subItemsType", "")
			panelItem.badge = btnJson.optString("onClick", "")

			// parseButtonSubInfo catches its own failures, so a broken sub-panel does not null out
			// this item, though it may be left partly filled.
			parentPanel?.let {
				parseButtonSubInfo(parentPanel, panelItem, btnJson)
			}
			return panelItem
		}.logError("ConfigParser", "parseButton Failed.").getOrNull()
	}

	fun parseButtonV2(btnJson: JSONObject, btnType: String): Widget?
	{
		return runCatching {
			val name: String = btnJson.getString("name")
			val item = Widget(name, btnType)

			// Uses the same key mapping as the legacy parser, but "text" and "subItemsType" are
			// not read and text has no fallback.
			item.visible = btnJson.optBoolean("activable", true)
			item.selected = btnJson.optBoolean("active", false)
			item.enabled = btnJson.optBoolean("show", true)
			item.editable = btnJson.optBoolean("enable", true)
			item.text = btnJson.optString("value", "")
			item.required = btnJson.optBoolean("showBadge", false)
			item.description = btnJson.optString("title", "")
			item.tag = btnJson.optString("onClick", "")

			val subPanel = btnJson.optJSONObject("subPanel")
			if (subPanel != null) {
				// If the sub-panel fails to parse, container is set to null but the button is
				// still returned.
				item.container = parseSubPanelV2(subPanel)
			}

			val btnActions = btnJson.optJSONArray("actions")
			if (btnActions != null) {
				for (i in 0 until btnActions.length()) {
					// Each action element is stored via toString, so a non-string entry is kept as
					// its JSON text.
					item.options.add(btnActions.get(i).toString())
				}
			}

			return item
		}.logError("ConfigParser", "parseButtonV2 Failed.").getOrNull()
	}

	fun parseGroupV2(parentPanel: Panel, groupIdx: Int, groupJson: JSONObject): Group?
	{
		return runCatching {
			val groupType = groupJson.getString("type")
			val groupTitle = groupJson.optString("title", "")
			val structGroup = Group(groupType, groupTitle)
			structGroup.name = Group.buildName(parentPanel.name, groupIdx)

			if (groupType == "grid") {
				// The column count is read only for "grid" groups and defaults to 4.
				structGroup.span = groupJson.optInt("column", 4)
			}

			val items = groupJson.getJSONArray("items")
			for (j in 0 until items.length())
			{
				val btnJson = items.getJSONObject(j)
				// A button without "type" throws outside parseButtonV2 and fails the whole group,
				// while a button that fails inside parseButtonV2 is only skipped.
				val btnType = btnJson.getString("type")
				val newBtn = parseButtonV2(btnJson, btnType)
				newBtn?.let {
					structGroup.widgets.add(newBtn)
				}
			}
			return structGroup
		}.logError("ConfigParser", "parseGroupV2 Failed.").getOrNull()
	}

	/**
	 * Parses a legacy panel. "type" is one of linear/list/pop/grid:
	 * linear reads its buttons from "rows", the others from "items".
	 */
	fun parsePanel(panelEntry: JSONObject): PanelSection?
	{
		return runCatching {
			val rowPanel = PanelSection()
			rowPanel.name = panelEntry.getString("name")
			// Both keys are required, and a type outside the four cases gives a panel with no
			// groups.
			rowPanel.type = panelEntry.getString("type")

			when(rowPanel.type)
			{
				"linear" -> {
					val rows = panelEntry.optJSONArray("rows")
					if (rows != null) {
						for (i in 0 until rows.length()) {
							// A row that is not an array throws ClassCastException, which makes
							// the whole panel null.
							val rowArray = rows.get(i) as JSONArray
							// parseButtonRow gives an empty list on failure, so a broken row adds
							// an empty group instead of being dropped.
							val row = parseButtonRow(rowPanel, rowArray)
							rowPanel.groups.add(row)
						}
					}
				}

				"pop", "grid", "list" -> {
					val btnArray = panelEntry.optJSONArray("items")
					if (btnArray != null) {
						// For these types, all items go into a single group.
						val btnRow = parseButtonRow(rowPanel, btnArray)
						rowPanel.groups.addAll(listOf(btnRow))
					}
				}
			}//end_of_when
			return rowPanel
		}.logError("ConfigParser", "parsePanel Failed.").getOrNull()
	}

	fun parsePanelV2(panelJson: JSONObject): Panel?
	{
		return runCatching {
			val panelName = panelJson.getString("name")
			val panelType = panelJson.getString("type")
			val panelTitle = panelJson.optString("title", "")
			val panel = Panel(panelType, panelName, panelTitle)

			// "items" is required, so a panel without it parses to null.
			val groups = panelJson.getJSONArray("items")
			for (i in 0 until groups.length()) {
				val groupJson = groups.getJSONObject(i)
				// i is the position in the JSON, so a group that failed to parse leaves a gap in
				// the indices passed to buildName.
				val newGroup = parseGroupV2(panel, i, groupJson)
				newGroup?.let{
					panel.groups.add(it)
				}
			}
			return panel
		}.logError("ConfigParser", "parsePanelV2 Failed.").getOrNull()
	}

	/**
	 * A sub-panel is a V2 panel with an additional "extendType".
	 */
	fun parseSubPanelV2(subPanelJson: JSONObject): Page?
	{
		return runCatching {
			// The elvis return leaves the function with null without reaching logError.
			val panel = parsePanelV2(subPanelJson) ?: return null
			// A missing "extendType" makes the result null even though the inner panel parsed.
			val extendType = subPanelJson.getString("extendType")
			val page = Page(panel.type, extendType, panel.name, panel.title)
			page.groups.addAll(panel.groups)
			return page
		}.logError("ConfigParser", "parseSubPanelV2 Failed.").getOrNull()
	}

	/**
	 * Reads a button's sub-panel (linear/list panels), its sub-items (list panels)
	 * and its "actions".
	 */
	fun parseButtonSubInfo(panelConfig: PanelSection, panelItem: PanelItem, btnJson: JSONObject)
	{
		val panelType = panelConfig.type

		runCatching {
			//对于linear or list的subPanel
			if (btnJson.has("subPanel") && (panelType == "linear" || panelType == "list")) {
				val subPanel = btnJson.getJSONObject("subPanel")
				val subPanelConfig = parsePanel(subPanel)
				subPanelConfig?.let {
					val panelItemDetail = PanelSection()
					panelItemDetail.type = it.type
					panelItemDetail.name = it.name
					panelItemDetail.groups = it.groups

					//update sub-panel properties.
					panelItem.detail = panelItemDetail
					// collapsed is set only when the sub-panel parsed.
					panelItem.collapsed = true
				}
			}
			//for list, need parse level-2 items
			else if (btnJson.has("subItems") && panelType == "list") {
				val subItems = btnJson.getJSONArray("subItems")
				for (m in 0 until subItems.length()) {
					val btn = subItems.getJSONObject(m)
					val btnType = btn.getString("type")
					// Passing the same panelConfig lets sub-items have their own sub-items, and a
					// sub-item without "type" throws, which also skips reading the actions below.
					parseButton(panelConfig, btn, btnType)?.let {
						panelItem.children.add(it)
					}
				}//end_of_for
			}
			//record button's "actions"
			val btnActions = btnJson.optJSONArray("actions")
			if (btnActions != null) {
				for (k in 0 until btnActions.length()) {
					panelItem.tags.add(btnActions.get(k).toString())
				}
			}//end_of_if
		}.logError("ConfigParser", "parseButtonSubInfo Failed.")
	}

	/**
	 * Parses every button of the array; returns an empty list on failure.
	 */
	fun parseButtonRow(panelConfig: PanelSection?, btnArray: JSONArray): MutableList<PanelItem> {
		return runCatching {
			val btns = mutableListOf<PanelItem>()
			for (j in 0 until btnArray.length()) {
				val btnJson = btnArray.getJSONObject(j)
				// A button without "type" throws here, and the whole row becomes an empty list.
				val btnType: String = btnJson.getString("type")
				val panelItem = parseButton(panelConfig, btnJson, btnType)
				panelItem?.let {
					btns.add(panelItem)
				}
			}
			return btns
		}.logError("ConfigParser", "parseButtonRow Failed.").getOrNull() ?: mutableListOf()
	}
}
