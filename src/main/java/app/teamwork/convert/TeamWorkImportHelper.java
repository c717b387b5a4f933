/*
 * Validates a file before import and maps import error codes to localized messages. checkAndImport
 * requires a network connection, then the document check and the importability check, showing a
 * toast and returning false at the first failure; otherwise it starts the import and returns true.
 */
package app.teamwork.convert;

import android.content.Context;
import android.widget.Toast;

import com.tencent.docs.DocsApplication;
import com.tencent.docs.biz.convert.TeamWorkFileImportInfo;

import app.common.FileImportChecker;
import app.common.LocalizedStrings2;
import app.common.NetworkUtils;

public class TeamWorkImportHelper {
    public static boolean checkAndImport(TeamWorkFileImportInfo info, Context context) {
        if (NetworkUtils.isNetworkAvailable(DocsApplication.getContext())) {
            // skipSizeCheck bypasses only isDocumentFile; isImportable still runs for every file.
            // Both failures show one message, here as Toast.LENGTH_LONG (1) and below as
            // LENGTH_SHORT (0).
            if (!FileImportChecker.isDocumentFile(info.filePath, info.fileName) && !info.skipSizeCheck) {
                Toast.makeText(context, LocalizedStrings2.localize("仅支持20M以下的Word/Excel、100M以下的PPT/Pdf。"), 1).show();
                return false;
            } else if (!FileImportChecker.isImportable(info)) {
                Toast.makeText(context, LocalizedStrings2.localize("仅支持20M以下的Word/Excel、100M以下的PPT/Pdf。"), 0).show();
                return false;
            } else {
                startImport(context, info);
                return true;
            }
        } else {
            Toast.makeText(context, LocalizedStrings2.localize("当前网络不可用，请检查你的网络设置。"), 1).show();
            return false;
        }
    }

    /**
     * Codes 106, 107, 108, 111 and 20010 each get their own message; any other code, including the
     * 112 that PasswordDialog.show treats as a rejected password, gets the default text.
     */
    public static String getImportErrorMessage(int errorCode) {
        String message;
        switch(errorCode) {
            case 106:
                message = LocalizedStrings2.localize("导入失败，文件过大或行列过多。");
                break;
            case 107:
                message = LocalizedStrings2.localize("导入失败，请取消文件密码后再导入。");
                break;
            case 108:
                message = LocalizedStrings2.localize("导入失败，请检查文件格式。");
                break;
            case 111:
                message = LocalizedStrings2.localize("导入失败，请转换到Office2003及以上的版本再导入。");
                break;
            case 20010:
                message = LocalizedStrings2.localize("导入失败，txt文件导入大小不能超过100k。");
                break;
            default:
                message = LocalizedStrings2.localize("导入失败，请重新导入。");
        }

        return message;
    }

    /**
     * The context argument is not used; the import is delegated entirely to TeamWorkFileImportHandler.
     */
    public static void startImport(Context context, TeamWorkFileImportInfo info) {
        TeamWorkFileImportHandler.getInstance().startImport(info);
    }
}
