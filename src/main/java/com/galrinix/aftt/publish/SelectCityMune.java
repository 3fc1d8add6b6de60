/*
 * Shows a bottom popup with three NumberPickers and keeps both the parsed place tree and the popup
 * after the first opening, so the pickers hold their last values between openings. showCityMune
 * loads the data on first use, stops when there are no provinces, builds the popup once and then
 * shows it. A province change refills the city column and then the district column, and a city
 * change refills the district column. Each refill resets the changed columns to index 0, so on
 * confirm the three picker values can be used directly as list indexes.
 */
package com.galrinix.aftt.publish;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.galrinix.aftt.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import kankan.wheel.widget.model.CityModel;
import kankan.wheel.widget.model.DistrictModel;
import kankan.wheel.widget.model.ProvinceModel;
import kankan.wheel.widget.service.XmlParserHandler;
import kankan.wheel.widget.service.onSelectCityCallBack;

/**
 * Province / city / district picker shown from the bottom of the screen. The places come from
 * assets/province_data.xml, read with XmlParserHandler the first time the picker opens. Confirming
 * hands "province city district" (space separated, as the located address is shown) to the
 * callback.
 */
public class SelectCityMune {

    private static final String DATA_FILE = "province_data.xml";

    private final Activity activity;
    /**
     * May stay null; confirming then only closes the popup.
     */
    private onSelectCityCallBack callBack;
    /**
     * Null until the first opening; a failed load leaves an empty list here, which is kept, so the
     * asset is not read again.
     */
    private List<ProvinceModel> provinces;
    /**
     * Built once by createPopup and reused on every later opening.
     */
    private PopupWindow popupWindow;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;

    public SelectCityMune(Activity activity) {
        this.activity = activity;
    }

    public void setOnSelectCallBack(onSelectCityCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Opens the picker over the window that holds anchor.
     */
    public void showCityMune(View anchor) {
        // Only a null list triggers loading; an empty list from a failed parse returns below on
        // every call.
        if (provinces == null) {
            provinces = loadProvinces();
        }
        if (provinces.isEmpty()) {
            return;
        }
        if (popupWindow == null) {
            createPopup();
        }
        // The root view of the anchor's window is the parent; Gravity.BOTTOM with offsets 0, 0
        // puts the popup at the bottom edge.
        popupWindow.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private List<ProvinceModel> loadProvinces() {
        XmlParserHandler handler = new XmlParserHandler();
        InputStream input = null;
        try {
            input = activity.getAssets().open(DATA_FILE);
            // The SAX parser feeds each element to the handler, which builds the province list
            // that getDataList returns after parsing.
            SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<ProvinceModel>();
        } finally {
            if (input != null) {
                // A failure on close is ignored, because parsing has already finished or already
                // failed.
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
        return handler.getDataList();
    }

    private void createPopup() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_select_city, null);
        provincePicker = (NumberPicker) view.findViewById(R.id.np_province);
        cityPicker = (NumberPicker) view.findViewById(R.id.np_city);
        districtPicker = (NumberPicker) view.findViewById(R.id.np_district);
        // With wrapping off, each column stops at its first and last name. Blocking descendant
        // focus keeps the picker's own text field from taking focus, so names cannot be typed in.
        for (NumberPicker picker : new NumberPicker[]{provincePicker, cityPicker, districtPicker}) {
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        // Names follow list order, so picker value i stands for provinces.get(i).
        String[] provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinceNames.length; i++) {
            provinceNames[i] = provinces.get(i).getName();
        }
        setValues(provincePicker, provinceNames);
        // setValues has set the province column to 0, so this fills the cities and districts of
        // the first province.
        showCities();

        // For example, moving from province 0 to province 3 shows the cities of provinces.get(3)
        // with city 0 selected, together with that city's districts.
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showDistricts();
            }
        });

        view.findViewById(R.id.btn_city_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_city_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the callback runs.
                popupWindow.dismiss();
                if (callBack != null) {
                    // Each value is in range because every refill resets the lower columns to 0
                    // within their new lengths.
                    ProvinceModel province = provinces.get(provincePicker.getValue());
                    CityModel city = province.getCityList().get(cityPicker.getValue());
                    DistrictModel district = city.getDistrictList().get(districtPicker.getValue());
                    // Example: province "A", city "B" and district "C" give "A B C".
                    callBack.result(province.getName() + " " + city.getName() + " " + district.getName());
                }
            }
        });

        // The popup is full width and as tall as its content. The final true makes it focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the picker close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    /** Fills the city column for the chosen province, then the district column. */
    private void showCities() {
        // Reads the current province selection, so the method works both from createPopup and from
        // the province listener.
        List<CityModel> cities = provinces.get(provincePicker.getValue()).getCityList();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
        }
        setValues(cityPicker, names);
        showDistricts();
    }

    private void showDistricts() {
        // Province and city are read back from the pickers, so the city listener and showCities
        // both get the districts of the current pair.
        List<CityModel> cities = provinces.get(provincePicker.getValue()).getCityList();
        List<DistrictModel> districts = cities.get(cityPicker.getValue()).getDistrictList();
        String[] names = new String[districts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = districts.get(i).getName();
        }
        setValues(districtPicker, names);
    }

    private static void setValues(NumberPicker picker, String[] names) {
        // The old names are cleared first, as NumberPicker checks them against the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An array of one name gives the range 0..0.
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Always starts a refilled column at its first entry.
        picker.setValue(0);
    }
}
