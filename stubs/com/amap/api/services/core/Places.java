// Stand-in for AMap's servers: the made-up places that the search, geocode and location
// stand-ins answer from, and the search over them.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    // name, address, latitude, longitude, city code, type
    private static final String[][] TABLE = {
            {"示例大厦", "示例市示例区示例路1号", "39.9000", "116.4000", "010", "商务住宅"},
            {"示例公园", "示例市示例区公园路8号", "39.9030", "116.4020", "010", "公共设施"},
            {"示例小学", "示例市示例区学院路5号", "39.8970", "116.4050", "010", "科教文化服务"},
            {"示例银行", "示例市示例区金融街3号", "39.9060", "116.3950", "010", "金融保险服务"},
            {"示例区政府", "示例市示例区政府路1号", "39.9100", "116.4100", "010", "政府机构及社会团体"},
            {"示例科技公司", "示例市示例区科技园9号", "39.8900", "116.3900", "010", "公司企业"},
            {"示例面馆", "示例市示例区示例路2号", "39.9001", "116.4001", "010", "餐饮服务"},
            {"远郊示例农场", "示例市远郊区农场路1号", "40.0000", "116.6000", "010", "生活服务"},
            {"海滨大厦", "海滨市中心区海滨路1号", "31.2300", "121.4700", "021", "商务住宅"},
            {"海滨公园", "海滨市中心区公园路2号", "31.2350", "121.4750", "021", "公共设施"},
    };

    private Places() {
    }

    /**
     * The places of one of the types (A|B|C) whose name or address holds the keyword: those within
     * radius metres of center, nearest first, when a center is given; else those of the city.
     */
    public static List<PoiItem> find(String keyword, String types, String city, final LatLonPoint center, int radius) {
        List<String> typeList = Arrays.asList(types.split("\\|"));
        List<PoiItem> found = new ArrayList<>();
        for (String[] row : TABLE) {
            PoiItem place = place(row);
            boolean inArea = center != null ? distance(center, place.getLatLonPoint()) <= radius : row[4].equals(city);
            if (inArea && typeList.contains(row[5])
                    && (row[0].contains(keyword) || row[1].contains(keyword))) {
                found.add(place);
            }
        }
        if (center != null) {
            Collections.sort(found, byDistanceFrom(center));
        }
        return found;
    }

    public static PoiItem nearest(LatLonPoint point) {
        List<PoiItem> all = new ArrayList<>();
        for (String[] row : TABLE) {
            all.add(place(row));
        }
        return Collections.min(all, byDistanceFrom(point));
    }

    private static PoiItem place(String[] row) {
        PoiItem place = new PoiItem(null, new LatLonPoint(Double.parseDouble(row[2]), Double.parseDouble(row[3])), row[0], row[1]);
        place.setCityCode(row[4]);
        return place;
    }

    private static Comparator<PoiItem> byDistanceFrom(final LatLonPoint center) {
        return new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Double.compare(distance(center, a.getLatLonPoint()), distance(center, b.getLatLonPoint()));
            }
        };
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
