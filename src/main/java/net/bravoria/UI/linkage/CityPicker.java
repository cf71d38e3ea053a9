package net.bravoria.UI.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.bravoria.R;

/**
 * 省市县三级联动选择：数据来自 res/raw/region（每行“省 市 县,县…”）
 */
public class CityPicker extends LinearLayout {
	private Map<String, Map<String, List<String>>> regions = new LinkedHashMap<String, Map<String, List<String>>>();
	private ScrollerNumberPicker province, city, couny;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.city_picker, this);
		province = (ScrollerNumberPicker) findViewById(R.id.province);
		city = (ScrollerNumberPicker) findViewById(R.id.city);
		couny = (ScrollerNumberPicker) findViewById(R.id.couny);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.region), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split(" ");
				if (f.length < 3) {
					continue;
				}
				if (!regions.containsKey(f[0])) {
					regions.put(f[0], new LinkedHashMap<String, List<String>>());
				}
				List<String> counties = new ArrayList<String>();
				for (String c : f[2].split(",")) {
					counties.add(c);
				}
				regions.get(f[0]).put(f[1], counties);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		province.setData(new ArrayList<String>(regions.keySet()));
		showCities();
		province.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void onSelect(int index, String text) {
				showCities();
			}
		});
		city.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void onSelect(int index, String text) {
				showCounties();
			}
		});
	}

	private void showCities() {
		city.setData(new ArrayList<String>(regions.get(province.getSelectedText()).keySet()));
		showCounties();
	}

	private void showCounties() {
		couny.setData(regions.get(province.getSelectedText()).get(city.getSelectedText()));
	}

	/** 选中的省、市、县连在一起 */
	public String getCity_string() {
		return province.getSelectedText() + city.getSelectedText() + couny.getSelectedText();
	}
}
