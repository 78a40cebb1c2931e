/*
 * Supplies the URL-signing callback for suggest requests: each request string is signed through
 * FDLogic's getJavaSign with the fixed argument 8 and the given key order.
 */
package com.ellaza.android.controller;

import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.query.bean.request.SuggestRequest;

class SearchController$1 implements SuggestRequest.OnGenUrlListener {
    final SearchController this$0;
    
    SearchController$1(SearchController this$0) {
        this.this$0 = this$0;
    }

    @Override
    public String onGenerate(String request, String keyOrder) {
        return FDLogic.getInstance().getJavaSign(request, 8, keyOrder);
    }
}
