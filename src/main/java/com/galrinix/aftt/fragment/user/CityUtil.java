/*
 * Loads a province, city and area hierarchy from the JSON asset "CityCode_CN" into a static list
 * of Place.Province objects and uses it to fill in names on a Place that only carries ids.
 * loadProvinces reads the asset through readStream, parses each province, and hands its "child"
 * array to parseCities, which hands each city's "child" array to parseAreas; every level is sorted
 * by id. Both loadPlace overloads share the static provinces list as a cache, so the asset is
 * parsed only while that list is empty.
 */
package com.galrinix.aftt.fragment.user;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityUtil {
    static String TAG = "cityCode";
    /**
     * Shared cache for both loadPlace overloads; it stays empty until a load succeeds, so a failed
     * read is retried on the next call.
     */
    static List<Place.Province> provinces = new ArrayList<>();


    /**
     * Fills infoList in place and returns it, doing nothing if the list already has entries. Each
     * top-level JSON object becomes a Province whose cities and areas come from the nested "child"
     * arrays.
     */
    private static List<Place.Province> loadProvinces(Context context, List<Place.Province> infoList, String assetFileName) {
        if (infoList.size() < 1) {
            long time = System.currentTimeMillis();
            AssetManager assetManager = context.getAssets();
            InputStream is;
            try {
                is = assetManager.open(assetFileName);
                byte[] bytes = readStream(is);
                String json = new String(bytes);
                try {
                    JSONArray items = new JSONArray(json);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject itemJsonObject = items.optJSONObject(i);
                        if (itemJsonObject != null) {
                            Place.Province province = new Place.Province();
                            String id = itemJsonObject.optString("id");
                            String py = itemJsonObject.optString("py");
                            String name = itemJsonObject.optString("name");
                            // A missing "child" key yields null, which parseCities accepts and
                            // treats as no cities.
                            JSONArray child = itemJsonObject.optJSONArray("child");
                            try {
                                // A non-numeric or missing id only prints the exception, leaving
                                // the default id 0, and the province is still added.
                                province.id = Integer.parseInt(id);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }
                            province.py = py;
                            province.name = name;
                            parseCities(province.cityArrayList, child);
                            infoList.add(province);
                        }
                    }
                } catch (JSONException e) {
                    // Only the JSONArray constructor above can throw here, so malformed JSON
                    // leaves the list empty; execution still continues to the sort and the timing
                    // log.
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Returns before sorting and logging; the list is still empty, so the next call
                // tries the asset again.
                return infoList;
            }
            try {
                // Orders provinces by ascending id through Province.compareTo.
                Collections.sort(infoList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            long time2 = System.currentTimeMillis();
            Log.d(TAG, "loadCountries user time " + (time2 - time));
        }
        return infoList;
    }

    /**
     * Appends one Area per JSON object in array, skipping non-object entries, then sorts the list
     * by id. A null array adds nothing.
     */
    private static void parseAreas(ArrayList<Place.Area> arrayList, JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemJsonObject = array.optJSONObject(i);
                if (itemJsonObject != null) {
                    Place.Area area = new Place.Area();
                    String id = itemJsonObject.optString("id");
                    String py = itemJsonObject.optString("py");
                    String name = itemJsonObject.optString("name");

                    try {
                        area.id = Integer.parseInt(id);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    area.py = py;
                    area.name = name;
                    arrayList.add(area);
                }
            }
            if (arrayList.size() > 1) {
                Collections.sort(arrayList);
            }
        }
    }


    /**
     * Appends one City per JSON object in array, filling each city's areas from its own "child"
     * array, then sorts the cities by id.
     */
    private static void parseCities(List<Place.City> arrayList, JSONArray array) {
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemJsonObject = array.optJSONObject(i);
                if (itemJsonObject != null) {
                    Place.City city = new Place.City();
                    String id = itemJsonObject.optString("id");
                    String py = itemJsonObject.optString("py");
                    String name = itemJsonObject.optString("name");
                    JSONArray areas = itemJsonObject.optJSONArray("child");

                    try {
                        city.id = Integer.parseInt(id);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    city.py = py;
                    city.name = name;
                    parseAreas(city.areasArrayList, areas);
                    arrayList.add(city);
                }
            }
            if (arrayList.size() > 1) {
                Collections.sort(arrayList);
            }
        }
    }

    /**
     * Looks up the province, city and area of place by id in infoList and copies their names onto
     * place's own objects. It loads the list first if it is empty. Returns whether the province
     * was found.
     */
    private static boolean fillPlaceNames(Context context, List<Place.Province> infoList, Place place, String assetFileName) {
        boolean change = false;
        if (place != null && place.province != null) {
            if (infoList.isEmpty()) {
                loadProvinces(context, infoList, assetFileName);
            }
            if (infoList.size() > 0) {
                for (Place.Province province : infoList) {
                    if (province != null && province.id == place.province.id) {
                        place.province.name = province.name;
                        // True as soon as the province id matches, even if the city or area id is
                        // not found. For example, province 11 with unknown city 9999 returns true
                        // with only the province name set.
                        change = true;
                        if (place.city != null) {
                            for (Place.City city : province.cityArrayList) {
                                if (city != null && city.id == place.city.id) {
                                    place.city.name = city.name;
                                    if (place.area != null) {
                                        for (Place.Area area : city.areasArrayList) {
                                            if (area != null && area.id == place.area.id) {
                                                place.area.name = area.name;
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        return change;
    }

    /**
     * Returns the cached list, loading it from the asset when it is null or empty. The result may
     * be empty if the asset could not be read or parsed.
     */
    public static List<Place.Province> loadPlace(Context context) {
        List<Place.Province> provinces;
        if (CityUtil.provinces == null || CityUtil.provinces.isEmpty()) {
            if (CityUtil.provinces == null) {
                CityUtil.provinces = new ArrayList<>();
            }
            provinces = loadProvinces(context, CityUtil.provinces, "CityCode_CN");
        } else {
            provinces = CityUtil.provinces;
        }
        return provinces;
    }

    public static boolean loadPlace(Context context, Place place) {
        // Passes the shared cache, so names filled here come from the same list loadPlace(Context)
        // returns.
        return fillPlaceNames(context, provinces, place, "CityCode_CN");
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes both
     * streams.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }
}
