/*
 * Hosts the app's root screen by reusing a view tree kept statically in MainViews. Because that
 * tree can outlive an activity, it is detached from any old parent before setContentView and again
 * on teardown. The activity registers network and time-tick receivers in onCreate and links the
 * map view, overlay monitor and foreground service to resume and pause. The first onResume
 * registers and starts the modules; later resumes with an SDK listener either jump to the guide
 * page while navigating or tell the listener to exit. Teardown is split: finish shuts down global
 * managers and caches, and onDestroy releases map resources, unregisters receivers and detaches
 * views.
 */
package com.ellaza.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import com.fenmerex.navi.broadcast.NetworkConnectChangedReceiver;
import com.fenmerex.navi.page.map.GuideMapPage;
import com.fenmerex.navi.util.MediaControlManager;
import com.fenmerex.navi.util.env.AppEnvironment;
import com.fenmerex.navi.util.service.ForgroundService;
import com.fenmerex.navi.util.systembar.SystemBar;
import com.fenmerex.navi.util.systembar.SystemBarHelper;
import com.fenmerex.navi.util.theme.ThemeController;
import com.fenmerex.navi.util.updateapk.ApkInstaller;
import com.fenmerex.navi.util.updateapk.FDNotificationManager;
import com.fenmerex.navi.viewer.base.NaviBaseViewer;
import com.fenmerex.navi.viewer.widget.popup.PopupDialogCache;
import com.fenmerex.navi.viewer.widget.popup.PopupWindowCache;
import com.fenmerex.sdk.FDNaviEnterType;
import com.fenmerex.sdk.SdkManager;
import com.fenmerex.sdk.PageCallback;
import com.fenmerex.sdk.SDKActivity;
import com.ellaza.android.config.ScreenFlags;
import com.ellaza.android.controller.AppStateController;
import com.ellaza.android.controller.LocationHelper;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.RoamingMapStyleController;
import com.ellaza.android.controller.VehicleController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.MapRefreshController;
import com.ellaza.android.intermediate.map.MapViewController;
import com.ellaza.android.layout.MainViews;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.logic.VoiceSpeaker;
import com.ellaza.android.manager.FeatureManager;
import com.ellaza.android.manager.overlay.OverlayMonitor;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.LayoutUtils;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.module.CoreModule;
import com.ellaza.android.module.DataModule;
import com.ellaza.android.module.MapModule;
import com.ellaza.android.module.ModuleRegistry;
import com.ellaza.android.module.RouteModule;
import com.ellaza.android.module.SearchModule;
import com.ellaza.android.module.SettingModule;
import com.ellaza.android.module.UserModule;
import com.ellaza.android.util.DelayHelper;
import com.ellaza.android.util.ScreenModeUtil;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.navi.VehicleInfo;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.lang.reflect.Field;

import cn.rensaza.map.helper.PermissionHelper;
import java.util.Calendar;

/**
 * 根页面
 */
public class MainActivity extends SDKActivity {

    /**
     * Single live instance. The constructor sets it, finish clears it unconditionally, and
     * onDestroy clears it only while it still points to this object, so a new MainActivity can be
     * built only after one of those has run.
     */
    private static MainActivity instance;
    private final LocationHelper stateController = LocationHelper.Holder.INSTANCE;
    private ViewGroup rootContainer;
    private View overlayView;
    private ViewGroup overlayContainer;
    private ViewGroup containerView;
    private View splashView;
    private SystemBar statusBar;
    private SystemBar navBar;
    private BitmapDrawable backgroundDrawable;
    private PermissionHelper appSettings;
    private boolean initialized;
    /**
     * 是否第一次进入应用
     */
    public boolean first = true;
    public static Dialog loadingDialog;
    private boolean receiversRegistered = false;
    private boolean resumed = false;
    private boolean destroyed = false;
    /**
     * ACTION_TIME_TICK arrives once a minute. Ticks are ignored until AppConfig.initFinished is
     * true, which onCreate resets to false. The field is nulled in onDestroy after unregistering,
     * so the receiver is unregistered at most once.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!AppConfig.initFinished) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            @SuppressWarnings("unused")
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Pushes the vehicle info about twice an hour: at 10:01 and 10:31 the update runs,
            // while at 10:00 or 10:30 nothing happens.
            if (minute == 1 || minute == 31) {
                VehicleInfo vehicleInfo = VehicleController.getInstance().getVehicleInfo();
                // The controller may have no vehicle info yet; in that case the tick is skipped.
                if (vehicleInfo != null) {
                    FDLogic.getInstance().setVehicleInfo1(vehicleInfo);
                }
            }

        }
    };
    /**
     * Created and registered in onCreate through registerNetworkReceiver, and unregistered in
     * onDestroy when non-null.
     */
    NetworkConnectChangedReceiver networkReceiver;

    /**
     * Fails fast when an earlier activity is still registered. Publishing to GlobalUtil here,
     * before onCreate, is what lets GlobalUtil.getMainActivity() in the NotchFit call and in
     * updateScreenMode return this activity.
     */
    public MainActivity() {
        if (instance != null) {
            throw new RuntimeException("MainActivity.INSTANCE is not null");
        }
        instance = this;
        GlobalUtil.setMainActivity(this);
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Returns the static layout shared through MainViews, not a field of this activity, so every
     * instance hands out the same view.
     */
    public ViewGroup getRootLayout() {
        return MainViews.rootLayout;
    }

    public View getOverlayView() {
        return MainViews.overlayView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ScreenFlags.keepScreenOn.get()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        LayoutUtils.resetOrientation();
        // initFinished starts false, so the time-tick receiver stays idle until other code marks
        // initialization done.
        AppConfig.mainActivityCreated = true;
        AppConfig.initFinished = false;

        //将splashView添加到根布局中。
        if (MainViews.splashView != null) {
            // A View can have only one parent, and addView throws IllegalStateException otherwise,
            // so the splash view is first detached from any window it is still in. Index 0 places
            // it behind the root layout's other children.
            ViewGroup parentView = (ViewGroup) MainViews.splashView.getParent();
            if (parentView != null) {
                parentView.removeView(MainViews.splashView);
            }
            ViewGroup.LayoutParams splashViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            MainViews.rootLayout.addView(MainViews.splashView, 0, splashViewParams);
        }
        // The root layout may still be attached to a previous activity's window, so it is removed
        // there before setContentView.
        ViewGroup containerParentView = (ViewGroup) MainViews.rootLayout.getParent();
        if (containerParentView != null) {
            containerParentView.removeView(MainViews.rootLayout);
        }

        setContentView(MainViews.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        SystemBarHelper.init(this);
        appSettings = PermissionHelper.getInstance();
        FDNotificationManager.init();
        // Notch details arrive through the callback and are stored in AppEnvironment for later
        // layout work.
        NotchFit.fit(GlobalUtil.getMainActivity(), NotchScreenType.FULL_SCREEN, new OnNotchCallBack() {
            @Override
            public void onNotchReady(NotchProperty notchProperty) {
                AppEnvironment.getInstance().setNotchProperty(notchProperty);
            }
        });

        // Both receivers are paired with unregisterReceiver calls in onDestroy.
        registerNetworkReceiver();
        registerTimeReceiver();
        MapManager.getInstance().initResources();
    }

    // 注册模块
    private void registerModules() {
        // Called only on the first onResume. All seven modules are chained into the registry
        // before start() runs, so no module starts while others are still unregistered.
        ModuleRegistry.getInstance().register(new CoreModule()).register(new MapModule())
                .register(new RouteModule()).register(new SearchModule())
                .register(new UserModule()).register(new SettingModule()).register(new DataModule());
        ModuleRegistry.getInstance().start();
    }

    @Override
    public ViewGroup getInterlayerContainer() {
        return MainViews.interlayerContainer;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public FragmentManager getPageFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("ztt", "onStart" + hashCode());
        // Marks the app foreground under this activity's hashCode; onStop sets the matching
        // background flag.
        GlobalUtil.setIsBackGround(false, this.hashCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen mode is reapplied on every resume from the same flag that controls
        // keep-screen-on.
        updateScreenMode();
        MapViewController mapView = MapManager.getInstance().getMapView();
        if (mapView != null) {
            mapView.onResume();
        }
        // On the first resume only the modules are set up. Later resumes act only when an SDK
        // listener is present.
        if (isFirst()) {
            registerModules();
        } else if (SdkManager.getInstance().getListener() != null) {
            // While navigating, the SDK entry type is switched to Map and GuideMapPage is opened.
            // Otherwise the listener gets onExit and is cleared, so the next resume does not
            // notify it again.
            if (NaviStatus.NAVIGATING.isActive()) {
                // 跳转到导航界面
                SdkManager.getInstance().setEnterType(FDNaviEnterType.FDNaviEnterType_Map);
                ToastUtil.show(R.string.fdnavi_fd_sdk_gopage_navigation);
                PageManager.go(new GuideMapPage());
            } else {
                SdkManager.getInstance().getListener().onExit();
                SdkManager.getInstance().setListener((PageCallback) null);
            }
        }
        setFirst(false);

        // The overlay monitor and the foreground service run only between onResume and onPause.
        OverlayMonitor.getInstance().setEnabled(true);

        //启动前台服务
        ForgroundService.start();

    }


    private void updateScreenMode() {
        // Full screen follows the same keep-screen-on flag read in onCreate.
        if (ScreenFlags.keepScreenOn.get()) {
            ScreenModeUtil.enterFullScreen(GlobalUtil.getMainActivity());
        } else {
            ScreenModeUtil.exitFullScreen(GlobalUtil.getMainActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MapViewController mapView = MapManager.getInstance().getMapView();
        if (mapView != null) {
            mapView.onPause();
        }
        // 暂停界面刷新
        MapRefreshController.getInstance().setPaused(true);
        OverlayMonitor.getInstance().setEnabled(false);

        // 关闭前台服务
        ForgroundService.stop();
    }


    @Override
    protected void onStop() {
        super.onStop();
        GlobalUtil.setIsBackGround(true, this.hashCode());
        // When the app goes to the background during navigation, a voice prompt is spoken.
        speakNavigatingPrompt();
    }

    /**
     * 后台导航语音播报
     */
    private void speakNavigatingPrompt() {
        if (NaviStatus.NAVIGATING.isActive()) {
            VoiceSpeaker.nativeSpeak(GlobalUtil.getResources().getString(R.string.fdnavitruck_navi_voice_prompt));
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("ztt", "onDestroy");
        // Map resources are released first, and the init flags are cleared before the receivers go
        // away.
        MapManager.getInstance().releaseResources();
        AppConfig.mainActivityCreated = false;
        AppConfig.initFinished = false;

        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        // finish already nulls instance, so a newer MainActivity may have set it by the time this
        // runs. The identity check keeps that newer instance registered.
        if (null != instance && instance == this) {
            instance = null;
            Log.e("ztt", "onDestroy remove");
        }
        // Detaches the shared views before super.onDestroy so the static MainViews tree no longer
        // hangs off this destroyed window.
        releaseViews();
        AppEnvironment.getInstance().setInMainActivity(false);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 安装未知来源应用权限的请求码
        if (requestCode == 1024) {
            // For the install-permission request, RESULT_OK continues the pending APK install and
            // any other result shows a toast. The method then returns without forwarding the
            // result or calling super.
            if (resultCode == Activity.RESULT_OK) {
                ApkInstaller.getInstance().install();
            } else {
                ToastUtil.show("请设置安装权限!");
            }
            return;
        }

        // Other results go to the current page's viewer first, which must be a NaviBaseViewer
        // because of the cast, and then to super.
        BasePage target = PageManager.getTarget();
        if (target != null) {
            NaviBaseViewer viewer = (NaviBaseViewer) target.getViewer();
            viewer.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isFirst() {
        return this.first;
    }

    public void setFirst(boolean first) {
        if (com.ellaza.android.mapbarmap.log.Log.isLoggable(LogTag.TMCRSS, 3)) {
            com.ellaza.android.mapbarmap.log.Log.i(LogTag.TMCRSS, "setFirst");
        }
        this.first = first;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LayoutUtils.getDisplayRotation(GlobalUtil.getMainActivity());
    }


    public void bringToFront() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // moveTaskToFront with flags 0 raises this activity's whole task to the foreground.
        activityManager.moveTaskToFront(getTaskId(), 0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach the current page's viewer after super has handled them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BasePage target = PageManager.getTarget();
        if (target != null) {
            NaviBaseViewer viewer = (NaviBaseViewer) target.getViewer();
            viewer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkConnectChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // CONNECTIVITY_ACTION delivers network up and down changes to
        // NetworkConnectChangedReceiver.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }


    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK reaches only receivers registered at runtime like this one, not
        // receivers declared in the manifest.
        registerReceiver(timeTickReceiver, filter);
    }


    public void setStatusText(String text) {
        // Does nothing when no status text view exists.
        if (MainViews.statusText != null) {
            MainViews.statusText.setText(text);
        }
    }

    /**
     * 设置tab区域的顶部留白区域
     *
     * @param needPadding 是否需要顶部留白
     */
    public void setTopPadding(boolean needPadding) {
        // Applies the same top-padding choice to both tab areas so they stay aligned.
        MainViews.primaryTabArea.setPaddingTop(needPadding);
        MainViews.secondaryTabArea.setPaddingTop(needPadding);
    }

    public ViewGroup getContainerView() {
        return MainViews.containerView;
    }

    @Override
    public void finish() {
        // Resets the roaming style, stops features and delayed tasks, and releases media before
        // any views are detached.
        RoamingMapStyleController.Holder.INSTANCE.setMode(0);
        FeatureManager.getInstance().shutdown();
        DelayHelper.clear();

        MediaControlManager.getInstance().release();
        // 清除键盘的资源
        clearInputMethodViews(this);
        ViewGroup containerParentView = (ViewGroup) MainViews.rootLayout.getParent();
        if (containerParentView != null) {
            containerParentView.removeView(MainViews.rootLayout);
        }

        // Cleared here so a new MainActivity can be constructed even before this one's onDestroy
        // runs.
        instance = null;
        ThemeController.getInstance().release();
        PopupWindowCache.clear();
        PopupDialogCache.clear();
        GlobalUtil.setMainActivity(null);
        Log.e("PageManager", "finish remove");
        DelayHelper.shutdown();
        // The app is marked inactive just before the framework finish.
        AppStateController.Holder.INSTANCE.setActive(false);
        super.finish();
    }

    /**
     * 从根容器里移除总的layout和splash，清空容器
     */
    private void releaseViews() {
        //删除之前可能已经存在的启动引导动画的引用
        if (MainViews.splashView != null) {
            ViewGroup parentView = (ViewGroup) MainViews.splashView.getParent();
            if (parentView != null) {
                parentView.removeView(MainViews.splashView);
            }
        }
        ViewGroup containerParentView = (ViewGroup) MainViews.rootLayout.getParent();
        if (containerParentView != null) {
            containerParentView.removeView(MainViews.rootLayout);
        }
        // Removing all children of the shared container drops the page views left from this
        // activity.
        MainViews.containerView.removeAllViews();
    }

    /**
     * 清除键盘中占用activitiy的资源
     */
    public static void clearInputMethodViews(Context dstContext) {
        // A null context means there is nothing to clear.
        if (dstContext == null) {
            return;
        }
        try {
            InputMethodManager inputMgr = (InputMethodManager) dstContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMgr == null) {
                return;
            }

            // All three fields are looked up before any is modified. If one is missing,
            // NoSuchFieldException is caught below and none of them is cleared.
            Field mCurRootView = inputMgr.getClass().getDeclaredField("mCurRootView");
            Field mServedView = inputMgr.getClass().getDeclaredField("mServedView");
            Field mNextServedView = inputMgr.getClass().getDeclaredField("mNextServedView");

            // setAccessible is needed because these fields are not public.
            if (!mCurRootView.isAccessible()) {
                mCurRootView.setAccessible(true);
            }
            Object obj_get = mCurRootView.get(inputMgr);
            if (obj_get != null) {
                mCurRootView.set(inputMgr, null);
            }

            if (!mServedView.isAccessible()) {
                mServedView.setAccessible(true);
            }
            obj_get = mServedView.get(inputMgr);
            if (obj_get != null) {
                mServedView.set(inputMgr, null);
            }

            if (!mNextServedView.isAccessible()) {
                mNextServedView.setAccessible(true);
            }
            obj_get = mNextServedView.get(inputMgr);
            if (obj_get != null) {
                mNextServedView.set(inputMgr, null);
            }

        } catch (Throwable t) {
            // Any failure is only printed, so finish always continues.
            t.printStackTrace();
        }
    }

    public void finishWithoutAnimation() {
        finish();
        // Passing 0 and 0 right after finish suppresses the exit animation.
        overridePendingTransition(0, 0);
    }
}
