/*
 * Sets up the keyword box, suggestion list and search button once, on the first showing. It keeps
 * the suggestion list in step with the text: every edit asks SearchController for keyword
 * suggestions, and the callback replaces the list. Searching and suggesting both build their
 * request from the current text and the page data through bean. A keyword carried in the page data
 * is put into the box at the end of setup, which also asks for suggestions through the text
 * watcher.
 */
package com.fenmerex.navi.viewer.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.android.query.controller.CurrCityManager;
import com.fenmerex.navi.page.search.SearchMainPage;
import com.fenmerex.navi.viewer.base.NaviBaseViewer;

/**
 * The keyword box with the suggestions for what is typed; the search button, or a suggestion,
 * searches around the page's centre in its city (the result list opens).
 */
public class SearchMainViewer extends NaviBaseViewer {
    private EditText keyword;
    private ArrayAdapter<String> suggestions;

    /**
     * Replaces all suggestions with the names from the latest answer; a null list leaves it empty.
     * ArrayAdapter redraws the list on each clear and add.
     */
    private final Listener.GenericListener<SearchController.SuggestEvent> suggestListener =
            new Listener.GenericListener<SearchController.SuggestEvent>() {
                @Override
                public void onEvent(SearchController.SuggestEvent event) {
                    suggestions.clear();
                    if (event.getSuggestions() != null) {
                        for (Suggest s : event.getSuggestions()) {
                            suggestions.add(s.getName());
                        }
                    }
                }
            };

    private SearchMainPage.SearchMainPageData data() {
        return ((SearchMainPage) getPage()).getPageData();
    }

    @Override
    protected void setMyViewerParam() {
        myViewerParam.value = R.layout.fdnavi_search_main;
    }

    @Override
    public void appear() {
        // Setup happens once, and later showings keep the views and text as they are.
        if (!isInitView()) {
            return;
        }
        keyword = (EditText) getContentView().findViewById(R.id.fdnavi_search_keyword);
        ListView list = (ListView) getContentView().findViewById(R.id.fdnavi_search_suggest_list);
        suggestions = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(suggestions);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text also fires the watcher, so suggestions are requested for the
                // chosen name before the search runs.
                keyword.setText(suggestions.getItem(position));
                search();
            }
        });
        getContentView().findViewById(R.id.fdnavi_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                suggest();
            }
        });
        // Restoring the keyword also goes through the watcher, so suggestions appear for it.
        if (!TextUtils.isEmpty(data().getKeyword())) {
            keyword.setText(data().getKeyword());
        }
    }

    /**
     * Builds a fresh request on each call from the trimmed keyword and the page's city, or the
     * current city when the page gives none. The page's centre point is added only when a centre
     * place is set.
     */
    private SearchInfoBean bean() {
        SearchInfoBean bean = new SearchInfoBean();
        bean.setKeyWords(keyword.getText().toString().trim());
        bean.setCity(data().getCity() != null ? data().getCity().getName()
                : CurrCityManager.getInstance().getCurrentCity().getName());
        if (data().getCenterPoi() != null) {
            bean.setSearchPoint(data().getCenterPoi().getPoint());
        }
        return bean;
    }

    private void suggest() {
        // Blank or all-space text clears the list and sends no request.
        if (TextUtils.isEmpty(keyword.getText().toString().trim())) {
            suggestions.clear();
            return;
        }
        SearchController.SingletonHolder.INSTANCE.getSuggests(SearchController.SuggestType.TYPE_KEYWORD, bean(),
                suggestListener);
    }

    private void search() {
        // A blank keyword sends nothing.
        if (!TextUtils.isEmpty(keyword.getText().toString().trim())) {
            SearchController.SingletonHolder.INSTANCE.search(bean());
        }
    }
}
