// Stand-in for the Baidu search SDK (not served): suggestions computed from the place table
// (core.Places): the places whose name holds the keyword, in the city when the search is limited
// to it. Answers reach the listener on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword.isEmpty()) return false;
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (Places.Place p : Places.all()) {
            boolean inCity = !option.cityLimit || Places.bare(p.city).equals(Places.bare(option.city));
            if (inCity && p.name.contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.city = p.city;
                info.district = p.district;
                info.pt = p.location;
                found.add(info);
            }
        }
        final SuggestionResult r = new SuggestionResult();
        if (found.isEmpty()) {
            r.error = SuggestionResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.suggestions = found;
        }
        final OnGetSuggestionResultListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetSuggestionResult(r));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
