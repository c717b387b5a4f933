/*
 * Mirrors an editable text field for Android's input method framework and relays each edit to
 * native code. InputConnection calls from the input method change a local EditorState and report
 * the change to native methods keyed by objectId. Each edit runs inside a
 * beginBatchEdit/endBatchEdit pair: the outermost begin snapshots the state, and the matching end
 * compares it and pushes selection, extracted text and caret info to the InputMethodManager only
 * when something changed. The public entry points post their work to the platform thread, and
 * initialize must run first because it creates the ImeView and obtains the InputMethodManager that
 * later tasks dereference. Key events go to the host's platform event handler first and fall back
 * to inserting the recognized character.
 */
package com.tencent.tdf.text;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tdf.keyboard.TDFHardwareKeyboard;
import com.tencent.tdf.utils.LogBridge;
import com.tencent.tdf.utils.PlatformThread;
import com.tencent.tdf.view.TDFView;

import java.lang.reflect.Field;

public class TDFTextInputClient implements InputConnection {
    /**
     * Package-wide switch read by obscureLogTextIfNeeded; when set, logged text is replaced by its
     * length.
     */
    static boolean shouldObscureLogText = false;
    private static final String TAG = TDFTextInputClient.class.getCanonicalName();

    private static final String NEW_LINE = "\n";
    /**
     * Handle passed to every native callback; destroy() sets it to zero, and the notification
     * wrappers then skip their native calls.
     */
    private long objectId;
    private ImeView view = null;
    private InputMethodManager inputMethodManager = null;
    private TDFTextInputConfiguration configuration = new TDFTextInputConfiguration();
    private TDFKeyboardCharacterRecognizer characterRecognizer = new TDFKeyboardCharacterRecognizer();
    private IBinder windowToken;
    private String imName = null;

    /**
     * Local mirror of the edited text. Selection bounds are kept ordered and inside [0,
     * content.length()] by updateContentSelection, while the composing bounds use -1 to mean "no
     * composing span".
     */
    public static class EditorState {
        StringBuilder content = new StringBuilder();
        int selectionStart = 0;
        int selectionEnd = 0;
        /**
         * Both composing fields must be -1 for isComposing() to report false; setting only one
         * still counts as composing.
         */
        int composingStart = -1;
        int composingEnd = -1;

        private EditorState() {}

        /**
         * A caret with no selection (start == end) is not selecting; for example start 3, end 3
         * gives length 0 and false.
         */
        public boolean isSelecting() {
            int selectionLength = selectionEnd - selectionStart;
            return selectionLength > 0;
        }

        public boolean isComposing() {
            return composingStart != -1 && composingEnd != -1;
        }
    }

    /**
     * Set by getExtractedText with GET_EXTRACTED_TEXT_MONITOR and cleared by closeConnection and
     * restartInput; while set, every reported state change also pushes extracted text.
     */
    private boolean monitorExtractedText = false;
    /**
     * One-shot request for an extracted-text push, set by updateText and cleared by
     * updateStateToIMM after it pushes.
     */
    boolean needsUpdateExtractedText = false;
    /**
     * Set through requestCursorUpdates with CURSOR_UPDATE_MONITOR; while set, updateStateToIMM
     * also resends the caret rectangle.
     */
    private boolean monitorCursorUpdate = false;

    private EditorState state = new EditorState();
    /**
     * Nesting count of open batch edits; only the transition 0 to 1 takes a snapshot and only the
     * transition 1 to 0 reports to the input method.
     */
    private int batchEditNestDepth = 0;
    /**
     * Snapshot of state taken by the outermost beginBatchEdit and compared by the matching
     * endBatchEdit.
     */
    private EditorState stateBeginBatch = new EditorState();
    private Rect caretRect = new Rect(0, 0, 0, 0);
    private CursorAnchorInfo.Builder cursorAnchorInfoBuilder;

    private static final int INVALID_INDEX = -1;

    public TDFTextInputClient(long objectId) {
        this.objectId = objectId;
    }

    /**
     * Reads the private "mCurId" field of the InputMethodManager by reflection to identify the
     * current input method. A missing field, a failed access or a null value all yield "nobody",
     * so callers always get a non-null string.
     */
    private String GetIMName() {
        String im_name = "nobody";
        try {
            Field mCurIdField = inputMethodManager.getClass().getDeclaredField("mCurId");
            mCurIdField.setAccessible(true);
            String id = (String) mCurIdField.get(inputMethodManager);
            return id == null ? im_name : id;
        } catch (Exception e) {
            e.printStackTrace();
            return im_name;
        }
    }

    /**
     * Prefix test on the reflected id; with the "nobody" fallback it returns false.
     */
    private boolean InputMethodIsXiaoYi() {
        return GetIMName().startsWith("com.huawei");
    }

    /**
     * Empties the text, resets the selection to 0,0 and drops the composing span and any open
     * batch. It reports nothing to native code or the input method itself.
     */
    private void clearState() {
        LogBridge.d(TAG, "clearState");
        state.content = new StringBuilder();
        updateContentSelection(0, 0);
        state.composingEnd = -1;
        state.composingStart = -1;

        // The next beginBatchEdit sees depth 0 and creates a fresh snapshot, so the null here is
        // only read if endBatchEdit runs without a matching begin, which the depth check already
        // rejects.
        stateBeginBatch = null;
        batchEditNestDepth = 0;
    }

    /**
     * Builds a full snapshot of the text for the input method: offset 0 and the whole content,
     * with the current selection.
     */
    private ExtractedText createExtractedTextForCurrentContent() {
        ExtractedText extractedText = new ExtractedText();
        extractedText.text = state.content.toString();
        extractedText.startOffset = 0;
        // -1 for both partial offsets marks the text as a full replacement, not a partial change.
        extractedText.partialStartOffset = -1;
        extractedText.partialEndOffset = -1;
        extractedText.selectionStart = state.selectionStart;
        extractedText.selectionEnd = state.selectionEnd;

        return extractedText;
    }

    /**
     * Zeroes objectId at once on the calling thread, so notifications made before the posted
     * teardown runs no longer reach native code. The posted task then hides the keyboard, detaches
     * the ImeView from its parent and drops the InputMethodManager.
     */
    public static void destroy(TDFTextInputClient inputClient) {
        LogBridge.d(TAG, "destroy obj=" + inputClient);
        inputClient.objectId = 0;

        PlatformThread.post(() -> {
            inputClient.doDeactivate();
            if (inputClient.view != null) {
                ViewParent parent = inputClient.view.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(inputClient.view);
                }
                inputClient.view = null;
            }
            inputClient.inputMethodManager = null;
        });
    }

    /**
     * Clears focus and hides the soft keyboard. Exceptions from hideSoftInputFromWindow are logged
     * and swallowed, so teardown continues.
     */
    private void doDeactivate() {
        LogBridge.d(TAG, "doDeactivate");
        imName = null;
        if (view == null) {
            return;
        }
        if (view.hasFocus()) {
            view.clearFocus();
        }
        IBinder view_window_token = view.getApplicationWindowToken();

        // The view's own token is preferred; the token cached by initialize or activate is used
        // once the view has lost its window.
        IBinder wt = view_window_token;
        if (wt == null) {
            wt = this.windowToken;
        }
        if (wt != null) {
            try {
                inputMethodManager.hideSoftInputFromWindow(wt, 0);
            } catch (Exception e) {
                LogBridge.d(TAG, "doDeactivate throw exception");
            }
        }
    }

    /**
     * Walks left from index `from` over codePointsForward code points, treating a low+high
     * surrogate pair as one. It returns the resulting char index, clamps to 0 when the text runs
     * out on whole characters, and returns INVALID_INDEX for negative input or broken pairs.
     * Example: "ab" with from 2 and count 1 gives 1; with a single pair at 0..1, from 2 and count
     * 1 gives 0.
     */
    private static int findIndexBackward(final CharSequence text, int from, int codePointsForward) {
        final int N = text.length();
        if (from < 0) {
            return INVALID_INDEX;
        }
        if (codePointsForward < 0) {
            return INVALID_INDEX;
        }
        boolean previousCharWasFirstOfSurrogate = false;
        while (true) {
            if (codePointsForward == 0) {
                return from;
            }
            // Moving left first means the char examined is the one just before the current
            // boundary.
            --from;
            if (from < 0) {
                if (previousCharWasFirstOfSurrogate) {
                    return INVALID_INDEX;
                } else {
                    return 0;
                }
            }

            final char c = text.charAt(from);
            // The char after a low surrogate must be its high surrogate; anything else is a
            // malformed pair and aborts the search.
            if (previousCharWasFirstOfSurrogate) {
                if (Character.isHighSurrogate(c)) {
                    --codePointsForward;
                    previousCharWasFirstOfSurrogate = false;
                    continue;
                } else {
                    return INVALID_INDEX;
                }
            }
            // A high surrogate seen with no pending low surrogate is half a pair at the boundary
            // and is rejected.
            if (isSurrogate(c)) {
                if (Character.isHighSurrogate(c)) {
                    return INVALID_INDEX;
                }
                previousCharWasFirstOfSurrogate = true;
            } else {
                --codePointsForward;
            }
        }
    }

    /**
     * Mirror of findIndexBackward moving right from `from`. It returns `from` plus the chars
     * spanned by codePointsForward code points and clamps to the text length. Example: a pair at
     * 0..1 with from 0 and count 1 gives 2, and "ab" with from 1 and count 5 gives 2.
     */
    private static int findIndexForward(final CharSequence text, int from, int codePointsForward) {
        final int N = text.length();
        if (from < 0 || N < from) {
            return INVALID_INDEX;
        }
        if (codePointsForward < 0) {
            return INVALID_INDEX;
        }
        boolean previousCharWasFirstOfSurrogate = false;
        while (true) {
            if (codePointsForward == 0) {
                return from;
            }
            // Running off the end mid-pair is invalid; running off after whole code points clamps
            // to N.
            if (from >= N) {
                if (previousCharWasFirstOfSurrogate) {
                    return INVALID_INDEX;
                } else {
                    return N;
                }
            }
            final char c = text.charAt(from);
            if (previousCharWasFirstOfSurrogate) {
                if (Character.isLowSurrogate(c)) {
                    --codePointsForward;
                    ++from;
                    previousCharWasFirstOfSurrogate = false;
                    continue;
                } else {
                    return INVALID_INDEX;
                }
            }
            if (isSurrogate(c)) {
                if (Character.isLowSurrogate(c)) {
                    return INVALID_INDEX;
                }
                previousCharWasFirstOfSurrogate = true;
                ++from;
            } else {
                --codePointsForward;
                ++from;
            }
        }
    }

    /**
     * Orders start and end and clamps both to [0, content.length()]. For example, with a 5-char
     * text, getTextBeforeCursor(10) at cursor 3 asks for -7..3 and receives 0..3. The clamped
     * range is logged when it differs from the request.
     */
    private String getSubText(StringBuilder content, int start, int end) {
        int rangeS = Integer.min(start, end);
        int rangeE = Integer.max(start, end);
        rangeS = Math.min(Math.max(0, rangeS), content.length());
        rangeE = Math.min(Math.max(0, rangeE), content.length());
        if (rangeS != start || rangeE != end) {
            LogBridge.d(TAG, "getSubText {" + start + "," + end + "} -> {" + rangeS + "," + rangeE +
                    "}");
        }
        return TextUtils.substring(state.content, rangeS, rangeE);
    }

    private void handleBackspaceKeyEvent(int keyCode) {
        LogBridge.d(TAG, "handleBackspaceKeyEvent " + keyCode);
        beginBatchEdit();

        boolean isSelecting = state.isSelecting();
        if (!isSelecting && state.selectionStart > 0) {
            --state.selectionStart;
        }
        Pair<Integer, Integer> pos =
                replaceText(state.content, state.selectionStart, state.selectionEnd, "");
        updateContentSelection(pos.first, pos.first);

        onPerformBackwardDelete(keyCode);
        endBatchEdit();
    }

    /**
     * Inserts one char over the current selection and leaves the caret just after it. The batch
     * pair makes endBatchEdit report the change to the input method.
     */
    private void handleCharacterKeyEvent(int codePoint) {
        String character = String.valueOf((char) codePoint);
        LogBridge.d(TAG, "handleCharacterKeyEvent \"" + obscureLogTextIfNeeded(character) + "\"");

        beginBatchEdit();

        Pair<Integer, Integer> pos =
                replaceText(state.content, state.selectionStart, state.selectionEnd, character);
        int cursor = pos.first + character.length();
        updateContentSelection(cursor, cursor);
        onInsertText(character);

        endBatchEdit();
    }

    private void handleDelKeyEvent(int keyCode) {
        LogBridge.d(TAG, "handleDelKeyEvent " + keyCode);
        beginBatchEdit();

        boolean isSelecting = state.isSelecting();
        if (!isSelecting && state.selectionEnd < state.content.length()) {
            ++state.selectionEnd;
        }
        Pair<Integer, Integer> pos =
                replaceText(state.content, state.selectionStart, state.selectionEnd, "");
        updateContentSelection(pos.first, pos.first);

        onPerformForwardDelete(keyCode);
        endBatchEdit();
    }

    private void handleEnterKeyEvent(int keyCode) {
        LogBridge.d(TAG, "handleEnterKeyEvent " + keyCode);
        onPerformEnter(keyCode);
    }

    /**
     * Every key code takes the default branch. Only ACTION_DOWN events that map to a non-zero
     * character insert text. Other actions return false, meaning not consumed.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        LogBridge.d(TAG, "handleKeyEvent=" + event.getKeyCode() + "," + event.getAction() + "," +
                event.getMetaState());

        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
            default:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int metaState = event.getMetaState();
                    // A result of 0 means the event maps to no printable character; it is reported
                    // as not consumed, so the view's default dispatch can handle it.
                    int character = characterRecognizer.recognizer(event);
                    if (character == 0) {
                        LogBridge.w(TAG, "sendKeyEvent character = 0");
                        return false;
                    }
                    handleCharacterKeyEvent(character);
                }
                break;
        }

        return true;
    }

    // Platform notifications utilities.
    private void onActivationChange(boolean activated) {
        // Each notification wrapper below calls its native counterpart only while objectId is
        // nonzero, so calls after destroy() are dropped silently.
        if (objectId != 0) {
            onActivationChange(objectId, activated);
        }
    }

    private void onDeleteText(int start, int count) {
        if (objectId != 0) {
            onDeleteText(objectId, start, count);
        }
    }

    private void onInsertText(String text) {
        if (objectId != 0) {
            onInsertText(objectId, text);
        }
    }

    private void onPerformBackwardDelete(int key) {
        if (objectId != 0) {
            onPerformBackwardDelete(objectId, key);
        }
    }

    private void onPerformEnter(int key) {
        if (objectId != 0) {
            LogBridge.d(TAG, "onPerformEnter " + key);
            onPerformEnter(objectId, key);
        }
    }

    private void onPerformForwardDelete(int key) {
        if (objectId != 0) {
            onPerformForwardDelete(objectId, key);
        }
    }

    private void onPerformMenuAction(int action) {
        if (objectId != 0) {
            LogBridge.d(TAG, "onPerformMenuAction " + action);
            onPerformMenuAction(objectId, action);
        }
    }

    private void onPerformTab(int key) {
        if (objectId != 0) {
            LogBridge.d(TAG, "onPerformTab " + key);
            onPerformTab(objectId, key);
        }
    }

    private void onSetComposingRegion(int start, int end) {
        if (objectId != 0) {
            onSetComposingRegion(objectId, start, end);
        }
    }

    private void onSetComposingText(String text, int newCursorPosition) {
        if (objectId != 0) {
            onSetComposingText(objectId, text, newCursorPosition);
        }
    }

    private void onSetSelection(int base, int extent) {
        if (objectId != 0) {
            onSetSelection(objectId, base, extent);
        }
    }

    /**
     * Orders and clamps the range like getSubText, replaces it in `content`, and returns the
     * clamped range actually replaced. Example: "abc" with (5, 1, "x") replaces 1..3 to give "ax"
     * and returns (1, 3). Callers take pos.first as the start of the inserted text.
     */
    private Pair<Integer, Integer> replaceText(StringBuilder content, int start, int end, String text) {
        int rangeS = Integer.min(start, end);
        int rangeE = Integer.max(start, end);

        rangeS = Math.max(rangeS, 0);
        rangeS = Math.min(rangeS, content.length());
        rangeE = Math.max(0, rangeE);
        rangeE = Math.min(rangeE, content.length());

        if (rangeS != start || rangeE != end) {
            LogBridge.d(TAG, "replaceText {" + start + "," + end + "} -> {" + rangeS + "," + rangeE +
                    "}");
        }

        content.replace(rangeS, rangeE, text);
        return new Pair(rangeS, rangeE);
    }

    /**
     * Sends the caret rectangle (identity matrix) and the composing span to the input method. It
     * does nothing until initialize has set the manager.
     */
    private void updateCaretRectToInputMethodManager() {
        if (inputMethodManager != null) {
            final Matrix matrix = new Matrix();
            matrix.setScale(1.0f, 1.0f);
            CursorAnchorInfo.Builder builder = new CursorAnchorInfo.Builder();
            builder.setMatrix(matrix);
            builder.setInsertionMarkerLocation(caretRect.left, caretRect.top, caretRect.bottom, caretRect.bottom,
                    CursorAnchorInfo.FLAG_HAS_VISIBLE_REGION);
            if (state.isComposing()) {
                // Composing bounds are not clamped when set, so both are cut to the text length
                // here before substring is called.
                final int outer = Integer.min(state.composingStart, state.content.length());
                final int inner = Integer.min(state.composingEnd, state.content.length());
                builder.setComposingText(outer, state.content.substring(outer, inner));
            } else {
                // Start -1 with empty text tells the input method there is no composing span.
                builder.setComposingText(-1, "");
            }
            LogBridge.d(TAG, "updateCaretRectToInputMethodManager");
            CursorAnchorInfo cursorAnchorInfo = builder.build();
            inputMethodManager.updateCursorAnchorInfo(view, cursorAnchorInfo);
        }
    }

    /**
     * Orders the two ends and clamps each into [0, content.length()]. For example, with length 4,
     * (6, -1) becomes start 0, end 4, and the invariant start <= end holds afterwards.
     */
    private void updateContentSelection(int start, int end) {
        int selectionStart = Integer.min(start, end);
        int selectionEnd = Integer.max(start, end);
        state.selectionStart = Integer.max(0, selectionStart);
        state.selectionStart = Integer.min(state.selectionStart, state.content.length());
        state.selectionEnd = Integer.min(selectionEnd, state.content.length());
        state.selectionEnd = Integer.max(0, state.selectionEnd);
    }

    /**
     * Reports the current selection and composing span to the input method, then extracted text
     * and caret info when requested. Only endBatchEdit calls it, so one batch produces at most one
     * report.
     */
    private void updateStateToIMM() {
        if (inputMethodManager == null) {
            return;
        }
        LogBridge.d(TAG, "updateStateToIMM.updateSelection=" + state.selectionStart + "," +
                state.selectionEnd);
        inputMethodManager.updateSelection(view, state.selectionStart, state.selectionEnd,
                state.composingStart, state.composingEnd);
        if (monitorExtractedText || needsUpdateExtractedText) {
            ExtractedText extractedText = createExtractedTextForCurrentContent();
            LogBridge.d(TAG, "updateStateToIMM.updateExtractedText=" +
                    obscureLogTextIfNeeded(extractedText.text) + "," +
                    extractedText.selectionStart + "," + extractedText.selectionEnd);
            // Cleared before pushing so a one-shot request from updateText is served exactly once.
            needsUpdateExtractedText = false;
            // Reuses the token of the last extracted-text request, or 0 if there was none or the
            // connection was closed or restarted.
            inputMethodManager.updateExtractedText(view,
                    extractedTextRequest != null ? extractedTextRequest.token : 0, extractedText);
        }
        if (monitorCursorUpdate) {
            updateCaretRectToInputMethodManager();
        }
    }

    /**
     * For example, "hello" is logged as "#{5}" when obscuring is on.
     */
    private static CharSequence obscureLogTextIfNeeded(CharSequence text) {
        if (shouldObscureLogText) {
            return "#{" + text.length() + "}";
        }
        return text;
    }

    // InputConnection overrides.
    @Override
    public boolean beginBatchEdit() {
        // Nested calls only deepen the count; a batch started inside another is reported by the
        // outermost end.
        ++batchEditNestDepth;
        if (batchEditNestDepth > 1) {
            LogBridge.d(TAG, "beginBatchEdit");
            return true;
        }
        LogBridge.d(TAG, "beginBatchEdit*");
        // The snapshot copies the text into a new builder, so later edits to state.content do not
        // change it.
        stateBeginBatch = new EditorState();
        stateBeginBatch.content.insert(0, state.content.toString());
        stateBeginBatch.selectionStart = state.selectionStart;
        stateBeginBatch.selectionEnd = state.selectionEnd;
        stateBeginBatch.composingStart = state.composingStart;
        stateBeginBatch.composingEnd = state.composingEnd;
        return true;
    }

    @Override
    public boolean clearMetaKeyStates(int arg0) {
        LogBridge.d(TAG, "clearMetaKeyStates=" + arg0);
        return true;
    }

    @Override
    public void closeConnection() {
        LogBridge.d(TAG, "closeConnection");
        // Resets all monitoring requests so nothing more is pushed to this input method until it
        // asks again.
        imName = null;
        monitorCursorUpdate = false;
        extractedTextRequest = null;
        monitorExtractedText = false;
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        LogBridge.d(TAG, "commitCompletion=" + obscureLogTextIfNeeded(text.getText()));
        // Completions, rich content, corrections and private commands are not applied; false
        // reports them as unhandled.
        return false;
    }

    @Override
    public boolean commitContent(@NonNull InputContentInfo inputContentInfo, int flags,
                                 @Nullable Bundle opts) {
        LogBridge.d(TAG, "commitContent=" + inputContentInfo + "," + flags + "," + opts);
        return false;
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        LogBridge.d(TAG,
                "commitCorrection=" + obscureLogTextIfNeeded(correctionInfo.getOldText()) + "->"
                        + obscureLogTextIfNeeded(correctionInfo.getNewText()));
        return false;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        LogBridge.d(TAG, "commitText=\"" + obscureLogTextIfNeeded(text) + "\"," + newCursorPosition
                + ",s{" + state.selectionStart + "," + state.selectionEnd + "},c{" + state.composingStart +
                "," + state.composingEnd + "}");
        // A null commit is handled as committing empty text, which still ends any composing span.
        CharSequence commitText = text;
        if (text == null) {
            commitText = "";
        }

        beginBatchEdit();
        int commitStart = state.selectionStart;
        int commitEnd = state.selectionEnd;

        // An active composing span is replaced in preference to the selection, and composing ends.
        if (state.isComposing()) {
            commitStart = state.composingStart;
            commitEnd = state.composingEnd;
            state.composingEnd = -1;
            state.composingStart = -1;
        }

        Pair<Integer, Integer> pos = replaceText(state.content, commitStart, commitEnd, commitText.toString());
        // Default caret: right after the inserted text, e.g. inserting "cd" at 2 into "ab" puts
        // the caret at 4.
        int cursorPos = pos.first + commitText.length();
        updateContentSelection(cursorPos, cursorPos);

        // Adjust the selection based on newCursorPosition.
        if (newCursorPosition != 1) {
            // newCursorPosition <= 0 is relative to the start of the inserted text, and > 1 is
            // relative to its end. Example: "cd" inserted at 2 with 0 puts the caret at 2, and
            // with 3 it asks for 6, which updateContentSelection clamps to 4.
            if (newCursorPosition <= 0) {
                cursorPos = pos.first + newCursorPosition;
            } else if (newCursorPosition > 1) {
                cursorPos = pos.first + commitText.length() - 1 + newCursorPosition;
            } else {
                cursorPos = pos.first + commitText.length() - 1;
            }
            newCursorPosition = cursorPos;
            updateContentSelection(cursorPos, cursorPos);
        }

        LogBridge.d(TAG, "commitText1=\"" + obscureLogTextIfNeeded(commitText) + "\"," + newCursorPosition + ",s{"
                + state.selectionStart + "," + state.selectionEnd + "},c{" + state.composingStart +
                "," + state.composingEnd + "}");

        // A lone newline or tab is stored locally like any text but is sent to the host as an
        // ENTER or TAB key-down instead of as inserted text.
        if (commitText.equals("\n")) {
            KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0);
            view.host.getPlatformEventHandler().handleKeyEvent(event);
        } else if (commitText.equals("\t")) {
            KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, 0);
            view.host.getPlatformEventHandler().handleKeyEvent(event);
        } else {
            onInsertText(commitText.toString());
            // Native places its caret at the end of the inserted text, so a different caret is
            // sent as deltas from there.
            int insertEnd = pos.first + commitText.length();
            // Continuing the example above: insertEnd 4 with caret 2 sends deltas (-2, -2).
            if (state.selectionStart != insertEnd) {
                onSetSelection(state.selectionStart - insertEnd, state.selectionEnd - insertEnd);
            }
        }
        endBatchEdit();

        return true;
    }

    public void deactivate() {
        LogBridge.d(TAG, "deactivate=" + this);
        // Only posts the hide; the client stays usable and can be reactivated.
        PlatformThread.post(() -> {
            doDeactivate();
        });
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        LogBridge.d(TAG, "deleteSurroundText=" + beforeLength + "," + afterLength);
        // Refuses while a selection or composing span exists. Lengths are in chars and clamp at
        // the text ends through replaceText.
        if (state.isSelecting() || state.isComposing()) {
            return false;
        }
        beginBatchEdit();

        int originalContentLength = state.content.length();

        int subFront = 0;
        if (beforeLength > 0) {
            int rangeS = state.selectionStart - beforeLength;
            int rangeE = state.selectionStart;
            replaceText(state.content, rangeS, rangeE, "");

            int newContentLength = state.content.length();
            // subFront is the count actually removed before the caret, e.g. cursor 1 with
            // beforeLength 3 removes only 1.
            subFront = originalContentLength - newContentLength;
        }
        int cursor = state.selectionStart - subFront;

        if (afterLength > 0) {
            // The after-range is shifted left by subFront because the text before it has already
            // shrunk. Example: "hello" with caret 3, before 2 and after 1 becomes "hlo", then 1..2
            // is removed to give "ho".
            int rangeS = state.selectionEnd - subFront;
            int rangeE = state.selectionEnd - subFront + afterLength;
            replaceText(state.content, rangeS, rangeE, "");
        }

        // Caret lands where the deleted front range began, which is 1 in the "hello" example.
        updateContentSelection(cursor, state.selectionEnd - subFront);

        // A single char before the caret is reported as a backward-delete key with key code 0, and
        // any other deletion by its two requested lengths.
        if (beforeLength == 1 && afterLength == 0) {
            onPerformBackwardDelete(0);
        } else {
            onDeleteText(beforeLength, afterLength);
        }

        endBatchEdit();

        return true;
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        LogBridge.d(TAG, "deleteSurroundingTextInCodePoints={" + beforeLength + "," + afterLength + "}");
        // Unlike deleteSurroundingText, this skip reports true.
        if (state.isSelecting() || state.isComposing()) {
            LogBridge.d(TAG, "deleteSurroundingTextInCodePoints=" + state.isSelecting() + "," +
                    state.isComposing() + ", skip");
            return true;
        }
        beginBatchEdit();

        int selectionStart = state.selectionStart;
        int selectionEnd = state.selectionEnd;

        if (state.isComposing()) {
            if (state.composingStart < selectionStart) {
                selectionStart = state.composingStart;
            }
            if (state.composingEnd > selectionEnd) {
                selectionEnd = state.composingEnd;
            }
        }

        // Negative lengths are treated as 0. An invalid index from either search ends the batch
        // without deleting anything.
        int targetStart =
                findIndexBackward(state.content, selectionStart, Integer.max(beforeLength, 0));
        if (targetStart == INVALID_INDEX) {
            endBatchEdit();
            return true;
        }
        int targetEnd =
                findIndexForward(state.content, selectionEnd, Integer.max(afterLength, 0));
        if (targetEnd == INVALID_INDEX) {
            endBatchEdit();
            return true;
        }

        // Counts in chars, not code points: deleting one emoji before the caret gives subFront 2.
        int subFront = selectionStart - targetStart;
        int removedFront = 0;
        if (subFront > 0) {
            int originalContentLength = state.content.length();
            replaceText(state.content, targetStart, selectionStart, "");

            int newContentLength = state.content.length();
            removedFront = originalContentLength - newContentLength;
            updateContentSelection(state.selectionStart - removedFront, state.selectionEnd - removedFront);
        }

        int subBack = targetEnd - selectionEnd;
        if (subBack > 0) {
            // The back range is shifted by removedFront because the front deletion already moved
            // it left.
            replaceText(state.content, selectionEnd - removedFront, targetEnd - removedFront, "");
        }

        LogBridge.d(TAG, "deleteSurroundingTextInCodePoints={" + beforeLength + "," + afterLength +
                "} -> {" + Integer.max(0, subFront) + "," + Integer.max(0, subBack) + "}");
        // Native receives char counts of what was removed on each side, never negative.
        onDeleteText(Integer.max(0, subFront), Integer.max(0, subBack));
        endBatchEdit();

        return true;
    }

    @Override
    public boolean endBatchEdit() {
        // An unmatched end is rejected and logged so the depth never goes negative.
        if (batchEditNestDepth <= 0) {
            LogBridge.e(TAG, "endBatchEdit batchEditNestDepth=0");
            return false;
        }
        --batchEditNestDepth;
        if (batchEditNestDepth > 0) {
            LogBridge.d(TAG, "endBatchEdit");
            return true;
        }
        LogBridge.d(TAG, "endBatchEdit*");
        // When the final matching endBatchEdit() is called and the state has changed, notify the
        // IME of the state change.
        if (!stateBeginBatch.content.toString().equals(state.content.toString()) ||
                stateBeginBatch.selectionStart != state.selectionStart ||
                stateBeginBatch.selectionEnd != state.selectionEnd ||
                stateBeginBatch.composingStart != state.composingStart ||
                stateBeginBatch.composingEnd != state.composingEnd) {
            // The snapshot is dropped once used; the next outermost beginBatchEdit creates a new
            // one.
            stateBeginBatch = null;
            updateStateToIMM();
        }
        // False after the outermost end tells the caller no batch remains open; nested ends return
        // true.
        return false;
    }

    @Override
    public boolean finishComposingText() {
        LogBridge.d(TAG, "finishComposingText=" + state.composingStart + "," + state.composingEnd);
        if (!state.isComposing()) {
            return true;
        }
        beginBatchEdit();
        // Only the composing marks are dropped; the composed text stays in the content as
        // committed text.
        state.composingStart = -1;
        state.composingEnd = -1;
        // These values are computed after the reset, so each is -1 minus the matching selection
        // end.
        onSetComposingRegion(
                state.composingStart - state.selectionStart, state.composingEnd - state.selectionEnd);
        endBatchEdit();

        return true;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        LogBridge.d(TAG, "getCursorCapsMode=" + reqModes);
        return 0;
    }

    /**
     * Last extracted-text request; its token is echoed back by updateStateToIMM.
     */
    ExtractedTextRequest extractedTextRequest;

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        // Stored even without the monitor flag, so later pushes from updateText carry its token.
        extractedTextRequest = request;
        if ((flags & InputConnection.GET_EXTRACTED_TEXT_MONITOR) != 0) {
            LogBridge.d(TAG, "getExtractedText GET_EXTRACTED_TEXT_MONITOR");
            monitorExtractedText = true;
        }

        ExtractedText text = createExtractedTextForCurrentContent();
        String createExtractedText = String.valueOf(text.text);
        // Newlines are escaped only in the logged copy; the returned text is unchanged.
        createExtractedText = createExtractedText.replace("\n", "\\n");
        LogBridge.d(TAG, "getExtractedText=\"" + obscureLogTextIfNeeded(createExtractedText) + "\"" +
                "," + text.selectionEnd + "," + text.selectionEnd);
        return text;
    }

    @Override
    public Handler getHandler() {
        // Null leaves the choice of handler to the framework.
        return null;
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        // Empty when there is no selection, since start equals end.
        String text = getSubText(state.content, state.selectionStart, state.selectionEnd);
        LogBridge.d(TAG, "getSelectedText=" + flags + ",\"" + obscureLogTextIfNeeded(text) + "\"");
        return text;
    }

    @Override
    public CharSequence getTextAfterCursor(int length, int flags) {
        // Reads up to `length` chars after the selection end, clamped at the text end.
        String text = getSubText(state.content, state.selectionEnd, state.selectionEnd + length);
        LogBridge.d(TAG, "getTextAfterCursor=" + length + ",\"" + obscureLogTextIfNeeded(text) + "\"");
        return text;
    }

    @Override
    public CharSequence getTextBeforeCursor(int length, int flags) {
        // Reads up to `length` chars before the selection start, clamped at 0.
        String text = getSubText(state.content, state.selectionStart - length, state.selectionStart);
        LogBridge.d(TAG, "getTextBeforeCursor=" + length + ",\"" + obscureLogTextIfNeeded(text) + "\"");
        return text;
    }

    @Override
    public boolean performContextMenuAction(int id) {
        LogBridge.d(TAG, "performContextMenuAction=" + id);
        // Maps cut, copy, paste and select-all to native codes 1 through 4; other ids are ignored
        // but still reported as handled.
        if (id == android.R.id.cut) {
            onPerformMenuAction(1);
        } else if (id == android.R.id.copy) {
            onPerformMenuAction(2);
        } else if (id == android.R.id.paste) {
            onPerformMenuAction(3);
        } else if (id == android.R.id.selectAll) {
            onPerformMenuAction(4);
        }
        return true;
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        LogBridge.d(TAG, "performEditorAction=" + editorAction);
        ImeView cur_view = view;
        if (cur_view == null) {
            LogBridge.e(TAG, "view is null");
            return false;
        }
        // Every editor action, whatever its value, is sent to the host as an ENTER key-down.
        KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0);
        view.host.getPlatformEventHandler().handleKeyEvent(event);
        return true;
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        LogBridge.d(TAG, "performPrivateCommand=" + action + "," + data);
        return false;
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        LogBridge.d(TAG, "reportFullscreenMode=" + enabled);
        return true;
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        if (inputMethodManager == null) {
            return false;
        }

        // An immediate request pushes the caret now; the monitor bit independently turns
        // continuous updates on or off.
        if ((cursorUpdateMode & InputConnection.CURSOR_UPDATE_IMMEDIATE) != 0) {
            updateCaretRectToInputMethodManager();
        }
        boolean monitor = (cursorUpdateMode & InputConnection.CURSOR_UPDATE_MONITOR) != 0;
        if (monitor != monitorCursorUpdate) {
            LogBridge.d(TAG, "monitorCursorUpdate=" + monitorCursorUpdate);
        }
        monitorCursorUpdate = monitor;
        return true;
    }

    public void restartInput() {
        if (inputMethodManager != null) {
            LogBridge.d(TAG, "restartInput");
            // Restarting makes the input method drop its state and ask for a new connection, so
            // all monitoring flags and the extracted-text token are reset with it.
            inputMethodManager.restartInput(view);
            inputMethodManager.showSoftInput(view, 0);
            extractedTextRequest = null;
            monitorExtractedText = false;
            monitorCursorUpdate = false;
            // Reports an empty selection at 0 with a 0..0 composing span.
            inputMethodManager.updateSelection(view, 0, 0, 0, 0);
        }
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        LogBridge.d(TAG, "sendKeyEvent=" + event.getKeyCode() + "," + event.getAction() + "," +
                event.getMetaState());
        ImeView cur_view = view;
        if (cur_view == null) {
            LogBridge.e(TAG, "ImeView is null");
            return false;
        }
        // The host gets first refusal; only unhandled events reach local character insertion.
        if (cur_view.host.getPlatformEventHandler().handleKeyEvent(event)) {
            LogBridge.d(TAG, "tdf handled event");
            return true;
        }
        handleKeyEvent(event);
        // True is returned whether or not handleKeyEvent consumed the event.
        return true;
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        LogBridge.d(TAG, "setComposingRegion=" + start + "," + end);
        beginBatchEdit();
        // Bounds are ordered but not clamped here; readers such as
        // updateCaretRectToInputMethodManager clamp them.
        state.composingStart = Integer.min(start, end);
        state.composingEnd = Integer.max(start, end);
        // Native receives offsets relative to the selection; e.g. caret 5 and region (2, 5) send
        // (-3, 0).
        onSetComposingRegion(
                state.composingStart - state.selectionStart, state.composingEnd - state.selectionEnd);
        endBatchEdit();
        return true;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        LogBridge.d(TAG, "setComposingText=\"" + obscureLogTextIfNeeded(text) + "\"," + newCursorPosition
                + ",s{" + state.selectionStart + "," + state.selectionEnd + "},c{" + state.composingStart +
                "," + state.composingEnd + "}");
        beginBatchEdit();
        // New composing text replaces the current composing span if there is one, else the
        // selection.
        int composingStart = state.selectionStart;
        int composingEnd = state.selectionEnd;
        if (state.isComposing()) {
            composingStart = state.composingStart;
            composingEnd = state.composingEnd;
        }

        Pair<Integer, Integer> pos = replaceText(state.content, composingStart, composingEnd, String.valueOf(text));
        // The composing span now covers exactly the inserted text.
        state.composingStart = pos.first;
        state.composingEnd = pos.first + text.length();
        if (newCursorPosition > 0) {
            // Positive positions count from the end of the text, like commitText. Example: caret
            // 3, "ni" and 1 gives composing 3..5 and caret 3+2-1+1 = 5, and native receives 2, a
            // caret offset from the composing start.
            int cursor = composingStart + text.length() - 1 + newCursorPosition;
            updateContentSelection(cursor, cursor);
            onSetComposingText(text.toString(), text.length() - 1 + newCursorPosition);
        } else {
            // Zero or negative positions count from the start, so 0 puts the caret before the
            // composing text.
            int cursor = composingStart + newCursorPosition;
            updateContentSelection(cursor, cursor);
            onSetComposingText(text.toString(), newCursorPosition);
        }
        LogBridge.d(TAG, "setComposingText1=\"" + obscureLogTextIfNeeded(text) + "\"," + newCursorPosition
                + ",s{" + state.selectionStart + "," + state.selectionEnd + "},c{" + state.composingStart +
                "," + state.composingEnd + "}");
        endBatchEdit();

        return true;
    }

    public void setConfiguration(final int inputType, final int enterKey, final String enterKeyLabel
            , final boolean allowsSystemTabBehavior) {
        // The new configuration object is built on the calling thread; only the field and view
        // updates are posted.
        TDFTextInputConfiguration cfg = new TDFTextInputConfiguration();
        cfg.inputType = inputType;
        cfg.enterKey = enterKey;
        cfg.enterKeyLabel = enterKeyLabel;
        cfg.allowsSystemTabBehavior = allowsSystemTabBehavior;

        // ImeView only stores the configuration, and it reaches the input method the next time
        // onCreateInputConnection runs.
        PlatformThread.post(() -> {
            configuration = cfg;
            final ImeView cur_view = view;
            if (cur_view != null) {
                cur_view.setTextInputConfiguration(cfg);
            }
        });
    }

    @Override
    public boolean setSelection(int start, int end) {
        LogBridge.d(TAG, "setSelection=" + start + "," + end);
        beginBatchEdit();

        // The old selection is kept so native can be sent the change as deltas.
        int curSelectionStart = state.selectionStart;
        int curSelectionEnd = state.selectionEnd;
        updateContentSelection(start, end);

        // Deltas of the clamped result: selection 2..2 and setSelection(5, 3) give 3..5 and send
        // (1, 3).
        onSetSelection(state.selectionStart - curSelectionStart, state.selectionEnd - curSelectionEnd);
        endBatchEdit();
        // Returns false even though the selection was applied.
        return false;
    }

    public void updateText(final String text, final int start, final int end) {
        // The input method name is read on the calling thread and captured by the posted task.
        boolean isXiaoyi = InputMethodIsXiaoYi();
        Runnable run = () -> {
            // Nothing is reported when text and selection already match the mirror.
            if (start == state.selectionStart && end == state.selectionEnd && state.content.toString().equals(text)) {
                LogBridge.d(TAG, "[skip]updateText=" + obscureLogTextIfNeeded(text) + "," + start + "," + end);
                return;
            }
            // For an input method whose id has the checked prefix, local state is wiped and input
            // restarted before the new text is applied.
            if (isXiaoyi) {
                LogBridge.w(TAG, "match XiaoYi, clearState and restartInput");
                clearState();
                restartInput();
            }
            beginBatchEdit();
            // Forces one extracted-text push even if the input method never asked to monitor it.
            needsUpdateExtractedText = true;
            LogBridge.d(TAG, "updateText=" + obscureLogTextIfNeeded(text) + "," + start + "," + end);
            // The whole content is replaced, and the selection is clamped to the new length by
            // updateContentSelection.
            state.content.replace(0, state.content.length(), text);
            updateContentSelection(start, end);
            endBatchEdit();
        };

        // Either branch queues the update on the platform thread; which one is used depends on the
        // captured name test.
        if (isXiaoyi) {
            PlatformThread.post(run);
        } else {
            PlatformThread.postDelayed(run, 0);
        }
    }

    public void updateSelection(final int start, final int end) {
        // Applies a native-side selection to the mirror; endBatchEdit reports it to the input
        // method only if it changed.
        PlatformThread.postDelayed(() -> {
            LogBridge.d(TAG, "updateSelection=" + start + "," + end);
            beginBatchEdit();
            updateContentSelection(start, end);
            endBatchEdit();
        }, 0);
    }

    public void finishComposingTextForcedly(){
        // Drops text, selection, composing span and any open batch, then restarts the input method
        // so it forgets them too.
        PlatformThread.post(() -> {
            clearState();
            restartInput();
        });
    }

    /**
     * True for any UTF-16 surrogate unit, high or low; the upper bound is written as exclusive
     * MAX_SURROGATE + 1.
     */
    private static boolean isSurrogate(final char character) {
        return (Character.MIN_SURROGATE <= character && character < Character.MAX_SURROGATE + 1);
    }

    // Focuses the ImeView and shows the soft keyboard.
    public void activate() {
        // Must run after initialize's posted task, since it uses the view and the manager that
        // task created.
        PlatformThread.post(() -> {
            final ImeView cur_view = view;
            if (cur_view == null) {
                LogBridge.e(TAG, "activate view==null");
                return;
            }
            if (!cur_view.requestFocus()) {
                // abandon showSoftInput if request focus failed
                LogBridge.e(TAG, "activate requestFocus failed");
                // The focus listener from initialize does not fire when focus is refused, so
                // native is told explicitly that activation failed.
                onActivationChange(false);
                return;
            }
            // The current input method name is recorded; doDeactivate and closeConnection reset it
            // to null.
            imName = GetIMName();
            LogBridge.d(TAG, "activate im={" + imName + "}");
            IBinder view_window_token = cur_view.getApplicationWindowToken();
            // The token is cached so doDeactivate can still hide the keyboard after the view
            // leaves its window.
            if (view_window_token != null) {
                this.windowToken = view_window_token;
            }

            boolean success = inputMethodManager.showSoftInput(cur_view, 0);
            if (!success) {
                // Focus is kept only if a hardware keyboard can still type; otherwise clearing it
                // triggers the focus listener and reports deactivation.
                boolean has_hardware_keyboard = TDFHardwareKeyboard.checkAvailable(cur_view.getContext());
                if (!has_hardware_keyboard) {
                    cur_view.clearFocus();
                }
            }

            // The selection bounds are also passed as the composing bounds.
            inputMethodManager.updateSelection(cur_view, this.state.selectionStart,
                    this.state.selectionEnd, this.state.selectionStart, this.state.selectionEnd);
        });
    }

    public void initialize(TDFView host) {
        // Creates the ImeView inside the host and obtains the InputMethodManager; until this
        // posted task runs, view and inputMethodManager are null.
        PlatformThread.post(() -> {
            this.view = new ImeView(host.getContext(), this);
            view.host = host;
            view.setTextInputConfiguration(configuration);

            // Every focus gain or loss of the ImeView is reported to native as an activation
            // change.
            view.setOnFocusChangeListener((v, hasFocus) -> {
                onActivationChange(hasFocus);
            });
            host.addView(this.view);
            // This token may still be null until the view is attached to a window; activate
            // refreshes it later.
            this.windowToken = this.view.getApplicationWindowToken();

            inputMethodManager =
                    (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        });
    }

    public void updateCaretRect(float left, float top, float right, float bottom) {
        PlatformThread.post(() -> {
            // Coordinates are cut to int by the casts, so 10.7 becomes 10.
            Rect r = new Rect((int) left, (int) top, (int) right, (int) bottom);
            caretRect = r;
            LogBridge.d(TAG, "updateCaretRect=" + r);
            updateCaretRectToInputMethodManager();
        });
    }

    /**
     * Native callbacks receive objectId as their first argument; the Java wrappers above call them
     * only while it is nonzero.
     */
    private native void onActivationChange(long objectId, boolean activated);

    private native void onDeleteText(long objectId, int start, int count);

    private native void onInsertText(long objectId, String text);

    private native void onPerformBackwardDelete(long objectId, int key);

    private native void onPerformEnter(long objectId, int key);

    private native void onPerformForwardDelete(long objectId, int key);

    private native void onPerformMenuAction(long objectId, int action);

    private native void onPerformTab(long objectId, int key);

    private native void onSetComposingRegion(long objectId, int start, int end);

    private native void onSetComposingText(long objectId, String text, int newCursorPosition);

    private native void onSetSelection(long objectId, int base, int extent);

    /**
     * Invisible focusable view that is handed to the input method system and returns the enclosing
     * client as its InputConnection.
     */
    public class ImeView extends View {
        private final String TAG = ImeView.class.getName();
        private TDFTextInputClient inputConnection;
        private TDFTextInputConfiguration textInputConfiguration = new TDFTextInputConfiguration();
        private TDFView host;

        public ImeView(Context context, TDFTextInputClient inputConnection) {
            super(context);
            // Focusable even in touch mode so that activate() can move focus to it and the soft
            // keyboard can attach.
            setFocusable(true);
            setFocusableInTouchMode(true);
            this.inputConnection = inputConnection;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            LogBridge.d(TAG, "dispatchKeyEvent=" + event.getKeyCode() + "," + event.getAction() + "," +
                    event.getMetaState());
            // While composing, key events skip the host handler so keys reach the local character
            // insertion path.
            if (inputConnection.state.isComposing()) {
                // While composing, key events skip the platform event handler.
                if (inputConnection.handleKeyEvent(event)) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
            if (host.getPlatformEventHandler().handleKeyEvent(event)) {
                LogBridge.d("ImeView", "tdf handled event");
                return true;
            }
            if (inputConnection.handleKeyEvent(event)) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
            // The stored configuration fills the EditorInfo, and the same client instance is
            // returned for every connection request.
            textInputConfiguration.setToEditorInfo(editorInfo);

            return inputConnection;
        }

        public void setTextInputConfiguration(TDFTextInputConfiguration configuration) {
            this.textInputConfiguration = configuration;
        }
    }
}
