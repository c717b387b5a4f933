/*
 * Estimates the physical screen diagonal in inches from the app context's real display metrics,
 * and classifies the screen as large either by that diagonal or by the configuration's size class.
 * getScreenInches and both isLarge methods run their work through SafeExecutor, with 0.0 or false
 * as the fallback. A missing context, window manager, display or resource object also ends in 0.0
 * or false.
 */
package device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.qq.e.comm.managers.GDTADManager;

import java.util.concurrent.Callable;

import util.SafeExecutor;
import util.ValueGuard;

public class ScreenUtil {
   public static double getScreenInches() {
      return SafeExecutor.call(new Callable<Double>() {
         @Override
         public Double call() throws Exception {
            return ScreenUtil.getDiagonalInches();
         }
      }, 0.0D);
   }

   public static boolean isLargeScreen() {
      return SafeExecutor.call(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            // The threshold is inclusive, so a 6.0-inch diagonal counts as large. The 0.0 returned
            // for unknown metrics always counts as not large.
            return getScreenInches() >= 6.0D;
         }
      }, false);
   }

   public static boolean isLargeScreenLayout() {
      return SafeExecutor.call(new Callable<Boolean>() {
         @Override
         public Boolean call() {
            Context appContext = GDTADManager.getInstance().getAppContext();
            if (ValueGuard.isNull(appContext)) {
               return false;
            } else {
               Resources resources = appContext.getResources();
               if (ValueGuard.isNull(resources)) {
                  return false;
               } else {
                  Configuration configuration = resources.getConfiguration();
                  if (ValueGuard.isNull(configuration)) {
                     return false;
                  } else {
                     // screen size class: LARGE (3) or XLARGE (4)
                     int sizeClass = configuration.screenLayout & 15;
                     return sizeClass >= 3;
                  }
               }
            }
         }
      }, false);
   }

   /**
    * Despite their names, the two locals hold squared inch lengths. Example: 1080 x 2340 pixels at
    * 400 dpi gives 2.7² + 5.85² = 41.51, whose square root is about 6.44 inches. A zero dpi on
    * either axis returns 0.0 instead of dividing by zero.
    */
   public static double getDiagonalInches() {
      DisplayMetrics metrics = getRealDisplayMetrics();
      float xdpi = metrics.xdpi;
      if (xdpi != 0.0F && metrics.ydpi != 0.0F) {
         double widthInches = Math.pow(metrics.widthPixels / xdpi, 2.0D);
         double heightInches = Math.pow(metrics.heightPixels / metrics.ydpi, 2.0D);
         return Math.sqrt(widthInches + heightInches);
      } else {
         return 0.0D;
      }
   }

   /**
    * getRealMetrics fills in the full display size, including areas used by system decorations.
    * When any lookup yields null, the metrics come back unfilled with zero dpi values, which
    * getDiagonalInches turns into 0.0.
    */
   public static DisplayMetrics getRealDisplayMetrics() {
      DisplayMetrics metrics = new DisplayMetrics();
      Context appContext = GDTADManager.getInstance().getAppContext();
      if (appContext == null) {
         return metrics;
      } else {
         WindowManager windowManager = (WindowManager)appContext.getSystemService("window");
         if (windowManager == null) {
            return metrics;
         } else {
            Display display = windowManager.getDefaultDisplay();
            if (display == null) {
               return metrics;
            } else {
               display.getRealMetrics(metrics);
               return metrics;
            }
         }
      }
   }
}
