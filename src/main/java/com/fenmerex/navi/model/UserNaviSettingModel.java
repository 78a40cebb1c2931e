/*
 * Serializable holder for a user's navigation preferences: a result code plus two nested setting
 * groups. NaviSettingBean holds routing, voice and map display options, and TrackSettingBean holds
 * track and location recording switches. The classes only store values: no setter checks its
 * argument or keeps one field in step with another. Both nested classes also implement
 * Serializable, because Java serialization of the outer object fails with NotSerializableException
 * when a non-null field's class does not.
 */
package com.fenmerex.navi.model;

import com.ellaza.android.AppConfig;

import java.io.Serializable;

/**
 * 功能：用户导航设置model
 */
public class UserNaviSettingModel implements Serializable {
    /**
     * code : 900200
     * naviSetting : {"adas":true,"autoDownload":true,"autoMagnify":true,"avoidHighway":false,"avoidSail":false,"avoidTMC":false,"avoidToll":true,"carIcon":"icon_car7","colorMode":1002,"commonNavi":false,"electronOtherBroad":false,"electronRoadPlay":false,"favorite":true,"guidance":2,"highwayState":true,"interest":"EAT,HOTEL,SCENIC,ATM,GAS,HOSPITAL,WC","mapTextSize":10,"naviVoice":1,"nightMode":3,"onlineRoute":false,"onlineSearch":true,"overWeight":3,"routeTip":false,"rotateMap":false,"screenPower":true,"selectCar":2,"shortwayState":false,"smallMap":true,"tmcVoicePlay":false,"trackSetting":{},"truckLimit":true,"updateTime":1496981028344,"zoomShowEnable":true}
     * trackSetting : {"autoRecordEndLocation":true,"autoRecordFirstClickLocation":false,"autoRecordOpenLocation":false,"autoRecordTrack":true,"autoSynchronousFootPrint":false,"autoSynchronousTrack":false,"saveToLocal":true,"updateTime":15}
     */

    private int code;
    /**
     * Both groups stay null until set, so getNaviSetting and getTrackSetting can return null. The
     * sample above nests trackSetting inside naviSetting, but in the code it is a field of this
     * outer class, and NaviSettingBean has no such field.
     */
    private NaviSettingBean naviSetting;
    private TrackSettingBean trackSetting;

    /**
     * Returns whatever code was set, or 0 if none was set; this class attaches no meaning to the
     * value.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public NaviSettingBean getNaviSetting() {
        return naviSetting;
    }

    /**
     * Keeps the reference passed in, so later changes to that bean show through getNaviSetting.
     */
    public void setNaviSetting(NaviSettingBean naviSetting) {
        this.naviSetting = naviSetting;
    }

    public TrackSettingBean getTrackSetting() {
        return trackSetting;
    }

    public void setTrackSetting(TrackSettingBean trackSetting) {
        this.trackSetting = trackSetting;
    }

    /**
     * No field here has an initial value, so a new instance has every switch false and updateTime
     * 0. This differs from the sample above, where autoRecordTrack, autoRecordEndLocation and
     * saveToLocal are true.
     */
    public static class TrackSettingBean implements Serializable {
        /**
         * autoRecordEndLocation : true
         * autoRecordFirstClickLocation : false
         * autoRecordOpenLocation : false
         * autoRecordTrack : true
         * autoSynchronousFootPrint : false
         * autoSynchronousTrack : false
         * saveToLocal : true
         * updateTime : 15     更新间隔（单位：秒）
         */

        private boolean autoRecordEndLocation;
        private boolean autoRecordFirstClickLocation;
        private boolean autoRecordOpenLocation;
        private boolean autoRecordTrack;
        private boolean autoSynchronousFootPrint;
        private boolean autoSynchronousTrack;
        private boolean saveToLocal;
        /**
         * Plain int with no range check. It is a separate field from NaviSettingBean's long
         * updateTime.
         */
        private int updateTime;

        public boolean isAutoSynchronousFootPrint() {
            return autoSynchronousFootPrint;
        }

        public void setAutoSynchronousFootPrint(boolean autoSynchronousFootPrint) {
            this.autoSynchronousFootPrint = autoSynchronousFootPrint;
        }

        public boolean isAutoSynchronousTrack() {
            return autoSynchronousTrack;
        }

        public void setAutoSynchronousTrack(boolean autoSynchronousTrack) {
            this.autoSynchronousTrack = autoSynchronousTrack;
        }

        public boolean isSaveToLocal() {
            return saveToLocal;
        }

        public void setSaveToLocal(boolean saveToLocal) {
            this.saveToLocal = saveToLocal;
        }


        public boolean isAutoRecordFirstClickLocation() {
            return autoRecordFirstClickLocation;
        }

        public void setAutoRecordFirstClickLocation(boolean autoRecordFirstClickLocation) {
            this.autoRecordFirstClickLocation = autoRecordFirstClickLocation;
        }

        public boolean isAutoRecordOpenLocation() {
            return autoRecordOpenLocation;
        }

        public void setAutoRecordOpenLocation(boolean autoRecordOpenLocation) {
            this.autoRecordOpenLocation = autoRecordOpenLocation;
        }

        public boolean isAutoRecordEndLocation() {
            return autoRecordEndLocation;
        }

        public void setAutoRecordEndLocation(boolean autoRecordEndLocation) {
            this.autoRecordEndLocation = autoRecordEndLocation;
        }

        public boolean isAutoRecordTrack() {
            return autoRecordTrack;
        }

        public void setAutoRecordTrack(boolean autoRecordTrack) {
            this.autoRecordTrack = autoRecordTrack;
        }


        public int getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Every option starts with an explicit value in a new instance. Several of these differ from
     * the sample above; for example, avoidToll starts false and routeTip starts true, where the
     * sample shows the opposite.
     */
    public static class NaviSettingBean implements Serializable {
        /**
         * adas : true
         * autoDownload : true
         * autoMagnify : true
         * avoidHighway : false
         * avoidSail : false
         * avoidTMC : false
         * avoidToll : true
         * carIcon : icon_car7
         * colorMode : 1002
         * commonNavi : false
         * electronOtherBroad : false
         * electronRoadPlay : false
         * favorite : true
         * guidance : 2
         * highwayState : true
         * interest : EAT,HOTEL,SCENIC,ATM,GAS,HOSPITAL,WC
         * mapTextSize : 10
         * naviVoice : 1
         * nightMode : 3
         * onlineRoute : false
         * onlineSearch : true
         * overWeight : 3
         * routeTip : false
         * rotateMap : false
         * screenPower : true
         * selectCar : 2
         * shortwayState : false
         * smallMap : true
         * tmcVoicePlay : false
         * trackSetting : {}
         * truckLimit : true
         * updateTime : 1496981028344
         * zoomShowEnable : true
         */
        private int selectCar = 0;//选中的车辆 0：小车 1：无车 2：卡车
        /**
         * The numeric options in this class (selectCar, overWeight, guidance, naviVoice,
         * nightMode, colorMode and the font sizes) are plain ints. Their allowed codes appear only
         * in the trailing comments, and no setter rejects a value outside them.
         */
        private boolean screenPower = true;//true：不休眠
        private boolean rotateMap = false;//地图正北
        private boolean autoDownload = true;//自动下载离线地图
        private boolean avoidTMC = false;//躲避拥堵
        private boolean avoidHighway = false;//不走高速
        private boolean avoidToll = false;//避开收费
        private boolean highwayState = false;//高速路况
        private boolean shortwayState = false;//主要道路路况
        private boolean avoidSail = false;//避开轮渡
        private boolean routeTip = true;//上次使用路线提醒
        /**
         * Being an int, this field holds whole tonnes only, so a limit such as 2.5 t cannot be
         * stored. Its start value of 100 differs from the sample's 3.
         */
        private int overWeight = 100;//卡车超重提醒重量（单位吨）
        private boolean adas = true;//安全驾驶辅助
        private boolean truckLimit = true;//卡车限行提醒
        private int guidance = 2;//引导播报方式 0:不播报 1：简洁 2：详尽
        private boolean tmcVoicePlay = true;//路况情报自动播放
        private boolean electronRoadPlay = true;//电子眼播放
        private boolean electronOtherBroad = true;//其他播报
        private boolean onlineRoute = true;//进行在线算路
        private boolean onlineSearch = true;//进行在线搜索
        private int naviVoice = 1;//语音播报类型 0:纯英文 1：中文女生提示音（引导+TTS）2：中文人声（人声解码播放）
        /**
         * Empty until set; the sample holds an icon code such as icon_car7. Nothing here checks
         * that the code names an existing icon.
         */
        private String carIcon = "";//车形iconCode
        private boolean commonNavi = false;//途径点
        private int nightMode = 3;//夜间模式 1：手动设置 2：自动设置 3：跟随系统
        /**
         * The start value comes from an AppConfig constant rather than a literal, and the trailing
         * comment lists no allowed codes.
         */
        private int colorMode = AppConfig.DEFAULT_COLOR_MODE;//实景图
        /**
         * Holds a single comma-separated string of category codes, as in the sample. This class
         * does not split or check it.
         */
        private String interest = "";//地图标签
        private boolean favorite = true;
        private boolean smallMap = false;
        private boolean autoMagnify = true;
        private boolean zoomShowEnable = false;
        /**
         * A long, unlike TrackSettingBean's int updateTime. It starts at 0 and takes whatever
         * setUpdateTime is given.
         */
        private long updateTime = 0L;
        /**
         * mapFontSize and mapTextSize are separate fields with the same AppConfig start value. The
         * sample carries only mapTextSize, and setting one never changes the other.
         */
        private int mapFontSize = AppConfig.DEFAULT_MAP_FONT_SIZE;//地图字体大小
        private int mapTextSize = AppConfig.DEFAULT_MAP_FONT_SIZE;//车标大小
        private boolean safeRouteDontTip = false;

        public int getSelectCar() {
            return selectCar;
        }

        /**
         * Stores any int; values outside the 0 to 2 codes listed on the field are not rejected.
         */
        public void setSelectCar(int selectCar) {
            this.selectCar = selectCar;
        }

        public boolean isScreenPower() {
            return screenPower;
        }

        public void setScreenPower(boolean screenPower) {
            this.screenPower = screenPower;
        }

        public boolean isRotateMap() {
            return rotateMap;
        }

        public void setRotateMap(boolean rotateMap) {
            this.rotateMap = rotateMap;
        }

        public boolean isAutoDownload() {
            return autoDownload;
        }

        public void setAutoDownload(boolean autoDownload) {
            this.autoDownload = autoDownload;
        }

        public boolean isAvoidTMC() {
            return avoidTMC;
        }

        public void setAvoidTMC(boolean avoidTMC) {
            this.avoidTMC = avoidTMC;
        }

        public boolean isAvoidHighway() {
            return avoidHighway;
        }

        public void setAvoidHighway(boolean avoidHighway) {
            this.avoidHighway = avoidHighway;
        }

        public boolean isAvoidToll() {
            return avoidToll;
        }

        public void setAvoidToll(boolean avoidToll) {
            this.avoidToll = avoidToll;
        }

        public boolean isHighwayState() {
            return highwayState;
        }

        public void setHighwayState(boolean highwayState) {
            this.highwayState = highwayState;
        }

        public boolean isShortwayState() {
            return shortwayState;
        }

        public void setShortwayState(boolean shortwayState) {
            this.shortwayState = shortwayState;
        }

        public boolean isAvoidSail() {
            return avoidSail;
        }

        public void setAvoidSail(boolean avoidSail) {
            this.avoidSail = avoidSail;
        }

        public boolean isRouteTip() {
            return routeTip;
        }

        public void setRouteTip(boolean routeTip) {
            this.routeTip = routeTip;
        }

        public int getOverWeight() {
            return overWeight;
        }

        public void setOverWeight(int overWeight) {
            // Zero or negative weights are stored as given.
            this.overWeight = overWeight;
        }

        public boolean isAdas() {
            return adas;
        }

        public void setAdas(boolean adas) {
            this.adas = adas;
        }

        public boolean isTruckLimit() {
            return truckLimit;
        }

        public void setTruckLimit(boolean truckLimit) {
            this.truckLimit = truckLimit;
        }

        public int getGuidance() {
            return guidance;
        }

        /**
         * Any int is kept, although only 0, 1 and 2 are described on the field.
         */
        public void setGuidance(int guidance) {
            this.guidance = guidance;
        }

        public boolean isTmcVoicePlay() {
            return tmcVoicePlay;
        }

        public void setTmcVoicePlay(boolean tmcVoicePlay) {
            this.tmcVoicePlay = tmcVoicePlay;
        }

        public boolean isElectronRoadPlay() {
            return electronRoadPlay;
        }

        public void setElectronRoadPlay(boolean electronRoadPlay) {
            this.electronRoadPlay = electronRoadPlay;
        }

        public boolean isElectronOtherBroad() {
            return electronOtherBroad;
        }

        public void setElectronOtherBroad(boolean electronOtherBroad) {
            this.electronOtherBroad = electronOtherBroad;
        }

        public boolean isOnlineRoute() {
            return onlineRoute;
        }

        public void setOnlineRoute(boolean onlineRoute) {
            this.onlineRoute = onlineRoute;
        }

        public boolean isOnlineSearch() {
            return onlineSearch;
        }

        public void setOnlineSearch(boolean onlineSearch) {
            this.onlineSearch = onlineSearch;
        }

        public int getNightMode() {
            return nightMode;
        }

        /**
         * Any int is kept, although only 1 to 3 are described on the field.
         */
        public void setNightMode(int nightMode) {
            this.nightMode = nightMode;
        }

        public int getColorMode() {
            return colorMode;
        }

        public void setColorMode(int colorMode) {
            this.colorMode = colorMode;
        }

        public String getInterest() {
            return interest;
        }

        /**
         * A null argument replaces the empty-string start value, so getInterest may then return
         * null.
         */
        public void setInterest(String interest) {
            this.interest = interest;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public boolean isSmallMap() {
            return smallMap;
        }

        public void setSmallMap(boolean smallMap) {
            this.smallMap = smallMap;
        }

        public boolean isAutoMagnify() {
            return autoMagnify;
        }

        public void setAutoMagnify(boolean autoMagnify) {
            this.autoMagnify = autoMagnify;
        }

        public int getNaviVoice() {
            return naviVoice;
        }

        /**
         * Any int is kept, although only 0 to 2 are described on the field.
         */
        public void setNaviVoice(int naviVoice) {
            this.naviVoice = naviVoice;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        /**
         * Stored as given, with no ordering or range check against the previous value.
         */
        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public int getMapFontSize() {
            return mapFontSize;
        }

        public void setMapFontSize(int mapFontSize) {
            this.mapFontSize = mapFontSize;
        }

        public String getCarIcon() {
            return carIcon;
        }

        /**
         * A null argument replaces the empty-string start value, so getCarIcon may then return
         * null.
         */
        public void setCarIcon(String carIcon) {
            this.carIcon = carIcon;
        }

        public boolean isCommonNavi() {
            return commonNavi;
        }

        public void setCommonNavi(boolean commonNavi) {
            this.commonNavi = commonNavi;
        }

        public boolean isZoomShowEnable() {
            return zoomShowEnable;
        }

        public void setZoomShowEnable(boolean zoomShowEnable) {
            this.zoomShowEnable = zoomShowEnable;
        }

        public int getMapTextSize() {
            return mapTextSize;
        }

        public void setMapTextSize(int mapTextSize) {
            this.mapTextSize = mapTextSize;
        }
    }
}
