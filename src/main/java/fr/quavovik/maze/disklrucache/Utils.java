package fr.quavovik.maze.disklrucache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Class containing some static utility methods.
 */
public class Utils {

  /**
   * 8 * 1024 = 8192 bytes.
   */
  public static final int IO_BUFFER_SIZE = 8 * 1024;

  private Utils() {
    // never instanciate, use only public static methods
  }

  /**
   * Below API 9 the platform cannot be asked, so external storage is assumed removable and true is
   * returned.
   */
  @TargetApi(9)
  public static boolean isExternalStorageRemovable() {
    return Build.VERSION.SDK_INT >= 9 ? Environment.isExternalStorageRemovable() : true;
  }

  /**
   * Get the external app cache directory.
   * 
   * @param context The context to use
   * @return The external cache dir
   */

  public static File getExternalCacheDir(Context context) {
    File path;

    // getExternalCacheDir can return null when external storage is unavailable. In that case the
    // path is built by hand under the external storage root.
    if (Utils.hasExternalCacheDir() && context.getExternalCacheDir() != null) {
      path = context.getExternalCacheDir();
    } else {
      final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
      path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + cacheDir);
    }
    return path;
  }

  /**
   * Same rule as getExternalCacheDir, as a string. Only the fallback ends with a slash.
   */
  public static String getExternalCacheDirPath(Context context) {
    String path;

    if (Utils.hasExternalCacheDir() && context.getExternalCacheDir() != null) {
      path = context.getExternalCacheDir().getAbsolutePath();
    } else {
      final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
      path = Environment.getExternalStorageDirectory().getAbsolutePath() + cacheDir;
    }
    return path;
  }

  /**
   * Check if OS version has external cache dir support.
   * 
   * @return true if has external cache dir support, false otherwise.
   */
  public static boolean hasExternalCacheDir() {
    // FROYO is API 8.
    return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
  }
}
