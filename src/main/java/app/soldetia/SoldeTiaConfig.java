/*
 * Holds the cache directory, log directory and public key read by the log adapter. A Builder fills
 * the fields of a single instance in place, and build() hands back that same instance.
 */
package app.soldetia;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.tddiag.protocol.LogLevel;

public class SoldeTiaConfig {
  @LogLevel
  public String cachePath;
  public String logPath;
  public String pubKey;

  public String getCachePath() {
    return cachePath;
  }

  public String getLogPath() {
    return logPath;
  }

  public String getPubKey() {
    return pubKey;
  }

  @NonNull
  @Override
  public String toString() {
    return "SoldeTiaConfig{" +
        "cachePath='" + cachePath + '\'' +
        ", logPath='" + logPath + '\'' +
        ", pubKey='" + pubKey + '\'' +
        '}';
  }

  public static class Builder {
    public final SoldeTiaConfig config;

    public final Context context;
    public Builder(Context context) {
      // Only the application context is kept, so the builder does not hold on to an Activity.
      this.context = context.getApplicationContext();
      config = new SoldeTiaConfig();
    }

    /**
     * Returns the builder's own instance, so later with* calls still change a config already
     * built.
     */
    public SoldeTiaConfig build() {
      return config;
    }

    public Builder withCachePath(String cachePath) {
      config.cachePath = cachePath;
      return this;
    }

    public Builder withLogPath(String logPath) {
      config.logPath = logPath;
      return this;
    }

    public Builder withPubKey(String pubKey) {
      config.pubKey = pubKey;
      return this;
    }
  }
}
