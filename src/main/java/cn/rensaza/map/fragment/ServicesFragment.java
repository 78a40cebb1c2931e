/*
 * Lists government-service entries grouped by key, scrolls that list from a search box, and turns
 * a tapped service into a POI search. The presenter, supplied through setPresenter, is asked for
 * services in onViewCreated unless a map from an earlier load is still held. It answers with
 * loadServices or failLoadServices. A tap fills the shared dataQuery with the service name and
 * area code and calls tdtList. loadList then opens a PoiResultFragment backed by a new
 * SearchResultPresenter. City and bbox reach dataQuery only through setData.
 */
package cn.rensaza.map.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.rensaza.map.Injection;
import cn.rensaza.map.R;
import cn.rensaza.map.contract.ServicesContract;
import cn.rensaza.map.data.DataQuery;
import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.data.remote.ZwfwServices;
import cn.rensaza.map.presenter.SearchResultPresenter;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.adapter.ServiceAdapter;
import cn.rensaza.map.widget.ProgressDialog;
import cn.rensaza.map.widget.TopLayoutManager;

import java.util.Map;

public class ServicesFragment extends Fragment implements ServicesContract.View {
    private RecyclerView mRecyclerView;
    private View mRefreshView;
    private ServicesContract.Presenter mPresenter;
    private ServiceAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * Kept across view recreation, so returning to this fragment reuses loaded data instead of
     * requesting it again.
     */
    private ArrayMap<String, ZwfwServices> map;
    /**
     * Maps place names to code strings for setData; a name not listed here gives a null city. The
     * instance initializer fills it before the constructor body runs.
     */
    private Map<String, String> areaCodeMap = new ArrayMap<>();
    private DataQuery dataQuery;

    {
        areaCodeMap.put("浙江省", "330000000");
        areaCodeMap.put("杭州", "330100000");
        areaCodeMap.put("宁波", "330200000");
        areaCodeMap.put("温州", "330300000");
        areaCodeMap.put("嘉兴", "330400000");
        areaCodeMap.put("湖州", "330500000");
        areaCodeMap.put("绍兴", "330600000");
        areaCodeMap.put("金华", "330700000");
        areaCodeMap.put("衢州", "330800000");
        areaCodeMap.put("舟山", "330900000");
        areaCodeMap.put("台州", "331000000");
        areaCodeMap.put("丽水", "331100000");
    }

    /**
     * One DataQuery per instance. City and bbox from setData and the words and area from a tap all
     * build up in this same object.
     */
    public ServicesFragment() {
        dataQuery = new DataQuery();
    }

    @Override
    public void setPresenter(ServicesContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean interceptBackPressed() {
        // Cancels pending presenter work and returns false, so back navigation still proceeds.
        mPresenter.disSubscribe();
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_services, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.service_content);
        mRefreshView = root.findViewById(R.id.refresh_view);
        View exit = root.findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mProgressDialog = new ProgressDialog(getActivity(), getString(R.string.requesting), null);
        //请求失败重新加载
        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry swaps the refresh view back for the list and requests again; unlike the
                // first load, it shows no progress dialog.
                mRefreshView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mPresenter.services();
            }
        });
        // TopLayoutManager is required, because the search watcher casts to it to scroll.
        mRecyclerView.setLayoutManager(new TopLayoutManager(getActivity()));
        mAdapter = new ServiceAdapter();
        mAdapter.setOnServiceClickListener(new OnServiceClickListener() {
            @Override
            public void onServiceClick(ZwfwServices.ZwfwService service) {
                ActivityUtils.hideKeyboard(getActivity());
                // The words are not passed to tdtList; they reach the result screen through
                // dataQuery in loadList.
                dataQuery.words = service.NAME;
                dataQuery.area = service.CODE_CH;
                // Queries with the configured city and bbox plus the tapped service's area code.
                mPresenter.tdtList(dataQuery.city, dataQuery.area, dataQuery.bbox);
                mProgressDialog.show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        EditText search = (EditText) root.findViewById(R.id.search_bar);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit scrolls the item whose key matches the typed text to the top of the
                // list (offset 0).
                int position = mAdapter.positionOfKey(s.toString());
                TopLayoutManager layoutManager = (TopLayoutManager)mRecyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(position,0);
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map is non-null only after a successful loadServices, so the request and dialog are
        // skipped on a recreated view.
        if (map != null) {
            mAdapter.setData(map);
        } else {
            mPresenter.services();
            mProgressDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes the dialog when the fragment leaves the foreground, so it does not stay on screen
        // over another page.
        mProgressDialog.dismiss();
        super.onPause();
    }

    @Override
    public void loadServices(ArrayMap<String, ZwfwServices> map) {
        mProgressDialog.dismiss();
        // Stored before display so that a later onViewCreated can reuse it.
        this.map = map;
        mAdapter.setData(this.map);
    }

    @Override
    public void failLoadServices() {
        mProgressDialog.dismiss();
        // Swaps the list for the refresh view; clicking the refresh view reverses this and
        // retries.
        mRecyclerView.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadList(POIDataResult poiDataResult) {
        mProgressDialog.dismiss();
        // An empty result only shows a toast and stays on this list; no result fragment is pushed.
        if (poiDataResult.poiDatas.isEmpty()) {
            Toast.makeText(getActivity(), "没有搜索到对应的数据", Toast.LENGTH_SHORT).show();
            return;
        }
        PoiResultFragment poiResultFragment = new PoiResultFragment();
        poiResultFragment.setData(dataQuery, poiDataResult);
        poiResultFragment.isZwfw();
        // The presenter is not stored here; its constructor receives the result fragment as its
        // view.
        new SearchResultPresenter(Injection.provideRepository(getActivity()),
                poiResultFragment, Injection.provideSchedulerProvider());
        // Pushed into fragment_body on the back stack with tag "search_result", so back returns to
        // this list.
        ActivityUtils.addFragmentToActivityStack(getFragmentManager(), poiResultFragment, R.id.fragment_body,
                "search_result");
    }

    @Override
    public void failLoadList() {
        mProgressDialog.dismiss();
        Toast.makeText(getActivity(), getString(R.string.data_miss), Toast.LENGTH_SHORT).show();
    }

    /**
     * City is looked up in areaCodeMap, so an unknown name leaves it null. nearby is forced false
     * for these searches.
     */
    public void setData(String city, String bbox) {
        this.dataQuery.city = areaCodeMap.get(city);
        this.dataQuery.bbox = bbox;
        this.dataQuery.nearby = false;
    }

    public interface OnServiceClickListener {
        void onServiceClick(ZwfwServices.ZwfwService service);
    }
}
