/*
 * Checks where SFMSearchConfig finds the search host. The first test expects the config asset's
 * host when none is set, and a value passed to setHost to win over it. The second test hides the
 * asset behind a context that serves system assets and puts the stub's address in the app's
 * manifest metadata. A tips search must then reach the stub. resetSettings clears the host and key
 * after each test.
 */
package com.melravan.api.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.melravan.api.search.core.SFMSearchConfig;
import com.melravan.api.search.model.Tip;
import com.melravan.api.search.query.InputTipsQuery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import mapservice.MapServiceStub;

/**
 * SFMSearchConfig looks the host up once per process, so each test runs in a sandbox of its own
 * (a distinct instrumentedPackages entry gives a fresh class loader, hence fresh statics).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetSettings() {
        SFMSearchConfig.getInstance().setHost(null);
        SFMSearchConfig.getInstance().setApiKey(null);
    }

    @Test
    @Config(instrumentedPackages = "searchhost.configasset")
    public void hostComesFromSetHostElseTheConfigAsset() {
        // Nothing has been set, so the host comes from the config asset.
        assertEquals("http://127.0.0.1:8765", SFMSearchConfig.getInstance().getHost(app));

        // A host set explicitly, path included, overrides the asset.
        SFMSearchConfig.getInstance().setHost("http://10.0.0.2:9000/gis");
        assertEquals("http://10.0.0.2:9000/gis", SFMSearchConfig.getInstance().getHost(app));
    }

    @Test
    @Config(instrumentedPackages = "searchhost.manifest")
    public void withoutTheConfigAssetSearchesGoToTheManifestHost() throws Exception {
        MapServiceStub service = MapServiceStub.start(0);
        try {
            Bundle meta = new Bundle();
            meta.putString("com.melravan.searchServer", "http://127.0.0.1:" + service.getPort());
            // Writing into the shadow package info is how this test supplies manifest metadata
            // under the key above.
            shadowOf(app.getPackageManager())
                    .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
            // A key is still needed; without one SFMSearchTest expects 1003 and no request.
            SFMSearchConfig.getInstance().setApiKey("test-ak");
            // Wrapping the app hides the config asset, so the manifest value is the only host
            // source left.
            SFMSearch search = new SFMSearch(new NoConfigAssetContext(app));
            SearchRecorder recorder = new SearchRecorder();
            search.setListener(recorder);

            search.searchInputTipsAsyn(new InputTipsQuery("公安局", "620100"));

            List<Tip> tips = recorder.awaitResult("tips");
            assertEquals("兰州市公安局", tips.get(0).getName());
        } finally {
            service.stop();
        }
    }

    /** An app that ships no melravan_configer.data. */
    private static final class NoConfigAssetContext extends ContextWrapper {
        NoConfigAssetContext(Context base) {
            super(base);
        }

        /**
         * Returning this keeps code that switches to the application context on the wrapper's
         * assets.
         */
        @Override
        public Context getApplicationContext() {
            return this;
        }

        /**
         * System assets do not include the app's config asset.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }
}
