/*
 * Decides whether the device maker belongs to one of several brands by substring-matching the
 * lowercased manufacturer name from the device-info module API. Each isX method passes its cache
 * field's current value, a loader and false to ValueGuard.getOrLoad. The loader calls
 * matchManufacturer with a brand predicate, and that predicate both writes the static cache field
 * and returns it. readManufacturer supplies the raw name, with an empty string given to
 * SafeExecutor as the fallback.
 */
package device;

import android.text.TextUtils;

import com.qq.e.comm.plugin.router.PublicApi;
import com.qq.e.comm.plugin.router.PublicApiHelper;

import java.util.concurrent.Callable;

import util.Predicate;
import util.SafeExecutor;
import util.ValueGuard;

public class DeviceBrand {
   // Match results per brand, filled on the first lookup
   public static volatile Boolean eebbkCache;
   public static volatile Boolean honorCache;
   public static volatile Boolean huaweiCache;
   public static volatile Boolean lenovoCache;
   public static volatile Boolean oppoCache;
   public static volatile Boolean samsungCache;
   public static volatile Boolean vivoCache;
   public static volatile Boolean xiaomiCache;

   /**
    * The Boolean handed to getOrLoad is the field's value at call time. The check is a substring
    * test, so a name such as "samsung electronics" also matches.
    */
   public static boolean isSamsung() {
      return ValueGuard.getOrLoad(samsungCache, new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return matchManufacturer(new Predicate<String, Boolean>() {
               @Override
               public Boolean test(String manufacturer) {
                  DeviceBrand.samsungCache = manufacturer.contains("samsung");
                  return DeviceBrand.samsungCache;
               }
            });
         }
      }, false);
   }

   public static boolean isOppo() {
      return ValueGuard.getOrLoad(oppoCache, new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return matchManufacturer(new Predicate<String, Boolean>() {
               @Override
               public Boolean test(String manufacturer) {
                  // Three names map to one answer: a manufacturer reported as "OnePlus" becomes
                  // "oneplus" and makes isOppo true, as does "realme".
                  DeviceBrand.oppoCache = manufacturer.contains("oppo") || manufacturer.contains("realme") || manufacturer.contains("oneplus");
                  return DeviceBrand.oppoCache;
               }
            });
         }
      }, false);
   }

   /**
    * Returns false without calling the matcher when the name is null or empty. Otherwise the
    * matcher sees the lowercased name, and false is given to SafeExecutor as the result to fall
    * back on. Because the matcher runs only here, a cache field is filled only for a non-empty
    * name.
    */
   public static boolean matchManufacturer(Predicate<String, Boolean> matcher) {
      String manufacturer = readManufacturer();
      return TextUtils.isEmpty(manufacturer) ? false : SafeExecutor.apply(manufacturer.toLowerCase(), matcher, false);
   }

   /**
    * Queries the DeviceInfoApi module on every call and keeps nothing, so each check for a brand
    * that is not yet cached reads the name again.
    */
   public static String readManufacturer() {
      return SafeExecutor.call(new Callable<String>() {
         @Override
         public String call() {
            return PublicApiHelper.getModuleApi(PublicApi.DeviceInfoApi.class).getManufacturer();
         }
      }, "");
   }

   public static boolean isVivo() {
      return ValueGuard.getOrLoad(vivoCache, new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return matchManufacturer(new Predicate<String, Boolean>() {
               @Override
               public Boolean test(String manufacturer) {
                  DeviceBrand.vivoCache = manufacturer.contains("vivo");
                  return DeviceBrand.vivoCache;
               }
            });
         }
      }, false);
   }

   public static boolean isXiaomi() {
      return ValueGuard.getOrLoad(xiaomiCache, new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return matchManufacturer(new Predicate<String, Boolean>() {
               @Override
               public Boolean test(String manufacturer) {
                  // Redmi-branded devices count as Xiaomi: "Redmi" lowercases to "redmi" and
                  // matches the second test.
                  DeviceBrand.xiaomiCache = manufacturer.contains("xiaomi") || manufacturer.contains("redmi");
                  return DeviceBrand.xiaomiCache;
               }
            });
         }
      }, false);
   }

   public static boolean isHuawei() {
      return ValueGuard.getOrLoad(huaweiCache, new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return matchManufacturer(new Predicate<String, Boolean>() {
               @Override
               public Boolean test(String manufacturer) {
                  DeviceBrand.huaweiCache = manufacturer.contains("huawei");
                  return DeviceBrand.huaweiCache;
               }
            });
         }
      }, false);
   }

   public static boolean isHonor() {
      return ValueGuard.getOrLoad(honorCache, new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return matchManufacturer(new Predicate<String, Boolean>() {
               @Override
               public Boolean test(String manufacturer) {
                  // Matched separately from isHuawei, so a name containing only "honor" makes
                  // isHonor true and isHuawei false.
                  DeviceBrand.honorCache = manufacturer.contains("honor");
                  return DeviceBrand.honorCache;
               }
            });
         }
      }, false);
   }

   public static boolean isLenovo() {
      return ValueGuard.getOrLoad(lenovoCache, new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return matchManufacturer(new Predicate<String, Boolean>() {
               @Override
               public Boolean test(String manufacturer) {
                  DeviceBrand.lenovoCache = manufacturer.contains("lenovo");
                  return DeviceBrand.lenovoCache;
               }
            });
         }
      }, false);
   }

   public static boolean isEebbk() {
      return ValueGuard.getOrLoad(eebbkCache, new Callable<Boolean>() {
         @Override
         public Boolean call() {
            return matchManufacturer(new Predicate<String, Boolean>() {
               @Override
               public Boolean test(String manufacturer) {
                  DeviceBrand.eebbkCache = manufacturer.contains("eebbk");
                  return DeviceBrand.eebbkCache;
               }
            });
         }
      }, false);
   }
}
