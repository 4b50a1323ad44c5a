package com.dalvenia.xyy.expressdelivery.dialog;

import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.application.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The regions the address picker offers: provinces, their cities and the cities' districts, each with its
 * 6-digit administrative code. They are read from res/raw/address.json once per process and shared by every
 * instance. Codes are compared as text, so "340104" and an int code turned into a string match.
 */
public class AddressManager {

    private static List<Province> provinces;

    public static AddressManager newInstance() {
        return new AddressManager();
    }

    private AddressManager() {
    }

    public List<Province> getProvinces() {
        synchronized (AddressManager.class) {
            if (provinces == null) {
                provinces = load();
            }
            return provinces;
        }
    }

    private static List<Province> load() {
        InputStream in = MyApplication.getContext().getResources().openRawResource(R.raw.address);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String json = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, new TypeToken<List<Province>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public Province findProvince(String provinceCode) {
        for (Province province : getProvinces()) {
            if (province.getCode().equals(provinceCode)) {
                return province;
            }
        }
        return null;
    }

    public City findCity(String provinceCode, String cityCode) {
        Province province = findProvince(provinceCode);
        if (province != null) {
            for (City city : province.getCities()) {
                if (city.getCode().equals(cityCode)) {
                    return city;
                }
            }
        }
        return null;
    }

    public District findDistrict(String provinceCode, String cityCode, String districtCode) {
        City city = findCity(provinceCode, cityCode);
        if (city != null) {
            for (District district : city.getDistricts()) {
                if (district.getCode().equals(districtCode)) {
                    return district;
                }
            }
        }
        return null;
    }

    /**
     * The province's name, "" when the code is unknown.
     */
    public String getprovince(String provinceCode) {
        Province province = findProvince(provinceCode);
        return province == null ? "" : province.getName();
    }

    /**
     * The name of the city in that province, "" when either code is unknown.
     */
    public String getcity(String provinceCode, String cityCode) {
        City city = findCity(provinceCode, cityCode);
        return city == null ? "" : city.getName();
    }

    /**
     * The name of the district in that city, "" when any code is unknown.
     */
    public String getdistrict(String provinceCode, String cityCode, String districtCode) {
        District district = findDistrict(provinceCode, cityCode, districtCode);
        return district == null ? "" : district.getName();
    }

    public static class Province {
        private String code;
        private String name;
        private List<City> cities;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<City> getCities() {
            return cities;
        }
    }

    public static class City {
        private String code;
        private String name;
        private List<District> districts;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public List<District> getDistricts() {
            return districts;
        }
    }

    public static class District {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
