/*
 * Gates each public SDK entry point on three checks: authorization state, SDK initialization and,
 * when the configuration requires one, a stored token. For screen requests it stores a
 * PageCallback in the listener field and then starts MainActivity. startNaviActivity only launches
 * the activity, so the requested page is built later, when something reads getListener() and calls
 * onPageGo(). Most of those callbacks push BrowseMapPage and post the target page 50 ms later on
 * the global handler. Login and logout work through the shared SdkConfig, SdkManager and
 * FavoriteSyncState singletons, with login handing off to a SyncTask. enterType records which
 * entry the caller picked.
 */
package com.fenmerex.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.fenmerex.fdnavimanager.bean.FDDestinationInfo;
import com.fenmerex.fdnavimanager.bean.FDGenericEventInfo;
import com.fenmerex.fdnavimanager.bean.FDNaviCompositeOption;
import com.fenmerex.fdnavimanager.bean.FDSearchPoiOption;
import com.fenmerex.fdnavimanager.bean.FDSettingsOption;
import com.fenmerex.fdnavimanager.interfaces.FDNaviInverseGeocodeListener;
import com.fenmerex.fdnavimanager.interfaces.NaviInitListener;
import com.fenmerex.fdnavimanager.interfaces.NaviLoginListener;
import com.fenmerex.navi.model.MyUserInfo;
import com.fenmerex.navi.page.map.BrowseMapPage;
import com.fenmerex.navi.page.route.RouteManagerPage;
import com.fenmerex.navi.page.route.RouteMethodPage;
import com.fenmerex.navi.page.schedule.ScheduleManagementPage;
import com.fenmerex.navi.page.search.SearchMainPage;
import com.fenmerex.navi.page.setting.ElectronicEyeManagementPage;
import com.fenmerex.navi.page.setting.FavoritePage;
import com.fenmerex.navi.page.setting.MapSettingPage;
import com.fenmerex.navi.page.setting.NavigationSettingPage;
import com.fenmerex.navi.page.setting.OfflineDataPage;
import com.fenmerex.navi.page.setting.SettingAboutUsPage;
import com.fenmerex.navi.page.setting.SettingElectronicEyeNullPage;
import com.fenmerex.navi.page.setting.SettingMainPage;
import com.fenmerex.navi.page.setting.SettingVehicleManagementPage;
import com.fenmerex.navi.page.setting.SystemSettingPage;
import com.fenmerex.navi.util.DataCleaner;
import com.fenmerex.navi.util.ConfigUtil;
import com.fenmerex.navi.util.env.AppEnvironment;
import com.fenmerex.navi.util.state.FavoriteSyncState;
import com.fenmerex.navi.util.query.PoiQuery;
import com.fenmerex.navi.utils.RouteUtils;
import com.fenmerex.navi.utils.RestoreUtil;
import com.ellaza.android.MainActivity;
import com.ellaza.android.map.MapController;
import com.ellaza.android.controller.EyeConfig;
import com.ellaza.android.controller.LocationHelper;
import com.ellaza.android.controller.MapPosition;
import com.ellaza.android.task.SyncTask;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.inverse.InverseGeocodeResult;
import com.ellaza.android.query.inverse.OnInverseGeocodeListener;
import com.ellaza.android.util.ToastUtil;

import java.util.ArrayList;

public class FDNaviBaseController {

    public FDNaviBaseController() {
    }

    /**
     * Holds the page callback for the next activity launch. Each go* method overwrites it only
     * after its checks pass, so a rejected call leaves the earlier callback in place.
     */
    PageCallback listener;

    /**
     * Starts as FDNaviEnterType_Map and is changed by the page callbacks. Entries that set no
     * type, such as a null search or settings option, keep whatever value was last stored.
     */
    public FDNaviEnterType getEnterType() {
        return enterType;
    }

    public void setEnterType(final FDNaviEnterType enterType) {
        this.enterType = enterType;
    }

    //进入的页面类型
    FDNaviEnterType enterType = FDNaviEnterType.FDNaviEnterType_Map;

    /**
     * 退出导航sdk
     */
    public void exitNavi() {
        // The back stack is cleared before the activity is finished. When no main activity is
        // registered, only the stack is cleared.
        PageManager.clearBackStack();
        if (GlobalUtil.getMainActivity() != null) {
            ((MainActivity) GlobalUtil.getMainActivity()).finishWithoutAnimation();
        }
    }

    /**
     * 会话登录
     */
    public void login(String token, NaviLoginListener loginListener) {
        Log.i("LOGIN", "login called ");
        // The token check is left out here because this call is what supplies a token; only
        // authorization and initialization must pass.
        if (checkValid2() && checkInit2()) {
            Log.i("LOGIN", "login called1 ");
            // An empty token, or one equal to the current session token, does nothing: the
            // listener is not stored, no sync starts and no callback fires. For example, calling
            // twice with "abc" syncs only on the first call.
            if (!TextUtils.isEmpty(token) && !token.equals(SdkConfig.getInstance().getSessionToken())) {
                Log.i("LOGIN", "login called2 ");
                SdkConfig.getInstance().setSessionToken(token);
                SdkManager.getInstance().setLoginListener(loginListener);
                // SyncTask reads the session token and login listener just stored, so both must be
                // set before start().
                new SyncTask().start();
            }
        } else {
            // The listener is optional on this path, but on the success path it is stored without
            // a null check.
            if (loginListener != null)
                loginListener.loginFailed("sdk未初始化或无有效授权");
        }
    }

    /**
     * 永久登录
     * @param token
     */
    public void loginWithToken(final String token,final NaviLoginListener loginListener) {
        // Unlike login, the token is stored and a sync starts even when it matches the current
        // one. If the checks fail, nothing is reported to loginListener.
        if(checkValid2() && checkInit2()) {
            SdkManager.getInstance().setLoginListener(loginListener);
            // The init listener is cleared so the sync reports only to the login listener.
            SdkManager.getInstance().setInitListener((NaviInitListener) null);
            SdkConfig.getInstance().setToken(token);
            new SyncTask().start();
        }
    }

    /**
     * 会话登出
     */
    public void logout() {
        Log.i("LOGIN", "logout called ");
        if (checkValid2() && checkInit2()) {
            Log.i("LOGIN", "logout called1 ");
            //退出登陆
            FavoriteSyncState.getInstance().setUserInfo((MyUserInfo) null);
            // Both the session token and the permanent token are reset to empty strings rather
            // than null. When ConfigUtil requires a token, isLogin then fails its token check and
            // returns false without consulting FavoriteSyncState.
            SdkConfig.getInstance().setSessionToken("");
            SdkConfig.getInstance().setToken("");
        }
    }

    /**
     * 判断是否登录状态
     * @return
     */
    public boolean isLogin() {
        Log.i("LOGIN", "isLogin called ");

        // Returns false whenever any check fails. Otherwise the result comes from
        // FavoriteSyncState, which logout resets by clearing its user info.
        if (checkValid2() && checkToken2() && checkInit2()){
            boolean r = FavoriteSyncState.getInstance().isLoggedIn();
            Log.i("LOGIN", "isLogin called1 " + r);
            return r;
        }
        return false;
    }

    /**
     * 逆地理编码
     * @param x
     * @param y
     * @param listener
     */
    public void inverseGeocode(int x, int y, final FDNaviInverseGeocodeListener listener) {
        // When a check fails, nothing is queried and the listener is never called.
        if (checkValid2() && checkToken2() && checkInit2()) {
            PoiQuery query = new PoiQuery();
            query.setOnResultListener(new OnInverseGeocodeListener() {
                @Override
                public void onInverseGeocode(InverseGeocodeResult inverseGeocodeResult) {
                    // Only a non-null result that converts to a non-null Poi reaches the listener.
                    // Any other outcome produces no callback at all, not even a failure.
                    if (inverseGeocodeResult != null) {
                        Poi poi = inverseGeocodeResult.toPOI();
                        if (poi != null) {
                            FDGenericEventInfo info = new FDGenericEventInfo();
                            info.name = poi.getName();
                            info.address = poi.getAddress();
                            info.lat = poi.getLat();
                            info.lon = poi.getLon();
                            listener.onInverseGeocode(info);
                        }
                    }
                }
            });
            // The point is passed unchanged as (x, y). The other entry points in this class treat
            // x as longitude and y as latitude.
            query.query(new Point(x, y));
        }
    }

    protected void startNaviActivity(Context context) {
        // Repeats the three checks already run by every go* caller, so the activity cannot be
        // launched directly while they fail.
        if (checkValid2() && checkToken2() && checkInit2()) {
            if (context == null)
                return;

            Intent intent = new Intent();
            // An explicit intent with no extras; the page to show is carried only by the stored
            // listener.
            intent.setClass(context, MainActivity.class);

            context.startActivity(intent);
        }
    }

    public void goNaviPage(Context context) {
        Log.i("LOGIN", "goNaviPage called");
        if (checkValid2() && checkToken2() && checkInit2()) {
            if (context == null) {
                Log.i("LOGIN", "goNaviPage context == null ");
                return;
            }
            Log.i("LOGIN", "goNaviPage1");
            setListener(new PageCallback() {

                @Override
                public void onPageGo() {
                    Log.i("LOGIN", "onPagego");
                    // The enter type is reset to Map inside the callback, so it is fixed when the
                    // page opens rather than when this method is called.
                    setEnterType(FDNaviEnterType.FDNaviEnterType_Map);
                    RouteUtils.getInstance().openBrowseMap();
                }

            });
            startNaviActivity(context);
        } else {
            Log.i("LOGIN", "goNaviPage !checkValid() || !checkToken() || !checkInit()");
        }
    }

    public void goRoutePage(Context context, final FDNaviCompositeOption option) {
        // A null context returns after the checks but before setListener, so the previous callback
        // stays stored.
        if (checkValid2() && checkToken2() && checkInit2()) {
        if (context == null)
            return;

        setListener(new PageCallback() {

            @Override
            public void onPageGo() {
                // The map is prepared and BrowseMapPage is pushed first. The route page is posted
                // 50 ms later, so it goes onto the stack after the map page.
                MapController.prepareMap();
                PageManager.go(new BrowseMapPage());

                GlobalUtil.getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Poi toPoi = new Poi();
                        ArrayList<Poi> pois = new ArrayList<Poi>();
                        // With no option, the list is the current location followed by four nulls:
                        // [location, null, null, null, null]. That list opens the route manager.
                        if (option == null) {
                            pois.add(LocationHelper.Holder.INSTANCE.getLocationPoi());
                            pois.add(null);
                            pois.add(null);
                            pois.add(null);
                            pois.add(null);
                            setEnterType(FDNaviEnterType.FDNaviEnterType_RouteManager);
                            RouteManagerPage page = new RouteManagerPage();
                            page.getPageData().setPoiList(pois);
                            PageManager.go(page);
                        } else {
                            FDDestinationInfo info = option.getStart();
                            // A start point counts as valid only when it has a non-empty name, a
                            // non-null position and both x > 0 and y > 0; otherwise the current
                            // location is used. x becomes longitude and y becomes latitude.
                            if (info == null || TextUtils.isEmpty(info.getName())
                                    || info.getPos() == null || info.getPos().x <= 0 || info.getPos().y <= 0) {
                                toPoi = LocationHelper.Holder.INSTANCE.getLocationPoi();
                            } else {
                                toPoi.setName(info.getName());
                                toPoi.setLon(info.getPos().x);
                                toPoi.setLat(info.getPos().y);
                            }
                            pois.add(toPoi);

                            ArrayList<FDDestinationInfo> infos = option.getDest();
                            // A null or empty destination list pads the start to five entries and
                            // opens RouteManagerPage. The return keeps the method-page branch
                            // below from running.
                            if (infos == null || infos.size() == 0) {
                                while (pois.size() < 5) {
                                    // Inserting at index 1 keeps the start at index 0 and pushes
                                    // any destinations toward the end of the list.
                                    pois.add(1, null);
                                }
                                setEnterType(FDNaviEnterType.FDNaviEnterType_RouteManager);
                                RouteManagerPage page = new RouteManagerPage();
                                page.getPageData().setPoiList(pois);
                                PageManager.go(page);
                                return;
                            }

                            for (int i = 0; i < infos.size(); i++) {
                                info = infos.get(i);

                                // Destinations that fail the same validity test as the start are
                                // skipped silently and do not reserve a slot.
                                if (info == null || TextUtils.isEmpty(info.getName())
                                        || info.getPos() == null || info.getPos().x <= 0 || info.getPos().y <= 0) {
                                    continue;
                                }
                                toPoi = new Poi();
                                toPoi.setName(info.getName());
                                toPoi.setLon(info.getPos().x);
                                toPoi.setLat(info.getPos().y);
                                pois.add(toPoi);

                            }
                            // Padding inserts nulls at index 1, so destinations stay at the tail
                            // of the list. Example: start plus two valid destinations gives
                            // [start, d1, d2], which becomes [start, null, null, d1, d2]. With
                            // more than four valid destinations the list grows past five and is
                            // not trimmed. If every destination was invalid, the list is [start,
                            // null, null, null, null] but still opens RouteMethodPage.
                            while (pois.size() < 5) {
                                pois.add(1, null);
                            }
                            setEnterType(FDNaviEnterType.FDNaviEnterType_Method);
                            RouteMethodPage page = new RouteMethodPage();
                            page.getPageData().setPoiList(pois);
                            PageManager.go(page);
                        }
                    }
                }, 50);
            }

        });
            startNaviActivity(context);
            }
    }

    public void goNavigateTo(final Context context, final FDDestinationInfo info) {
        if (checkValid2() && checkToken2() && checkInit2()) {
            if (context == null)
                return;
            // An incomplete destination returns silently before any callback is stored, so no
            // activity is started. The rule is a non-empty name, a position, and x and y both
            // above zero.
            if (info == null || TextUtils.isEmpty(info.getName())
                    || info.getPos() == null || info.getPos().x <= 0 || info.getPos().y <= 0) {
                return;
            }

            final Poi poi = new Poi();
            poi.setName(info.getName());
            // Position y is stored as latitude and x as longitude, the same mapping goRoutePage
            // uses.
            poi.setLat(info.getPos().y);
            poi.setLon(info.getPos().x);

            setListener(new PageCallback() {

                @Override
                public void onPageGo() {
                    setEnterType(FDNaviEnterType.FDNaviEnterType_Map);
                    // The environment is flagged as launched from the SDK before the map opens on
                    // this point.
                    AppEnvironment.getInstance().setFromSdk(true);
                    MapController.prepareMap();
                    RouteUtils.getInstance().openBrowseMapWithPoi(poi);
                }

            });
        // The enter type is set now and again inside the callback, so it reads Map both before and
        // after the activity opens.
        setEnterType(FDNaviEnterType.FDNaviEnterType_Map);
        startNaviActivity(context);
        }
    }

    public void goSearchPage(Context context, final FDSearchPoiOption option) {
        if (checkValid2() && checkToken2() && checkInit2()) {
        if (context == null)
            return;

        setListener(new PageCallback() {

            @Override
            public void onPageGo() {
                // Unlike goRoutePage, the map is not prepared here; BrowseMapPage is pushed and
                // the search page is posted 50 ms later.
                PageManager.go(new BrowseMapPage());

                GlobalUtil.getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A null option opens SearchMainPage without setting an enter type, so the
                        // previous type remains.
                        if (option == null) {
                            PageManager.go(new SearchMainPage());
                        } else {
                            switch (option.getFdSearchPoiViewType()) {
                                case kFDSearchPoiViewType_favorite:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_Favorite);
                                    FavoritePage fp = new FavoritePage();
                                    PageManager.go(fp);
                                    break;
                                case kFDSearchPoiViewType_searchMain:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_Search);
                                    // Both branches centre the search on the current map centre,
                                    // with x as longitude and y as latitude, and clear the city.
                                    // They differ only in whether a keyword is passed to the page.
                                    if (TextUtils.isEmpty(option.getKeyword())) {    //无提示词
                                        SearchMainPage sp = new SearchMainPage();
                                        Poi poi = new Poi();
                                        Point p = MapPosition.InstanceHolder.INSTANCE.getCenter();
                                        poi.setLat(p.y);
                                        poi.setLon(p.x);
                                        sp.getPageData().setCenterPoi(poi);
                                        sp.getPageData().setCity((PoiCity) null);
                                        PageManager.go(sp);
                                    } else {
                                        SearchMainPage sp = new SearchMainPage();
                                        Poi poi = new Poi();
                                        Point p = MapPosition.InstanceHolder.INSTANCE.getCenter();
                                        poi.setLat(p.y);
                                        poi.setLon(p.x);
                                        sp.getPageData().setCenterPoi(poi);
                                        sp.getPageData().setKeyword(option.getKeyword());
                                        sp.getPageData().setCity((PoiCity) null);
                                        PageManager.go(sp);
                                    }
                                    break;
                                // Any other view type leaves only BrowseMapPage on screen and
                                // keeps the previous enter type.
                                default:
                                    break;
                            }

                        }
                    }
                }, 50);
            }

        });
            startNaviActivity(context);
            }
    }

    public void goSettingPage(Context context, final FDSettingsOption option) {
        if (checkValid2() && checkToken2() && checkInit2()) {
        if (context == null)
            return;

        setListener(new PageCallback() {

            @Override
            public void onPageGo() {
                PageManager.go(new BrowseMapPage());

                GlobalUtil.getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A null option opens the settings main page but, unlike
                        // kFDSettingViewType_settingsMain, does not set
                        // FDNaviEnterType_SettingMain.
                        if (option == null) {
                            PageManager.go(new SettingMainPage());
                        } else {
                            switch (option.getFdSettingViewType()) {
                                case kFDSettingViewType_settingsMain:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_SettingMain);
                                    PageManager.go(new SettingMainPage());
                                    break;
                                case kFDSettingViewType_naviSettings:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_SettingChild);
                                    PageManager.go(new NavigationSettingPage());
                                    break;
                                case kFDSettingViewType_mapSettings:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_SettingChild);
                                    PageManager.go(new MapSettingPage());
                                    break;
                                case kFDSettingViewType_systemSettings:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_SettingChild);
                                    PageManager.go(new SystemSettingPage());
                                    break;
                                case kFDSettingViewType_dataStore:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_SettingChild);
                                    OfflineDataPage op = new OfflineDataPage();
                                    PageManager.go(op);
                                    break;
                                case kFDSettingViewType_userCamare:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_SettingChild);
                                    // The user camera entry chooses its page by count: any
                                    // non-zero number of user eyes opens the management page, and
                                    // zero opens the empty-state page.
                                    if (EyeConfig.Holder.INSTANCE.getUserEyeCount() != 0) {
                                        ElectronicEyeManagementPage ep = new ElectronicEyeManagementPage();
                                        PageManager.go(ep);
                                    } else {
                                        SettingElectronicEyeNullPage ep = new SettingElectronicEyeNullPage();
                                        PageManager.go(ep);
                                    }
                                    break;
                                case kFDSettingViewType_vehicleInfo:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_SettingChild);
                                    SettingVehicleManagementPage vp = new SettingVehicleManagementPage();
                                    PageManager.go(vp);
                                    break;
                                case kFDSettingViewType_about:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_SettingChild);
                                    SettingAboutUsPage ap = new SettingAboutUsPage();
                                    PageManager.go(ap);
                                    break;

                                case kFDSettingViewType_schedule:
                                    setEnterType(FDNaviEnterType.FDNaviEnterType_SettingChild);
                                    ScheduleManagementPage sp = new ScheduleManagementPage();
                                    PageManager.go(sp);

                                // Types with no case here leave BrowseMapPage as the visible page.
                                default:
                                    break;
                            }

                        }
                    }
                }, 50);
            }

        });
            startNaviActivity(context);
            }
    }

    /**
     * 恢复数据
     *
     * @param context
     */
    public void restoreData(final Context context) {
        if (checkValid2() && checkToken2() && checkInit2()) {
            // The toast appears right after restore() returns; it does not depend on any result
            // from RestoreUtil.
            RestoreUtil.restore(context);
            ToastUtil.showToast(R.string.fdnavi_fd_kxz_restore);
        }
    }

    /**
     * 清除数据
     *
     * @param context
     */
    public void cleanData(final Context context) {
        if (checkValid2() && checkToken2() && checkInit2()) {
            // The application context is passed to the cleaner, not the caller's context.
            DataCleaner.clean(context.getApplicationContext());
            ToastUtil.showToast(R.string.fdnavi_fd_kxz_clean);
        }
    }

    /**
     * Public and mutable; setUrl only filters values set through it, and the field starts as an
     * empty string.
     */
    public String url = "";


    /**
     * 设置url
     */
    public void setUrl(String url1){
        // Empty input is ignored and the previous URL is kept.
        if (TextUtils.isEmpty(url1))
            return;
        if (!url1.contains("http://") && !url1.contains("https://"))
            return;
        this.url = url1;
    }


    /**
     * 检测授权状态
     *
     * @return
     */
    protected boolean checkValid2() {
        // Equivalent to checkAuth(); the toast shown on failure comes from there.
        if (!checkAuth()) {
            return false;
        }
        return true;
    }

    /**
     * 检测token有效性
     *
     * @return
     */
    protected boolean checkToken2() {
        // Fails only when ConfigUtil requires a token and the stored permanent token is empty.
        // When no token is required, this check always passes.
        if (ConfigUtil.isTokenRequired() && TextUtils.isEmpty(SdkConfig.getInstance().getToken())) {
            Log.e("FDNavi", "未传入token");
            return false;
        }
        return true;
    }

    /**
     * 在初始化之前返回false
     *
     * @return
     */
    protected boolean checkInit2() {
        // Depends on SdkManager's initialization flag; every public operation except exitNavi,
        // setUrl and the plain accessors checks it.
        if (!SdkManager.getInstance().isInitialized()) {
            Log.e("FDNavi", "sdk未初始化");
            return false;
        } else {
            return true;
        }
    }

    public PageCallback getListener() {
        return listener;
    }

    public void setListener(PageCallback l) {
        listener = l;
    }

    /**
     * Only FDAuthStates_DISENABLE blocks calls in checkAuth. DEFAULT, ENABLE, ENABLE_UNSTART and
     * ERROR all let them through.
     */
    public enum FDAuthStates {
        FDAuthStates_DEFAULT, // 未进行过校验(默认)
        FDAuthStates_ENABLE, // 授权并开始
        FDAuthStates_ENABLE_UNSTART, // 授权未开始
        FDAuthStates_DISENABLE, // 未授权
        FDAuthStates_ERROR // 授权异常
    }

    /**
     * Starts at DEFAULT, so the authorization check passes until a caller stores DISENABLE through
     * setAuthState.
     */
    private FDAuthStates authState = FDAuthStates.FDAuthStates_DEFAULT;

    public FDAuthStates getAuthState() {
        return authState;
    }

    public void setAuthState(FDAuthStates a) {
        authState = a;
    }


    /**
     * 检测授权有效性
     *
     * @return
     */
    protected boolean checkAuth() {
        // Every blocked call shows the "not authorized" message, so one rejected request can
        // produce a toast even when the caller gets no callback.
        if (authState == FDAuthStates.FDAuthStates_DISENABLE) {
            ToastUtil.showMessage("sdk未授权");
            return false;
        } else {
            return true;
        }
    }
}
