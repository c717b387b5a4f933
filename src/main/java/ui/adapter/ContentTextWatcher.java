/*
 * Records text edits in an EditText as undoable actions and replays them backwards or forwards.
 * EditWatcher turns each change into up to two EditActions: the replaced characters become a
 * deletion in beforeTextChanged, and the new characters become an addition in onTextChanged. Both
 * are pushed on undoStack, and each new edit clears redoStack. undo and redo move actions between
 * the two stacks and edit the cached Editable directly, with restoring set so the watcher ignores
 * those edits. Actions that share a groupId are replayed together by recursion, and the watcher is
 * attached only once setTextListener or setEditText is called.
 */
package ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.util.Stack;

//缓存历史操作数据
public class ContentTextWatcher {

    public Stack<EditAction> undoStack = new Stack<>();
    public Stack<EditAction> redoStack = new Stack<>();

    public EditText editText;
    public EditWatcher watcher;
    public Editable editable;
    /**
     * Last group id handed out: each new edit increments it, while a replacement reuses it.
     */
    public int actionCounter;
    /**
     * True while undo or redo is editing the text, which makes all three watcher callbacks skip
     * recording.
     */
    public boolean restoring = false;

    public ContentTextWatcher(@NonNull EditText editText) {
        checkNotNull(editText, "");
        this.editable = editText.getText();
        this.editText = editText;
        watcher = new EditWatcher();
    }

    //自定义editText绑定，在重建的editText也需要重新调用
    public void setTextListener() {
        Log.d("setTextListener", "editText.id = " + editText.getId());
        // Removing before adding keeps repeated calls from registering the watcher twice.
        editText.removeTextChangedListener(watcher);
        editText.addTextChangedListener(watcher);
    }

    public void setEditText(EditText editText) {
        Log.d("setEditText", "editTextId = " + editText.getId());
        this.editText = editText;
        this.editable = editText.getText();
        this.editText.requestFocus();
        setTextListener();
    }

    public class EditWatcher implements TextWatcher {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!restoring) {
                //start 光标位置
                //count 要替换的字符个数
                //after 替换后的字符个数
                int endIndex = start + count;
                // endIndex > start means at least one character is about to be replaced, and the
                // second test keeps subSequence inside s.
                if (endIndex > start && endIndex <= s.length()) {

                    CharSequence actionTarget = s.subSequence(start, endIndex);
                    if (actionTarget.length() > 0) {
                        //1.删除
                        EditAction action = new EditAction(actionTarget, start, false);
                        Log.d("textChange", "beforeTextChanged   count = " + count + " ,actionTarget = " + action.text + ", start = " + action.startCursor);

                        // endCursor is widened so that undo selects the restored text. Deleting
                        // "abc" at 5 gives count 3 and endCursor 8, so undo reinserts the text and
                        // selects 5..8. A plain one-character delete keeps endCursor equal to
                        // startCursor, so undo only places the cursor after it.
                        if (count > 1) {

                            //批量删除进行合并
                            action.endCursor += count;
                        } else if (count == 1 && count == after) {
                            //替换事件进行合并
                            action.endCursor += count;
                        }

                        undoStack.push(action);
                        redoStack.clear();

                        action.groupId = ++actionCounter;
                    }
                }
            }
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!restoring) {
                int endIndex = start + count;
                if (endIndex > start) {
                    CharSequence actionTarget = s.subSequence(start, endIndex);
                    if (actionTarget.length() > 0) {
                        //2.添加
                        EditAction action = new EditAction(actionTarget, start, true);
                        Log.d("textChange", "onTextChanged before = " + before + ", count = " + count + ", actionTarget = " + action.text + ", start = " + action.startCursor);


                        // The scan runs from the bottom of the stack. If a stored action has the
                        // same text and this insertion is at position 0, the first such entry is
                        // removed and the insertion itself is not recorded.
                        if (!undoStack.empty()) {
                            //重复添加进行合并
                            for (int i = 0; i < undoStack.size(); ++i) {
                                EditAction it = undoStack.get(i);
                                Log.d("textChange", "onTextChanged judge if same actionTarget = " + it.text + ", start = " + it.startCursor);
                                if (it.text.equals(actionTarget.toString())) {
                                    if (start == 0) {
                                        //这是一个重复的输入事件进行合并
                                        Log.d("textChange", "onTextChanged judge if same");
                                        undoStack.remove(i);
                                        return;
                                    }
                                }
                            }
                        }
                        undoStack.push(action);
                        redoStack.clear();

                        // A non-zero before means this insertion replaced text, so it takes the
                        // group id just given to that deletion in beforeTextChanged. For example,
                        // selecting "ab" at 2 and typing "c" records delete "ab" and add "c" in
                        // one group, and a single undo reverts both.
                        if (before > 0) {
                            //替换同一个group
                            action.groupId = actionCounter;
                        } else {
                            action.groupId = ++actionCounter;
                        }
                    }
                }
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {
            if (!restoring) {
                // Keeps the cached Editable in step with the one the EditText now reports, since
                // undo and redo edit the cached one.
                if (s != editable) {
                    editable = s;
                }
                onTextEdited(s);
            }
        }
    }

    public void onTextEdited(Editable editable) {
        throw null;
    }

    public final void undo() {
        if (undoStack.empty()) {
            return;
        }
        this.restoring = true;
        EditAction action = undoStack.pop();
        // EditAction does not override equals, so contains looks for this same object.
        if (!redoStack.contains(action)) {
            redoStack.push(action);
        }

        if (action.isAdd) {
            //action 是添加，现在是删除
            Log.d("undo", "editable = " + editable + ", action.isAdd startCursor = " + action.startCursor + ", target.length = " + action.text.length());
            // Out-of-range positions skip the edit silently, but the action has already moved to
            // redoStack.
            if (action.startCursor < editable.length() && action.startCursor + action.text.length() <= editable.length()) {
                editable.delete(action.startCursor, action.startCursor + action.text.length());
                editText.setSelection(action.startCursor, action.startCursor);
            }
        } else {
            //action 是删除，现在是插入
            Log.d("undo", "action.isDelete startCursor = " + action.startCursor + ", target.length = " + action.text.length());
            editable.insert(action.startCursor, action.text);

            if (action.endCursor == action.startCursor) {
                if (action.startCursor + action.text.length() <= editText.getText().length()) {
                    editText.setSelection(action.startCursor + action.text.length());
                }
            } else {
                if (action.startCursor <= editText.getText().length() && action.endCursor <= editText.getText().length()) {
                    editText.setSelection(action.startCursor, action.endCursor);
                }
            }
        }

        // restoring is cleared before recursing, and the recursive call sets it again. For a
        // replacement the stack holds the delete and then the add, so undo removes the new text
        // first and then reinserts the old. That leaves the delete on top of redoStack, so redo
        // replays both in their original order.
        this.restoring = false;

        if (!undoStack.empty()) {
            EditAction next = undoStack.peek();
            if (next.groupId == action.groupId) {
                undo();
            }
        }
    }

    public final void redo() {
        if (redoStack.empty()) {
            return;
        }

        this.restoring = true;
        EditAction action = redoStack.pop();
        if (!undoStack.contains(action)) {
            undoStack.push(action);
        }

        if (action.isAdd) {
            //action 是添加，现在是插入
            Log.d("redo", "action.isAdd startCursor = " + action.startCursor + ", target.length = " + action.text.length());

            editable.insert(action.startCursor, action.text);
            // Addition actions keep endCursor equal to startCursor, so redo places the cursor
            // after the reinserted text.
            if (action.endCursor == action.startCursor) {
                if (action.startCursor + action.text.length() <= editText.getText().length()) {
                    editText.setSelection(action.startCursor + action.text.length());
                }
            } else {
                if (action.startCursor <= editText.getText().length() && action.endCursor <= editText.getText().length()) {
                    editText.setSelection(action.startCursor, action.endCursor);
                }
            }
        } else {
            //action 是删除，现在是删除

            Log.d("redo", "editable.length() = " + editable.length() + ", action.isDelete startCursor = " + action.startCursor + ", target.length = " + action.text.length());
            if (action.startCursor < editable.length() && action.startCursor + action.text.length() <= editable.length()) {
                editable.delete(action.startCursor, action.startCursor + action.text.length());
                editText.setSelection(action.startCursor, action.startCursor);
            }
        }

        this.restoring = false;

        if (!redoStack.empty()) {
            EditAction next = redoStack.peek();
            if (next.groupId == action.groupId) {
                redo();
            }
        }
    }

    /**
     * One recorded change: text removed or inserted at startCursor, with groupId tying a
     * replacement's deletion and insertion together.
     */
    public class EditAction {
        public CharSequence text;
        public int startCursor;
        public int endCursor;
        // 区分添加还是删除
        public boolean isAdd;
        public int groupId;

        public EditAction(CharSequence text, int startCursor, boolean isAdd) {
            this.text = text;
            this.startCursor = startCursor;
            this.endCursor = startCursor;
            this.isAdd = isAdd;
        }
    }

    /**
     * Throws IllegalStateException with name as its message when obj is null.
     */
    public static void checkNotNull(Object obj, String name) {
        if (obj == null) {
            throw new IllegalStateException(name);
        }
    }
}
