/*
 * Wraps MapLibre's MapFragment inside a plain Fragment that always renders in texture mode; the
 * inner fragment is never attached, and each lifecycle callback is forwarded to it by hand. The
 * delegate is built lazily in onCreateView from options given to newInstance or read back from the
 * arguments Bundle. onViewCreated then builds the MapController from the delegate's view.
 * Callbacks that arrive before the delegate exists are skipped by the null checks.
 */
package com.melravan.api.maps;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.maplibre.android.maps.MapFragment;

/**
 * TextureMapFragment：底层委托 MapLibre 的 MapFragment 渲染，并强制 textureMode。
 */
public class TextureMapFragment extends Fragment {

    private MapController mapController;
    private MapFragment delegate;
    /**
     * Set directly by newInstance(options); in a fragment the framework re-creates it is null
     * until onCreateView reads it back from the arguments.
     */
    private MapOptions mapOptions;

    /**
     * 创建默认实例（使用默认 MapOptions，并强制 textureMode）。
     */
    public static TextureMapFragment newInstance() {
        // Without arguments, onCreateView falls back to new MapOptions().
        return new TextureMapFragment();
    }

    /**
     * 使用指定的 MapOptions 创建实例。
     */
    public static TextureMapFragment newInstance(final MapOptions options) {
        TextureMapFragment fragment = new TextureMapFragment();
        // The arguments keep the options for a fragment that the framework re-creates.
        fragment.mapOptions = options;
        Bundle args = new Bundle();
        args.putParcelable("MapOptions", options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Hands the context to MapsInitializer before any view is created.
        MapsInitializer.setApplicationContext(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstance) {
        if (delegate == null) {
            if (mapOptions == null && getArguments() != null) {
                mapOptions = getArguments().getParcelable("MapOptions");
            }
            MapOptions options = mapOptions != null ? mapOptions : new MapOptions();
            // Texture mode is set on every path, caller-supplied options included.
            options.textureMode(true);
            delegate = MapFragment.newInstance(options.toMapLibreOptions());
            // onCreate has already run, before the delegate existed.
            delegate.onCreate(savedInstance);
        }
        // Later calls reuse the same delegate, so a view rebuilt after onDestroyView comes from
        // the existing inner fragment.
        return delegate.onCreateView(inflater, container, savedInstance);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the delegate does not exist yet, so this does nothing and the
        // delegate's onCreate is issued from onCreateView.
        if (delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (delegate != null) {
            delegate.onViewCreated(view, savedInstanceState);
            // view is the one the delegate made, as the delegate is never attached and its
            // getView() stays null.
            mapController = MapController.forFragmentView(view, mapOptions);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (delegate != null) {
            delegate.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }

    /**
     * 获取 MapController；在 onViewCreated 后可用。用法：
     * <pre>
     *   TextureMapFragment fragment = (TextureMapFragment)
     *       getChildFragmentManager().findFragmentById(R.id.map);
     *   MapController map = fragment.getMap();
     * </pre>
     */
    public MapController getMap() {
        // Null until onViewCreated, and it stays null if no delegate was created.
        return mapController;
    }
}
