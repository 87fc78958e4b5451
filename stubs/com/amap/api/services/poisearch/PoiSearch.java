// Stand-in for the AMap search SDK (AMap's servers): searches the stand-in's table of places by
// keyword in the query's city, or within a bound, filtered by the query's types, one page at a
// time; the answer comes on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored in this stub.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<PoiItem> found = Places.find(query.keyword, query.type, query.city,
                        bound == null ? null : bound.center, bound == null ? 0 : bound.radius);
                int from = Math.min(query.pageNum * query.pageSize, found.size());
                int to = Math.min(from + query.pageSize, found.size());
                // Always reports CODE_AMAP_SUCCESS, and a page past the end comes back empty;
                // AMap's real search answers from its servers and can report failures, such as
                // network errors, with other codes.
                listener.onPoiSearched(new PoiResult(query, new ArrayList<>(found.subList(from, to))),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public static class Query {

        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {

        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
