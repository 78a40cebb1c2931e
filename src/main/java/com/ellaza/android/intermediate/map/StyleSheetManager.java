package com.ellaza.android.intermediate.map;

/**
 * The style sheet the maps are drawn with (an asset path), for maps made after it was chosen.
 */
public class StyleSheetManager {
    private static final StyleSheetManager INSTANCE = new StyleSheetManager();
    private String styleSheet = "map3d/map_style_sheet.json";

    public static StyleSheetManager getInstance() {
        return INSTANCE;
    }

    public void setStyleSheet(String assetPath) {
        styleSheet = assetPath;
    }

    public String getStyleSheet() {
        return styleSheet;
    }
}
