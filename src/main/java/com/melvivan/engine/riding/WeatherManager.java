/*
 * Holds the latest weather in memory and pushes each change to registered listeners, and
 * separately keeps a JSON copy in shared preferences that getNearbyWeather reuses when it is
 * recent and close enough. setWeather updates memory and notifies; saveWeatherInfo only writes the
 * cache, so updating both memory and disk takes both calls.
 */
package com.melvivan.engine.riding;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.WeatherBean;

import java.util.ArrayList;
import java.util.List;

import app.pref.SharedPrefs;
import app.util3.GeoUtils;
import app.util3.JsonUtils;

public class WeatherManager {
    private static WeatherManager instance;
    private List<WeatherListener> listeners;
    private WeatherBean weather;

    public interface WeatherListener {
        void onWeatherChanged(WeatherBean weatherBean);
    }

    private void notifyListeners() {
        if (null != listeners && listeners.size() > 0) {
            // Listeners are not called while weather is null, and addListener does not replay the
            // current value, so a new listener waits for the next setWeather.
            if (null != weather) {
                for (WeatherListener listener : listeners) {
                    listener.onWeatherChanged(weather);
                }
            }
        }
    }

    private WeatherManager() {

    }

    public static WeatherManager getInstance() {
        if (null == instance) {
            instance = new WeatherManager();
        }
        return instance;
    }

    //从缓存获取内容
    public WeatherBean loadCachedWeather() {
        WeatherBean weatherBean = null;
        String weatherInfo = SharedPrefs.getString(ElnetroApp.context, "KEY_WEATHER_INFO", "");
        // An empty or invalid cached string yields null instead of an exception.
        if (JsonUtils.isValidJson(weatherInfo)) {
            weatherBean = JsonUtils.fromJson(weatherInfo, WeatherBean.class);
        }
        return weatherBean;
    }

    public WeatherBean getNearbyWeather(double lat, double lng) {
        WeatherBean bean = loadCachedWeather();
        WeatherBean returnBean = null;
        if (null != bean) {
            double beanLat = bean.lat;
            double beanLon = bean.lon;
            long timeStamp = bean.timestamp;
            long cMs = System.currentTimeMillis() - timeStamp;
            // 7200000 ms is two hours; a cache written 90 minutes ago passes, one written 3 hours
            // ago makes this method return null.
            if (cMs < 7200000L) {
                float distance = GeoUtils.calculateDistance(beanLat, beanLon, lat, lng);
                // The cached entry is reused only when calculateDistance between it and the
                // requested point is under 10000.0; otherwise null is returned.
                if (distance < 10000.0F) {
                    returnBean = bean;
                }
            }
        }
        return returnBean;
    }

    public WeatherBean getWeather() {
        return weather;
    }

    public void addListener(WeatherListener weatherListener) {
        if (null == listeners) {
            listeners = new ArrayList<>();
        }
        // Adding the same listener twice has no effect, so it is notified once per change.
        if (!listeners.contains(weatherListener)) {
            listeners.add(weatherListener);
        }
    }

    public void saveWeatherInfo(String json) {
        //保存到本地
        SharedPrefs.putString(ElnetroApp.context,"KEY_WEATHER_INFO",json);
    }

    public void removeListener(WeatherListener weatherListener) {
        if (null != listeners) {
            listeners.remove(weatherListener);
        }
    }

    public void setWeather(WeatherBean weather) {
        // Setting null stores it but notifies no one, because notifyListeners skips a null
        // weather.
        this.weather = weather;
        //通知数据更新
        notifyListeners();
    }
}
