/*
 * Connects the Android input method framework to a text editor held in native code and identified
 * by a long handle. The outer class is the InputConnection the IME talks to. Its inner ImeView is
 * a focusable view added to the host; it hands out that connection and routes hardware key events.
 * Most edits run inside a batch: the outermost beginBatchEdit snapshots the native text, selection
 * and composing range, and the matching endBatchEdit compares against that snapshot and, on a
 * change, reports state to the InputMethodManager. View setup, activation, configuration and caret
 * updates are posted to the platform thread, and selection and composing-region changes reach
 * native code as offsets relative to the current selection.
 */
package com.tencent.SheetInterface.tdf.text;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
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

import com.tencent.SheetInterface.tdf.keyboard.TDFHardwareKeyboard;
import com.tencent.SheetInterface.tdf.utils.LogBridge;
import com.tencent.SheetInterface.tdf.utils.PlatformThread;
import com.tencent.SheetInterface.tdf.view.TDFView;

import java.lang.reflect.Field;

public class TDFTextInputClient implements InputConnection {

    final private static String TAG = TDFTextInputClient.class.getCanonicalName();
    /**
     * Committed text equal to this or to TAB is first offered to the platform handler as a
     * synthesized key press.
     */
    private static final String NEW_LINE = "\n";
    private static final String TAB = "\t";
    static boolean shouldObscureLogText = false;

    /**
     * Hidden focusable view whose only role is to own IME focus for the host and return the
     * enclosing client as its input connection.
     */
    public class ImeView extends View {

        final private String TAG = ImeView.class.getName();

        private TDFTextInputClient inputConnection;
        private TDFTextInputConfiguration textInputConfiguration = new TDFTextInputConfiguration();
        /**
         * Assigned by initialize right after construction; dispatchKeyEvent dereferences it, so
         * events must not arrive before that.
         */
        private TDFView host;

        public ImeView(Context context, TDFTextInputClient inputConnection) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
            this.inputConnection = inputConnection;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            LogBridge.d(TAG, "dispatchKeyEvent=" + event.getKeyCode() + "," + event.getAction() + "," + event.getMetaState());
            // While native code reports an active composition, the key goes straight to this
            // client so the composing text is edited in place rather than handed to the platform
            // handler.
            if (inputConnection.isComposing(inputConnection.objectId)) {
                LogBridge.w(TAG,"dispatchKeyEvent is composing, call input connection");
                if (inputConnection.handleKeyEvent(event))
                    return true;
                return super.dispatchKeyEvent(event);
            }
            // Outside composition the platform handler gets first refusal; if neither side acts
            // on the event, default handling runs.
            final boolean handled = host.getPlatformEventHandler().handleKeyEvent(event);
            LogBridge.d(TAG,"PlatformEventHandler handleKeyEvent=" + handled);
            if (!handled) {
                LogBridge.d(TAG,"PlatformEventHandler unhandled, call input connection");
                if (!inputConnection.handleKeyEvent(event))
                    return super.dispatchKeyEvent(event);
            }
            return true;
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            textInputConfiguration.setToEditorInfo(outAttrs);
            return inputConnection;
        }

        public void setTextInputConfiguration(final TDFTextInputConfiguration textInputConfiguration) {
            this.textInputConfiguration = textInputConfiguration;
        }
    }

    /**
     * Snapshot taken by the outermost beginBatchEdit; endBatchEdit compares it field by field to
     * decide whether the IME must be told about a change.
     */
    public static class EditorState {
        private EditorState() {
        }

        String content;
        /**
         * Two-element arrays {start, end} as returned by the native getSelection and getComposing.
         */
        long[] selection;
        long[] composing;
    }

    private static final int INVALID_INDEX = -1;

    /**
     * Native handle passed to every native method; destroy sets it to 0, after which the on*
     * wrappers drop their calls.
     */
    private long objectId;

    private ImeView view = null;
    private InputMethodManager inputMethodManager = null;
    private TDFTextInputConfiguration configuration = new TDFTextInputConfiguration();
    private TDFKeyboardCharacterRecognizer characterRecognizer = new TDFKeyboardCharacterRecognizer();

    /**
     * Last known application window token, kept so doDeactivate can still hide the keyboard after
     * the view has lost its own token.
     */
    private IBinder windowToken;
    private String imName = null;

    /**
     * Set when the IME asks for extracted text with GET_EXTRACTED_TEXT_MONITOR; updateStateToIMM
     * then pushes the full text after each changed batch.
     */
    private boolean monitorExtractedText = false;
    /**
     * Set from CURSOR_UPDATE_MONITOR in requestCursorUpdates; updateStateToIMM then resends caret
     * info after each changed batch.
     */
    private boolean monitorCursorUpdate = false;
    ExtractedTextRequest extractedTextRequest;
    /**
     * One-shot flag that makes the next outermost endBatchEdit report state and extracted text
     * even if nothing changed; updateStateToIMM clears it.
     */
    boolean needsUpdateExtractedText = false;
    private EditorState stateBeginBatch;
    /**
     * Nesting counter for begin/end batch pairs; only transitions between 0 and 1 do real work.
     */
    private int batchEditNestDepth = 0;
    /**
     * Set by updateText so the next outermost batch skips the snapshot and its end pushes state
     * unconditionally.
     */
    boolean forceCommit = false;

    private CursorAnchorInfo.Builder cursorAnchorInfoBuilder;
    /**
     * Caret bounds last received through updateCaretRect; used for the insertion marker in cursor
     * anchor updates.
     */
    private Rect caretRect = new Rect(0, 0, 0, 0);

    private native long[] getComposing(long obj);

    private native long[] getSelection(long obj);

    private native String getText(long obj);

    private native boolean isComposing(long obj);

    private native void onActivationChange(long obj, boolean active);

    private native void onDeleteText(long obj, int sbefore, int after);

    private native void onInsertText(long obj, String text);

    private native void onPerformBackwardDelete(long obj, int state);

    private native void onPerformForwardDelete(long obj, int state);

    private native void onPerformMenuAction(long obj, int action);

    private native void onSetComposingRegion(long obj, int start, int end);

    private native void onSetComposingText(long obj, String text, int selectedStart);

    private native void onSetSelection(long obj, int anchor, int focus);

    /**
     * Reads the manager's private mCurId field by reflection to get the current input method id,
     * returning "nobody" when the field is null or any reflective step throws.
     */
    private String GetIMName() {
        String imName = "nobody";
        try {
            Field fid = inputMethodManager.getClass().getDeclaredField("mCurId");
            fid.setAccessible(true);
            final String r = (String) fid.get(inputMethodManager);
            if (r != null) {
                imName = r;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imName;
    }

    /**
     * Orders a {start, end} pair, then clamps both ends into [0, text.length()]; for example {7,
     * -2} against a 5-char text becomes {0, 5}.
     */
    private long[] clampRange(long[] range, String text) {
        final long oldStart = range[0];
        final long oldEnd = range[1];
        final long[] clamped = new long[2];
        clamped[0] = Math.min(oldStart, oldEnd);
        clamped[1] = Math.max(oldStart, oldEnd);
        clamped[0] = Math.min(clamped[0], text.length());
        clamped[0] = Math.max(0, clamped[0]);
        clamped[1] = Math.min(clamped[1], text.length());
        clamped[1] = Math.max(0, clamped[1]);
        return clamped;
    }

    /**
     * Drops any pending snapshot and resets batch nesting to zero, so the next beginBatchEdit
     * starts a fresh outermost batch.
     */
    private void clearState() {
        LogBridge.d(TAG, "clearState");
        stateBeginBatch = null;
        forceCommit = false;
        batchEditNestDepth = 0;
    }

    /**
     * Always describes the whole text: startOffset 0 and partial offsets of -1 tell the IME the
     * full content is being replaced.
     */
    private ExtractedText createExtractedText(final String text, final int selectionStart, final int selectionEnd) {
        ExtractedText r = new ExtractedText();
        r.text = text;
        r.startOffset = 0;
        r.partialStartOffset = -1;
        r.partialEndOffset = -1;
        r.selectionStart = selectionStart;
        r.selectionEnd = selectionEnd;
        return r;
    }

    /**
     * Zeroing objectId happens at once on the caller's thread, so native edit callbacks stop right
     * away; hiding the keyboard and detaching the view wait for the platform thread.
     */
    public static void destroy(TDFTextInputClient obj, boolean callImmOnHide) {
        LogBridge.d(TAG, "destroy obj=" + obj);
        obj.objectId = 0;
        PlatformThread.post(() -> {
            if (callImmOnHide) {
                obj.doDeactivate();
            }
            if (obj.view != null) {
                final ViewParent parent = obj.view.getParent();
                // The instanceof check also rules out null, so the explicit null test is redundant
                // but harmless.
                if (parent != null && (parent instanceof ViewGroup)) {
                    final ViewGroup vparent = (ViewGroup) parent;
                    vparent.removeView(obj.view);
                }
                obj.view = null;
            }
            obj.inputMethodManager = null;
        });
    }

    /**
     * Clearing focus fires the focus listener set in initialize, which reports deactivation to
     * native code.
     */
    private void doDeactivate() {
        LogBridge.d(TAG,"doDeactivate");
        imName = null;
        if (view == null) {
            return;
        }

        if (view.hasFocus()) {
            view.clearFocus();
        }

        // A detached view returns no token, so the token saved at initialize or activate is used
        // to still hide the soft keyboard.
        IBinder token = view.getApplicationWindowToken();
        if (token == null) {
            token = windowToken;
        }

        if (token != null) {
            try {

                inputMethodManager.hideSoftInputFromWindow(token, 0);
            } catch (Exception e) {
                LogBridge.d(TAG,"doDeactivate throw exception");
            }
        }
    }

    /**
     * Walks back from `from` over numCodePoints code points, treating a low+high surrogate pair as
     * one. It returns the new index, 0 if the text start is reached first, or -1 on an unpaired
     * surrogate or negative input. For text "a", high, low, "b" with from 3 and count 1, index 2
     * is low, index 1 is high, and the result is 1.
     */
    private static int findIndexBackward(CharSequence text, int from, int numCodePoints) {
        int currentIndex = from;
        boolean waitingHighSurrogate = false;
        if (currentIndex < 0) return INVALID_INDEX;
        if (numCodePoints < 0) return INVALID_INDEX;
        while (true) {
            if (numCodePoints == 0) return currentIndex;
            --currentIndex;
            if (currentIndex < 0) {
                if (waitingHighSurrogate) return INVALID_INDEX;
                else return 0;
            }
            char codeUnit = text.charAt(currentIndex);
            if (waitingHighSurrogate) {
                if (!Character.isHighSurrogate(codeUnit)) return INVALID_INDEX;
                --numCodePoints;
                waitingHighSurrogate = false;
            } else {
                if (!isSurrogate(codeUnit)) {
                    --numCodePoints;
                } else if (Character.isLowSurrogate(codeUnit)) {
                    waitingHighSurrogate = true;
                } else {
                    return INVALID_INDEX;
                }
            }
        }
    }

    /**
     * Mirror of findIndexBackward moving forward. It stops at text length when the count isn't
     * used up and returns -1 for a negative or past-the-end start, a negative count, or a high
     * surrogate not followed by a low one.
     */
    private static int findIndexForward(CharSequence text, int from, int numCodePoints) {
        int currentIndex = from;
        boolean waitingLowSurrogate = false;
        final int N = text.length();
        if (currentIndex < 0 || N < currentIndex) return INVALID_INDEX;
        if (numCodePoints < 0) return INVALID_INDEX;
        while (true) {
            if (numCodePoints == 0) return currentIndex;
            if (currentIndex >= N) {
                if (waitingLowSurrogate) return INVALID_INDEX;
                else return N;
            }
            char codeUnit = text.charAt(currentIndex);
            if (waitingLowSurrogate) {
                if (!Character.isLowSurrogate(codeUnit)) return INVALID_INDEX;
                --numCodePoints;
                ++currentIndex;
                waitingLowSurrogate = false;
            } else {
                if (!isSurrogate(codeUnit)) {
                    --numCodePoints;
                    ++currentIndex;
                } else if (Character.isHighSurrogate(codeUnit)) {
                    waitingLowSurrogate = true;
                    ++currentIndex;
                } else {
                    return INVALID_INDEX;
                }
            }
        }
    }

    /**
     * Clamps the requested range first, so callers may pass negative or past-the-end bounds;
     * adjustments are logged, and the substring never throws for out-of-range indices.
     */
    private String getSubText(String e, int ot1, int ot2) {
        long nt1 = ot1;
        long nt2 = ot2;
        long[] _offset = new long[]{nt1, nt2};
        _offset = clampRange(_offset, e);
        if (_offset[0] != nt1 || _offset[1] != nt2) {
            LogBridge.d(TAG, "getSubText {" + ot1 + "," + ot2 + "} -> {" + _offset[0] + "," + _offset[1] + "}");
        }
        return TextUtils.substring(e, (int) _offset[0], (int) _offset[1]);
    }

    private void handleCharacterKeyEvent(int keyCode) {
        // The recognized value is cast to a single char before insertion.
        final String character = String.valueOf((char) keyCode);
        LogBridge.d(TAG, "handleCharacterKeyEvent \"" + character + "\"");
        beginBatchEdit();
        onInsertText(character);
        endBatchEdit();
    }

    /**
     * Inserts a newline only when the configured input type has the multi-line flag; otherwise the
     * batch runs empty and metaState is only logged.
     */
    private void handleEnter(int metaState) {
        LogBridge.d(TAG, "handleEnter "+metaState);
        final boolean multiline = (configuration.inputType & EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        beginBatchEdit();
        if (multiline) {
            onInsertText(NEW_LINE);
        }
        endBatchEdit();
    }

    private boolean handleKeyEvent(final KeyEvent keyEvent) {
        LogBridge.d(TAG,"handleKeyEvent=" + keyEvent.getKeyCode() + "," + keyEvent.getAction() + "," + keyEvent.getMetaState());
        final int keyCode = keyEvent.getKeyCode();
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            final int metaState = keyEvent.getMetaState();
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                handleEnter(metaState);
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                beginBatchEdit();
                onPerformBackwardDelete(metaState);
                endBatchEdit();
            } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                beginBatchEdit();
                onPerformForwardDelete(metaState);
                endBatchEdit();
            } else if (keyCode == KeyEvent.KEYCODE_TAB) {
                handleTab(metaState);
            } else {
                // The recognizer returning 0 means no printable character; the method then returns
                // false so the caller falls back to default handling.
                final int unicodeChar = characterRecognizer.recognizer(keyEvent);

                if (unicodeChar == 0) {
                    LogBridge.w(TAG,"sendKeyEvent character = 0");
                    return false;
                }
                handleCharacterKeyEvent(unicodeChar);
            }
        }
        // Only key downs are handled here; a key up (e.g. Back) is left to default handling.
        return keyEvent.getAction() == KeyEvent.ACTION_DOWN;
    }

    private void handleTab(int metaState) {
        LogBridge.d(TAG, "handleTab "+metaState);
        beginBatchEdit();
        onInsertText(TAB);
        endBatchEdit();
    }

    @Override
    public boolean beginBatchEdit() {
        if (++batchEditNestDepth > 1) {
            LogBridge.d(TAG, "beginBatchEdit");
            return true;
        }

        LogBridge.d(TAG, "beginBatchEdit* forceCommit=" + forceCommit);
        // A forced commit needs no snapshot, because the matching endBatchEdit turns it into an
        // unconditional update.
        if (forceCommit) {
            return true;
        }

        stateBeginBatch = new EditorState();
        stateBeginBatch.content = getText(objectId);
        stateBeginBatch.selection = getSelection(objectId);
        stateBeginBatch.composing = getComposing(objectId);
        return true;
    }

    @Override
    public void closeConnection() {
        LogBridge.d(TAG, "closeConnection");
        imName = null;
        monitorCursorUpdate = false;
        extractedTextRequest = null;
        monitorExtractedText = false;
    }

    @Override
    public boolean commitText(final CharSequence text, final int newCursorPosition) {
        final long[] composing = getComposing(objectId);
        final long[] selection2 = getSelection(objectId);
        LogBridge.d(TAG, "commitText=\"" + text + "\"," + newCursorPosition + ",s{" + selection2[0] + "," + selection2[1] + "},c{" + composing[0] + "," + composing[1] + "}");

        // A null text is treated as empty, so the insert still runs and the batch still reports
        // state.
        CharSequence str = text == null ? "" : text;
        beginBatchEdit();
        long oldStart, oldEnd;
        // With an active composition the committed text replaces the composing region, so that
        // region, not the selection, is the reference for a cursor position of zero or less.
        if (isComposing(objectId)) {
            oldStart = composing[0];
            oldEnd = composing[1];
        } else {
            if (str.equals(NEW_LINE)) {
                final int keycode = KeyEvent.KEYCODE_ENTER;
                KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        KeyEvent.ACTION_DOWN, keycode, 0);
                // A consumed newline is not inserted; endBatchEdit is still called so the nesting
                // depth opened above stays balanced.
                boolean consumed = view.host.getPlatformEventHandler().handleKeyEvent(event);
                if (consumed) {
                    LogBridge.d(TAG, "tdf handled NEW_LINE");
                    endBatchEdit();
                    return true;
                }
            }
            if (str.equals(TAB)) {
                final int keycode = KeyEvent.KEYCODE_TAB;
                KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        KeyEvent.ACTION_DOWN, keycode, 0);
                boolean consumed = view.host.getPlatformEventHandler().handleKeyEvent(event);
                if (consumed) {
                    LogBridge.d(TAG, "tdf handled TAB");
                    endBatchEdit();
                    return true;
                }
            }
            oldStart = selection2[0];
            oldEnd = selection2[1];
        }
        final String content = String.valueOf(str);
        onInsertText(content);
        final long[] composing1 = getComposing(objectId);
        final long[] selection3 = getSelection(objectId);
        LogBridge.d(TAG, "commitText1=\"" + str + "\"," + newCursorPosition + ",s{" + selection3[0] + "," + selection3[1] + "},c{" + composing1[0] + "," + composing1[1] + "}");

        // A newCursorPosition of 1 leaves the caret where native insertion put it. Otherwise the
        // target is computed and sent as offsets from the current selection. After inserting "abc"
        // at 2 (selection now {5,5}), 2 gives target 6 and offsets (1,1), while 0 gives target 2
        // and offsets (-3,-3).
        if (newCursorPosition != 1) {
            int start = newCursorPosition > 0 ? (int) selection3[1] + newCursorPosition - 1 : (int) Math.min(oldStart, oldEnd) + newCursorPosition;
            onSetSelection(start - (int) selection3[0], start - (int) selection3[1]);
        }
        endBatchEdit();

        return true;

    }

    /**
     * Public, thread-agnostic entry that defers hiding the keyboard to the platform thread.
     */
    public void deactivate() {
        LogBridge.d(TAG, "deactivate="+this);
        PlatformThread.post(() -> {
            doDeactivate();
        });
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        LogBridge.d(TAG, "deleteSurroundText=" + beforeLength + "," + afterLength);
        final long[] selection = getSelection(objectId);
        boolean hasSelectedText = selection[1] - selection[0] > 0;
        // With a selection or composition the IME request is refused by returning false, and
        // nothing is deleted.
        if (hasSelectedText || isComposing(objectId)) {
            return false;
        }
        beginBatchEdit();
        // A single-character backspace goes through the native backward-delete path with no meta
        // state, the same path used for the Del key.
        if (beforeLength == 1 && afterLength == 0) {
            onPerformBackwardDelete(0);
        } else {
            onDeleteText(beforeLength, afterLength);
        }
        endBatchEdit();
        return true;
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(final int beforeCount, final int afterCount) {
        LogBridge.d(TAG, "deleteSurroundingTextInCodePoints={" + beforeCount + "," + afterCount + "}");
        final long[] selection = getSelection(objectId);
        boolean hasSelectedText = selection[1] - selection[0] > 0;
        // Unlike deleteSurroundingText, a selection or composition here returns true without
        // deleting anything.
        if (hasSelectedText || isComposing(objectId)) {
            LogBridge.d(TAG, "deleteSurroundingTextInCodePoints=" + hasSelectedText + "," + isComposing(objectId) + ", skip");
            return true;
        }
        final String text = getText(objectId);
        final int start = (int) selection[0];
        // Negative counts are treated as zero, so a negative request deletes nothing on that side.
        final int from = Math.max(beforeCount, 0);

        final int actualStart = findIndexBackward(text, start, from);
        // An unpaired surrogate in the walked range aborts the whole deletion rather than
        // splitting a pair.
        if (actualStart == INVALID_INDEX) {
            return true;
        }

        final int end = (int) selection[1];
        final int to = Math.max(afterCount, 0);
        final int actualEnd = findIndexForward(text, end, to);
        if (actualEnd == INVALID_INDEX) {
            return true;
        }

        beginBatchEdit();

        // Code point counts are converted back to UTF-16 lengths for native code; one
        // surrogate-pair character before the caret yields a beforeLength of 2.
        final int beforeLength = Integer.max(0, start - actualStart);
        final int afterLength = Integer.max(0, actualEnd - end);
        LogBridge.d(TAG, "deleteSurroundingTextInCodePoints={" + beforeCount + "," + afterCount + "} -> {" + beforeLength + "," + afterLength + "}");
        onDeleteText(beforeLength, afterLength);
        endBatchEdit();
        return true;
    }

    @Override
    public boolean endBatchEdit() {
        // An unmatched end is rejected and logged without touching the counter.
        if (batchEditNestDepth <= 0) {
            LogBridge.e(TAG, "endBatchEdit batchEditNestDepth=0");
            return false;
        }

        if (--batchEditNestDepth > 0) {
            LogBridge.d(TAG, "endBatchEdit");
            return true;
        }

        LogBridge.d(TAG, "endBatchEdit*");

        // Converts a forced commit into the one-shot extracted-text flag, which also
        // short-circuits the comparison below and so never reads the snapshot beginBatchEdit
        // skipped.
        if (forceCommit) {
            needsUpdateExtractedText = true;
            forceCommit = false;
        }

        final String text = getText(objectId);
        final long[] selection = getSelection(objectId);
        final long[] composing = getComposing(objectId);

        if (needsUpdateExtractedText || (
                (!stateBeginBatch.content.equals(text)) ||
                        stateBeginBatch.selection[0] != selection[0] || stateBeginBatch.selection[1] != selection[1] ||
                        stateBeginBatch.composing[0] != composing[0] || stateBeginBatch.composing[1] != composing[1])
        ) {
            // The snapshot is consumed here; a later outermost beginBatchEdit takes a new one.
            stateBeginBatch = null;
            updateStateToIMM(text, selection, composing);
        } else {
            return false;
        }

        // The outermost end returns false whether or not an update was sent; only nested ends
        // return true.
        return false;
    }

    @Override
    public boolean finishComposingText() {
        final long[] composing = getComposing(objectId);
        LogBridge.d(TAG, "finishComposingText=" + composing[0] + "," + composing[1]);
        // Without a composition there is nothing to finish, and no batch is opened, so no IME
        // update is sent.
        if (!isComposing(objectId)) {
            return true;
        }
        beginBatchEdit();

        final long[] selection = getSelection(objectId);
        // The relative offsets move both ends of the composing region to index -1, the value also
        // sent to the IME for "no composing text". With selection {4,4} it sends (-5,-5).
        onSetComposingRegion(-1 - (int) selection[0], -1 - (int) selection[1]);

        endBatchEdit();
        return true;
    }

    @Override
    public ExtractedText getExtractedText(final ExtractedTextRequest request, final int flags) {
        // The request is kept so later extracted-text pushes can echo its token back to the IME.
        extractedTextRequest = request;
        if ((flags & InputConnection.GET_EXTRACTED_TEXT_MONITOR) != 0) {
            LogBridge.d(TAG, "getExtractedText GET_EXTRACTED_TEXT_MONITOR");
            monitorExtractedText = true;
        }
        final String text = getText(objectId);
        final long[] selection2 = getSelection(objectId);
        // Selection is clamped to the text so the IME never receives offsets beyond the returned
        // content.
        long[] clamped = clampRange(selection2, text);
        final ExtractedText extractedText = createExtractedText(text, (int) clamped[0], (int) clamped[1]);
        final String text1 = String.valueOf(extractedText.text).replace("\n", "\\n");
        LogBridge.d(TAG, "getExtractedText=\"" + text1 + "\"," + extractedText.selectionEnd + "," + extractedText.selectionEnd);
        return extractedText;
    }

    @Override
    public CharSequence getSelectedText(final int flags) {
        final String text = getText(objectId);
        final long[] selection2 = getSelection(objectId);
        final String subText = getSubText(text, (int) selection2[0], (int) selection2[1]);

        LogBridge.d(TAG, "getSelectedText=" + flags + ",\"" + subText + "\"");
        return subText;
    }

    @Override
    public CharSequence getTextAfterCursor(final int length, final int flags) {
        final String text = getText(objectId);
        final long[] selection2 = getSelection(objectId);
        // The end is measured from the selection end, so the range starts right after any
        // selection.
        final String subText = getSubText(text, (int) selection2[1], ((int) selection2[1]) + length);

        LogBridge.d(TAG, "getTextAfterCursor=" + length + ",\"" + subText + "\"");
        return subText;
    }

    @Override
    public CharSequence getTextBeforeCursor(final int length, final int flags) {
        final String text = getText(objectId);
        final long[] selection2 = getSelection(objectId);
        // The start may go negative for long requests; getSubText clamps it, so selection {3,3}
        // with length 10 returns the first three characters.
        final String subText = getSubText(text, (int) selection2[0] - length, (int) selection2[0]);

        LogBridge.d(TAG, "getTextBeforeCursor=" + length + ",\"" + subText + "\"");
        return subText;
    }

    /**
     * Must run before activate and before any edit; until the posted block runs, view and
     * inputMethodManager stay null, and most IME entry points then do nothing or return false.
     */
    public void initialize(final TDFView host) {
        PlatformThread.post(() -> {
                    view = new ImeView(host.getContext(), TDFTextInputClient.this);
                    view.host = host;
                    view.setTextInputConfiguration(configuration);
                    // Focus changes of the hidden view are the single path by which native code
                    // learns that text input became active or inactive.
                    view.setOnFocusChangeListener((v, hasFocus) -> {
                        onActivationChange(hasFocus);
                    });
                    host.addView(view);
                    windowToken = view.getApplicationWindowToken();
                    inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                }
        );
    }

    @Override
    public boolean performContextMenuAction(int id) {
        LogBridge.d(TAG, "performContextMenuAction="+id);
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
    public boolean performEditorAction(int actionCode) {
        LogBridge.d(TAG, "performEditorAction=" + actionCode);
        if (view == null) {
            LogBridge.e(TAG, "view is null");
            return false;
        }

        // send enter key to frontend to handle
        final int keycode = KeyEvent.KEYCODE_ENTER;
        KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, keycode, 0);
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
        // Returns false until initialize has created the manager, telling the IME cursor updates
        // are not available yet.
        if (inputMethodManager == null) {
            return false;
        }

        // An immediate request is answered at once with the last known caret rect and the current
        // composing text.
        if ((cursorUpdateMode & InputConnection.CURSOR_UPDATE_IMMEDIATE) != 0) {
            updateCaretRectToInputMethodManager();
        }
        final boolean newState = (cursorUpdateMode & InputConnection.CURSOR_UPDATE_MONITOR) != 0;
        if (newState != monitorCursorUpdate) {
            LogBridge.d(TAG, "monitorCursorUpdate=" + monitorCursorUpdate);
        }
        monitorCursorUpdate = newState;
        return true;
    }

    /**
     * Restarts the input method for the view and resets the monitoring state of this connection.
     */
    public void restartInput() {
        if (inputMethodManager != null) {
            LogBridge.d(TAG, "restartInput");
            // Restarting makes the framework call onCreateInputConnection again, which picks up
            // the latest configuration held by the view.
            inputMethodManager.restartInput(view);
            inputMethodManager.showSoftInput(view, 0);
            extractedTextRequest = null;
            monitorExtractedText = false;
            monitorCursorUpdate = false;
            forceCommit = false;
            // The IME is told the caret sits at 0 with no composing range; the next changed batch
            // reports the real position.
            inputMethodManager.updateSelection(view, 0, 0, 0, 0);
        }
    }

    /**
     * Constructs a new {@code TDFTextInputClient}.
     */
    public TDFTextInputClient(long c) {
        super();
        objectId = c;
    }

    @Override
    public boolean sendKeyEvent(final KeyEvent keyEvent) {
        LogBridge.d(TAG,"sendKeyEvent=" + keyEvent.getKeyCode() + "," + keyEvent.getAction() + "," + keyEvent.getMetaState());

        if (view == null) {
            LogBridge.e(TAG, "ImeView is null");
            return false;
        }
        // The platform handler gets first refusal; an unhandled event goes to handleKeyEvent, and
        // true is returned either way once the view exists.
        if (view.host.getPlatformEventHandler().handleKeyEvent(keyEvent)) {
            LogBridge.d(TAG, "tdf handled event");
            return true;
        }
        handleKeyEvent(keyEvent);
        return true;
    }


    @Override
    public boolean setComposingRegion(int s1, int e1) {
        LogBridge.d(TAG, "setComposingRegion=" + s1 + "," + e1);
        beginBatchEdit();
        // Ends are ordered, then sent relative to the current selection; with selection {5,5}, the
        // region (4,2) is sent as (-3,-1).
        int start = Integer.min(s1, e1);
        int end = Integer.max(s1, e1);
        final long[] selection = getSelection(objectId);
        onSetComposingRegion(start - (int) selection[0], end - (int) selection[1]);
        endBatchEdit();
        return true;
    }

    @Override
    public boolean setComposingText(final CharSequence text, final int newCursorPosition) {
        final long[] selection = getSelection(objectId);
        final long[] composing = getComposing(objectId);
        LogBridge.d(TAG, "setComposingText=\"" + text + "\"," + newCursorPosition + ",s{" + selection[0] + "," + selection[1] + "},c{" + composing[0] + "," + composing[1] + "}");

        beginBatchEdit();
        final int newCursorOffset;
        final String content = String.valueOf(text);
        // For a positive position, the value sent is relative to the start of the new composing
        // text: "ab" with position 1 gives 2, right after it. Zero or negative values are passed
        // through as given.
        if (newCursorPosition > 0) {
            newCursorOffset = text.length() - 1 + newCursorPosition;
            onSetComposingText(content, newCursorOffset);
        } else {
            newCursorOffset = newCursorPosition;
            onSetComposingText(content, newCursorOffset);
        }
        final long[] selection2 = getSelection(objectId);
        final long[] composing2 = getComposing(objectId);
        LogBridge.d(TAG, "setComposingText=1\"" + text + "\"," + newCursorPosition + ",s{" + selection2[0] + "," + selection2[1] + "},c{" + composing2[0] + "," + composing2[1] + "}");
        endBatchEdit();

        return true;
    }

    /**
     * Updates the setting parameters of the text input plugin.
     */
    public void setConfiguration(
            int inputType,
            int enterKey,
            final String enterKeyLabel,
            boolean allowsSystemTabBehavior
    ) {
        final TDFTextInputConfiguration newConfig = new TDFTextInputConfiguration();
        newConfig.inputType = inputType;
        newConfig.enterKey = enterKey;
        newConfig.enterKeyLabel = enterKeyLabel;
        newConfig.allowsSystemTabBehavior = allowsSystemTabBehavior;

        PlatformThread.post(() -> {
                    configuration = newConfig;
                    if (view != null) {
                        view.setTextInputConfiguration(newConfig);
                    }
                }
        );
    }

    @Override
    public boolean setSelection(int start, int end) {
        LogBridge.d(TAG, "setSelection=" + start + "," + end);
        beginBatchEdit();
        final long[] selection = getSelection(objectId);
        // Ends are ordered, then sent as offsets from the current selection start and end; with
        // selection {5,5}, setSelection(8,2) sends (-3,3).
        onSetSelection(Math.min(start, end) - (int) selection[0], Math.max(start, end) - (int) selection[1]);
        endBatchEdit();
        return false;
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public boolean commitContent(@NonNull InputContentInfo inputContentInfo, int flags, @Nullable Bundle opts) {
        LogBridge.d(TAG, "commitContent=" + inputContentInfo + "," + flags + "," + opts);
        return false;
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        LogBridge.d(TAG, "clearMetaKeyStates=" + states);
        return true;
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        LogBridge.d(TAG, "commitCompletion=" + text.getText());
        return false;
    }


    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        LogBridge.d(TAG, "commitCorrection=" + correctionInfo.getOldText() + "->" + correctionInfo.getNewText());
        return false;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        LogBridge.d(TAG, "getCursorCapsMode="+reqModes);
        return 0;
    }

    /**
     * Pushes native text changes to the IME through a forced batch. The input method id is read on
     * the calling thread. When it starts with the checked prefix, the posted task first clears
     * batch state and restarts input.
     */
    public void updateText(final boolean followEditing) {
        final boolean match = InputMethodIsXiaoYi();
        Runnable runnable = () -> {
            if (!followEditing) {
                LogBridge.d(TAG,"[skip]updateText unchanged");
                return;
            }

            if (match) {
                LogBridge.w(TAG, "match XiaoYi, clearState and restartInput");
                clearState();
                restartInput();
            }
            LogBridge.d(TAG,"updateText");

            // forceCommit makes beginBatchEdit skip the snapshot and endBatchEdit report selection
            // and full extracted text even when nothing changed.
            forceCommit = true;
            beginBatchEdit();
            endBatchEdit();
        };

        if (match) {
            PlatformThread.post(runnable);
        } else {
            PlatformThread.postDelayed(runnable, 0);
        }
    }

    /**
     * Runs an empty batch on the platform thread; endBatchEdit then reports state only if it
     * differs from the snapshot just taken or an extracted-text update is still pending.
     */
    public void updateSelection(final boolean followEditing) {
        PlatformThread.postDelayed(() -> {
            beginBatchEdit();
            endBatchEdit();
        }, 0);
    }

    /**
     * Prefix match on the reflected input method id; "nobody" never matches.
     */
    private boolean InputMethodIsXiaoYi() {
        return GetIMName().startsWith("com.huawei");
    }

    /**
     * Must follow initialize, since it relies on the view and manager created there.
     */
    public void activate() {
        PlatformThread.post(() -> {
            if (view == null) {
                LogBridge.e(TAG, "activate view==null");
                return;
            }

            // If focus can't be taken, native code is told input is inactive, as no focus event
            // will arrive to say so.
            if (!view.requestFocus()) {
                LogBridge.e(TAG, "activate requestFocus failed");
                onActivationChange(false);
                return;
            }

            imName = GetIMName();
            LogBridge.d(TAG,"activate im={"+imName+"}");
            IBinder token = view.getApplicationWindowToken();
            if (token != null) {
                windowToken = token;
            }
            // When the soft keyboard can't be shown and no hardware keyboard is available, focus
            // is dropped, and the focus listener then reports deactivation.
            if (!inputMethodManager.showSoftInput(view, 0)) {
                if (!TDFHardwareKeyboard.checkAvailable(view.getContext())) {
                    view.clearFocus();
                }
            }
            long[] selection = getSelection(objectId);
            // Reports the native selection as both the selection and the composing range so the
            // IME starts from the current caret.
            inputMethodManager.updateSelection(view, (int) selection[0], (int) selection[1], (int) selection[0], (int) selection[1]);
        });
    }

    /**
     * Each on* wrapper from here down forwards to its native counterpart only while objectId is
     * non-zero, so edits arriving after destroy are dropped.
     */
    private void onActivationChange(boolean activated) {
        if (objectId != 0) {
            onActivationChange(objectId, activated);
        }
    }

    private void onDeleteText(int beforeLength, int afterLength) {
        if (objectId != 0) {
            onDeleteText(objectId, beforeLength, afterLength);
        }
    }

    private void onInsertText(final String text) {
        if (objectId != 0) {
            onInsertText(objectId, text);
        }
    }

    private void onPerformBackwardDelete(int metaState) {
        if (objectId != 0) {
            onPerformBackwardDelete(objectId, metaState);
        }
    }

    private void onPerformForwardDelete(int metaState) {
        if (objectId != 0) {
            onPerformForwardDelete(objectId, metaState);
        }
    }

    private void onPerformMenuAction(int action) {
        if (objectId != 0) {
            LogBridge.d(TAG,"onPerformMenuAction "+action);
            onPerformMenuAction(objectId, action);
        }
    }

    private void onSetComposingRegion(int start, int end) {
        if (objectId != 0) {
            onSetComposingRegion(objectId, start, end);
        }
    }

    private void onSetComposingText(String text, int cseletredCursor) {
        if (objectId != 0) {
            onSetComposingText(objectId, text, cseletredCursor);
        }
    }

    private void onSetSelection(int anchor, int focus) {
        if (objectId != 0) {
            onSetSelection(objectId, anchor, focus);
        }
    }

    /**
     * Builds cursor anchor info with an identity matrix and the last caret rect. The rect's bottom
     * fills both the baseline and bottom slots of the insertion marker.
     */
    private void updateCaretRectToInputMethodManager() {
        if (inputMethodManager != null) {
            Matrix transformMatrix = new Matrix();
            transformMatrix.setScale(1, 1);
            CursorAnchorInfo.Builder builder = new CursorAnchorInfo.Builder();
            builder.setMatrix(transformMatrix);
            builder.setInsertionMarkerLocation(caretRect.left, caretRect.top, caretRect.bottom, caretRect.bottom, CursorAnchorInfo.FLAG_HAS_VISIBLE_REGION);
            if (isComposing(objectId)) {
                final String text = getText(objectId);
                long[] composing = getComposing(objectId);
                // The composing range is clamped before substring so a stale native range can't
                // throw.
                composing = clampRange(composing, text);
                builder.setComposingText((int) composing[0], text.substring((int) composing[0], (int) composing[1]));
            } else {
                // Start -1 with empty text tells the IME there is no composing text.
                builder.setComposingText(-1, "");
            }
            LogBridge.d(TAG, "updateCaretRectToInputMethodManager");
            final CursorAnchorInfo cursorAnchorInfo = builder.build();
            inputMethodManager.updateCursorAnchorInfo(view, cursorAnchorInfo);
        }
    }

    /**
     * Coordinates are truncated to ints; the rect is stored and sent on the platform thread, so
     * callers on other threads can use it.
     */
    public void updateCaretRect(final float left, final float top, final float right, final float bottom) {
        PlatformThread.post(() -> {
            caretRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
            LogBridge.d(TAG, "updateCaretRect=" + caretRect);
            updateCaretRectToInputMethodManager();
        });
    }

    /**
     * True for any UTF-16 surrogate unit, high or low (U+D800 to U+DFFF).
     */
    private static boolean isSurrogate(char ch) {
        return '\uD800' <= ch && ch < '\uE000';
    }

    /**
     * Called only from the outermost endBatchEdit after a change or a forced commit; it does
     * nothing until initialize has set the manager.
     */
    private void updateStateToIMM(final String text, final long[] selection, final long[] composing) {
        if (inputMethodManager == null) {
            return;
        }

        LogBridge.d(TAG, "updateStateToIMM.updateSelection=" + selection[0] + "," + selection[1]);
        inputMethodManager.updateSelection(view, (int) selection[0], (int) selection[1], (int) composing[0], (int) composing[1]);

        if (monitorExtractedText || needsUpdateExtractedText) {
            ExtractedText extractedText = createExtractedText(text, (int) selection[0], (int) selection[1]);
            LogBridge.d(TAG, "updateStateToIMM.updateExtractedText=\"" + extractedText.text + "\"," + extractedText.selectionStart + "," + extractedText.selectionEnd);
            needsUpdateExtractedText = false;
            // Token 0 is used when the IME never requested extracted text.
            inputMethodManager.updateExtractedText(view, extractedTextRequest != null ? extractedTextRequest.token : 0, extractedText);
        }
        if (monitorCursorUpdate) {
            updateCaretRectToInputMethodManager();
        }
    }

}
