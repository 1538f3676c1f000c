package com.melravan.map.demo;

import com.melravan.api.maps.MapsInitializer;
import com.melravan.api.search.core.SFMSearchConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mapservice.MapServiceStub;

/**
 * Starts the app from its launcher, with the map service stand-in on a free port and a user key,
 * for the screen tests; DemoMain's helpers open rows and press buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h780dp")
public abstract class DemoTestSupport {
    private static MapServiceStub service;

    @Before
    public void launchApp() throws Exception {
        if (service == null) {
            service = MapServiceStub.start(0);
        }
        String url = "http://127.0.0.1:" + service.getPort();
        MapsInitializer.setStyleTemplate(url + "/MapVTService/vmapx/mapstyle/v2/3857/{styleType}");
        SFMSearchConfig.getInstance().setHost(url);
        MapsInitializer.setApiKey("test-key");
        DemoMain.launch();
    }

    @After
    public void reset() {
        MapsInitializer.setStyleTemplate(null);
    }
}
