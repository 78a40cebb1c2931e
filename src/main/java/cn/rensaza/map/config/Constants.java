/*
 * Gathers the app's shared constants in one place. These are a database file name, storage paths
 * under external storage, map style and tile URL templates, map layer and source IDs, icon names,
 * and the string keys and int codes used to pass arguments and tag screens. Except for the two
 * paths, every field is a compile-time constant that javac copies into each class that reads it,
 * so changing a value here only takes effect in classes that are recompiled. The code that writes
 * a key and the code that reads it should both use the same field so the two sides stay in step.
 */
package cn.rensaza.map.config;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static final String DATABASE_NAME = "rensaza.db";

    /**
     * Ends with a slash, so appending a relative object key with + forms a complete URL without
     * adding another separator.
     */
    public static final String ZWFW_OSS_URL_PREFIX = "http://hz-resource-report-affix.oss-cn-hangzhou.aliyuncs.com/";
    /**
     * Kept as a String rather than a number, so the digits are compared and sent exactly as
     * written.
     */
    public static final String ZHEJIANG_AREA_CODE = "330000000";

    /**
     * Not a compile-time constant: it is evaluated once when this class is first loaded. File's
     * toString path is concatenated with the platform separator and the folder name. If external
     * storage is /storage/emulated/0, the result is /storage/emulated/0/ followed by that folder
     * name.
     */
    public static final String ROOT_DIRECTOR = Environment.getExternalStorageDirectory() +
            File.separator + "天地图浙江";
    /**
     * Built from ROOT_DIRECTOR during the same class initialisation, so it is the root path plus a
     * separator and "vec", for example /storage/emulated/0/<folder>/vec. vecFileName below carries
     * no extension and no directory part.
     */
    public static final String vecFilePath = ROOT_DIRECTOR + File.separator + "vec";
    public static final String vecFileName = "zhejiang";

    public static final String NORMAL_MAP = "asset://streets_obs.json";
    public static final String SATELLITE_MAP = "http://zhejiang.tianditu.gov.cn/vtiles/styles/tdt/img.json";
    public static final String STREETS_ZW = "http://zhejiang.tianditu.gov.cn/vtiles/styles/tdt/streets_zw.json";

    public final static String TDT_SOURCE = "tdt";
    /**
     * Layer IDs and source IDs share one namespace per map style, so every value in this block has
     * to stay unique among them. A layer finds its data through the matching *_SOURCE_ID value.
     */
    public final static String WAY_STROKE_LAYER_ID = "way_stroke";
    public final static String WAY_DIRECTION_LAYER_ID = "way_direction";
    public final static String WAY_LINE_LAYER_ID = "way_line";
    public final static String WAY_SOURCE_ID = "way_source";
    public final static String WAY_STEP_LAYER_ID = "way_step";
    public final static String WAY_STEP_SOURCE_ID = "way_step_source";
    public final static String BUS_LINE_STROKE_LAYER_ID = "bus_line_stroke";
    public final static String BUS_LINE_DIRECTION_LAYER_ID = "bus_line_direction";
    public final static String BUS_LINE_LAYER_ID = "bus_line";
    public final static String BUS_LINE_SOURCE_ID = "way_line_source";
    public final static String BUS_WALK_SOURCE_ID = "bus_walk_source";
    public final static String BUS_WALK_LAYER_ID = "bus_walk";
    public final static String WAY_MULTI_SOURCE_ID = "way_multi_source";
    public final static String WAY_MULTI_STROKE_LAYER_ID = "way_multi_stroke";
    public final static String WAY_MULTI_LINE_LAYER_ID = "way_multi_line";

    /**
     * Traffic overlay source and layer pair. The source would be fed by TRAFFIC_URL below.
     */
    public final static String TRAFFIC_SOURCE = "traffic_source";
    public final static String TRAFFIC_LAYER = "traffic";

    /**
     * Each raster overlay has its own source and layer ID pair. The _T1 to _T3 URL templates below
     * supply the tiles.
     */
    public final static String TDT_IMG_SOURCE = "tdt_img_source";
    public final static String TDT_IMG_LAYER = "tdt_img";
    public final static String TDT_CIA_SOURCE = "tdt_cia_source";
    public final static String TDT_CIA_LAYER = "tdt_cia";
    public final static String TDT_VEC_SOURCE = "tdt_vec_source";
    public final static String TDT_VEC_LAYER = "tdt_vec";
    public final static String TDT_CVA_SOURCE = "tdt_cva_source";
    public final static String TDT_CVA_LAYER = "tdt_cva";

    /**
     * WMTS GetTile template. The map renderer replaces {z}, {x} and {y} per tile, so TileMatrix
     * carries the zoom level, TileCol the column and TileRow the row. The three hosts t1 to t3
     * differ only in subdomain, so one tile source can list all three and spread requests across
     * them.
     */
    public final static String TDT_IMG_T1 = "http://t1.tianditu.gov.cn/img_c/wmts?layer=img&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";
    public final static String TDT_IMG_T2 = "http://t2.tianditu.gov.cn/img_c/wmts?layer=img&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";
    public final static String TDT_IMG_T3 = "http://t3.tianditu.gov.cn/img_c/wmts?layer=img&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";

    /**
     * Same template as the img set, with the layer name and path segment switched. The same
     * pattern repeats for vec and cva.
     */
    public final static String TDT_CIA_T1 = "http://t1.tianditu.gov.cn/cia_c/wmts?layer=cia&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";
    public final static String TDT_CIA_T2 = "http://t2.tianditu.gov.cn/cia_c/wmts?layer=cia&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";
    public final static String TDT_CIA_T3 = "http://t3.tianditu.gov.cn/cia_c/wmts?layer=cia&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";

    public final static String TDT_VEC_T1 = "http://t1.tianditu.gov.cn/vec_c/wmts?layer=vec&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";
    public final static String TDT_VEC_T2 = "http://t2.tianditu.gov.cn/vec_c/wmts?layer=vec&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";
    public final static String TDT_VEC_T3 = "http://t3.tianditu.gov.cn/vec_c/wmts?layer=vec&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";

    public final static String TDT_CVA_T1 = "http://t1.tianditu.gov.cn/cva_c/wmts?layer=cva&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";
    public final static String TDT_CVA_T2 = "http://t2.tianditu.gov.cn/cva_c/wmts?layer=cva&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";
    public final static String TDT_CVA_T3 = "http://t3.tianditu.gov.cn/cva_c/wmts?layer=cva&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_KEY";

    /**
     * WMS 1.1.1 GetMap request for a transparent 256 by 256 PNG. {bbox-epsg-3857} is the
     * renderer's raster token for the tile's bounding box. The query also carries a {date}
     * placeholder.
     */
    public final static String TRAFFIC_URL = "http://zhejiang.tianditu.gov.cn/_proxy_/traffic/geoserver/zjplatform/RTIC_POLYLINE/ows?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&STYLES=&FORMAT=image%2Fpng&TRANSPARENT=true&LAYERS=RTIC_POLYLINE&SRS=EPSG:4326&WIDTH=256&HEIGHT=256&STYLES=&DATE={date}&BBOX={bbox-epsg-3857}";

    /**
     * Icon image names looked up by exact, case-sensitive string match.
     */
    public final static String SYMBOL_END_POINT = "endPoint";
    public final static String SYMBOL_OFF_BUS_POINT = "offBusPoint";
    public final static String SYMBOL_ON_BUS_POINT = "onBusPoint";
    public final static String SYMBOL_TURN_POINT = "turnPoint";
    public final static String SYMBOL_START_POINT = "startPoint";
    public final static String SYMBOL_WAY_DIRECTION = "direction";
    public final static String SYMBOL_SUFFIX = "X";
    public final static String SYMBOL_OTHER_ICON_IMAGE = "其他";

    /**
     * Keys used to store and read values in argument bundles. The writer and the reader must use
     * the same constant.
     */
    public final static String MAP_SEARCH_ARGUMENT = "mapSearch";
    public final static String SELECTED_STEP_POSITION_ARGUMENT = "selectedStepPosition";
    public final static String SELECTED_BUS_POSITION_ARGUMENT = "selectedBusPosition";

    public final static String POI_NAME_CALLBACK = "PoiName";
    public final static String POI_POSITION_CALLBACK = "PoiPosition";
    public final static String CHANGE_CITY_CALLBACK = "ChangeCity";

    public static final String MULTILINE = "道路";
    public static final String HAS_DISPLAYED_PERMISSION_WARNING = "has_displayed_permission_warning";

    public static final String START_LATLNG_ARGUMENT = "startLatlng";
    public static final String END_LATLNG_ARGUMENT = "endLatlng";
    public static final String ANCHOR_ARGUMENT = "anchor";
    public static final String DESTINATION_FEATURE_ARGUMENT = "destinationFeature";
    public static final String PATH_ARGUMENT = "path";
    public static final String BUS_ROUTE_RESULT_ARGUMENT = "busRouteResult";
    public static final String WAY_ARGUMENT = "way";
    public static final String MAP_FEATURE_TAG = "mapFeature";
    public static final String MAP_SELECTED_FEATURE_ARGUMENT = "mapSelectedFeature";
    /**
     * Activity request codes. They are kept distinct, so one result handler can tell which request
     * a returned result answers.
     */
    public static final int START_POI_REQUEST_CODE = 1001;
    public static final int END_POI_REQUEST_CODE = 1002;
    public static final int ASSIST_CODE = 1003;

    /**
     * Has the same value as ZWFW_SOURCE, so a string comparison cannot tell the two apart.
     */
    public final static String FEATURE_LIST_TAG = "zwfw";
    public final static String MAP_SHOW_FEATURES_ARGUMENT = "mapShowFeatures";
    public final static String SEARCH_SCENE_ARGUMENT = "searchScene";
    public final static String FEATURE_HISTORY = "featureHistory";
    public final static String WORD_HISTORY = "wordHistory";
    public final static String KEYWORD_SEARCH = "keywordSearch";
    public final static String CODE_SEARCH = "codeSearch";

    public final static String ZWFW_SOURCE = "zwfw";

    /**
     * These values match the WKT geometry type keywords, so a geometry type read from WKT text can
     * be compared with them directly. Matching is exact and upper case.
     */
    public static final String POINT_FEATURE = "POINT";
    public static final String POLYGON_FEATURE = "POLYGON";
    public static final String MULTILINE_FEATURE = "MULTILINESTRING";
    public static final String MULTIPOLYGON_FEATURE = "MULTIPOLYGON";

    /**
     * Bundle keys for a page's address and its title.
     */
    public static final String WEB_URL = "webUrl";
    public static final String WEB_TITLE = "webTitle";

    /**
     * Screen tags. WAY_TAG has the same value as WAY_ARGUMENT, and FAVORITE_TAG has the same value
     * as FAVORITE_CALLBACK, so a single lookup by value matches both of each pair.
     */
    public static final String WEB_TAG = "web";
    public static final String WAY_TAG = "way";
    public static final String BUS_TAG = "bus";
    public static final String HOME_TAG = "home";
    public static final String ASSIST_TAG = "assist";
    public static final String SEARCH_TAG = "search";
    public static final String WAY_DETAIL_TAG = "wayDetail";
    public static final String MEASURE_TAG = "measure";
    public static final String FAVORITE_TAG = "favorite";
    public static final String FAVORITE_CALLBACK = "favorite";
    public static final String ABOUT_TAG = "about";
    public static final String POI_TAG = "poi";

}
