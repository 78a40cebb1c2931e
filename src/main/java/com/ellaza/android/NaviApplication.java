/*
 * Holds the application context and the product directory paths in static fields for use across
 * the app. The static initializer runs the aspect hook and StaticInitializer when the class loads,
 * then blanks both path fields. init must be called with a context, a base directory and a root
 * directory: it validates them, sets up GlobalUtil, creates the directory, and fills SdcardUtil's
 * paths through getProductRoot. getResources pins the font scale to 1, and buildDiagnosticInfo
 * collects the current page stack as JSON.
 */
package com.ellaza.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.fenmerex.navi.util.SdkProperties;
import com.ellaza.android.config.OrientationConfig;
import com.ellaza.android.manager.FeatureManager;
import com.ellaza.android.manager.VoiceManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.util.AnnotationUtilsAspect;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.log.RuntimeLog;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NaviApplication extends MultiDexApplication {

    public static NaviApplication instance;
    /**
     * Set only by init and null until then; getProductRoot depends on it.
     */
    static Context appContext;
    /**
     * Empty until init or getProductRoot fills it in.
     */
    public static String productRoot;
    public static String baseDir;

    static {
        // Runs once when the class loads, before any instance exists.
        AnnotationUtilsAspect.aspectOf().moduleRelation();
        StaticInitializer.init();
        productRoot = "";
        baseDir = "";
    }

    /**
     * Three independent try blocks each swallow Throwable, so a failure in one part still returns
     * the others, and the result is "" when nothing succeeds. The JSON is built only when a
     * current page exists. A cpu value of "12" is stored as "12%", and the feature state is
     * appended right after the JSON with no separator.
     */
    public static String buildDiagnosticInfo(String cpu) {
        StringBuilder info = new StringBuilder();
        try {
            BasePage currentPage = BackStackManager.getInstance().getCurrent();
            if (currentPage != null) {
                // 存储信息
                JSONObject m = new JSONObject();
                // 版本号
                m.putOpt("versionCode", 1);
                // CPU使用率
                if (!StringUtil.isEmpty(cpu)) {
                    m.put("cpu", cpu + "%");
                }

                // Holds at most three entries: the current page and up to two earlier ones reached
                // through getPrev.
                JSONArray array = new JSONArray();
                // 收集当前page、前一个page、前面又一个page，总共3个page
                appendPageInfo(currentPage, array);
                BasePage prePage = currentPage.getPrev();
                if (prePage != null) {
                    appendPageInfo(prePage, array);
                    if (prePage.getPrev() != null) {
                        appendPageInfo(prePage.getPrev(), array);
                    }
                }
                m.put("pages", array);

                m.putOpt("runtimeLog", RuntimeLog.InstanceHolder.RUNTIME_LOG.toString());
                info.append(m.toString());
            }
        } catch (Throwable e) {
        }

        try {
            VoiceManager.getInstance().getLastCommand();
        } catch (Throwable e) {
        }

        try {
            info.append(FeatureManager.getInstance().getState().toString());
        } catch (Throwable e) {
        }

        return info.toString();
    }

    private static void appendPageInfo(BasePage page, JSONArray array) throws JSONException {
        JSONObject obj = new JSONObject();
        // Each entry holds the page's simple class name and its bundle as given.
        obj.put("name", page.getPage().getClass().getSimpleName());
        obj.put("bundle", page.getPageData().getBundle());
        array.put(obj);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void setOrientation(Context context, int requestedOrientation) {
        ((Activity) context).setRequestedOrientation(requestedOrientation);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Resets fontScale to 1 whenever it differs, so the system font size never changes this
        // app's text sizes.
        if (resources != null && resources.getConfiguration().fontScale != 1f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private static String getProductRoot() {
        // Filled lazily from a string resource, with "_" plus sdkht appended when that property is
        // set; for example, sdkht "7" gives the root plus "_7". When called from init, productRoot
        // already holds the non-empty rootDir, so this fallback is not used there.
        if (TextUtils.isEmpty(productRoot)) {
            String sdkht = SdkProperties.get("sdkht");

            if (TextUtils.isEmpty(sdkht)) {
                productRoot = appContext.getString(R.string.fdnavitruck_productPath_root);
            } else {
                productRoot = appContext.getString(R.string.fdnavitruck_productPath_root) + "_" + sdkht;
            }
        }
        return productRoot;
    }

    /**
     * 获取应用上下文.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 初始化配置信息.
     *
     * @param app     应用上下文
     * @param path    基础目录
     * @param rootDir 基础目录下的产品根目录
     * @return 0 成功；1 上下文为空；2 目录参数为空；4 根目录不是目录
     */
    public static int init(Context app, String path, String rootDir) {
        // Return codes: 1 means no context, 2 means an empty argument, 4 means the root is not a
        // directory, and 0 means success.
        if (app == null) {
            return 1;
        }

        // appContext is stored before the path check, so it is set even when 2 is returned.
        appContext = app;
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(rootDir)) {
            return 2;
        }

        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one.
        GlobalUtil.setHandler(new Handler());
        GlobalUtil.syncIsDebugMode(appContext);
        // 设置包名
        String packagename = GlobalUtil.getAppProcessName(appContext);
        GlobalUtil.setResPackageName(packagename);
        GlobalUtil.isDebugMode();

        baseDir = path;
        productRoot = rootDir;

        // For example, path "/sdcard" and rootDir "navi" give "/sdcard/navi".
        String temPath = baseDir + "/" + productRoot;
        // 如果根目录不存在
        File rootFile = new File(temPath);
        // The mkdirs result is not checked; the isDirectory test below also catches a failed
        // creation or an ordinary file at that path.
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        // 如果设置的根目录不是目录，返回错误码
        if (!rootFile.isDirectory()) {
            return 4;
        }

        // Each path is productRoot followed by a resource suffix, without baseDir in front.
        SdcardUtil.productPath = getProductRoot()
                + appContext.getString(R.string.fdnavitruck_productPath);
        SdcardUtil.offlineDataPath = getProductRoot()
                + appContext.getString(R.string.fdnavitruck_offlineDataPath);
        SdcardUtil.productpathNoSlash = getProductRoot()
                + appContext.getString(R.string.fdnavitruck_productpathNoSlash);
        SdcardUtil.offlineDataNoSlash = getProductRoot()
                + appContext.getString(R.string.fdnavitruck_offlineDataNoSlash);
        SdcardUtil.poiImagePath = getProductRoot()
                + appContext.getString(R.string.fdnavitruck_poiImagePath);

        SdcardUtil.mVirtualHeader = appContext.getString(R.string.fdnavitruck_mVirtualHeader);

        SdcardUtil.oldProductPath = appContext.getString(R.string.fdnavitruck_oldProductPath);

        // Only portrait is recorded; in landscape OrientationConfig keeps its current value.
        if( appContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            OrientationConfig.setPortrait(true);
        }

        return 0;
    }
}
