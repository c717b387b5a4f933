/*
 * Maps toolbar item keys to drawable resource ids in one static map filled once, when the class
 * initializes. Lookup is by exact, case-sensitive key; an unlisted key gives null from get, and
 * unboxing that to int throws NullPointerException. Several keys share one drawable, so replacing
 * a resource changes every button that uses it.
 */
package app.toolbar;

import com.tencent.docs.R;

import java.util.HashMap;
import java.util.Map;

public class ToolbarIcons {

    // Toolbar item key to drawable resource id.
    public static Map<String, Integer> iconIds = new HashMap<String, Integer>() {
        {
            // The map is an anonymous HashMap subclass whose initializer block runs these puts; a
            // key put twice would keep only the later id.
            put("keyboard", R.drawable.rich_cell_keyboard);

            put("fontstyle", R.drawable.rich_cell_fontstyle);
            put("paragraphstyle", R.drawable.rich_cell_paragraphstyle);
            // Keys mix plain words and hyphenated forms, such as fontstyle beside task-list, so a
            // lookup must use the exact spelling shown.
            put("task-list", R.drawable.rich_cell_task_list);
            put("insertion-union", R.drawable.rich_cell_insertion_union);
            put("voice-input", R.drawable.rich_cell_voice_input);
            put("mention", R.drawable.rich_cell_mention);
            put("undo", R.drawable.rich_cell_undo);
            put("redo", R.drawable.rich_cell_redo);
            put("done", R.drawable.rich_cell_done);
            put("quick-shooting", R.drawable.rich_cell_quick_shooting);

            put("bold", R.drawable.rich_cell_font_bold);
            put("italic", R.drawable.rich_cell_font_italic);
            put("underline", R.drawable.rich_cell_font_underline);
            put("strike-through", R.drawable.rich_cell_strike_through);
            put("font-background-color", R.drawable.rich_cell_font_bg_color);
            put("heading1", R.drawable.rich_cell_h1);
            put("heading2", R.drawable.rich_cell_h2);
            put("normal", R.drawable.rich_cell_normal);
            put("comments", R.drawable.rich_cell_comments);
            // Only sizes 18, 16, 14, 12, 11 and 10 have entries, so any other font-size key
            // misses.
            put("font-size-18", R.drawable.rich_cell_font_size_18);
            put("font-size-16", R.drawable.rich_cell_font_size_16);
            put("font-size-14", R.drawable.rich_cell_font_size_14);
            put("font-size-12", R.drawable.rich_cell_font_size_12);
            put("font-size-11", R.drawable.rich_cell_font_size_11);
            put("font-size-10", R.drawable.rich_cell_font_size_10);

            put("align-left", R.drawable.rich_cell_align_left);
            put("align-center", R.drawable.rich_cell_align_center);
            put("align-right", R.drawable.rich_cell_align_right);
            put("line-height-1", R.drawable.rich_cell_line_height_1);
            // Keys hold the dot literally, so line-height-1.3 and line-height-1.5 must be looked
            // up with it.
            put("line-height-1.3", R.drawable.rich_cell_line_height_1_3);
            put("line-height-1.5", R.drawable.rich_cell_line_height_1_5);
            put("line-height-2", R.drawable.rich_cell_line_height_2);
            put("line-height-3", R.drawable.rich_cell_line_height_3);
            put("bullet-list", R.drawable.rich_cell_bullet_list);
            put("numbered-list", R.drawable.rich_cell_numbered_list);
            put("inc-indent", R.drawable.rich_cell_inc_indent);
            put("desc-indent", R.drawable.rich_cell_desc_indent);

            put("insert-from-album", R.drawable.rich_cell_insert_from_album);
            put("insert-from-shooting", R.drawable.rich_cell_insert_from_shooting);
            put("insert-audiorecord", R.drawable.rich_cell_insert_audiorecord);
            put("insert-location", R.drawable.rich_cell_insert_location);
            put("insert-splitline", R.drawable.rich_cell_insert_splitline);
            // Key and resource names differ here: opinion uses rich_cell_sug, and insert-ocr uses
            // rich_cell_ocr.
            put("opinion", R.drawable.rich_cell_sug);
            put("insert-ocr", R.drawable.rich_cell_ocr);
            put("insert-comment", R.drawable.rich_cell_insert_comment);
            put("insert-doclink", R.drawable.rich_cell_insert_doclink);
            put("signature", R.drawable.rich_cell_signature);
            put("insert-mention", R.drawable.rich_cell_insert_mention);
            put("insert-wedrivelink", R.drawable.rich_cell_insert_wedrivelink);

            // media-tab and font-tab reuse the drawables of insertion-union and fontstyle above,
            // so the two buttons in each pair show the same icon.
            put("media-tab", R.drawable.rich_cell_insertion_union);
            put("font-tab", R.drawable.rich_cell_fontstyle);
            put("newline", R.drawable.rich_cell_newline);
            // cell-tab and border-all both use rich_cell_cell_merge, while merge uses the separate
            // rich_cell_merge_cell.
            put("cell-tab", R.drawable.rich_cell_cell_merge);
            put("dimension-tab", R.drawable.rich_cell_dimension_tab);
            put("merge", R.drawable.rich_cell_merge_cell);
            put("filter", R.drawable.rich_cell_filter);
            put("formula-tab", R.drawable.rich_cell_formula_tab);
            put("verticalalign-top", R.drawable.rich_cell_verticalalign_top);
            put("verticalalign-middle", R.drawable.rich_cell_verticalalign_middle);
            put("verticalalign-bottom", R.drawable.rich_cell_verticalalign_bottom);
            put("border-none", R.drawable.rich_cell_border_none);
            // Shares its drawable with cell-tab, so a change to rich_cell_cell_merge affects both.
            put("border-all", R.drawable.rich_cell_cell_merge);
            put("border-inner", R.drawable.rich_cell_border_inner);
            put("border-outer", R.drawable.rich_cell_border_outer);
            put("border-horizontal", R.drawable.rich_cell_border_horizontal);
            put("border-vertical", R.drawable.rich_cell_border_vertical);
            put("insert-row-top", R.drawable.rich_cell_insert_row_top);
            put("insert-row-bottom", R.drawable.rich_cell_insert_row_bottom);
            put("insert-col-left", R.drawable.rich_cell_insert_col_left);
            put("insert-col-right", R.drawable.rich_cell_insert_col_right);
            // quick-fill-row is the last entry; a new toolbar key needs its own put in this block
            // before any lookup can find it.
            put("quick-fill-row", R.drawable.rich_cell_quick_fill_row);
        }
    };
}
