// Stand-in for the TBS file reader SDK (a document renderer that can't be had): it renders nothing;
// an opened file gets a plain page naming it in the given container.
package com.tencent.tbs.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TbsFileInterfaceImpl {
    private static final List<String> EXTENSIONS =
            Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();
    private FrameLayout container;
    private TextView page;

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static int initEngine(Context context) {
        return 0;
    }

    public static boolean canOpenFileExt(String ext) {
        return ext != null && EXTENSIONS.contains(ext.toLowerCase());
    }

    /** Returns 0 when the file was opened, -1 when there is no such file. */
    public int openFileReader(Activity activity, Bundle bundle, ITbsReaderCallback callback, FrameLayout container) {
        String path = bundle.getString("filePath");
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        closeFileReader();
        page = new TextView(activity);
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.BLACK);
        page.setText(new File(path).getName());
        container.addView(page, new FrameLayout.LayoutParams(-1, -1));
        this.container = container;
        return 0;
    }

    public void closeFileReader() {
        if (container != null && page != null) {
            container.removeView(page);
        }
        container = null;
        page = null;
    }
}
