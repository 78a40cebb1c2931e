/*
 * Holds the settings view a host app wants opened, one of nine view types. The type is fixed at
 * construction and read back through the getter.
 */
package com.fenmerex.fdnavimanager.bean;

/**
 * Which settings view a host app opens.
 */
public class FDSettingsOption {
    /**
     * Each constant names one settings view, from the main settings list through to the schedule.
     */
    public enum FDSettingViewType {
        kFDSettingViewType_settingsMain, kFDSettingViewType_naviSettings, kFDSettingViewType_mapSettings,
        kFDSettingViewType_systemSettings, kFDSettingViewType_dataStore, kFDSettingViewType_userCamare,
        kFDSettingViewType_vehicleInfo, kFDSettingViewType_about, kFDSettingViewType_schedule
    }

    private final FDSettingViewType fdSettingViewType;

    public FDSettingsOption(FDSettingViewType fdSettingViewType) {
        this.fdSettingViewType = fdSettingViewType;
    }

    public FDSettingViewType getFdSettingViewType() {
        return fdSettingViewType;
    }
}
