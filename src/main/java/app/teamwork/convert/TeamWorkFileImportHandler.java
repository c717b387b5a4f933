/*
 * Uploads a local file for import on a background thread, parses the server's JSON reply, and
 * reports the outcome to registered ResultListeners on the main thread. startImport runs either an
 * OCR upload or a piece upload: preUpload, then per-channel piece uploads polled until done, then
 * uploadDocPiece. handleImportResult turns the reply into a message to the main-looper handler.
 * handleMessage maps those messages to listener types 1 (success with url), 2 (failure with ret)
 * and 3 (retry), the same types TeamWorkFileImportAdapter dispatches on. For ret 112 or 115 it
 * shows a dialog whose input triggers another uploadDocPiece call with the upload key saved
 * earlier.
 */
package app.teamwork.convert;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.docs.BaseActivity;
import com.tencent.docs.DocsApplication;
import com.tencent.docs.biz.convert.TeamWorkFileImportInfo;
import com.tencent.mars.xlog.Log;

import app.common.LogHelper;
import util.Factory;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队文件导入 Handler，处理导入回调结果
 */
public class TeamWorkFileImportHandler implements Handler.Callback {

    /**
     * Message what codes used by handleMessage; each is sent from a background upload thread or
     * from the retry dialog.
     */
    public static final int ACTION_IMPORT_PREPARE_IMPORT = 8001;
    public static final int ACTION_IMPORT_CAN_CANCEL_IMPORT = 8002;
    public static final int ACTION_IMPORT_ERROR = 8006;
    public static final int ACTION_IMPORT_RETRY = 8007;

    /**
     * Bound to the main looper with this class as callback, so every message, and so every
     * listener notification, is handled on the main thread.
     */
    public Handler handler;
    /**
     * Pending imports keyed by file path; clearPendingImport removes an entry once its import
     * succeeds or fails.
     */
    public ConcurrentHashMap<String, TeamWorkFileImportInfo> importInfos = new ConcurrentHashMap<>();
    /**
     * Static, so it is shared by every instance; notifyListeners iterates it in the order
     * listeners were added.
     */
    public static ArrayList<ResultListener> listeners = new ArrayList<>();
    /**
     * Last successful result url per file key, written by cacheResultUrl.
     */
    public ConcurrentHashMap<String, String> resultUrls = new ConcurrentHashMap<>();
    public volatile boolean isRelease = false;

    public static Factory<TeamWorkFileImportHandler, Void> instanceFactory =
            new Factory<TeamWorkFileImportHandler, Void>() {
                @Override
                public TeamWorkFileImportHandler create(Void arg) {
                    return new TeamWorkFileImportHandler();
                }
            };

    /**
     * Delegates to instanceFactory.get with a null argument; the factory's create builds a new
     * handler.
     */
    public static TeamWorkFileImportHandler getInstance() {
        return instanceFactory.get(null);
    }

    public TeamWorkFileImportHandler() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle b;
        // Each case reads its payload the way the sender stored it: Bundle data for PREPARE and
        // ERROR, obj and arg1 for CAN_CANCEL, nothing for RETRY.
        switch (msg.what) {
            case ACTION_IMPORT_PREPARE_IMPORT:
                b = msg.getData();
                TeamWorkFileImportInfo importInfo = b.getParcelable("fileInfo");
                String url = b.getString("url");
                clearPendingImport(importInfo);
                // The {url, info} array order and length of two are what the adapter's type 1
                // branch requires.
                notifyListeners(1, true, new Object[]{url, importInfo});
                break;
            case ACTION_IMPORT_ERROR:
                b = msg.getData();
                TeamWorkFileImportInfo errorImportInfo = b.getParcelable("fileInfo");
                showImportErrorDialog(errorImportInfo, b.getString("result"), b.getInt("ret"));
                break;
            case ACTION_IMPORT_CAN_CANCEL_IMPORT:
                TeamWorkFileImportInfo canCancelFileInfo = (TeamWorkFileImportInfo) msg.obj;
                int ret = msg.arg1;
                // A failure must never reach listeners with ret 0. An empty upload result sends
                // this message without setting arg1, so arg1 is 0 and listeners receive -1.
                if (0 == ret) {
                    ret = -1;
                }
                clearPendingImport(canCancelFileInfo);
                notifyListeners(2, true, new Object[]{canCancelFileInfo, ret});
                break;
            case ACTION_IMPORT_RETRY:
                notifyListeners(3, true, new Object[0]);
                break;
        }
        return true;
    }

    /**
     * The dialog's content callback starts a fresh upload through reimport; its view callback
     * posts ACTION_IMPORT_RETRY so listeners get type 3. The ret code is passed on to the dialog.
     */
    public final void showImportErrorDialog(TeamWorkFileImportInfo info,
                                            String result, int ret) {
        new PasswordDialog(BaseActivity.Companion.getCurrent())
                .show((content) -> TeamWorkFileImportHandler.this.reimport(info, content),
                        (view) -> TeamWorkFileImportHandler.this.onRetryClicked(view), ret);
    }


    /**
     * The entered content becomes the third argument of uploadDocPiece, where the first upload
     * passed an empty string.
     */
    private void reimport(TeamWorkFileImportInfo info, String content) {
        uploadFileAsync(info, content);
    }

    public static void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    private void onRetryClicked(View view) {
        if (handler != null) {
            Message message = handler.obtainMessage(ACTION_IMPORT_RETRY);
            handler.sendMessage(message);
        }
    }

    public static void removeListener(ResultListener listener) {
        listeners.remove(listener);
    }

    /**
     * Removal is posted to the main thread, so it takes effect after messages already queued on
     * the handler.
     */
    public void unregisterListener(final ResultListener listener) {
        if (listener != null) {
            handler.post(() -> TeamWorkFileImportHandler.removeListener(listener));
        }
    }

    /**
     * Registration is posted to the main thread rather than added directly, so it is ordered with
     * the notifications handled there.
     */
    public void registerListener(final ResultListener listener) {
        if (listener != null) {
            handler.post(() -> TeamWorkFileImportHandler.addListener(listener));
        }
    }

    /**
     * Uses "tinyID" for accounts whose type is "wechat" and "uin" for all other accounts; returns
     * an empty string when the application has no extras.
     */
    public static String getLoginId() {
        String uin;
        Map<String, Object> account = DocsApplication.requireInstance().getExtras();
        if (account == null) {
            uin = "";
        } else if ("wechat".equals(account.get("type"))) {
            uin = (String) account.get("tinyID");
        } else {
            uin = (String) account.get("uin");
        }
        return uin;
    }

    /**
     * Keys both the pending-import map and the url cache by file path.
     */
    public final String getFileKey(TeamWorkFileImportInfo info) {
        if (!TextUtils.isEmpty(info.filePath)) {
            return info.filePath;

        }
        return "";
    }

    public final void notifyListeners(int type, boolean success, Object args) {
        for (ResultListener listener : listeners) {
            listener.onResult(type, success, args);
        }
    }

    /**
     * Removes the entry only when the info has a non-empty file path that is currently in
     * importInfos; a null info is ignored.
     */
    public void clearPendingImport(TeamWorkFileImportInfo importInfo) {
        String fileKey = "";
        if (importInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(importInfo.filePath)
                && importInfos.containsKey(importInfo.filePath)) {
            fileKey = importInfo.filePath;
        }

        if (!TextUtils.isEmpty(fileKey)) {
            importInfos.remove(fileKey);
        }
    }

    /**
     * Used by the error dialog to resubmit a file after a 112 or 115 reply.
     */
    public void uploadFileAsync(final TeamWorkFileImportInfo item, final String ocrLang) {
        runInBackground(() -> TeamWorkFileImportHandler.this.uploadImport(item, ocrLang), item);
    }

    /**
     * Needs the uploadKey that pieceUpload stored on the info during an earlier preUpload; without
     * it, or without a file path, nothing is sent and no listener is told.
     */
    private void uploadImport(TeamWorkFileImportInfo info, String type) {
        if (TextUtils.isEmpty(info.filePath)
                || TextUtils.isEmpty(info.uploadKey)) {
            return;
        }
        // Runs on the background thread started by uploadFileAsync; the login id fills the second
        // argument and the dialog content the third.
        String result = PieceUploadUtils.uploadDocPiece(
                info.uploadKey, getLoginId(), type, info.importParam);

        if (!TextUtils.isEmpty(result)) {
            handleImportResult(result, info);
        } else {
            // An empty reply counts as failure; arg1 stays 0, so listeners receive ret -1.
            Message message = handler.obtainMessage(ACTION_IMPORT_CAN_CANCEL_IMPORT);
            message.obj = info;
            handler.sendMessage(message);
        }
    }

    /**
     * Starts a new thread on each call, so concurrent imports run in parallel.
     */
    public final void runInBackground(Runnable runnable, TeamWorkFileImportInfo info) {
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public void cacheResultUrl(TeamWorkFileImportInfo fileInfo, String resultUrl) {
        if (resultUrl == null || fileInfo == null) {
            return;
        }
        String key = getFileKey(fileInfo);

        resultUrls.put(key, resultUrl);

    }

    /**
     * Called from background threads and communicates only through handler messages. ret starts at
     * -1, so a reply that cannot be parsed ends as a CAN_CANCEL failure. For example,
     * {"ret":0,"url":""} becomes ret -1 and listeners get type 2 with -1, and {"ret":5} gives type
     * 2 with 5.
     */
    public boolean handleImportResult(String result, TeamWorkFileImportInfo fileInfo) {
        boolean success = false;
        int ret = -1;
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                ret = json.optInt("ret", -1);
                if (json.has("msg")) {
                    String msg = json.getString("msg");
                }
                if (fileInfo != null) {
                    // The raw reply is kept on the info whether the import succeeds or fails.
                    fileInfo.importResult = result;
                }
                if (ret == 0) {
                    String url = json.optString("url", "");
                    if (TextUtils.isEmpty(url)) {
                        ret = -1;
                    } else if (handler != null) {
                        Bundle b = new Bundle();
                        b.putString("url", url);
                        b.putParcelable("fileInfo", fileInfo);
                        Message message = handler.obtainMessage(ACTION_IMPORT_PREPARE_IMPORT);
                        message.setData(b);
                        handler.sendMessage(message);
                        success = true;
                        // Caching happens after the message is queued, but still on the background
                        // thread.
                        cacheResultUrl(fileInfo, url);
                    }

                } else if (ret == 112 || ret == 115) {
                    Bundle b = new Bundle();
                    b.putString("result", result);
                    b.putParcelable("fileInfo", fileInfo);
                    b.putInt("ret", ret);
                    Message message = handler.obtainMessage(ACTION_IMPORT_ERROR);
                    message.setData(b);
                    handler.sendMessage(message);
                    return false;
                }
            }
        } catch (JSONException e) {
            LogHelper.logError("TeamWorkFileImportHandler", 1,
                    " --- parseFileImportResult JSONException: " + e.toString() + result);
        }
        // Reached for every other non-zero ret, including an empty url and a JSON parse error, and
        // passes the server code through arg1.
        if (0 != ret && handler != null) {
            Message message = handler.obtainMessage(ACTION_IMPORT_CAN_CANCEL_IMPORT);
            message.obj = fileInfo;
            message.arg1 = ret;
            handler.sendMessage(message);
        }
        return success;
    }


    /**
     * Runs on its own thread. OCR files go through a single uploadOcrFile call with their ocrType,
     * and all others go through pieceUpload. An empty or null result is reported as a failure with
     * ret -1.
     */
    public void importLocalFileAsync(final TeamWorkFileImportInfo importInfo) {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(importInfo.filePath)) {
                    return;
                }
                String result;
                if (importInfo.isOcr) {
                    result = TeamWorkConvertHttpUtils.uploadOcrFile(importInfo.filePath, TeamWorkFileImportHandler.getLoginId(), importInfo.ocrType);
                } else {
                    // The login id is passed as pieceUpload's docType argument, so preUpload and
                    // uploadDocPiece receive it in that position.
                    result = pieceUpload(importInfo, TeamWorkFileImportHandler.getLoginId());
                }
                Log.d("TeamWorkFileImportHandler", "fileImportFromLocalFile: result=" + result);
                if (!TextUtils.isEmpty(result)) {
                    handleImportResult(result, importInfo);
                } else {
                    Message message = handler.obtainMessage(ACTION_IMPORT_CAN_CANCEL_IMPORT);
                    message.obj = importInfo;
                    handler.sendMessage(message);
                }
            }
        }, importInfo);

    }

    /**
     * Returns the uploadDocPiece reply, or null if pre-upload fails, has no channels, no channel
     * finishes, or the JSON cannot be parsed. The returned upload key is stored on the info so
     * later retries through uploadImport can reuse it.
     */
    public final String pieceUpload(TeamWorkFileImportInfo fileInfo, String docType) {
        String result;
        if (fileInfo == null) {
            return null;
        }
        String fileKey = fileInfo.filePath;
        String preUploadResult = PieceUploadUtils.preUpload(fileKey, docType);
        Log.d("TeamWorkFileImportHandler", "piece_upload preUpload result " + preUploadResult);
        if (!TextUtils.isEmpty(preUploadResult)) {
            int ret;
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(preUploadResult);
                ret = jsonObject.optInt("ret", -1);
                if (ret != 0) {
                    return null;
                }
                JSONArray channel = jsonObject.optJSONArray("channel_list");
                int channelCount = jsonObject.optInt("channel_count", 0);
                String uploadKey = jsonObject.optString("upload_key", "");
                int uploadState = jsonObject.optInt("upload_state", 0);
                if (!TextUtils.isEmpty(uploadKey)) {
                    fileInfo.uploadKey = uploadKey;
                }

                // Upload state 2 from preUpload skips all piece uploads and goes straight to
                // uploadDocPiece.
                if (uploadState == 2) {
                    result = PieceUploadUtils.uploadDocPiece(uploadKey, docType, "", fileInfo.importParam);
                    Log.d("TeamWorkFileImportHandler", "piece_upload 秒传.docImport result " + result);
                    return result;
                }

                if (channel == null || channel.length() <= 0) {
                    return null;
                }

                // Every channel is uploaded even after one succeeds, and one "SUC" is enough. For
                // example, with three channels where only the second reaches state 2, isSuc is
                // true and the document upload proceeds.
                boolean isSuc = false;
                for (int i = 0; i < channel.length(); i++) {
                    Log.d("TeamWorkFileImportHandler", "piece_upload 分片启动 i=  " + i);
                    JSONObject channelJson = channel.getJSONObject(i);
                    String pieceResult = PieceUploadUtils.uploadPieceData(fileKey, channelJson, docType, uploadKey);
                    String pollPieceState = pollPieceState(pieceResult, fileKey, docType, uploadKey, i);
                    if (!TextUtils.isEmpty(pollPieceState)
                            && pollPieceState.equals("SUC")) {
                        isSuc = true;
                    }
                }

                if (isSuc) {
                    result = PieceUploadUtils.uploadDocPiece(uploadKey, docType, "", fileInfo.importParam);
                    return result;
                }

            } catch (JSONException e) {
                Log.e("TeamWorkFileImportHandler", "piece_upload pieceUpload e " + e);
            }

        }
        return null;
    }

    /**
     * 上传状态为 1 时继续上传下一片；2 返回 "SUC"，3 返回空串，其余原样返回
     */
    public final String pollPieceState(String pieceState, String fileKey, String docType, String uploadKey, int i) {
        JSONObject jsonObject = null;
        if (pieceState != null) {
            try {
                jsonObject = new JSONObject(pieceState);
                int ret;
                ret = jsonObject.optInt("ret");
                if (ret == 0) {
                    int uploadState = jsonObject.optInt("upload_state");
                    JSONObject channel = jsonObject.optJSONObject("channel");
                    if (uploadState == 1) {
                        return pollPieceState(PieceUploadUtils.uploadPieceData(fileKey, channel, docType, uploadKey), fileKey, docType, uploadKey, i);
                    } else if (uploadState == 2) {
                        return "SUC";
                    } else if (uploadState == 3) {
                        return "";
                    }
                }
                return pieceState;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Entry point for a new import; all work happens on a background thread, and the result
     * arrives later through the listeners.
     */
    public void startImport(TeamWorkFileImportInfo info) {
        importLocalFileAsync(info);
    }

    public Handler getHandler() {
        return handler;
    }

}
