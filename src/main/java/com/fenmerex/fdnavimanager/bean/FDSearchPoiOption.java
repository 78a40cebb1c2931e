package com.fenmerex.fdnavimanager.bean;

/**
 * Which search view a host app opens, and the keyword the search starts with.
 */
public class FDSearchPoiOption {
    public enum FDSearchPoiViewType {
        kFDSearchPoiViewType_searchMain, kFDSearchPoiViewType_favorite
    }

    private final FDSearchPoiViewType fdSearchPoiViewType;
    private final String keyword;

    public FDSearchPoiOption(FDSearchPoiViewType fdSearchPoiViewType, String keyword) {
        this.fdSearchPoiViewType = fdSearchPoiViewType;
        this.keyword = keyword;
    }

    public FDSearchPoiViewType getFdSearchPoiViewType() {
        return fdSearchPoiViewType;
    }

    public String getKeyword() {
        return keyword;
    }
}
