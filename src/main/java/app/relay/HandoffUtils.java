/*
 * Static checks that decide whether handoff and relay can be used on this device, plus helpers
 * that turn a Uri supplier into a Uri or a string. Both feature checks first require the system
 * version property to be at least 14. A failed property read counts as 0, which disables both
 * features.
 */
package app.relay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

public final class HandoffUtils {
  public static Uri resolveUri(Supplier<Uri> u) {
    // A null supplier yields null; otherwise the result is whatever the supplier returns, null
    // included.
    return u == null ? null : u.get();
  }
  public static String resolveUriString(Supplier<Uri> u) {
    var uri = resolveUri(u);
    // Null becomes an empty string, so callers never get null.
    var uriString = uri == null ? "" : uri.toString();
    HandoffLogUtil.info("HU", "getUriString : %s", uri);
    return uriString;
  }

  /** 读取 ro.miui.ui.version.code，失败时返回 0*/
  public static int getMiuiVersion() {
    int version;
    try {
      @SuppressLint("PrivateApi") var cls = Class.forName("android.os.SystemProperties");
      // Calls the hidden SystemProperties.get by reflection with default "0". A missing class,
      // denied access or a non-numeric value all fall to the catch and give 0.
      version = Integer.parseInt((String)cls.getMethod("get", String.class, String.class).invoke(cls, "ro.miui.ui.version.code", "0"));
    } catch (Throwable e) {
      HandoffLogUtil.error("HU", "getMiuiVersion error", e);
      version = 0;
    }
    HandoffLogUtil.info("HU", "getMiuiVersion ,version=%s", version);
    return version;
  }

  /** 是否支持 miui handoff*/
  public static boolean isSupported(Context c) {
    if (getMiuiVersion() < 14) {
      HandoffLogUtil.warn("HU", "isSupported, miui version not support", (Throwable) null);
      return false;
    }
    // Also needs a service package that passes the checks in getServicePackage.
    var supported = !TextUtils.isEmpty(HandoffUtils.getServicePackage(c));
    HandoffLogUtil.info("HU", "isSupported=%s", supported);
    return supported;
  }

  /** 是否支持 miui MIRROR relay*/
  public static boolean isRelaySupported(Context context) {
    if (getMiuiVersion() < 14) {
      HandoffLogUtil.warn("HU", "isMiuiRelaySupported, miui version not support", (Throwable) null);
      return false;
    } else {
      var pm = context.getPackageManager();
      PackageInfo pi = null;
      try { pi = pm.getPackageInfo("com.xiaomi.mirror", 0); } catch (Throwable e) {
        HandoffLogUtil.warnFormatted("HU", "isn't SupportRelay:%s", "com.xiaomi.mirror");
      }
      // The SDK check comes first, so getLongVersionCode, added in API 28, is only called where it
      // exists. The package must run under the system uid and have a version code of at least
      // 20000; 19999 fails.
      var support = Build.VERSION.SDK_INT
       >= Build.VERSION_CODES.P // api28
       && pi != null && pi.applicationInfo != null
       && pi.applicationInfo.uid == android.os.Process.SYSTEM_UID
       && pi.getLongVersionCode() >= 20000L;
      HandoffLogUtil.info("HU", "SupportRelay=%s", support);
      return support;
    }
  }

  // 获取 miui handoff 服务pkg
  public static String getServicePackage(Context context) {
    var pm = Objects.requireNonNull(context).getPackageManager();
    var service = "com.xiaomi.dist.handoff.AppHandoffService";
    var pkg = "com.milink.service";
    var intent = new Intent("com.xiaomi.dist.intent.action.APP_HANDOFF");
    // From API 33 on, the ResolveInfoFlags overload is used; before that, the int-flags overload.
    List<ResolveInfo> li =
      Build.VERSION.SDK_INT >= 33 ?
        pm.queryIntentServices(intent, PackageManager.ResolveInfoFlags.of(0)) :
        pm.queryIntentServices(intent, 0);// API33
    for(var r : li) {
      var i = r.serviceInfo;
      if (i != null && i.isEnabled()) {
        var p = i.packageName;
        // Only an enabled service with the expected class name, from the expected package and
        // flagged as a system app, is accepted. The first match is returned; if none matches, the
        // result is null.
        if (Objects.equals(i.name, service)
          && pkg.equals(p)
          && (i.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){ // 符合预期的包名 & 服务名 & 安装在系统分区
          return p;
        }
      }
    }
    return null;
  }
}
