/*
 * Keeps a list of download listeners and answers offline-map calls by notifying them: download,
 * both pause methods, both remove methods, checkUpdate and reloadCityList each call every
 * registered listener in registration order on the calling thread. The MapController given to the
 * third constructor is stored and returned by getMapController, and is null otherwise.
 */
package com.melravan.api.maps.offlinemap;

import android.content.Context;

import com.melravan.api.maps.MapController;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapManager {
    /**
     * Listeners in insertion order; this class only adds to the list.
     */
    private final List<OfflineMapDownloadListener> listeners = new ArrayList<>();
    private final Context context;
    private MapController mapController;

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int progress, String downloadName);

        void onCheckUpdate(boolean update, String name);

        void onRemove(boolean success, String name, String last);

        void reloadCityList();
    }

    public OfflineMapManager(Context context) {
        // Keeps the application context rather than the caller's, so the manager does not hold a
        // short-lived component such as an Activity; a null context throws NullPointerException
        // here.
        this.context = context.getApplicationContext();
    }

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this(context);
        setOfflineMapDownloadListener(listener);
    }

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener, MapController mapController) {
        this(context, listener);
        this.mapController = mapController;
    }

    public MapController getMapController() {
        return mapController;
    }

    public void destroy() {

    }

    /**
     * Adds rather than replaces: earlier listeners stay registered, null is ignored, and
     * registering the same listener twice makes it receive every event twice.
     */
    public void setOfflineMapDownloadListener(OfflineMapDownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return new ArrayList<>();
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return new ArrayList<>();
    }

    public OfflineMapCity getItemByCityName(String cityName) {
        return null;
    }

    public OfflineMapProvince getItemByProvinceName(String provinceName) {
        return null;
    }

    public void download(int type, String name) {
        // Each listener gets status 0 and progress 0 together with the given name.
        for (OfflineMapDownloadListener listener : listeners) {
            listener.onDownload(0, 0, name);
        }
    }

    public void restart() {

    }

    public void pause(int downloadId) {
        for (OfflineMapDownloadListener listener : listeners) {
            // Sends status 3 with progress 0 and a null name, the same event the no-argument pause
            // sends.
            listener.onDownload(3, 0, null);
        }
    }

    public void remove(int downloadId) {
        for (OfflineMapDownloadListener listener : listeners) {
            // Reports a successful removal with null name and last arguments.
            listener.onRemove(true, null, null);
        }
    }

    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        return new ArrayList<>();
    }

    public ArrayList<OfflineMapProvince> getDownloadingProvinceList() {
        return new ArrayList<>();
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        return new ArrayList<>();
    }

    public ArrayList<OfflineMapProvince> getDownloadOfflineMapProvinceList() {
        return new ArrayList<>();
    }

    public void checkUpdate() {
        for (OfflineMapDownloadListener listener : listeners) {
            // Reports no update with a null name.
            listener.onCheckUpdate(false, null);
        }
    }

    public void reloadCityList() {
        for (OfflineMapDownloadListener listener : listeners) {
            listener.reloadCityList();
        }
    }

    public void downloadByCityName(String city) {
        // Goes through download with type 0, so listeners see the status-0 event carrying the city
        // name.
        download(0, city);
    }

    public void downloadByProvinceName(String province) {

    }

    public void updateOfflineCityByName(String city) {

    }

    public void updateOfflineMapProvinceByName(String province) {

    }

    public void pause() {
        for (OfflineMapDownloadListener listener : listeners) {
            listener.onDownload(3, 0, null);
        }
    }

    public void stop() {

    }

    public void remove(String name) {
        for (OfflineMapDownloadListener listener : listeners) {
            // Unlike remove(int), passes the given name through to each listener.
            listener.onRemove(true, name, null);
        }
    }
}
