/*
 * Builds and sends map searches, keyword or bus suggestion requests and POI click reports, and
 * turns district results into a city change on the map. Callers reach the one instance through
 * SingletonHolder. searchNormal gathers keywords, city, visible map area, zoom and location into a
 * NormalQueryRequest. ResultListener shows a loading dialog, then opens the result list page or,
 * for a district hit, hands the response to goToMapCity. Suggestions flow through one shared
 * SuggestListener to whichever listener getSuggests last installed. Most public methods only wrap
 * their arguments in a JoinPoint for ControllerAspect, and each has a static ...Body counterpart
 * with the same arguments plus the JoinPoint that holds the steps.
 */
package com.ellaza.android.controller;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvivik.onlineservice.model.ServiceUrlModel;
import com.fenmerex.navi.page.search.SearchResultListPage;
import com.fenmerex.navi.util.serviceurl.ServiceUrlManager;
import com.fenmerex.navi.utils.AppRegistration;
import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.config.AppSettings;
import com.ellaza.android.intermediate.aop.ControllerAspect;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.MapViewController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.network.HttpHandler;
import com.ellaza.android.query.PreQueryListener;
import com.ellaza.android.query.QueryListener;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NetMode;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.bean.request.HitPoiRequest;
import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.request.QueryRequest;
import com.ellaza.android.query.bean.request.SuggestRequest;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.bean.response.QueryResponse;
import com.ellaza.android.query.bean.response.SuggestQueryResponse;
import com.ellaza.android.query.controller.CityManager;
import com.ellaza.android.query.controller.CurrCityManager;
import com.ellaza.android.util.DelayHelper;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.coordinate.CoordinateConverter;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.mapdal.PointD;
import com.ellaza.mapdal.WorldManager;
import com.umeng.social.UMengAnalysis;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * <I>搜索Controller</I><br>
 */
public class SearchController {
	
	/**
	 * Event delivered to suggest listeners: the status plus, for RESULT_OK, the non-null
	 * suggestions and the keyword to highlight; RESULT_NULL events carry null for both.
	 */
	public static class SuggestEvent extends BaseEventInfo<SuggestStatus> {
		private List<Suggest> suggestions;
		private String highLight;
		
		public SuggestEvent(SuggestStatus event, List<Suggest> suggestions, String highLight) {
			this.suggestions = suggestions;
			this.highLight = highLight;
			setEvent(event);
		}
		
		public List<Suggest> getSuggestions() {
			return suggestions;
		}
		
		public String getHighLight() {
			return highLight;
		}
	}
	
	/**
	 * Selects the suggest method name that getSuggestsBody records on the controller before
	 * sending the request.
	 */
	public static enum SuggestType {
		TYPE_KEYWORD,
		// 搜索关键字联想
		TYPE_BUS_LINE,
		// 搜索公交线
		TYPE_BUS_STATION,
		// 搜索公交站
	}
	
	/**
	 * Within this class only RESULT_OK and RESULT_NULL are ever emitted, both by SuggestListener.
	 */
	public static enum SuggestStatus {
		RESULT_VIOLATION_ERROR_CLASS_TWO, RESULT_NULL, RESULT_TIME_OUT, RESULT_NET_ERROR, RESULT_JSON_ERROR, RESULT_OK
	}
	
	// 加载页面参数
	public static final String SEARCH_PAGE_PARA = "search_page_para";
	public static final String SEARCH_IN_HISTORY = "search_in_history";
	
	public static final String SEARCH_LIST_BOTTOM_TYPE = "search_list_bottom_type";
	public static final int TYPE_BOTTOM_SHOW = 1;
	public static final int TYPE_BOTTOM_DEFAULT = 1;
	/**
	 * Used by searchNormal when the bean's page size is the -1 unset marker.
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;
	/**
	 * Caller-param key under which searchNormal stores the bean's history flag on each request.
	 */
	public static final String KEY_IS_HISTORY = "isHistory";
	
	/**
	 * Caller-param key for the bean's need-return flag; ResultListener.onResult reads the same
	 * literal "isNeedReturn" back, so the two must stay in sync.
	 */
	private static final String KEY_IS_NEED_RETURN = "isNeedReturn";
	/**
	 * All suggest requests are tagged with this one HTTP group name.
	 */
	private static final String SUGGEST_GROUP_NAME = "search_suggest_group";
	
	/**
	 * Event code that ResultListener.onEvent ignores; any other code is treated as a failed query.
	 */
	private static final int STATE_NONE = 0;
	// 无状态
	
	@SuppressWarnings("unused")
	private WeakReference<Context> contextRef;
	/**
	 * Application context from GlobalUtil, captured once in the constructor and passed to every
	 * request this class builds.
	 */
	private Context context;
	
	/**
	 * Copied into each NormalQueryRequest by searchNormal and replaced only through setSearchUrl,
	 * so a change affects only requests built afterwards.
	 */
	private String searchUrl = "";
	/**
	 * Same life cycle as searchUrl; searchNormal sends it as the request's topic URL.
	 */
	private String topicUrl = "";
	
	private String suggestMethod = null;
	
	/**
	 * One listener instance shared by all suggest requests; getSuggests swaps its target, so
	 * results of an older request still in flight go to the newest caller.
	 */
	private SuggestListener suggestListener;
	
	private HttpHandler httpHandler; // suggest的任务handler
	
	/**
	 * Position refreshed by getMyLocPoint at the start of every searchNormal call and sent as the
	 * request's location point; null before the first search.
	 */
	private Point locationPoint;
	
	// 切面织入用的连接点
	private static final JoinPoint.StaticPart hitPoiPoint;
	/**
	 * Join-point descriptors filled once in the static initializer; each wrapper passes its own to
	 * Factory.makeJP, and class initialization sets them before any wrapper can run.
	 */
	private static final JoinPoint.StaticPart setSearchUrlPoint;
	private static final JoinPoint.StaticPart initPoint;
	private static final JoinPoint.StaticPart setLastCityPoint;
	private static final JoinPoint.StaticPart setTopicUrlPoint;
	private static final JoinPoint.StaticPart getSuggestsPoint;
	private static final JoinPoint.StaticPart clearSuggestListenerPoint;
	private static final JoinPoint.StaticPart goToMapCityPoint;
	private static final JoinPoint.StaticPart changeCityDistrictPoint;
	private static final JoinPoint.StaticPart changeCityPoiPoint;
	private static final JoinPoint.StaticPart getMyLocPointPoint;
	private static final JoinPoint.StaticPart clearPoiSearchPoint;
	
	/**
	 * Creates the shared SuggestListener and captures the application context; callers reach the
	 * single instance through SingletonHolder.INSTANCE.
	 */
	private SearchController() {
		// 防止外部实例化
		suggestListener = new SuggestListener();
		context = GlobalUtil.getContext();
	}
	
	/**
	 * <I>转换districtSwapResult为poiObject</I><br>
	 * <br>
	 * 
	 * @param districtSwapResult
	 * @return
	 */
	public static Poi districtToPoi(DistrictSwapResult districtSwapResult) {
		Poi poi = new Poi();
		// The parsed center is copied into a fresh Point before it is stored on the Poi.
		Point createPoint = CoordinateConverter.parsePoint(districtSwapResult.getCenterPoint());
		poi.setPoint(new Point(createPoint.x, createPoint.y));
		String cityName = "";
		// For level 3 the city comes from the parent chain, taking the second '|' segment: parents
		// "A|B|C" gives "B", and a chain without '|' is used whole. Other levels use the
		// district's own name as the city.
		if (districtSwapResult.getLevel() == 3) {
			cityName = districtSwapResult.getParents();
			if (cityName.contains("|")) {
				cityName = cityName.split("\\|")[1];
			}
		} else {
			cityName = districtSwapResult.getName();
		}
		poi.setCity(cityName);
		poi.setName(districtSwapResult.getName());
		// Unlike districtToCityPoi, the address here is the city name rather than a fixed label.
		poi.setAddress(cityName);
		
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, " -->> districtSwapResult转poiobject完成，转换结果："+poi);
		}
		return poi;
	}
	
	/**
	 * Receives every suggest response and forwards one SuggestEvent to the listener installed by
	 * getSuggests; clearSuggestListener sets that listener to null, which stops delivery.
	 */
	class SuggestListener implements QueryListener {
		Listener.GenericListener listener;
		
		public void setListener(Listener.GenericListener l) {
			listener = l;
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void onResult(QueryResponse response) {
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.d(LogTag.QUERY, " -->> " + response.toString());
			}
			// The response is expected to be a SuggestQueryResponse; any other type throws
			// ClassCastException here, before the try block.
			SuggestQueryResponse suggestResponse = (SuggestQueryResponse) response;
			
			try {
				// A null response or a null list yields RESULT_NULL rather than an empty
				// RESULT_OK.
				if ((suggestResponse == null) || (suggestResponse.getSuggestPois() == null)) {
					listener.onEvent(new SuggestEvent(SuggestStatus.RESULT_NULL, null, null));
				} else {
					List<Suggest> list = new ArrayList<Suggest>();
					List<Suggest> suggestPois = suggestResponse.getSuggestPois();
					// Null entries are dropped from the forwarded list; each one triggers a
					// UMengAnalysis error report listing the request's query parameters as "key =
					// ..., value = ..." lines.
					for (Suggest suggest : suggestPois) {
						if (suggest != null) {
							list.add(suggest);
						} else {
							// 友盟统计错误日志
							QueryRequest currentRequest = suggestResponse.getCurrentRequest();
							StringBuilder msg = new StringBuilder("suggest list has Null:");
							
							msg.append("\n");
							msg.append("params:\n");
							Map map = currentRequest.getQueryParams();
							Set<String> set = map.keySet();
							
							for (String key : set) {
								msg.append("    key = ");
								msg.append(key);
								msg.append(",value = ");
								msg.append(map.get(key));
								msg.append("\n");
							}
							UMengAnalysis.reportErrorForMapbar("error",
									NaviApplication.buildDiagnosticInfo(null), msg.toString());
						}
					}
					
					// 关键字高亮显示
					String highLight = (String) response.getCurrentRequest().getCallerParam(
							"highLight");
					// The highlight is the keyword getSuggestsBody stored under "highLight". If
					// every entry was null the caller gets RESULT_NULL, not an empty list: [null,
					// null] sends two reports and then RESULT_NULL.
					if (list.size() > 0) {
						listener.onEvent(new SuggestEvent(SuggestStatus.RESULT_OK, list, highLight));
					} else {
						listener.onEvent(new SuggestEvent(SuggestStatus.RESULT_NULL, null, null));
					}
				}
			} catch (Exception e) {
				// Exceptions are printed and dropped, including the NullPointerException from
				// onEvent once clearSuggestListener has removed the listener, so late results are
				// discarded silently.
				e.printStackTrace();
			}
			
			if (httpHandler != null) {
				httpHandler.setHttpHandlerListener(null);
				httpHandler = null;
			}
			
		}
	}
	
	/**
	 * Default listener for search(): start shows a cancellable loading dialog, onResult dismisses
	 * it and routes the response, and onEvent turns a non-zero event code into an error toast. A
	 * new instance per search keeps each loadingId separate.
	 */
	class ResultListener implements Listener.GenericIntListener, PreQueryListener,
			QueryListener {
		/**
		 * Id returned by DelayHelper.showLoading in start; onResult and onEvent use it to dismiss
		 * that same dialog, so start must come first.
		 */
		private int loadingId;
		
		/**
		 * Dismisses the loading dialog before looking at the response, so it closes on every
		 * outcome. Null means no results, a NormalQueryResponse is handled below, and any other
		 * type shows a generic failure toast.
		 */
		@Override
		public void onResult(QueryResponse response) {
			// 取消加载框
			DelayHelper.dismissLoading(loadingId);
			
			// 1.判断是否是错误数据
			if (response == null) {
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> 请求到的数据为空");
				}
				showError("没有找到相关结果");
				return;
			} else if (response instanceof NormalQueryResponse) {
				// 2.正确回调

				NormalQueryResponse normalQueryResponse = (NormalQueryResponse) response;
				
				// 判断当前city是否为空
				District currentDistrict = normalQueryResponse.getCurrentDistrict();
				if (currentDistrict != null) {
					normalQueryResponse.getCurrentRequest().putCallerParam(
							"key_for_search_put_city", true);
				}
				
				if(Log.isLoggable(LogTag.QUERY, 2)){
					Log.d(LogTag.QUERY, " -->> 搜索结果返回了，数据为:"+normalQueryResponse.toString());
				}
				
				int statusCode = normalQueryResponse.getStatusCode();
				boolean isNeedReturn = false;
				// Only status 0 is routed further; for any other status the only visible effect is
				// the server's toast string below.
				if (statusCode == 0) {
					Object param = normalQueryResponse.getCurrentRequest().getCallerParam(
							"isNeedReturn");
					// A missing or non-Boolean flag counts as false, so a request without it jumps
					// to the district instead of returning an item.
					isNeedReturn = param == null || !(param instanceof Boolean) ? false
							: (Boolean) param;
					DistrictSwapResult ds = normalQueryResponse.getDistrictSwap();
					
					if(Log.isLoggable(LogTag.QUERY, 2)){
						Log.d(LogTag.QUERY, "-->>"+ds);
					}

					// A non-null district swap selects the district path.
					boolean isXSQ = ds != null;
					
					if(Log.isLoggable(LogTag.QUERY, 2)){
						Log.d(LogTag.QUERY," -->>是否行政区：" + isXSQ);
						Log.d(LogTag.QUERY, "是否返回选中的item："+isNeedReturn);
					}
					// Without the need-return flag the map moves to the district through
					// goToMapCity. With it, districtToPoi turns the district into a one-item POI
					// list that replaces the response's POIs before the result page opens.
					if (isXSQ) {
						// 2.2.1判断是否需要返回item
						if (!isNeedReturn) {
							// 2.2.1.1不需要返回，转入区域
							goToMapCity(response);
						} else {
							// 2.2.1.2需要返回，组装item返回
							ArrayList<Poi> arrayList = new ArrayList<Poi>();
							arrayList.add(districtToPoi(ds));
							normalQueryResponse.setPois(arrayList);
							showSearchResult(normalQueryResponse, statusCode, isNeedReturn);
						}
					} else {
						// 2.1不是行政区，展示数据
						showSearchResult(normalQueryResponse, statusCode, isNeedReturn);
					}
				}
				
				// The server's toast text is shown whatever the status code, after any navigation
				// has been posted.
				if (!StringUtil.isNull(normalQueryResponse.getToastStr())) {
					showError(normalQueryResponse.getToastStr());
				}
				
			} else {
				// 错误数据回调
				showError("搜索失败，请重试!");
			}
		}
		
		/**
		 * <I>展示数据</I><br>
		 * <br>
		 * 
		 * @param normalQueryResponse
		 * @param statusCode
		 * @param isNeedReturn
		 */
		@SuppressWarnings("unchecked")
		private void showSearchResult(final NormalQueryResponse normalQueryResponse,
				int statusCode, boolean isNeedReturn) {
			
			normalQueryResponse.getCurrentRequest().getCallerParam(SEARCH_PAGE_PARA);
			
			normalQueryResponse.getCurrentRequest().getCallerParam(SEARCH_IN_HISTORY);
			
			if(Log.isLoggable(LogTag.QUERY, 2)){
				Log.d(LogTag.QUERY, " -->> 搜索数据处理完成，转入准备转入结果列表页");
			}

			// 1.搜索
			MenuMode menuMode = MenuMode.NORMAL;
			BackStackManager.getInstance().getCurrent().getPageData();
			
			// 获取请求到的数据
			ArrayList<Poi> pois = normalQueryResponse.getPois();
			if (normalQueryResponse.getDistrictSwap() != null) {
				BackStackManager.getInstance().getCurrent().getPageData();
			}
			
			// 处理返回item的情况
			if (menuMode == MenuMode.RETURN && pois != null) {
				pois.size();
			}
			
			String keyword = normalQueryResponse.getKeyWord();
			int i = 1;
			
			if (Log.isLoggable(LogTag.QUERY, 2) && pois != null && pois.size() >= 1) {
				Log.d(LogTag.QUERY, " -->> menuMode = " + menuMode + ",pois.size() = " + pois.size()
						+ ",pois.first.name = " + pois.get(0).getFitName() + "keyword = " + keyword);
			}
			
			if (menuMode == MenuMode.RETURN // 返回item
					&& pois != null && pois.size() >= 1
					&& keyword.equals(pois.get(0).getFitName())) {
				// 计算返回的item在哪一行
				for (; i < pois.size(); i++) {
					if (keyword.equals(pois.get(i).getFitName())) {
						break;
					}
				}
				
				if (Log.isLoggable(LogTag.QUERY, 2)) {
					Log.d(LogTag.QUERY, " -->> keyword = " + keyword + ",i = " + i
							+ "pois.size() = " + pois.size());
				}
				
				pois.size();
			}
			
			// Page creation and navigation are posted through GlobalUtil's handler rather than run
			// inside the query callback; the page receives the whole response, POIs included.
			GlobalUtil.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					SearchResultListPage splp = new SearchResultListPage();
					splp.getPageData().setResponse(normalQueryResponse, true);
					splp.getPageData().setFromSearch(true);
					PageManager.go(splp);
				}
			});
		}
		
		/**
		 * <I>过滤数据</I><br>
		 * <br>
		 * 
		 * @param list
		 *            原始数据集合
		 * @return 经过过滤后的数据集合
		 */
		protected List<Poi> filterPois(List<Poi> list) {
			return list;
		}
		
		/**
		 * Returns a LinkedList of nulls, one per input element: three POIs give [null, null,
		 * null], and a null or empty input gives an empty list.
		 */
		public List<Poi> buildPlaceholderPois(List<Poi> poiList, boolean isAddNull) {
			List<Poi> pois = new LinkedList<Poi>();
			if (poiList != null && poiList.size() != 0) {
				int size = poiList.size();
				for (int i = 0; i < size; i++) {
					pois.add(null);
				}
			}
			return pois;
		}
		
		// 错误信息展示
		public void showError(final String error) {
			// Logs the message when query logging is on, then shows it through
			// ToastUtil.showError; used for null, failed and empty results.
			if (Log.isLoggable(LogTag.QUERY, 2)) {
				Log.ds(LogTag.QUERY, " -->> 搜索产生错误，错误信息：" + error);
			}
			
			ToastUtil.showError(error);
		}
		
		// 提示展示
		public void showToast(final String info) {
			// Toast.makeText must run on a looper thread, so the toast is posted through the
			// global handler and uses the application context.
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
		
		/**
		 * Called before the query runs; cancelling the loading dialog cancels the request itself,
		 * and the returned id is kept for dismissal.
		 */
		@Override
		public void start(final NormalQueryRequest request) {
			// 显示加载中
			loadingId = DelayHelper.showLoading(new DelayHelper.CancelListener() {
				@Override
				public void onCancel() {
					request.cancel();
				}
			}, R.string.fdnavi_fd_search_loading);
		}
		
		@Override
		public void onEvent(int eventCode) {
			// Any code other than STATE_NONE (0) closes the loading dialog and shows a no-results
			// toast; 0 leaves the dialog open.
			if (eventCode != STATE_NONE) {
				DelayHelper.dismissLoading(loadingId);
				
				ToastUtil.showError("查询无结果，请更换搜索关键字!");
			}
		}
	}
	
	/**
	 * Lazy holder: INSTANCE is created when SingletonHolder is first used, and class
	 * initialization makes that happen once even with concurrent callers.
	 */
	public static final class SingletonHolder {
		public static final SearchController INSTANCE = new SearchController();
	}
	
	/** 搜索或联想任务是否忙线状态. */
	public static boolean sPoiSearchBusy = false;
	public static boolean sSuggestBusy = false;
	
	/**
	 * Wraps the arguments in a JoinPoint and passes them to ControllerAspect; hitPoiBody takes the
	 * same values in the same order. Any Throwable from the aspect is rethrown unchanged through
	 * rethrow$.
	 */
	public void hitPoi(Poi poi, String keywords, int poi_sequence) {
		try {
			JoinPoint joinPoint = Factory.makeJP(hitPoiPoint, this, this,
					new Object[] { poi, keywords, Conversions.intObject(poi_sequence) });
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, poi, keywords, Conversions.intObject(poi_sequence), joinPoint };
			aspect.weaveJoinPoint(new HitPoiClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	/**
	 * Wrapped like hitPoi; setSearchUrlBody stores the URL that later searchNormal calls copy into
	 * each request.
	 */
	public void setSearchUrl(String mSearchUrl) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setSearchUrlPoint, this, this, mSearchUrl);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, mSearchUrl, joinPoint };
			aspect.weaveJoinPoint(new SetSearchUrlClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	/**
	 * Wrapped like hitPoi; setTopicUrlBody stores the topic URL used by later searches.
	 */
	public void setTopicUrl(String mTopicUrl) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setTopicUrlPoint, this, this, mTopicUrl);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, mTopicUrl, joinPoint };
			aspect.weaveJoinPoint(new SetTopicUrlClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	
	/**
	 * Builds a NormalQueryRequest from the bean and the current map state, starts it, and returns
	 * it so the caller can cancel it. queryListener receives the result. The bean's caller-param
	 * map must not be null, because the search_page_bundle entry is read from it.
	 */
	public NormalQueryRequest searchNormal(SearchInfoBean bean, QueryListener queryListener) {
		
		// Refreshes locationPoint first so the request built below carries the latest position.
		getMyLocPoint();
				
		String city = bean.getCity();
		String visitor = bean.getVisitorSrc();
		String keyWords = bean.getKeyWords();
		Point searchPoint = bean.getSearchPoint();
		String takeUpTo = bean.getHttpGroupName();
		int pageSize = bean.getPageSize();
		// -1 is the bean's unset marker: page size falls back to DEFAULT_PAGE_SIZE (10) and page
		// number to 1.
		if (pageSize == -1) {
			pageSize = DEFAULT_PAGE_SIZE;
		}
		int pageNum = bean.getPageNum();
		if (pageNum == -1) {
			pageNum = 1;
		}
		
		HashMap<String, Object> callerParam = bean.getCallerParam();
		
		boolean isUserNearby = bean.isUserNearby();
		boolean useLocation = bean.isUseLocation();
		
		boolean isSuggest = bean.isSuggest();
		
		NormalQueryRequest request = new NormalQueryRequest(context);
		request.setHttpGroupName(takeUpTo);
		
		// Online-first is used only when the setting allows it and the network is connected right
		// now; otherwise the request starts offline-first.
		if (AppSettings.ONLINE_SEARCH_FIRST.get() && NetStatusManager.getInstance().isNetConnected()) {
			request.setNetMode(NetMode.ONLINE_FIRST);
		} else {
			request.setNetMode(NetMode.OFFLINE_FIRST);
		}
		
		request.setUrl(searchUrl); 	// 设置搜索url
		request.setTopicUrl(topicUrl); 	// 设置topic url
		request.setPageSize(pageSize); 	// 设置每页数量
		request.setPageNum(pageNum); 	// 设置页码
		request.setRelationDeep(1); // 设置行政区关联程度
		// These flags ride along as caller params so the listener can read them back from the
		// response's request.
		request.putCallerParam(KEY_IS_NEED_RETURN, bean.isNeedReturn());
		request.putCallerParam(KEY_IS_HISTORY, bean.isHistory());
		// 设置城市名
		request.setCity(city);
		
		request.setUseLocation(useLocation);
		
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, " -->>city =  "+city);
		}
		
		// 设置dataVersion
		String pro = CityManager.getInstance().getProvinceName(city);
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, " -->> pro = "+pro);
		}
		// The offline data version stays -1 when the city maps to no province name; otherwise it
		// is looked up for that province and sent with the request below.
		int dataVersion = -1;
		if (!StringUtil.isNull(pro)) {
			dataVersion = NAmityDatastoreManager.getInstance().getNaviVersion(pro);
		}
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, " -->> dataVersion = "+dataVersion);		
		}
		
		if (!StringUtil.isNull(visitor)) {
			request.setVisitorSrc(visitor); // 设置请求来源统计
		}
		// A chosen suggestion is sent as the suggest field and typed text as keywords; exactly one
		// of the two is set.
		if (isSuggest) {// 是联想结果
			request.setSuggest(keyWords);
			if(Log.isLoggable(LogTag.QUERY, 2)){
				Log.d(LogTag.QUERY, " -->> setSuggest");
			}
		} else {
			request.setKeywords(keyWords);
			if(Log.isLoggable(LogTag.QUERY, 2)){
				Log.d(LogTag.QUERY, " -->> setKeywords");
			}
		}
		
		// Nearby searches add an optional type filter and a fixed range value of 10000.
		if (isUserNearby) {
			request.userNearby();
			String typeId = bean.getTypeId();
			if(!TextUtils.isEmpty(typeId)){
				request.setTypeId(typeId);
			}
			request.setRange(10000);
		}
		
		// 没有有效搜索点时默认传递北京的点
		if (searchPoint == null || searchPoint.x == 0 || searchPoint.y == 0) {
			// A missing point, or one with either coordinate 0, is replaced by a fixed fallback,
			// so a point like (0, 500) is replaced too.
			searchPoint = CoordinateConverter.createPoint(3990728,11639125);
		}
		
		request.setSearchPoint(searchPoint); // 设置中心点坐标
		
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, " -->> , this = "+this+", searchPoint = "+searchPoint+", locationPoint = "+locationPoint);
		}

		request.setLocationPoint(locationPoint);
		
		// The query area is the map view's on-screen rectangle: its top-left and bottom-right
		// corners are converted to world coordinates and stored with each corner's y first, then
		// x.
		MapViewController bar = MapManager.getInstance().getMapView(); // 获取当前的mapbar对象
		Rect rect = new Rect();
		bar.getGlobalVisibleRect(rect);
		
		PointF sp = new PointF(rect.left, rect.top);
		PointF ep = new PointF(rect.right, rect.bottom);
		
		PointD sp_pd = MapPosition.InstanceHolder.INSTANCE.screenToWorld(sp);
		PointD ep_pd = MapPosition.InstanceHolder.INSTANCE.screenToWorld(ep);
		
		request.setArea(new RectF((float) sp_pd.y, (float) sp_pd.x, (float) ep_pd.y,
				(float) ep_pd.x));
		
		request.setQueryListener(queryListener); // 设置监听

		request.setZoom(MapPosition.InstanceHolder.INSTANCE.getZoomLevel());
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, " -->>-->> 客户端发起了搜索请求。。。");
		}

		request.setOfflineDataVersion(dataVersion);
		
		//放入search_page_bundle的数据
		request.putCallerParam("search_page_bundle", callerParam.get("search_page_bundle"));
		
		// execute is called last, after every field and the listener are set, so the request is
		// complete before it can call back.
		request.execute(); // 开始请求
		return request;
	}
	
	/**
	 * Pairs searchNormal with a fresh ResultListener, so the result page or the district jump
	 * follows on its own.
	 */
	public NormalQueryRequest search(SearchInfoBean bean){
		return searchNormal(bean, new ResultListener());
	}
	
	/**
	 * Wrapped like hitPoi; getSuggestsBody sends the request, and SuggestListener reports back to
	 * listener.
	 */
	public void getSuggests(SuggestType type, SearchInfoBean bean,
			Listener.GenericListener<SuggestEvent> listener) {
		try {
			JoinPoint joinPoint = Factory.makeJP(getSuggestsPoint, this, this,
					new Object[] { type, bean, listener });
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, type, bean, listener, joinPoint };
			aspect.weaveJoinPoint(new GetSuggestsClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	/**
	 * Wrapped like hitPoi; detaches the current suggest listener so pending suggest results are
	 * dropped.
	 */
	public void clearSuggestListener() {
		try {
			JoinPoint joinPoint = Factory.makeJP(clearSuggestListenerPoint, this, this);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, joinPoint };
			aspect.weaveJoinPoint(new ClearSuggestListenerClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	/**
	 * Wrapped like hitPoi; obj must be a NormalQueryResponse carrying a district swap, because
	 * SearchController$2 casts it when it runs on the handler.
	 */
	public void goToMapCity(final Object obj) {
		try {
			JoinPoint joinPoint = Factory.makeJP(goToMapCityPoint, this, this, obj);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, obj, joinPoint };
			aspect.weaveJoinPoint(new GoToMapCityClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	/**
	 * <I>转换区域为城市点</I><br>
	 * <br>
	 * 
	 * @param ds
	 */
	final void changeCity(DistrictSwapResult ds) {
		// Package-private so SearchController$2 can call it; the district goes to changeCityBody,
		// which ignores null.
		try {
			JoinPoint joinPoint = Factory.makeJP(changeCityDistrictPoint, this, this, ds);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, ds, joinPoint };
			aspect.weaveJoinPoint(new ChangeCityClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	/**
	 * Wrapped like hitPoi; changeCityPoiBody applies the POI only if it is available.
	 */
	public void changeCityByPoi(Poi cityPoi){
		try {
			JoinPoint joinPoint = Factory.makeJP(changeCityPoiPoint, this, this, cityPoi);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, cityPoi, joinPoint };
			aspect.weaveJoinPoint(new ChangeCityByPoiClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	/**
	 * <I>转换区域为poi</I><br>
	 * <br>
	 * 
	 * @param ds
	 *            区域
	 * @return poi
	 */
	public Poi districtToCityPoi(DistrictSwapResult ds) {
		// Same city-name rule as districtToPoi (level 3 takes the second '|' segment of the
		// parents), but the center is stored as separate lon and lat from the parsed point's x and
		// y, and the address is a fixed label. changeCityBody passes the result to
		// changeCityByPoi.
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, "-->> ds = "+ds);
		}
		Poi cityPoi = new Poi();
		Point centePoi = CoordinateConverter.parsePoint(ds.getCenterPoint());
		
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, "-->> centePoi = "+centePoi);
		}
		cityPoi.setLon(centePoi.x);
		cityPoi.setLat(centePoi.y);
		
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, " -->> citypoi.lon = "+cityPoi.getLon()+",lat = "+cityPoi.getLat());
		}
		String cityName = "";
		if (ds.getLevel() == 3) {
			cityName = ds.getParents();
			if (cityName.contains("|")) {
				cityName = cityName.split("\\|")[1];
			}
		} else {
			cityName = ds.getName();
		}
		cityPoi.setCity(cityName);
		cityPoi.setName(ds.getName());
		cityPoi.setAddress("行政区划");
		
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, "wa -->> districtSwapResult转poiobject完成，转换结果："+cityPoi);
		}
		return cityPoi;
	}
	
	/**
	 * Wrapped like hitPoi; getMyLocPointBody copies the current position from LocationHelper into
	 * locationPoint.
	 */
	public void getMyLocPoint() {
		try {
			JoinPoint joinPoint = Factory.makeJP(getMyLocPointPoint, this, this);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, joinPoint };
			aspect.weaveJoinPoint(new GetMyLocPointClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	public void clearPoiSearch(){
		try {
			JoinPoint joinPoint = Factory.makeJP(clearPoiSearchPoint, this, this);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, joinPoint };
			aspect.weaveJoinPoint(new ClearPoiSearchClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	@SuppressWarnings("unused")
	private void init() {
		try {
			JoinPoint joinPoint = Factory.makeJP(initPoint, this, this);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, joinPoint };
			aspect.weaveJoinPoint(new InitClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	/**
	 * Set only through setLastCity, which ignores null, so once set it never returns to null;
	 * getLastCity gives null until then.
	 */
	private PoiCity lastCity; // 记录最后选中城市
	
	public PoiCity getLastCity() {
		return lastCity;
	}
	
	/**
	 * Wrapped like hitPoi; setLastCityBody keeps the previous city when given null.
	 */
	public void setLastCity(PoiCity city) {
		try {
			JoinPoint joinPoint = Factory.makeJP(setLastCityPoint, this, this, city);
			ControllerAspect aspect = ControllerAspect.aspectOf();
			Object[] args = { this, city, joinPoint };
			aspect.weaveJoinPoint(new SetLastCityClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	/**
	 * 判断当前城市离线数据是否下载,数据是否存在将在这里判断
	 */
	public boolean isCityDataMissing() {
		// 判断当前城市是否下载离线地图
		PoiCity poiCity = CurrCityManager.getInstance().getCurrentCity();
		// With no current city the id is -1, and that value is passed to dataExist unchanged.
		int currentCityId = poiCity != null ? WorldManager.getInstance().getIdByAdminCode(
				poiCity.getAdminCode()) : -1;
		boolean dataExist = WorldManager.getInstance().dataExist(currentCityId);
		
		// True only when the city's offline data is absent and there is no network; if the data
		// exists or the device is online, the result is false.
		return !dataExist && !NetStatusManager.getInstance().isNetConnected();
	}
	
	static {
		// Builds each join point descriptor once, naming the method, its parameter types and
		// names, and its return type, for the wrappers above.
		Factory factory = new Factory("SearchController.java", SearchController.class);
		hitPoiPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hitPoi", "com.ellaza.android.controller.SearchController", "com.ellaza.android.query.bean.Poi:java.lang.String:int", "poi:keywords:poi_sequence", "", "void"), 199);
		setSearchUrlPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setmSearchUrl", "com.ellaza.android.controller.SearchController", "java.lang.String", "mSearchUrl", "", "void"), 216);
		initPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "init", "com.ellaza.android.controller.SearchController", "", "", "", "void"), 587);
		setLastCityPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLastCity", "com.ellaza.android.controller.SearchController", "com.ellaza.android.query.bean.PoiCity", "city", "", "void"), 604);
		setTopicUrlPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setmTopicUrl", "com.ellaza.android.controller.SearchController", "java.lang.String", "mTopicUrl", "", "void"), 220);
		getSuggestsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSuggests", "com.ellaza.android.controller.SearchController", "com.ellaza.android.controller.SearchController$SuggestType:com.ellaza.android.bean.search.SearchInfoBean:com.ellaza.android.mapbarmap.util.listener.Listener$GenericListener", "type:bean:listener", "", "void"), 414);
		clearSuggestListenerPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearSuggestListener", "com.ellaza.android.controller.SearchController", "", "", "", "void"), 460);
		goToMapCityPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "goToMapCity", "com.ellaza.android.controller.SearchController", "java.lang.Object", "obj", "", "void"), 470);
		changeCityDistrictPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "changeCity", "com.ellaza.android.controller.SearchController", "com.ellaza.android.query.bean.DistrictSwapResult", "ds", "", "void"), 488);
		changeCityPoiPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "changeCity", "com.ellaza.android.controller.SearchController", "com.ellaza.android.query.bean.Poi", "cityPoi", "", "void"), 510);
		getMyLocPointPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMyLocPoint", "com.ellaza.android.controller.SearchController", "", "", "", "void"), 570);
		clearPoiSearchPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearPoiSearch", "com.ellaza.android.controller.SearchController", "", "", "", "void"), 575);
	}
	
	/**
	 * Reports a clicked POI with its position in the list. Does nothing for a null or unavailable
	 * POI or when no IMEI is available. The request gets no listener, so its outcome is not
	 * observed here.
	 */
	static final void hitPoiBody(SearchController searchController, Poi poi, String keywords,
			int poi_sequence, JoinPoint joinPoint) {
		if (poi == null || !poi.isAvailable()) {
			return;
		}
		String imei = AppRegistration.getImei();
		if (StringUtil.isNull(imei)) {
			return;
		}
		HitPoiRequest requst = new HitPoiRequest(searchController.context);
		requst.setCity(poi.getCity());
		requst.setImei(imei);
		requst.setKeywords(keywords);
		requst.setPoi_id(poi.getNid());
		requst.setPoi_sequence(poi_sequence);
		requst.execute();
	}
	
	@SuppressWarnings("unused")
	static final void setSearchUrlBody(SearchController searchController, String searchUrl,
			JoinPoint joinPoint) {
		searchController.searchUrl = searchUrl;
	}
	
	@SuppressWarnings("unused")
	static final void setTopicUrlBody(SearchController searchController, String topicUrl,
			JoinPoint joinPoint) {
		searchController.topicUrl = topicUrl;
	}
	
	/**
	 * Builds and sends one SuggestRequest and routes its result to the shared SuggestListener
	 * after pointing it at listener; URL signing is delegated to SearchController$1.
	 */
	@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
	static final void getSuggestsBody(SearchController searchController, SuggestType type,
			SearchInfoBean bean, Listener.GenericListener listener, JoinPoint joinPoint) {
		// 判断要什么数据
		if (type == SuggestType.TYPE_KEYWORD) {
			searchController.suggestMethod = "getAutoSuggestKeyword";
		} else if (type == SuggestType.TYPE_BUS_LINE) {
			searchController.suggestMethod = "getAutoSuggestByline";
		} else if (type == SuggestType.TYPE_BUS_STATION) {
			searchController.suggestMethod = "getAutoSuggestBystation";
		}
		
		// The target is swapped before the request is sent, so even a very fast response reaches
		// the new listener.
		searchController.suggestListener.setListener(listener);
		
		SuggestRequest request = new SuggestRequest(searchController.context);
		request.setOnGenUrlListener(new SearchController$1(searchController));
		// Endpoint details come from service URL entry 8; a non-empty sign key type switches the
		// request to the signed header scheme.
		ServiceUrlModel.DetailedBean.InfosBean mapSearchUrlInfo = ServiceUrlManager.getInstance().getInfosBean(8);
		ServiceUrlModel.DetailedBean.SignkeyInfos signKeyInfo =  ServiceUrlManager.getInstance().getSignkeyInfos(mapSearchUrlInfo.getSignKeyType());
		boolean isXvSuggest = !TextUtils.isEmpty(mapSearchUrlInfo.getSignKeyType());


		request.setBaseUrl(mapSearchUrlInfo.getUrl());
		request.setCity(bean.getCity());
		request.setSupportDayNight(isXvSuggest);
		// Unsigned mode sends only the API key. Signed mode instead sends the sign version, client
		// id and API key as x_ fields, and also turns on day/night support.
		if (!isXvSuggest){
			request.setApiKey(mapSearchUrlInfo.getApikey());
		}else {
			request.setX_v(signKeyInfo.getSignVersion());
			request.setX_cid(AppRegistration.getClientId());
			request.setX_apikey(mapSearchUrlInfo.getApikey());
		}
		// The typed keywords are stored as the highlight so SuggestListener can return them with
		// the results.
		request.putCallerParam("highLight", bean.getKeyWords());
		request.setKeywords(bean.getKeyWords());
		request.setIsCountrySearch(true);
		request.setPage_size(bean.getPageSize());
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, "-->>bean.getCity(): "+bean.getCity()+"-->bean.getkey: "+bean.getKeyWords());
		}
		request.setQueryListener(searchController.suggestListener);
		request.setHttpGroupName(SUGGEST_GROUP_NAME);
		request.execute();
	}
	
	@SuppressWarnings("unused")
	static final void clearSuggestListenerBody(SearchController searchController,
			JoinPoint joinPoint) {
		// After setListener(null), SuggestListener's next onEvent call throws, and that exception
		// is caught and dropped there.
		if(searchController.suggestListener != null) {
			searchController.suggestListener.setListener(null);
		}
	}
	
	static final void goToMapCityBody(final SearchController searchController,
			final Object obj, JoinPoint joinPoint) {
		// Posts the city switch to the global handler instead of running it inside the query
		// callback.
		GlobalUtil.getHandler().post(new SearchController$2(searchController, obj));
	}
	
	static final void changeCityBody(SearchController searchController, DistrictSwapResult ds,
			JoinPoint joinPoint) {
		// For a null district nothing changes. Otherwise the city is switched first, then the map
		// is centered on the parsed border point and event 100130 is sent. A failure in that
		// second part is printed and leaves the city change in place.
		if(ds == null) {
			return;
		}
		searchController.changeCityByPoi(searchController.districtToCityPoi(ds));
		
		// 缩放显示到当前地图
		try {
			Point pd = CoordinateConverter.parsePoint(ds.getBorder());
			MapPosition.InstanceHolder.INSTANCE.setCenter(pd);
			
			EventManager.getInstance().sendToCycle(100130);
			
			if(Log.isLoggable(LogTag.QUERY, 2)){
				Log.d(LogTag.QUERY, " -->> 自动跳转地图");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static final void changeCityPoiBody(SearchController searchController, Poi cityPoi,
			JoinPoint joinPoint) {
		if(Log.isLoggable(LogTag.QUERY, 2)){
			Log.d(LogTag.QUERY, "-->>修改城市： "+cityPoi+" lat : "+(cityPoi == null ? null : cityPoi.isAvailable()));
		}
		// Only a non-null, available POI reaches PointCityResolver; anything else is only logged.
		if (cityPoi != null && cityPoi.isAvailable()) {
			{
				if(Log.isLoggable(LogTag.QUERY, 2)){
					Log.d(LogTag.QUERY, " -->> 准备设置城市中心点");
				}
				PointCityResolver.InstanceHolder.INSTANCE.setCity(cityPoi, true);

			}
		}else{
			if(Log.isLoggable(LogTag.QUERY, 2)){
				Log.d(LogTag.QUERY, " -->> 修改城市的时候发现城市信息不合法");
			}
		}
	}
	
	@SuppressWarnings("unused")
	static final void getMyLocPointBody(SearchController searchController, JoinPoint joinPoint) {
		searchController.locationPoint = LocationHelper.InstanceHolder.INSTANCE.getCurrentPoint();
	}
	
	static final void clearPoiSearchBody(SearchController searchController, JoinPoint joinPoint) {
		
	}
	
	@SuppressWarnings("unused")
	static final void initBody(SearchController searchController, JoinPoint joinPoint) {
		
	}
	
	@SuppressWarnings("unused")
	static final void setLastCityBody(SearchController searchController, PoiCity city,
			JoinPoint joinPoint) {
		if (city != null) searchController.lastCity = city;
	}
	
	// 不声明地重新抛出切面执行中的异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked Throwables pass without
		// a throws clause. Callers write throw rethrow$(...) so the compiler sees the branch end,
		// though this method never returns normally.
		throw (T) thrown;
	}
	
}
