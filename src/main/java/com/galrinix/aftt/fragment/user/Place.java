/*
 * Describes a location as a province, city and area, where each deeper level is set only when the
 * level above is. The nested Province, City and Area types are ordered and compared only by their
 * int id, and Province and City hold sorted child lists that CityUtil fills from JSON.
 * CityUtil.fillPlaceNames copies names onto a Place built from ids alone, and getText then joins
 * those names for display.
 */
package com.galrinix.aftt.fragment.user;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Place implements Serializable {
    public Province province;
    public City city;
    public Area area;

    public Place(Province province, City city, Area area) {
        this.province = province;
        this.city = city;
        this.area = area;
    }

    /**
     * Builds the levels from the top down, skipping any null or non-positive id together with all
     * levels below it. For example, Place(11, 0, 5) gets a province with id 11 and leaves city and
     * area null.
     */
    public Place(Integer provinceId, Integer cityId, Integer areaId) {
        if (provinceId != null && provinceId > 0) {
            province = new Province(provinceId);
            if (cityId != null && cityId > 0) {
                city = new City(cityId);
                if (areaId != null && areaId > 0) {
                    area = new Area(areaId);
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof Place) {
            Place another = (Place) o;
            // Compares by id level by level. Once both sides have a city with the same id, the
            // area ids are compared, or whether both areas are null. Otherwise the result is true
            // only if both cities are null.
            // equals is overridden without hashCode, so these objects do not behave as keys in
            // hash-based collections.
            if (another.province != null && province != null) {
                if (province.equals(another.province)) {
                    if (another.city != null && city != null && city.equals(another.city)) {
                        if (another.area != null && area != null) {
                            return another.area.id == area.id;
                        }
                        return another.area == area;
                    } else {
                        return another.city == city;
                    }
                }
            } else {
                return another.province == province;
            }
        }
        // Reached when o is not a Place or the province ids differ; Object.equals then compares
        // identity, so distinct objects are unequal.
        return super.equals(o);
    }

    /**
     * Joins the province, city and area names with single spaces. An empty city name stops the
     * text at the province, even when the area has a name.
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        if (this.province != null) {
            sb.append(this.province.name);
            if (this.city != null && !TextUtils.isEmpty(this.city.name)) {
                sb.append(" " + this.city.name);
                if (this.area != null && !TextUtils.isEmpty(this.area.name)) {
                    sb.append(" " + this.area.name);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Place{" +
                "province=" + province +
                ", city=" + city +
                ", area=" + area +
                '}';
    }

    public static class Area implements Serializable, Comparable {
        public int id;
        public String py;
        public String name;

        public Area() {
        }

        public Area(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Area{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }

        @Override
        public int compareTo(Object o) {
            // Orders areas by ascending id; for ids 3 and 7 the result is -4. Any object that is
            // not an Area compares as 0.
            return o instanceof Area ? this.id - ((Area) o).id : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof Area) {
                // Equality depends only on id, so name and py are ignored.
                return ((Area) o).id == this.id;
            }
            return super.equals(o);
        }
    }

    public static class City implements Serializable, Comparable {
        public int id;
        public String py;
        public String name;
        /**
         * Filled and sorted by CityUtil.parseAreas; instances made through the id-only constructor
         * keep it empty.
         */
        public ArrayList<Area> areasArrayList = new ArrayList<>();

        public City() {
        }

        public City(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "City{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }

        @Override
        public int compareTo(Object o) {
            return o instanceof City ? this.id - ((City) o).id : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof City) {
                return ((City) o).id == this.id;
            }
            return super.equals(o);
        }
    }

    public static class Province implements Serializable, Comparable {
        public int id;
        public String py;
        public String name;
        /**
         * Filled and sorted by CityUtil.parseCities; CityUtil.fillPlaceNames searches it for a
         * matching city id.
         */
        public ArrayList<City> cityArrayList = new ArrayList<>();

        @Override
        public String toString() {
            return "Province{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    '}';
        }

        public Province() {
        }

        public Province(int id) {
            this.id = id;
        }

        @Override
        public int compareTo(Object o) {
            // Same id ordering as City and Area, which Collections.sort in CityUtil relies on.
            return o instanceof Province ? this.id - ((Province) o).id : 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof Province) {
                return ((Province) o).id == this.id;
            }
            return super.equals(o);
        }
    }
}
