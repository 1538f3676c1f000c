/*
 * Robolectric tests for where the map style URL and the API keys come from. They check the config
 * asset's style URL against a style template set by the caller, and AppInfo's key lookup order:
 * explicit setApiKey, then manifest meta-data, then an empty string.
 */
package com.melravan.api.mapcore.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.melravan.api.maps.MapsInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clears the static template and key after each test so neither carries over into the next
     * one.
     */
    @After
    public void reset() {
        MapsInitializer.setStyleTemplate(null);
        AuthManager.setApiKey(null);
    }

    @Test
    public void styleUrlComesFromTheConfigAssetUnlessATemplateIsSet() {
        MapsInitializer.setApplicationContext(context);
        assertEquals("http://127.0.0.1:8765/MapVTService/vmapx/mapstyle/v2/3857/allvector_night",
                MapsInitializer.getStyleURL(MapsInitializer.STYLE_TYPE_NIGHT));

        // {styleType} is replaced by the style's name, so STYLE_TYPE_DAY yields allvector_day.
        MapsInitializer.setStyleTemplate("http://localhost:9/style/{styleType}.json");
        assertEquals("http://localhost:9/style/allvector_day.json",
                MapsInitializer.getStyleURL(MapsInitializer.STYLE_TYPE_DAY));
    }

    @Test
    public void keyComesFromSetApiKeyThenManifestMetaData() {
        // The shipped config asset holds no system_ak.
        assertEquals("", AppInfo.getKey(context));

        Bundle meta = new Bundle();
        meta.putString("com.melravan.apikey", "manifest-key");
        // Writes the meta-data into the shadow package info that the context's package manager
        // hands back.
        shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("manifest-key", AppInfo.getKey(context));

        // Set after the manifest entry exists, so this asserts that the explicit key wins over it.
        MapsInitializer.setApiKey("user-key");
        assertEquals("user-key", AppInfo.getKey(context));
        // Search falls back to the base-map key.
        assertEquals("user-key", AppInfo.getSystemAk(context));
    }
}
