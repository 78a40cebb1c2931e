/*
 * Loads data for the map screen through one shared instance: district data parsed from a JSON
 * asset, a version check that merges two server responses into one record, and the
 * point-of-interest marker images. Each Rx-based method builds a deferred or merged stream and
 * sets its threads. It then subscribes the caller's observer and passes the returned disposable to
 * addDisposable from BaseRepository. loadStyleImage decodes drawables in an AppExecutor.execIO
 * task and registers them on a map Style through execUI. loadMapIconMap builds Mapbox Icon pairs
 * for the same category names. Both image methods pair each category with a plain drawable and an
 * "_f" variant, and the category strings are the lookup keys.
 */
package cn.rensaza.map.ui.data.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;

import cn.rensaza.map.AppExecutor;
import cn.rensaza.map.R;
import cn.rensaza.map.helper.RxSchedulers;
import cn.rensaza.map.mvvm.BaseRepository;
import cn.rensaza.map.network.HttpHelper;
import cn.rensaza.map.network.TdtService;
import cn.rensaza.map.ui.data.pojo.DistrictVo;
import cn.rensaza.map.ui.data.pojo.VersionVo;
import cn.rensaza.map.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.utils.BitmapUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no per-call state beyond the network service handle; callers reach it through getInstance,
 * and each method subscribes the observer it is given.
 */
public class MainRepository extends BaseRepository {

    /**
     * volatile guarantees that a thread which sees a non-null instance also sees the fully
     * constructed object, which the double-checked locking in getInstance depends on.
     */
    private static volatile MainRepository instance = null;

    /**
     * Creates the single instance lazily; the unsynchronized first check avoids taking the class
     * lock on every call once the instance exists.
     */
    public static MainRepository getInstance() {
        if (instance == null) {
            synchronized (MainRepository.class) {
                // Checked again under the lock because two threads can both pass the first null
                // check; without this second check each of them would construct its own
                // repository.
                if (instance == null)
                    instance = new MainRepository();
            }
        }
        // Every caller after the first receives the same object, so the service handle below is
        // shared by all of them.
        return instance;
    }

    /**
     * Set once when the singleton is constructed, so the service is fetched from HttpHelper a
     * single time and reused by every checkVersion call.
     */
    private TdtService tdtService = HttpHelper.getInstance().tdtService();

    /**
     * Private so that getInstance is the only way to obtain a repository.
     */
    private MainRepository() {
    }

    /**
     * 从 assets 文件加载行政区划数据
     */
    public void loadDistrictData(Context context, String fileName, DisposableObserver<DistrictVo> observer) {
        // Emits exactly one DistrictVo, or an error, to the observer. Observable.defer postpones
        // the read and parse until subscription, so they run on the io scheduler set by
        // subscribeOn rather than on the calling thread, and observeOn delivers the result on the
        // Android main thread.
        addDisposable(
                Observable.defer(() -> {
                    Gson gson = new Gson();
                    // A new Gson per call; because DistrictVo has no type parameters, this
                    // TypeToken yields the same type as DistrictVo.class.
                    Type type = new TypeToken<DistrictVo>() {
                    }.getType();

                    // Reads the whole asset into one string before parsing; a JsonSyntaxException
                    // thrown here is caught by defer and reported through the observer's onError
                    // instead of propagating to the caller.
                    DistrictVo districtVo = gson.fromJson(AppUtils.readAssets2String(context, fileName)
                            , type);

                    // Gson returns null when the text is empty, and Observable.just rejects null
                    // with a NullPointerException, so an empty asset also ends in onError rather
                    // than onNext.
                    return Observable.just(districtVo);
                })
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(observer)
        );
    }

    /**
     * Requests the version record and the change log concurrently and merges them into one
     * VersionVo whose content list holds a single ChangeLog carrying version, file_link and body
     * for android.
     */
    public void checkVersion(DisposableObserver<VersionVo> observer) {
        // toList waits for both requests to finish; if either fails, the observer gets onError and
        // no merged record. Because of the final observeOn(Schedulers.io()), the observer's
        // callbacks run on an io thread, so an observer that touches views has to switch to the
        // main thread itself.
        addDisposable(
                Observable
                        .fromArray(1, 2)
                        .flatMap(new Function<Integer, ObservableSource<VersionVo>>() {
                            @Override
                            public ObservableSource<VersionVo> apply(Integer integer) throws Exception {
                                // The values 1 and 2 only pick which request to make; flatMap
                                // subscribes to both on the io scheduler at once, so their results
                                // can reach toList in either order and the merge step cannot rely
                                // on list position.
                                if (integer == 1)
                                    return tdtService.version().subscribeOn(Schedulers.io());
                                else
                                    return tdtService.changeLog().subscribeOn(Schedulers.io());
                            }
                        })
                        .toList()
                        .map(new Function<List<VersionVo>, VersionVo>() {
                            @Override
                            public VersionVo apply(List<VersionVo> versionVos) throws Exception {
                                // The merged record starts empty; a field with no matching android
                                // entry in either response is simply left unset rather than
                                // causing an error.
                                VersionVo versionVo = new VersionVo();
                                // ChangeLog is an inner class of VersionVo, so it needs an
                                // enclosing instance, supplied here by versionVo.
                                VersionVo.ChangeLog changeLog = versionVo.new ChangeLog();

                                // Responses are told apart by the size of their content list
                                // rather than by arrival order: exactly two entries means the
                                // version response, any other size means the change log.
                                for (VersionVo v : versionVos) {
                                    // Example: a response with two entries, one whose os is
                                    // "android", fills version and file_link from that entry; a
                                    // response with three entries takes the else branch and can
                                    // only supply body.
                                    if (v.content.size() == 2) {
                                        for (VersionVo.ChangeLog c : v.content) {
                                            // The comparison is exact and case-sensitive, so an
                                            // entry whose os is "Android" does not match.
                                            if (c.os.equals("android")) {
                                                changeLog.version = c.version;
                                                changeLog.file_link = c.file_link;
                                                // break stops at the first match, so a later android
                                                // entry in the same response is ignored.
                                                break;
                                            }
                                        }
                                    } else {
                                        for (VersionVo.ChangeLog c : v.content) {
                                            // In the change log, entries are matched on target
                                            // instead of os, and the first android entry supplies
                                            // body.
                                            if (c.target.equals("android")) {
                                                changeLog.body = c.body;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // content is replaced by a one-element list, so observers read the
                                // merged values from content.get(0).
                                List<VersionVo.ChangeLog> content = new ArrayList<>();
                                content.add(changeLog);
                                versionVo.content = content;
                                return versionVo;
                            }
                        })
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribeWith(observer)

        );
    }

    /**
     * Decodes each marker drawable and registers it on the given Style under its category name,
     * with the "_f" variant stored under the same name plus "X". The method returns at once; the
     * images exist on the style only after the execUI callback has run.
     */
    public void loadStyleImage(Context context, Style style) {
        // All decoding happens inside the execIO task; style itself is touched only in the execUI
        // call at the end of the task.
        AppExecutor.execIO(() -> {
            // Each array holds a category's two bitmaps: index 0 from the plain drawable and index
            // 1 from its "_f" drawable. Each is decoded once and then shared by every key that
            // uses it.
            Bitmap[] foodBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_food, context),
                    getBitmap(R.drawable.ic_m_food_f, context)
            };
            Bitmap[] marketBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_market, context),
                    getBitmap(R.drawable.ic_m_market_f, context)
            };
            Bitmap[] hotelBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_hotel, context),
                    getBitmap(R.drawable.ic_m_hotel_f, context)
            };
            Bitmap[] serviceBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_service, context),
                    getBitmap(R.drawable.ic_m_service_f, context)
            };
            Bitmap[] eduBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_edu, context),
                    getBitmap(R.drawable.ic_m_edu_f, context)
            };
            Bitmap[] taxBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_tax, context),
                    getBitmap(R.drawable.ic_m_tax_f, context)
            };
            Bitmap[] atmBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_atm, context),
                    getBitmap(R.drawable.ic_m_atm_f, context)
            };
            Bitmap[] drugBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_drug, context),
                    getBitmap(R.drawable.ic_m_drug_f, context)
            };
            Bitmap[] hospitalBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_hospital, context),
                    getBitmap(R.drawable.ic_m_hospital_f, context)
            };
            Bitmap[] busBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_bus, context),
                    getBitmap(R.drawable.ic_m_bus_f, context)
            };
            Bitmap[] subwayBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_subway, context),
                    getBitmap(R.drawable.ic_m_subway_f, context)
            };
            Bitmap[] trainBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_train, context),
                    getBitmap(R.drawable.ic_m_train_f, context)
            };
            Bitmap[] coachBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_coach, context),
                    getBitmap(R.drawable.ic_m_coach_f, context)
            };
            Bitmap[] airportBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_airport, context),
                    getBitmap(R.drawable.ic_m_airport_f, context)
            };
            Bitmap[] parkBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_park, context),
                    getBitmap(R.drawable.ic_m_park_f, context)
            };
            Bitmap[] gasBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_gas, context),
                    getBitmap(R.drawable.ic_m_gas_f, context)
            };
            Bitmap[] travelBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_travel, context),
                    getBitmap(R.drawable.ic_m_travel_f, context)
            };
            Bitmap[] fireBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_fire, context),
                    getBitmap(R.drawable.ic_m_fire_f, context)
            };
            Bitmap[] otherBitmaps = new Bitmap[]{
                    getBitmap(R.drawable.ic_m_other, context),
                    getBitmap(R.drawable.ic_m_other_f, context)
            };

            // Keys are image names within the style, so each category string must be matched
            // exactly by whatever looks it up, including full-width punctuation as in
            // "加油（气）站、充电站". Putting an existing key again replaces its bitmap.
            HashMap hashMap = new HashMap();
            // The fallback category and its "X" twin are registered first, from the same
            // plain/"_f" pair as every other category.
            hashMap.put("其他", otherBitmaps[0]);
            hashMap.put("其他X", otherBitmaps[1]);
            // These route markers come from single drawables, with no "_f" variant and no "X" key.
            hashMap.put("direction", getBitmap(R.drawable.ic_direction, context));
            hashMap.put("startPoint", getBitmap(R.drawable.bubble_start, context));
            hashMap.put("endPoint", getBitmap(R.drawable.bubble_end, context));
            hashMap.put("turnPoint", getBitmap(R.drawable.ic_bus_turnpoint_transfer, context));
            hashMap.put("onBusPoint", getBitmap(R.drawable.bus_turnpoint_on, context));
            hashMap.put("offBusPoint", getBitmap(R.drawable.bus_turnpoint_off, context));

            // Plain category names map to index 0; many names share one bitmap, for example the
            // seven school names from 幼儿园 to 高校 all use eduBitmaps[0].
            hashMap.put("餐饮", foodBitmaps[0]);
            hashMap.put("购物", marketBitmaps[0]);
            hashMap.put("酒店", hotelBitmaps[0]);
            hashMap.put("办事网点", serviceBitmaps[0]);
            hashMap.put("幼儿园", eduBitmaps[0]);
            hashMap.put("小学", eduBitmaps[0]);
            hashMap.put("初中", eduBitmaps[0]);
            hashMap.put("普通高中", eduBitmaps[0]);
            hashMap.put("职业高中", eduBitmaps[0]);
            hashMap.put("幼特殊教育学校", eduBitmaps[0]);
            hashMap.put("高校", eduBitmaps[0]);
            hashMap.put("婚姻管理机构", serviceBitmaps[0]);
            hashMap.put("预防接种服务机构", serviceBitmaps[0]);
            hashMap.put("计划生育管理机构", serviceBitmaps[0]);
            hashMap.put("收养登记机构", serviceBitmaps[0]);
            hashMap.put("银行网点", atmBitmaps[0]);
            hashMap.put("自助银行", atmBitmaps[0]);
            hashMap.put("税务机构", taxBitmaps[0]);
            hashMap.put("所有医疗机构", hospitalBitmaps[0]);
            hashMap.put("医保定点医疗机构", hospitalBitmaps[0]);
            hashMap.put("所有药店", drugBitmaps[0]);
            hashMap.put("医保定点药店", drugBitmaps[0]);
            hashMap.put("异地就医联网结算医院", hospitalBitmaps[0]);
            hashMap.put("体检机构", hospitalBitmaps[0]);
            hashMap.put("人类辅助生殖机构", hospitalBitmaps[0]);
            hashMap.put("艾滋病资源咨询检测机构", hospitalBitmaps[0]);
            hashMap.put("公交站", busBitmaps[0]);
            hashMap.put("地铁站", subwayBitmaps[0]);
            hashMap.put("汽车客运站", coachBitmaps[0]);
            hashMap.put("火车站", trainBitmaps[0]);
            hashMap.put("飞机场", airportBitmaps[0]);
            hashMap.put("公共停车场", parkBitmaps[0]);
            hashMap.put("加油（气）站、充电站", gasBitmaps[0]);
            hashMap.put("艺术馆", travelBitmaps[0]);
            hashMap.put("博物馆", travelBitmaps[0]);
            hashMap.put("纪念馆", travelBitmaps[0]);
            hashMap.put("展览馆", travelBitmaps[0]);
            hashMap.put("图书馆", travelBitmaps[0]);
            hashMap.put("文物保护单位", travelBitmaps[0]);
            hashMap.put("公园", travelBitmaps[0]);
            hashMap.put("非物质文化遗产", travelBitmaps[0]);
            hashMap.put("林场", travelBitmaps[0]);
            hashMap.put("森林公园", travelBitmaps[0]);
            hashMap.put("自然保护区", travelBitmaps[0]);
            hashMap.put("地质公园", travelBitmaps[0]);
            hashMap.put("风景名胜区", travelBitmaps[0]);
            hashMap.put("历史文化街区", travelBitmaps[0]);
            hashMap.put("历史文化名村", travelBitmaps[0]);
            hashMap.put("历史文化名镇", travelBitmaps[0]);
            hashMap.put("农业精品园", travelBitmaps[0]);
            hashMap.put("美丽乡村", travelBitmaps[0]);
            hashMap.put("法院", serviceBitmaps[0]);
            hashMap.put("法律援助机构", serviceBitmaps[0]);
            hashMap.put("基层法律服务所", serviceBitmaps[0]);
            hashMap.put("律师事务所", serviceBitmaps[0]);
            hashMap.put("公证机构", serviceBitmaps[0]);
            hashMap.put("人民调解委员会", serviceBitmaps[0]);
            hashMap.put("司法鉴定机构", serviceBitmaps[0]);
            hashMap.put("环境监测机构", serviceBitmaps[0]);
            hashMap.put("应急避灾场所", fireBitmaps[0]);
            hashMap.put("救灾仓储", fireBitmaps[0]);
            hashMap.put("应急联络机构", fireBitmaps[0]);
            hashMap.put("政府机构", serviceBitmaps[0]);
            hashMap.put("信访机构", serviceBitmaps[0]);
            hashMap.put("气象机构", serviceBitmaps[0]);

            // The same category list again with an "X" suffix mapped to index 1, so "餐饮X" gets
            // foodBitmaps[1]; a category added above needs its "X" twin here as well, otherwise it
            // has no "_f" image on the style.
            hashMap.put("餐饮X", foodBitmaps[1]);
            hashMap.put("购物X", marketBitmaps[1]);
            hashMap.put("酒店X", hotelBitmaps[1]);
            hashMap.put("办事网点X", serviceBitmaps[1]);
            hashMap.put("幼儿园X", eduBitmaps[1]);
            hashMap.put("小学X", eduBitmaps[1]);
            hashMap.put("初中X", eduBitmaps[1]);
            hashMap.put("普通高中X", eduBitmaps[1]);
            hashMap.put("职业高中X", eduBitmaps[1]);
            hashMap.put("幼特殊教育学校X", eduBitmaps[1]);
            hashMap.put("高校X", eduBitmaps[1]);
            hashMap.put("婚姻管理机构X", serviceBitmaps[1]);
            hashMap.put("预防接种服务机构X", serviceBitmaps[1]);
            hashMap.put("计划生育管理机构X", serviceBitmaps[1]);
            hashMap.put("收养登记机构X", serviceBitmaps[1]);
            hashMap.put("银行网点X", atmBitmaps[1]);
            hashMap.put("自助银行X", atmBitmaps[1]);
            hashMap.put("税务机构X", taxBitmaps[1]);
            hashMap.put("所有医疗机构X", hospitalBitmaps[1]);
            hashMap.put("医保定点医疗机构X", hospitalBitmaps[1]);
            hashMap.put("所有药店X", drugBitmaps[1]);
            hashMap.put("医保定点药店X", drugBitmaps[1]);
            hashMap.put("异地就医联网结算医院X", hospitalBitmaps[1]);
            hashMap.put("体检机构X", hospitalBitmaps[1]);
            hashMap.put("人类辅助生殖机构X", hospitalBitmaps[1]);
            hashMap.put("艾滋病资源咨询检测机构X", hospitalBitmaps[1]);
            hashMap.put("公交站X", busBitmaps[1]);
            hashMap.put("地铁站X", subwayBitmaps[1]);
            hashMap.put("汽车客运站X", coachBitmaps[1]);
            hashMap.put("火车站X", trainBitmaps[1]);
            hashMap.put("飞机场X", airportBitmaps[1]);
            hashMap.put("公共停车场X", parkBitmaps[1]);
            hashMap.put("加油（气）站、充电站X", gasBitmaps[1]);
            hashMap.put("艺术馆X", travelBitmaps[1]);
            hashMap.put("博物馆X", travelBitmaps[1]);
            hashMap.put("纪念馆X", travelBitmaps[1]);
            hashMap.put("展览馆X", travelBitmaps[1]);
            hashMap.put("图书馆X", travelBitmaps[1]);
            hashMap.put("文物保护单位X", travelBitmaps[1]);
            hashMap.put("公园X", travelBitmaps[1]);
            hashMap.put("非物质文化遗产X", travelBitmaps[1]);
            hashMap.put("林场X", travelBitmaps[1]);
            hashMap.put("森林公园X", travelBitmaps[1]);
            hashMap.put("自然保护区X", travelBitmaps[1]);
            hashMap.put("地质公园X", travelBitmaps[1]);
            hashMap.put("风景名胜区X", travelBitmaps[1]);
            hashMap.put("历史文化街区X", travelBitmaps[1]);
            hashMap.put("历史文化名村X", travelBitmaps[1]);
            hashMap.put("历史文化名镇X", travelBitmaps[1]);
            hashMap.put("农业精品园X", travelBitmaps[1]);
            hashMap.put("美丽乡村X", travelBitmaps[1]);
            hashMap.put("法院X", serviceBitmaps[1]);
            hashMap.put("法律援助机构X", serviceBitmaps[1]);
            hashMap.put("基层法律服务所X", serviceBitmaps[1]);
            hashMap.put("律师事务所X", serviceBitmaps[1]);
            hashMap.put("公证机构X", serviceBitmaps[1]);
            hashMap.put("人民调解委员会X", serviceBitmaps[1]);
            hashMap.put("司法鉴定机构X", serviceBitmaps[1]);
            hashMap.put("环境监测机构X", serviceBitmaps[1]);
            hashMap.put("应急避灾场所X", fireBitmaps[1]);
            hashMap.put("救灾仓储X", fireBitmaps[1]);
            hashMap.put("应急联络机构X", fireBitmaps[1]);
            hashMap.put("政府机构X", serviceBitmaps[1]);
            hashMap.put("信访机构X", serviceBitmaps[1]);
            hashMap.put("气象机构X", serviceBitmaps[1]);

            // addImages registers every entry of the map on style in one call, and posting it
            // through execUI keeps the style change out of the execIO task.
            AppExecutor.execUI(() -> style.addImages(hashMap));
        });
    }


    /**
     * Builds, for each category name, a two-element Icon array (index 0 plain, index 1 "_f") and
     * delivers the whole map to the observer as one item.
     */
    public void loadMapIconMap(Context context, DisposableObserver<ArrayMap<String, Icon[]>> observer) {
        // defer postpones icon creation until subscription; the transformer from
        // RxSchedulers.io_main_observable chooses the subscribe and observe schedulers, and the
        // subscription is registered through addDisposable.
        addDisposable(
                Observable
                        .defer(() -> {
                            // Holds 66 fixed keys; unlike loadStyleImage there are no "X" keys,
                            // because the "_f" variant sits at index 1 of the same array.
                            ArrayMap<String, Icon[]> arrayMap = new ArrayMap<>();
                            // The factory is obtained from the given context, and each
                            // fromResource call below turns one drawable resource into an Icon.
                            IconFactory iconFactory = IconFactory.getInstance(context);

                            // Arrays are shared between keys: every name mapped to the same array
                            // gets the same Icon[] object, so writing into one name's array
                            // changes it for all names that share it.
                            Icon[] foodBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_food),
                                    iconFactory.fromResource(R.drawable.ic_m_food_f)
                            };
                            Icon[] marketBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_market),
                                    iconFactory.fromResource(R.drawable.ic_m_market_f)
                            };
                            Icon[] hotelBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_hotel),
                                    iconFactory.fromResource(R.drawable.ic_m_hotel_f)
                            };
                            Icon[] serviceBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_service),
                                    iconFactory.fromResource(R.drawable.ic_m_service_f)
                            };
                            Icon[] eduBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_edu),
                                    iconFactory.fromResource(R.drawable.ic_m_edu_f)
                            };
                            Icon[] taxBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_tax),
                                    iconFactory.fromResource(R.drawable.ic_m_tax_f)
                            };
                            Icon[] atmBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_atm),
                                    iconFactory.fromResource(R.drawable.ic_m_atm_f)
                            };
                            Icon[] drugBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_drug),
                                    iconFactory.fromResource(R.drawable.ic_m_drug_f)
                            };
                            Icon[] hospitalBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_hospital),
                                    iconFactory.fromResource(R.drawable.ic_m_hospital_f)
                            };
                            Icon[] busBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_bus),
                                    iconFactory.fromResource(R.drawable.ic_m_bus_f)
                            };
                            Icon[] subwayBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_subway),
                                    iconFactory.fromResource(R.drawable.ic_m_subway_f)
                            };
                            Icon[] trainBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_train),
                                    iconFactory.fromResource(R.drawable.ic_m_train_f)
                            };
                            Icon[] coachBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_coach),
                                    iconFactory.fromResource(R.drawable.ic_m_coach_f)
                            };
                            Icon[] airportBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_airport),
                                    iconFactory.fromResource(R.drawable.ic_m_airport_f)
                            };
                            Icon[] parkBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_park),
                                    iconFactory.fromResource(R.drawable.ic_m_park_f)
                            };
                            Icon[] gasBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_gas),
                                    iconFactory.fromResource(R.drawable.ic_m_gas_f)
                            };
                            Icon[] travelBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_travel),
                                    iconFactory.fromResource(R.drawable.ic_m_travel_f)
                            };
                            Icon[] fireBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_fire),
                                    iconFactory.fromResource(R.drawable.ic_m_fire_f)
                            };
                            Icon[] otherBitmaps = new Icon[]{
                                    iconFactory.fromResource(R.drawable.ic_m_other),
                                    iconFactory.fromResource(R.drawable.ic_m_other_f)
                            };

                            // put with a key already present replaces its value, so if a name is
                            // repeated the last put wins.
                            arrayMap.put("其他", otherBitmaps);
                            arrayMap.put("餐饮", foodBitmaps);
                            arrayMap.put("超市", marketBitmaps);
                            arrayMap.put("酒店", hotelBitmaps);
                            arrayMap.put("办事网点", serviceBitmaps);
                            arrayMap.put("幼儿园", eduBitmaps);
                            arrayMap.put("小学", eduBitmaps);
                            arrayMap.put("初中", eduBitmaps);
                            arrayMap.put("普通高中", eduBitmaps);
                            arrayMap.put("职业高中", eduBitmaps);
                            arrayMap.put("幼特殊教育学校", eduBitmaps);
                            arrayMap.put("高校", eduBitmaps);
                            arrayMap.put("婚姻管理机构", serviceBitmaps);
                            arrayMap.put("预防接种服务机构", serviceBitmaps);
                            arrayMap.put("计划生育管理机构", serviceBitmaps);
                            arrayMap.put("收养登记机构", serviceBitmaps);
                            arrayMap.put("银行网点", atmBitmaps);
                            arrayMap.put("自助银行", atmBitmaps);
                            arrayMap.put("税务机构", taxBitmaps);
                            arrayMap.put("所有医疗机构", hospitalBitmaps);
                            arrayMap.put("医保定点医疗机构", hospitalBitmaps);
                            arrayMap.put("所有药店", drugBitmaps);
                            arrayMap.put("医保定点药店", drugBitmaps);
                            arrayMap.put("异地就医联网结算医院", hospitalBitmaps);
                            arrayMap.put("体检机构", hospitalBitmaps);
                            arrayMap.put("人类辅助生殖机构", hospitalBitmaps);
                            arrayMap.put("艾滋病资源咨询检测机构", hospitalBitmaps);
                            arrayMap.put("公交站", busBitmaps);
                            arrayMap.put("地铁站", subwayBitmaps);
                            arrayMap.put("汽车客运站", coachBitmaps);
                            arrayMap.put("火车站", trainBitmaps);
                            arrayMap.put("飞机场", airportBitmaps);
                            arrayMap.put("公共停车场", parkBitmaps);
                            arrayMap.put("加油（气）站、充电站", gasBitmaps);
                            arrayMap.put("艺术馆", travelBitmaps);
                            arrayMap.put("博物馆", travelBitmaps);
                            arrayMap.put("纪念馆", travelBitmaps);
                            arrayMap.put("展览馆", travelBitmaps);
                            arrayMap.put("图书馆", travelBitmaps);
                            arrayMap.put("文物保护单位", travelBitmaps);
                            arrayMap.put("公园", travelBitmaps);
                            arrayMap.put("非物质文化遗产", travelBitmaps);
                            arrayMap.put("林场", travelBitmaps);
                            arrayMap.put("森林公园", travelBitmaps);
                            arrayMap.put("自然保护区", travelBitmaps);
                            arrayMap.put("地质公园", travelBitmaps);
                            arrayMap.put("风景名胜区", travelBitmaps);
                            arrayMap.put("历史文化街区", travelBitmaps);
                            arrayMap.put("历史文化名村", travelBitmaps);
                            arrayMap.put("历史文化名镇", travelBitmaps);
                            arrayMap.put("农业精品园", travelBitmaps);
                            arrayMap.put("美丽乡村", travelBitmaps);
                            arrayMap.put("法院", serviceBitmaps);
                            arrayMap.put("法律援助机构", serviceBitmaps);
                            arrayMap.put("基层法律服务所", serviceBitmaps);
                            arrayMap.put("律师事务所", serviceBitmaps);
                            arrayMap.put("公证机构", serviceBitmaps);
                            arrayMap.put("人民调解委员会", serviceBitmaps);
                            arrayMap.put("司法鉴定机构", serviceBitmaps);
                            arrayMap.put("环境监测机构", serviceBitmaps);
                            arrayMap.put("应急避灾场所", fireBitmaps);
                            arrayMap.put("救灾仓储", fireBitmaps);
                            arrayMap.put("应急联络机构", fireBitmaps);
                            arrayMap.put("政府机构", serviceBitmaps);
                            arrayMap.put("信访机构", serviceBitmaps);
                            arrayMap.put("气象机构", serviceBitmaps);

                            // The finished map is emitted as the only item, after which
                            // Observable.just completes the stream.
                            return Observable.just(arrayMap);
                        })
                        .compose(RxSchedulers.io_main_observable())
                        .subscribeWith(observer)
        );
    }

    /**
     * Turns a drawable resource into a Bitmap for style images; only loadStyleImage calls it.
     */
    private Bitmap getBitmap(int id, Context context) {
        // Context.getDrawable resolves the resource against the context's current theme and throws
        // Resources.NotFoundException for an unknown id.
        Drawable drawable = context.getDrawable(id);
        // Mapbox's BitmapUtils does the drawable-to-bitmap conversion, and the result is what
        // loadStyleImage stores under each key.
        return BitmapUtils.getBitmapFromDrawable(drawable);
    }
}
