/*
 * Runs each offline map manager operation once against a Robolectric activity and records every
 * listener callback as a string. It then checks the order and arguments of the callbacks, and
 * checks that every list getter returns an empty list and every lookup returns null.
 */
package com.melravan.api.maps.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapManagerTest {

    @Test
    public void theDemosCallsReportThroughTheListenerAndListsAreEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        OfflineMapManager manager = new OfflineMapManager(activity, new OfflineMapManager.OfflineMapDownloadListener() {
            @Override
            public void onDownload(int status, int progress, String downloadName) {
                // Each callback is flattened to one string, so the whole sequence can be compared
                // with a single list equality below.
                events.add("download " + status + " " + progress + " " + downloadName);
            }

            @Override
            public void onCheckUpdate(boolean update, String name) {
                events.add("update " + update + " " + name);
            }

            @Override
            public void onRemove(boolean success, String name, String last) {
                // The last argument is not recorded, so its value goes unchecked.
                events.add("remove " + success + " " + name);
            }

            @Override
            public void reloadCityList() {
                events.add("reload");
            }
        });

        manager.downloadByCityName("深圳");
        manager.pause();
        manager.stop();
        manager.checkUpdate();
        manager.remove("深圳");
        // Five calls give four events: pause and stop together add only one download with status 3
        // and a null name, and reloadCityList is expected never to fire.
        assertEquals(List.of("download 0 0 深圳", "download 3 0 null", "update false null", "remove true 深圳"), events);

        assertTrue(manager.getOfflineMapCityList().isEmpty());
        assertTrue(manager.getOfflineMapProvinceList().isEmpty());
        assertTrue(manager.getDownloadingCityList().isEmpty());
        assertNull(manager.getItemByCityName("深圳"));
        assertNull(manager.getMapController());
        manager.destroy();
    }
}
