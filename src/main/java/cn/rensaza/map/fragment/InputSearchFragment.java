/*
 * Drives a keyword input screen that works in two modes set through setData: in search mode a
 * submitted keyword, history item or category opens a POI result screen, and in route mode the
 * chosen place is handed back to the fragment tagged "traffic_home" and the back stack is popped.
 * Typing clears the suggestion list and asks the presenter for history words matching the text;
 * showRelatedHistoryWords then lists them and starts a POI lookup whose results showPOIDatas
 * appends after them. Submissions show the progress dialog and call the presenter's load methods,
 * and their results come back through showSearchResult. The shared DataQuery holds the words,
 * search area and category code, and this fragment rewrites it before each query. setData and
 * setPresenter must both run before the fragment is created, because the lifecycle methods read
 * mode, mDataQuery and mPresenter straight away.
 */
package cn.rensaza.map.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.rensaza.CityUtil;
import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.XYFloat;
import cn.rensaza.map.Injection;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.contract.InputSearchContract;
import cn.rensaza.map.data.Collection;
import cn.rensaza.map.data.DataQuery;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.data.remote.POIData;
import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.presenter.SearchResultPresenter;
import cn.rensaza.map.presenter.ServicesPresenter;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.InputMethodHelper;
import cn.rensaza.map.util.adapter.RelatedWordAdapter;
import cn.rensaza.map.util.adapter.SimpleAdapter;
import cn.rensaza.map.widget.ProgressDialog;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * The presenter reports back through the show and update methods below, all of which write into
 * this fragment's views, so they need the view to exist.
 */
public class InputSearchFragment extends Fragment implements InputSearchContract.View {

	private static final String tag = "InputSearchFragment";

	private InputSearchContract.Presenter mPresenter;

	@Override
	public void setPresenter(InputSearchContract.Presenter presenter) {
		mPresenter = presenter;
	}

	/**
	 * Search mode shows the category grid and the "search in" line, and opens PoiResultFragment
	 * for results.
	 */
	public static final int MODE_SEARCH = 0;
	/**
	 * Route mode shows my-location, collection and map-select entries, and results fill the swipe
	 * list in the select dialog.
	 */
	public static final int MODE_ROUTE = 1;

	private MainActivity mMainActivity;
	private InputMethodHelper mInputMethodHelper;
	/**
	 * Shared query state, changed in place here (words, queryClass) and passed on to
	 * PoiResultFragment, so later screens see the last values written.
	 */
	private DataQuery mDataQuery;
	private int mode;
	private ProgressDialog mProgressDialog;

	private View mSearchSection;
	private View mRouteSection;

	private TextView mAtWhereSearchTxv; // "在上海搜索"字样textview
	private EditText mInputEdt; // 输入框
	private ListView mHistoryWordLsv; // 历史搜索词listview
	private TextView mClearHistory; // 清空历史搜索词textview
	private ListView mRelatedWordLsv; // 相关搜索词listview
	private ProgressBar mProgressBar; // 相关词查询进度条
	private ImageView mCloseBtn;
	private Button mSearchBtn; // 搜索按钮

	private View mMyLocation; // 我的位置
	private View mCollectBtn; // 收藏点
	private View mMapSelect; // 地图选点
	private LinearLayout mSelectDialog; // 点选择对话框
	private TextView mZwfwBar;

	private SwipeToLoadLayout mSwipeToLoadLayout;
	private SimpleAdapter<POIData> mSelectAdapter;
	/**
	 * Number of pages for the route-mode result list, derived from the total in showSearchResult
	 * and capped at 1000.
	 */
	private int maxPage;
	/**
	 * Page currently shown in the route-mode list, and the starting point for the previous and
	 * next page requests.
	 */
	private int page;

	private RelatedWordAdapter mHistoryWordAdapter;
	private RelatedWordAdapter mRelatedWordAdapter;

	/**
	 * Count of category buttons set up by setCategory, so both arrays below and the category_list
	 * resource need at least this many entries.
	 */
	private int NUM = 10;

	/**
	 * Icons for the category buttons, matched by index to CATEGORY_VIEWID and to the category_list
	 * entries.
	 */
	private int[] CATEGORY_DRAWABLEID = { R.drawable.icon_arrow_food, R.drawable.icon_arrow_bank,
			R.drawable.icon_arrow_supermarket, R.drawable.icon_arrow_shopping, R.drawable.icon_arrow_atm,
			R.drawable.icon_arrow_school, R.drawable.icon_arrow_hospital, R.drawable.icon_arrow_pillow,
			R.drawable.icon_arrow_hotel, R.drawable.icon_arrow_oil };

	private int[] CATEGORY_VIEWID = { R.id.hot_0_btn, R.id.hot_1_btn, R.id.hot_2_btn, R.id.hot_3_btn, R.id.hot_4_btn,
			R.id.hot_5_btn, R.id.hot_6_btn, R.id.hot_7_btn, R.id.hot_8_btn, R.id.hot_9_btn };

	@Override
	public boolean interceptBackPressed() {

		// A true result means the presenter had a query to cancel and the back press is consumed.
		if (mPresenter.cancelQuery()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be MainActivity, since route mode asks it for the current location.
		mMainActivity = (MainActivity) getActivity();

		mHistoryWordAdapter = new RelatedWordAdapter(new ArrayList<>(0));
		mRelatedWordAdapter = new RelatedWordAdapter(new ArrayList<>(0));

		// Colours each space-separated word of the current query in the suggestion's text. indexOf
		// finds only the first occurrence, for example words "coffee shop" over "Blue coffee shop"
		// colour 5..11 and 12..16.
		mRelatedWordAdapter.setIListener(new RelatedWordAdapter.IListener() {
			@Override
			public void onKeywordFocused(TextView littleCategoryTxv, String desc) {
				// With no query words, or a null desc, the row keeps whatever text it already had.
				if (!TextUtils.isEmpty(mDataQuery.words)) {
					String[] keyword = mDataQuery.words.split(" ");
					int colorAccent = getResources().getColor(R.color.colorAccent);
					if (desc != null) {
						SpannableStringBuilder sb = new SpannableStringBuilder(desc);
						for (String word : keyword) {
							if (desc.contains(word)) {
								sb.setSpan(new ForegroundColorSpan(colorAccent), desc.indexOf(word),
										desc.indexOf(word) + word.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						}
						littleCategoryTxv.setText(sb);
					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_input_search, container, false);

		view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		mInputMethodHelper = InputMethodHelper.getInstance(getActivity());

		mSearchSection = view.findViewById(R.id.search_section);
		mRouteSection = view.findViewById(R.id.route_section);
		mZwfwBar = view.findViewById(R.id.zwfw_bar);

		mAtWhereSearchTxv = view.findViewById(R.id.location_txv);
		mInputEdt = view.findViewById(R.id.input_edt);
		mHistoryWordLsv = view.findViewById(R.id.history_word_lsv);
		mClearHistory = view.findViewById(R.id.clear_history);
		mRelatedWordLsv = view.findViewById(R.id.search_result_lsv);

		mProgressBar = view.findViewById(R.id.progress_bar);
		mCloseBtn = view.findViewById(R.id.close_btn);
		mSearchBtn = view.findViewById(R.id.confirm_btn);

		mMyLocation = view.findViewById(R.id.my_location);
		mCollectBtn = view.findViewById(R.id.collect_point);
		mMapSelect = view.findViewById(R.id.map_select);
		mSelectDialog = view.findViewById(R.id.select_point_dialog);

		// Stays hidden until a text change starts a suggestion lookup, and showPOIDatas hides it
		// again.
		mProgressBar.setVisibility(View.GONE);

		mHistoryWordLsv.setAdapter(mHistoryWordAdapter);
		mHistoryWordLsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				TDTWord tdtWord = mHistoryWordAdapter.getItem(position);

				// The same word list item either runs a search or picks a route point, depending
				// on the mode fixed by setData.
				if (mode == MODE_SEARCH) {
					searchFromTDTWord(tdtWord);
				} else if (mode == MODE_ROUTE) {
					selectFromTDTWord(tdtWord);
				}
			}
		});

		mRelatedWordLsv.setAdapter(mRelatedWordAdapter);
		mRelatedWordLsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				TDTWord tdtWord = mRelatedWordAdapter.getItem(position);
				if (mode == MODE_SEARCH) {
					searchFromTDTWord(tdtWord);
				} else if (mode == MODE_ROUTE) {
					selectFromTDTWord(tdtWord);
				}
			}
		});
		// The editor action handles the keyboard's search key and Enter, and the watcher drives
		// live suggestions on every change.
		mInputEdt.setOnEditorActionListener(mKeywordEdtOnEditorActionListener);
		mInputEdt.addTextChangedListener(mKeywordEdtTextWatcher);

		// 软键盘弹出状状态下，点其他区域收起键盘，但不联想词列表
		view.findViewById(R.id.bottom_container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mInputMethodHelper.hideSoftInput(mInputEdt);
					mHistoryWordLsv.requestFocus();
					break;
				default:
					break;
				}
				return false;
			}
		});
		mClearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mPresenter.deleteHistoryWords();
			}
		});
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the list and hiding it brings back the category section, but only in
				// search mode, where that section is used.
				mRelatedWordAdapter.replaceData(new ArrayList<>(0));
				mCloseBtn.setVisibility(View.GONE);
				mRelatedWordLsv.setVisibility(View.GONE);
				if (mode == MODE_SEARCH) {
					mSearchSection.setVisibility(View.VISIBLE);
				}
			}
		});
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input does nothing, so no history word or query is
				// created.
				String keyword = mInputEdt.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {

					// Stops the suggestion lookup started by the text watcher before the submitted
					// search begins.
					mPresenter.unSubscribeGetHistoryWords();

					mDataQuery.words = keyword;

					TDTWord word = new TDTWord(keyword);

					mPresenter.addNewHistoryWord(word);

					// The dialog is dismissed in showSearchResult or showPOIDatas when the
					// presenter replies.
					mProgressDialog.show();
					// Nearby searches use the circular area and others use the bounding box, both
					// starting at page 1 with 10 per page, the same 10 used to compute maxPage.
					if (!mDataQuery.nearby) {
						mPresenter.loadPOIDatas(1, 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.bbox);
					} else {
						mPresenter.loadCiclePOIDatas(1, 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.area);
					}
				}
			}
		});
		mCollectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The collections arrive in updateCollections, which acts on them only in route
				// mode.
				mPresenter.loadCollections();
			}
		});
		mZwfwBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ServicesFragment servicesFragment = new ServicesFragment();
				Activity activity = getActivity();
				// The host activity's layout must contain the map view, because its screen corners
				// define the search area passed to the services screen.
				TKMapView mapView = (TKMapView) activity.findViewById(R.id.map_view);
				Latlon leftBottom = mapView.screenXYToLatlon(new XYFloat(0, mapView.getHeight()));
				Latlon rightBottom = mapView
						.screenXYToLatlon(new XYFloat(mapView.getWidth(), mapView.getHeight()));
				Latlon rightTop = mapView.screenXYToLatlon(new XYFloat(mapView.getWidth(), 0));
				Latlon leftTop = mapView.screenXYToLatlon(new XYFloat(0, 0));
				// Builds the text POLYGON((lon+lat,lon+lat,...)) from the corners in the order
				// left-bottom, right-bottom, right-top, left-top, then repeats left-bottom so the
				// ring ends where it started.
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("POLYGON((");
				stringBuilder.append(leftBottom.lon);
				stringBuilder.append("+");
				stringBuilder.append(leftBottom.lat);
				stringBuilder.append(",");
				stringBuilder.append(rightBottom.lon);
				stringBuilder.append("+");
				stringBuilder.append(rightBottom.lat);
				stringBuilder.append(",");
				stringBuilder.append(rightTop.lon);
				stringBuilder.append("+");
				stringBuilder.append(rightTop.lat);
				stringBuilder.append(",");
				stringBuilder.append(leftTop.lon);
				stringBuilder.append("+");
				stringBuilder.append(leftTop.lat);
				stringBuilder.append(",");
				stringBuilder.append(leftBottom.lon);
				stringBuilder.append("+");
				stringBuilder.append(leftBottom.lat);
				stringBuilder.append("))");
				// The city name comes from the map's centre city id, not from the user's location.
				servicesFragment.setData(CityUtil.getCityName(mapView.getCenterCityId()), stringBuilder.toString());
				servicesFragment.setPresenter(
						new ServicesPresenter(Injection.provideRepository(getActivity()), servicesFragment,
								Injection.provideSchedulerProvider()));
				ActivityUtils.addFragmentToActivityStack(getFragmentManager(), servicesFragment,
						R.id.fragment_body, "input_search");
			}
		});

		Log.e(tag, "onCreateView");

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A single dialog is built after the activity exists and is shared by every search path in
		// this fragment.
		mProgressDialog = new ProgressDialog(getActivity(), getString(R.string.searching), null);

		// The select dialog's list, paging and buttons are wired only in route mode, so
		// mSwipeToLoadLayout and mSelectAdapter stay null in search mode.
		if (mode == MODE_ROUTE) {
			setSelectDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with disSubscribe in onPause, so the presenter is active only while the screen is
		// in front.
		mPresenter.subscribe();
		if (mode == MODE_SEARCH) {
			mSearchSection.setVisibility(View.VISIBLE);
			mRouteSection.setVisibility(View.GONE);
			// Categories are rebound on each resume, replacing the click listeners set the time
			// before.
			setCategory();
			setAtWhereSearchView(mDataQuery.nearby, mDataQuery.atWhere);
			mInputMethodHelper.showSoftInput(mInputEdt);
		} else if (mode == MODE_ROUTE) {
			mSearchSection.setVisibility(View.GONE);
			mRouteSection.setVisibility(View.VISIBLE);
		}

		// Clearing the code here means a category code left from an earlier category tap is not
		// kept when the screen comes back.
		mDataQuery.queryClass = null;
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.e(tag, "onPause");
		mPresenter.disSubscribe();
		mInputMethodHelper.hideSoftInput(mInputEdt);
	}

	// 显示历史搜索词
	@Override
	public void showHistoryWords(List<TDTWord> tdtWords) {
		// move type 0 words to the front
		List<TDTWord> shortWords = new ArrayList<>();
		// Each type 0 word is inserted at index 0, so those words end up in reverse order. For
		// example [A0, B1, C0] gives [C0, A0, B1]. The caller's list is reordered in place before
		// the adapter gets it.
		for (TDTWord word : tdtWords) {
			if (word.type == 0) {
				shortWords.add(0, word);
			}
		}
		tdtWords.removeAll(shortWords);
		tdtWords.addAll(0, shortWords);
		mHistoryWordAdapter.replaceData(tdtWords);
	}

	@Override
	public void showPOIDatas(boolean success, POIDataResult poiDataResult, Throwable t) {

		// The dialog is dismissed before the outcome is checked, so it closes on both failure and
		// success.
		mProgressDialog.dismiss();

		if (!success) {
			// A connection failure shows the network message, and any other failure shows the
			// missing-data message.
			if (t instanceof ConnectException) {
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), getString(R.string.data_miss), Toast.LENGTH_SHORT).show();
			}
		} else if (poiDataResult != null) {
			List<POIData> poiDatas = poiDataResult.poiDatas;
			List<TDTWord> tdtWords = new ArrayList<>();
			for (POIData poiData : poiDatas) {
				tdtWords.add(new TDTWord(poiData));
			}
			// Appends instead of replacing, so POI suggestions follow the history matches already
			// in the list.
			List<TDTWord> temp = mRelatedWordAdapter.getData();
			temp.addAll(tdtWords);
			mRelatedWordAdapter.replaceData(temp);
			if (mode == MODE_SEARCH) {
				mSearchSection.setVisibility(View.GONE);
			}
			mRelatedWordLsv.setVisibility(View.VISIBLE);
		}

		// Runs on every outcome, so after a failure the spinner is gone and the close button can
		// still clear the list.
		mProgressBar.setVisibility(View.GONE);
		mCloseBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void showExistHistoryWord() {
		mClearHistory.setVisibility(View.VISIBLE);
	}

	@Override
	public void showNoHistoryWords() {
		mClearHistory.setVisibility(View.GONE);
	}

	@Override
	public void showRelatedHistoryWords(List<TDTWord> tdtWords) {

		// Same reordering as showHistoryWords, putting type 0 words first in reverse order, before
		// the matches replace the list.
		List<TDTWord> shortWords = new ArrayList<>();
		for (TDTWord word : tdtWords) {
			if (word.type == 0) {
				shortWords.add(0, word);
			}
		}
		tdtWords.removeAll(shortWords);
		tdtWords.addAll(0, shortWords);
		mRelatedWordAdapter.replaceData(tdtWords);

		// Chains the POI suggestion lookup after the history matches are shown, passing 0 as the
		// first argument where submitted searches pass 1.
		if (!mDataQuery.nearby) {
			mPresenter.loadPOIDatas(0, 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.bbox);
		} else {
			mPresenter.loadCiclePOIDatas(0, 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.area);
		}
	}

	@Override
	public void showSearchResult(boolean success, POIDataResult poiDataResult, Throwable t) {

		mProgressDialog.dismiss();

		if (!success) {
			if (t instanceof ConnectException) {
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), getString(R.string.data_miss), Toast.LENGTH_SHORT).show();
			}
		} else if (poiDataResult != null) {
			List<POIData> poiDatas = poiDataResult.poiDatas;
			if (mode == MODE_SEARCH) {
				// Clearing the input fires the text watcher with empty text, which hides the
				// suggestion list and brings the search section back before the result screen is
				// pushed.
				mInputEdt.setText("");
				ActivityUtils.hideKeyboard(getActivity());
				PoiResultFragment poiResultFragment = new PoiResultFragment();
				poiResultFragment.setData(mDataQuery, poiDataResult);
				new SearchResultPresenter(Injection.provideRepository(getActivity()), poiResultFragment,
						Injection.provideSchedulerProvider());
				ActivityUtils.addFragmentToActivityStack(getFragmentManager(), poiResultFragment,
						R.id.fragment_body, "search_result");
			} else if (mode == MODE_ROUTE) {

				// Stops both the pull-down and load-more spinners, whichever started this request.
				mSwipeToLoadLayout.setRefreshing(false);
				mSwipeToLoadLayout.setLoadingMore(false);
				page = poiDataResult.pageInfo.page;
				// Rounds the page count up at 10 per page, so a total of 25 gives 2 + 1 = 3 pages
				// and a total of 30 gives exactly 3.
				maxPage = poiDataResult.pageInfo.total % 10 == 0 ? poiDataResult.pageInfo.total / 10
						: poiDataResult.pageInfo.total / 10 + 1;
				if (maxPage > 1000) {
					maxPage = 1000;
				}
				// Pull-down loads the previous page, so it is turned off on page 1, and load-more
				// is turned off on the last page.
				if (page == 1) {
					mSwipeToLoadLayout.setRefreshEnabled(false);
				} else {
					mSwipeToLoadLayout.setRefreshEnabled(true);
				}
				if (page == maxPage) {
					mSwipeToLoadLayout.setLoadMoreEnabled(false);
				} else {
					mSwipeToLoadLayout.setLoadMoreEnabled(true);
				}

				// Replaces the list rather than adding to it, so each page is shown on its own.
				mSelectAdapter.replaceData(poiDatas);
				mSelectDialog.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void updateCollections(List<Collection> collections) {

		// In search mode the collections are ignored.
		if (mode == MODE_ROUTE) {

			mSwipeToLoadLayout.setRefreshing(false);
			mSwipeToLoadLayout.setLoadingMore(false);

			List<POIData> poiDatas = new ArrayList<>();
			for (Collection collection : collections) {
				POIData tempPOI = new POIData();
				tempPOI.name = collection.word;
				tempPOI.address = collection.address;
				POIData.Geometry geometry = new POIData.Geometry();
				// Coordinates are stored as lon then lat, matching the order POIData geometry uses
				// for the picked point.
				geometry.coordinates = new double[] { collection.lon, collection.lat };
				tempPOI.geometry = geometry;
				poiDatas.add(tempPOI);
			}
			mSelectAdapter.replaceData(poiDatas);

			mSelectDialog.setVisibility(View.VISIBLE);
		}
	}

	private final TextWatcher mKeywordEdtTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Every edit first clears the old suggestions, so stale rows never mix with results
			// for the new text.
			mRelatedWordAdapter.replaceData(new ArrayList<>(0));
			if (TextUtils.isEmpty(s)) {
				mRelatedWordAdapter.replaceData(new ArrayList<>(0));
				mCloseBtn.setVisibility(View.GONE);
				mRelatedWordLsv.setVisibility(View.GONE);
				if (mode == MODE_SEARCH) {
					mSearchSection.setVisibility(View.VISIBLE);
				}
			} else {
				// The raw, untrimmed text becomes the query words, and the keyword highlighting
				// also splits these words.
				mDataQuery.words = s.toString();
				mProgressBar.setVisibility(View.VISIBLE);
				mCloseBtn.setVisibility(View.GONE);
				// Asks the presenter for history words matching the text, and the close button
				// stays hidden until showPOIDatas shows it.
				mPresenter.getHistoryWords(s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextView.OnEditorActionListener mKeywordEdtOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

			// An action without a KeyEvent is handled only when it is the search action. Any other
			// such action returns false.
			if (event == null && actionId != EditorInfo.IME_ACTION_SEARCH) {
				return false;
			}

			// When event is null, actionId must be the search action, so the || stops before
			// getKeyCode is called on null. Enter is handled only on key down, so the key-up event
			// returns false.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					mInputMethodHelper.hideSoftInput(mInputEdt);
					String keyword = view.getText().toString().trim();
					// Blank input still consumes the action, with the keyboard already hidden and
					// no query sent.
					if (TextUtils.isEmpty(keyword)) {
						return true;
					}

					mPresenter.unSubscribeGetHistoryWords();

					mDataQuery.words = keyword;
					TDTWord word = new TDTWord(keyword);
					mPresenter.addNewHistoryWord(word);

					mProgressDialog.show();
					if (!mDataQuery.nearby) {
						mPresenter.loadPOIDatas(1, 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.bbox);
					} else {
						mPresenter.loadCiclePOIDatas(1, 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.area);
					}
					// Returning true keeps the default handling of the action from running as
					// well.
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Must be called before the fragment is attached, because onActivityCreated and onResume read
	 * mode and mDataQuery with no null check.
	 */
	public void setData(DataQuery dataQuery, int mode) {

		mDataQuery = dataQuery;
		this.mode = mode;
	}

	private void setCategory() {

		// Each entry is split on ';' into the label, which also becomes the query words, and the
		// class code, which is stored in the content description and in queryClass.
		final String[] listArr = getResources().getStringArray(R.array.category_list);

		for (int i = 0; i < NUM; i++) {
			final String arr = listArr[i];
			final String[] tempStr = arr.split(";");
			View categoryBtn = getView().findViewById(CATEGORY_VIEWID[i]);

			ImageView icon = categoryBtn.findViewById(R.id.app_icon_imv);
			TextView category = categoryBtn.findViewById(R.id.app_name_txv);

			category.setText(tempStr[0]);
			categoryBtn.setContentDescription(tempStr[1]);

			icon.setImageResource(CATEGORY_DRAWABLEID[i]);
			categoryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Category searches go by class code through the ByCode load methods, again
					// choosing between the circle and the bounding box by nearby.
					mProgressDialog.show();

					mDataQuery.words = tempStr[0];
					mDataQuery.queryClass = tempStr[1];
					if (!mDataQuery.nearby) {
						mPresenter.loadPOIDatasByCode(1, 10, mDataQuery.queryClass, mDataQuery.zoom, mDataQuery.bbox);
					} else {
						mPresenter.loadCiclePOIDatasByCode(1, 10, mDataQuery.queryClass, mDataQuery.zoom,
								mDataQuery.area);
					}
				}
			});
		}
	}

	// 设置”在xxx搜索“
	private void setAtWhereSearchView(boolean nearby, String atWhere) {
		// The resource string is formatted with the place name, and only its first character is
		// coloured black_dark.
		String atWhereString = getString(R.string.at_where_search, atWhere);
		SpannableStringBuilder sb = new SpannableStringBuilder(atWhereString);
		int blackFont = getResources().getColor(R.color.black_dark);
		sb.setSpan(new ForegroundColorSpan(blackFont), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		TextView quoteTxv = getView().findViewById(R.id.nearby_txv);
		// The quote line switches between the nearby and the plain search wording to match the
		// query's nearby flag.
		quoteTxv.setText(nearby ? R.string.quote_nearby_search : R.string.quote_search);
		quoteTxv.setVisibility(View.VISIBLE);
		mAtWhereSearchTxv.setText(sb);
	}

	private void setSelectDialog() {

		mMyLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no location fix, only a toast is shown and the screen stays open.
				Latlon currentLocation = mMainActivity.getMyLocation();
				if (currentLocation == null) {
					Toast.makeText(getActivity(), R.string.not_my_location, Toast.LENGTH_SHORT).show();
				} else {
					// The point goes only to a TrafficHomeFragment found under that tag. If none
					// is found, nothing is set and the screen is not popped.
					Fragment fragment = getFragmentManager().findFragmentByTag("traffic_home");
					if (fragment instanceof TrafficHomeFragment) {
						((TrafficHomeFragment) fragment)
								.setPoint(new TDTWord(getString(R.string.my_location), currentLocation));
						getFragmentManager().popBackStack();
					}
				}
			}
		});
		mMapSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectPointFragment selectPointFragment = new SelectPointFragment();
				ActivityUtils.addFragmentToActivityStack(getFragmentManager(), selectPointFragment,
						R.id.fragment_body, "select_point");
			}
		});

		// Inflated without a parent and then added at child index 2. addView then gives it
		// LinearLayout params, which makes the cast safe, and weight 1 lets it fill the space left
		// over.
		mSwipeToLoadLayout = (SwipeToLoadLayout) LayoutInflater.from(getActivity()).inflate(R.layout.refresh_listview,
				null, false);
		mSelectDialog.addView(mSwipeToLoadLayout, 2);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSwipeToLoadLayout.getLayoutParams();
		params.weight = 1;
		mSwipeToLoadLayout.setLayoutParams(params);

		mSelectAdapter = new SimpleAdapter<>(new ArrayList<>(), R.layout.history_word_item);
		mSelectAdapter.setIListener(new SimpleAdapter.Listener<POIData>() {
			@Override
			public void onGetView(POIData poiData, View view) {

				TextView titleTxv = view.findViewById(R.id.name_txv);
				TextView descTxv = view.findViewById(R.id.address_txv);

				titleTxv.setText(poiData.name);
				if (!TextUtils.isEmpty(poiData.address)) {
					descTxv.setText(poiData.address);
					descTxv.setVisibility(View.VISIBLE);
				} else {
					descTxv.setText("");
					descTxv.setVisibility(View.GONE);
				}

				ImageView icon = view.findViewById(R.id.icon_imv);
				icon.setImageResource(R.drawable.icon_point);
			}
		});

		ListView listView = mSwipeToLoadLayout.findViewById(R.id.swipe_target);
		listView.setAdapter(mSelectAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tapped result becomes a route point the same way a type 1 history word does.
				TDTWord tdtWord = new TDTWord((POIData) mSelectAdapter.getItem(position));
				Fragment fragment = getFragmentManager().findFragmentByTag("traffic_home");
				if (fragment instanceof TrafficHomeFragment) {

					((TrafficHomeFragment) fragment).setPoint(tdtWord);
					getFragmentManager().popBackStack();
				}
			}
		});

		// The list starts on page 1, so pull-down starts disabled, and showSearchResult sets both
		// switches again after each page arrives.
		mSwipeToLoadLayout.setRefreshEnabled(false);
		mSwipeToLoadLayout.setLoadMoreEnabled(true);
		mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Asks for the page before the current one with the current words and bounding
				// box, 10 per page.
				mPresenter.loadPOIDatas(1, page - 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.bbox);

			}
		});
		mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Asks for the page after the current one, and showSearchResult then replaces the
				// list with it.
				mPresenter.loadPOIDatas(1, page + 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.bbox);
			}
		});

		// A tap on the dialog's background or on its cancel button only hides it, and the list
		// contents are kept.
		mSelectDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDialog.setVisibility(View.GONE);
			}
		});
		mSelectDialog.findViewById(R.id.select_dialog_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectDialog.setVisibility(View.GONE);
			}
		});

		// Posted so it runs after layout, when the input bar has a measured height. The top
		// padding of height plus top margin keeps the dialog's content below the bar.
		mSelectDialog.post(new Runnable() {
			@Override
			public void run() {
				// The view can be gone by the time the posted task runs, and in that case the
				// padding is skipped.
				if (getView() != null) {
					View inputbar = getView().findViewById(R.id.input_bar);
					int h = inputbar.getHeight();
					int marginTop = ((ViewGroup.MarginLayoutParams) inputbar.getLayoutParams()).topMargin;
					mSelectDialog.setPadding(0, h + marginTop, 0, 0);
				}
			}
		});
	}

	private void searchFromTDTWord(TDTWord tdtWord) {
		// A type 0 word is searched again as plain words, a type 1 word goes into history and
		// opens the result screen with the word itself, and any other type is ignored.
		switch (tdtWord.type) {
		case 0:
			mDataQuery.words = tdtWord.word;
			mProgressDialog.show();
			if (!mDataQuery.nearby) {
				mPresenter.loadPOIDatas(1, 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.bbox);
			} else {
				mPresenter.loadCiclePOIDatas(1, 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.area);
			}
			break;
		case 1:
			mPresenter.unSubscribeGetHistoryWords();
			mPresenter.addNewHistoryWord(tdtWord);

			mInputEdt.setText("");
			PoiResultFragment poiResultFragment = new PoiResultFragment();
			poiResultFragment.setData(mDataQuery, tdtWord);
			new SearchResultPresenter(Injection.provideRepository(getActivity()), poiResultFragment,
					Injection.provideSchedulerProvider());
			ActivityUtils.addFragmentToActivityStack(getFragmentManager(), poiResultFragment, R.id.fragment_body,
					"search_result");
			break;
		default:
			break;
		}
	}

	/**
	 * A type 0 word runs a search whose results fill the select list, a type 1 word is returned
	 * straight to the route screen, and any other type is ignored.
	 */
	private void selectFromTDTWord(TDTWord tdtWord) {
		switch (tdtWord.type) {
		case 0:
			mDataQuery.words = tdtWord.word;
			mProgressDialog.show();
			if (!mDataQuery.nearby) {
				mPresenter.loadPOIDatas(1, 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.bbox);
			} else {
				mPresenter.loadCiclePOIDatas(1, 1, 10, mDataQuery.words, mDataQuery.zoom, mDataQuery.area);
			}
			break;
		case 1:

			Fragment fragment = getFragmentManager().findFragmentByTag("traffic_home");
			if (fragment instanceof TrafficHomeFragment) {
				((TrafficHomeFragment) fragment).setPoint(tdtWord);
				getFragmentManager().popBackStack();
			}
			break;
		default:
			break;

		}
	}

}
