// Stand-in for the AMap search SDK's POI search (com.amap.api.services.poisearch.PoiSearch), which needs
// AMap's servers; the result types (PoiResult, PoiItem, LatLonPoint) are the served search 7.9.0
// jar's. A nearby search answers, on the main thread with code 1000, the known places (see Places)
// within the bound's range of its centre, nearest first, in the query's city when it names one, one
// page of the query's size.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the AMap SDK, which matches the query's keyword and category on its servers, this search
 * ignores both and filters the bundled places by city code and distance alone.
 */
public class PoiSearch {

    private static final int SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** keyword, type, city; pages count from 1 */
    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public String getCity() {
            return city;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /** a circle: centre and range in metres */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int range) {
            this.center = center;
            this.range = range;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * Reading and filtering run on the calling thread, unlike the SDK's background search; only
     * the answer is posted.
     */
    public void searchPOIAsyn() {
        final List<Places.Place> found = new ArrayList<>();
        for (Places.Place place : Places.read(context)) {
            boolean inCity = query.getCity() == null || query.getCity().isEmpty() || query.getCity().equals(place.cityCode);
            if (inCity && (bound == null || Places.distance(bound.getCenter(), place.point) <= bound.getRange())) {
                found.add(place);
            }
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<Places.Place>() {
                @Override
                public int compare(Places.Place a, Places.Place b) {
                    return Double.compare(Places.distance(bound.getCenter(), a.point), Places.distance(bound.getCenter(), b.point));
                }
            });
        }
        int size = query.getPageSize();
        int pageCount = (found.size() + size - 1) / size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = (query.getPageNum() - 1) * size; i < Math.min(found.size(), query.getPageNum() * size); i++) {
            Places.Place place = found.get(i);
            // The item id is the place's index in the filtered list, not an AMap POI id.
            page.add(new PoiItem(String.valueOf(i), place.point, place.name, place.address));
        }
        final PoiResult result = PoiResult.createPagedResult(query, bound, null, null, size, pageCount, page);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, SUCCESS);
                }
            }
        });
    }
}
