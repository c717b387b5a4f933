/*
 * Converts the generic onResult(type, success, args) callback into typed callbacks. Type 1 unpacks
 * {url, info} into onImportSucceeded, type 2 unpacks {info, ret} into onImportFailed, and type 3
 * calls onRetry. Other types are ignored, and the success flag is never read. The three typed
 * methods throw unless a subclass overrides them.
 */
package app.teamwork.convert;

import com.tencent.docs.biz.convert.TeamWorkFileImportInfo;

/**
 * 导入结果回调适配器，按类型分发到各回调方法，子类重写所需的回调
 */
public class TeamWorkFileImportAdapter implements ResultListener {
    @Override
    public void onResult(int type, boolean success, Object args) {
        switch (type) {
            case 1:
                if (args != null) {
                    Object[] a = (Object[]) args;
                    // Type 1 args are dispatched only when they hold exactly two entries, matching
                    // the {url, info} array built by the handler.
                    if (a.length == 2) {
                        onImportSucceeded((String) a[0], (TeamWorkFileImportInfo) a[1]);
                    }
                }
                break;
            case 2:
                if (args != null) {
                    Object[] a = (Object[]) args;
                    onImportFailed((TeamWorkFileImportInfo) a[0], (int) a[1]);
                }
                break;
            case 3:
                onRetry();
                break;
        }
    }

    public void onImportSucceeded(String result, TeamWorkFileImportInfo fileImportFile) {
        throw null;
    }

    public void onImportFailed(TeamWorkFileImportInfo fileImportFile, int ret) {
        throw null;
    }

    public void onRetry() {
        throw null;
    }
}
