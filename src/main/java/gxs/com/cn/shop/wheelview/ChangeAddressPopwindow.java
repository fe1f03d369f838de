/*
 * Shows a bottom sheet of three linked NumberPickers for province, city and district, backed by
 * data read from assets once in the constructor. The three lists are parallel: cities.get(p) and
 * areas.get(p).get(c) belong to provinces.get(p), so picker values double as list indexes.
 * Changing a higher picker refills the lower ones from index 0, and the OK button reports the
 * three selected names through the listener before the window is dismissed.
 */
package gxs.com.cn.shop.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import gxs.com.cn.shop.R;

/**
 * 省/市/区三级联动选择，数据来自 assets/address.txt（每行：省=市:区,区;市:区,区）
 */
public class ChangeAddressPopwindow extends PopupWindow implements View.OnClickListener {

    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }

    /**
     * provinces, cities and areas must stay the same length and in the same order, since a single
     * index selects across all three.
     */
    private List<String> provinces = new ArrayList<String>();
    private List<List<String>> cities = new ArrayList<List<String>>();
    private List<List<List<String>>> areas = new ArrayList<List<List<String>>>();
    private NumberPicker np_province, np_city, np_area;
    private OnAddressCListener listener;

    public ChangeAddressPopwindow(Context context) {
        // Focusable is true so the popup takes input and can be closed by touching outside.
        super(LayoutInflater.from(context).inflate(R.layout.widget_change_address, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Data must be loaded before any picker is filled, since setValues reads these lists.
        loadData(context);
        View view = getContentView();
        np_province = view.findViewById(R.id.np_province);
        np_city = view.findViewById(R.id.np_city);
        np_area = view.findViewById(R.id.np_area);
        view.findViewById(R.id.tv_address_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_address_cancel).setOnClickListener(this);
        setValues(np_province, provinces, 0);
        np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province resets both city and district to their first entries.
                showCities(newVal, 0, 0);
            }
        });
        np_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Uses the province picker's current value to find the district list for the newly
                // chosen city.
                setValues(np_area, areas.get(np_province.getValue()).get(newVal), 0);
            }
        });
        showCities(0, 0, 0);
    }

    private void loadData(Context context) {
        try {
            // Each line is one province, e.g. "A=B:x,y;C:z" gives province A with cities B and C,
            // and districts [x, y] and [z].
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("address.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] provinceAndCities = line.trim().split("=");
                // Lines without "=" text after the province name, such as blank lines, are
                // skipped.
                if (provinceAndCities.length < 2) {
                    continue;
                }
                List<String> cityList = new ArrayList<String>();
                List<List<String>> areaList = new ArrayList<List<String>>();
                for (String c : provinceAndCities[1].split(";")) {
                    String[] cityAndAreas = c.split(":");
                    // A city entry without ":" has no district part, so the index below throws and
                    // the RuntimeException fails construction.
                    cityList.add(cityAndAreas[0]);
                    List<String> cityAreas = new ArrayList<String>();
                    for (String s : cityAndAreas[1].split(",")) {
                        cityAreas.add(s);
                    }
                    areaList.add(cityAreas);
                }
                provinces.add(provinceAndCities[0]);
                cities.add(cityList);
                areas.add(areaList);
            }
            reader.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clearing the old labels before changing the range keeps the picker from pairing the new
     * range with the previous label array; an empty list gives a max of -1, which NumberPicker
     * rejects.
     */
    private void setValues(NumberPicker picker, List<String> values, int index) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[values.size()]));
        picker.setWrapSelectorWheel(false);
        picker.setValue(index);
    }

    private void showCities(int province, int city, int area) {
        setValues(np_city, cities.get(province), city);
        setValues(np_area, areas.get(province).get(city), area);
    }

    public void setAddress(String province, String city, String area) {
        // Names not found give index -1, which falls back to 0, so an unknown city selects the
        // province's first city and its first district.
        int p = Math.max(0, provinces.indexOf(province));
        int c = Math.max(0, cities.get(p).indexOf(city));
        int a = Math.max(0, areas.get(p).get(c).indexOf(area));
        np_province.setValue(p);
        showCities(p, c, a);
    }

    public void setAddresskListener(OnAddressCListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button reports a choice; every click, OK or cancel, dismisses the popup.
        if (v.getId() == R.id.tv_address_ok && listener != null) {
            int p = np_province.getValue(), c = np_city.getValue();
            listener.onClick(provinces.get(p), cities.get(p).get(c), areas.get(p).get(c).get(np_area.getValue()));
        }
        dismiss();
    }
}
