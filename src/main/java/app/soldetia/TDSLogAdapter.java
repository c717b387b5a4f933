/*
 * Maps a diagnostic service's LoggerAdapter callbacks onto xlog. It writes diagnostic messages,
 * turns color levels into xlog levels, flushes, and collects .xlog files whose hour overlaps a
 * requested span of seconds. setConfig must run first, because getPubKey and file collection
 * dereference config. Collection scans the log and cache directories plus one level of
 * subdirectories, and can add a file holding a hex digest of the public key.
 */
package app.soldetia;

import activity.FlutterEngineManager;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.docs.xlog.XlogPlugin;
import com.tencent.mars.xlog.Log;
import com.tencent.tddiag.protocol.LoggerAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.diag2.CosCrypto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TDSLogAdapter implements LoggerAdapter {
  public SoldeTiaConfig config;

  public void setConfig(SoldeTiaConfig config) {
    this.config = config;
  }

  @Override
  public void printDiagnoseLog(@NotNull String tag, @NotNull String message, @Nullable Throwable throwable) {
    String text;
    if (throwable != null) {
      text = SoldeTiaUtils.throwableToString(throwable);
      // A non-empty message is put before the stack trace with a newline between them; an empty
      // message adds nothing.
      text = message + (message.isEmpty() ? "" : "\n") + text;
    } else {
      text = message;
    }
    Log.i("DiagnoseLog" + tag, text);
  }

  @Override
  public void setColorLevel(int level) {
    Log.i("TDSLogImpl", String.format("setColorLevel level=%s", level));
    // Levels of 0 and below are ignored; other levels shift down by one, e.g. 3 becomes xlog level
    // 2.
    if (level <= 0) {
      return;
    }
    int xlogLevel = level - 1;
    Log.i("TDSLogImpl", String.format("setColorLevel real level=%s", xlogLevel));
    Log.setLevel(xlogLevel, false);
    // The console level is set on the current Activity's UI thread and is skipped when there is no
    // Activity; the level above is set regardless.
    Activity activity = FlutterEngineManager.getCurrentActivity();
    if (activity != null) {
      activity.runOnUiThread(() -> applyConsoleLevel(xlogLevel));
    }
  }

  public static void applyConsoleLevel(int level) {
    XlogPlugin.setConsoleLogLevel(level);
  }

  @Override
  public void flushLog() {
    XlogPlugin.flush(true);
  }

  @Override
  @Nullable
  public List<File> getLogFiles(long startTime, long endTime) {
    return collectLogFiles(startTime, endTime, null);
  }

  @Override
  @Nullable
  public String getPubKey() {
    return config.getPubKey();
  }

  @Nullable
  public List<File> collectLogFiles(long startTime, long endTime, @Nullable String process) {
    Log.i("TDSLogImpl", String.format("getLogFiles time: [%s - %s] process: [%s]", formatTimestamp(startTime), formatTimestamp(endTime), process));
    List<File> matchedFiles = new ArrayList<>();
    File logDir = new File(config.getLogPath());
    File cacheDir = new File(config.getCachePath());
    // Underscores become dashes so the name can equal parts[0] after a file name is split on
    // underscores.
    String sanitizedProcess = SoldeTiaUtils.sanitizeTag(process);
    if (logDir.exists() && logDir.isDirectory()) {
      matchedFiles.addAll(collectFilesIn(logDir, startTime, endTime, sanitizedProcess, true));
    }
    if (cacheDir.exists() && cacheDir.isDirectory()) {
      matchedFiles.addAll(collectFilesIn(cacheDir, startTime, endTime, sanitizedProcess, true));
    }
    // The digest file is added only when at least one log file matched and a key is set.
    if (!matchedFiles.isEmpty() && !TextUtils.isEmpty(config.getPubKey())) {
      addPubKeyFile(matchedFiles);
    }
    return matchedFiles;
  }

  /**
   * The top call passes allowNested true and subdirectories are scanned with false, so exactly one
   * level is searched. Inside a subdirectory the expected prefix becomes dirName@process, or stays
   * null when no process was given.
   */
  public final List<File> collectFilesIn(File directory, long startTime, long endTime, @Nullable String process, boolean allowNested) {
    List<File> matchedFiles = new ArrayList<>();
    File[] entries = directory.listFiles();
    // listFiles gives null for a path it cannot list; that case and an empty directory both return
    // an empty list.
    if (entries == null || entries.length == 0) {
      return matchedFiles;
    }
    for (File entry : entries) {
      if (entry.isDirectory()) {
        if (allowNested) {
          String nestedProcess = buildProcessFileName(entry.getName(), process);
          matchedFiles.addAll(collectFilesIn(entry, startTime, endTime, nestedProcess, false));
        }
        continue;
      }
      if (!entry.isFile()) {
        continue;
      }
      boolean isMatch = isLogFileInRange(entry.getName(), startTime, endTime, process);
      Log.i("TDSLogImpl", String.format("isFileNameMatch fileName=%s match=%s", entry.getName(), isMatch));
      if (isMatch) {
        matchedFiles.add(entry);
      }
    }
    return matchedFiles;
  }

  public final void addPubKeyFile(List<File> files) {
    // The file goes into the cache directory, replacing any earlier copy, and is listed only if
    // the write succeeds.
    File pubKeyFile = new File(config.getCachePath(), "tdoslog_pubkey_hash.txt");
    try (Writer fw = new FileWriter(pubKeyFile)) {
      fw.write(CosCrypto.INSTANCE.toHex(CosCrypto.INSTANCE.digest(config.getPubKey())));
      files.add(pubKeyFile);
    } catch (IOException e) {
      Log.i("TDSLogImpl", "add pub key fail", e);
    }
  }

  public static String formatTimestamp(long timestamp) {
    Calendar calendar = Calendar.getInstance();
    // Times arrive in seconds, so they are scaled to milliseconds; the output is in local time.
    calendar.setTimeInMillis(timestamp * 1000);
    return new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(calendar.getTime());
  }

  @Nullable
  public static String buildProcessFileName(String originalName, @Nullable String process) {
    return process == null ? null : originalName + "@" + process;
  }

  public static boolean isLogFileInRange(String fileName, long startTime, long endTime, @Nullable String process) {
    int extIdx = fileName.lastIndexOf(".xlog");
    if (extIdx <= 0) return false;
    String base = fileName.substring(0, extIdx);
    String[] parts = base.split("_");
    if (parts.length < 2) return false;

    // With no process given, a file with any prefix passes this check.
    if (!TextUtils.isEmpty(process) && !TextUtils.equals(parts[0], process)) {
      return false;
    }
    Date fileStart = parseHourDate(parts[1]);
    if (fileStart == null) return false;
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(fileStart);
    // Each file is taken to cover one hour from its start, with overlap inclusive at both ends: a
    // file for hour 10 matches a span that ends exactly at 10:00 or starts exactly at 11:00.
    calendar.add(Calendar.HOUR, 1);
    Date fileEnd = calendar.getTime();

    long fileStartSec = fileStart.getTime() / 1000;
    long fileEndSec = fileEnd.getTime() / 1000;
    return startTime <= fileEndSec && endTime >= fileStartSec;
  }

  public static Date parseHourDate(String hourString) {
    try {
      // A null result makes the caller reject the file.
      return new SimpleDateFormat("yyyyMMddHH").parse(hourString);
    } catch (Exception e) {
      Log.e("TDSLogImpl", "string2Date fail.", e);
    }
    return null;
  }

}
