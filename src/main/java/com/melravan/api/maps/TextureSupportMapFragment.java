/*
 * Shows a MapLibre SupportMapFragment in texture mode through a wrapper fragment that never adds
 * the delegate to a FragmentManager, so it forwards each lifecycle callback to the delegate by
 * hand after calling its own super. The delegate is made lazily in the first onCreateView, where
 * the options are known, and is reused when the view is later re-created. MapOptions reach it
 * either straight from newInstance or, after the framework re-creates the fragment, from the
 * arguments Bundle. getMap stays null until onViewCreated has built the MapController from the
 * delegate's view.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class TextureSupportMapFragment extends Fragment {

    /**
     * Null until the first onCreateView; the null checks in every callback make calls that arrive
     * before then no-ops.
     */
    private org.maplibre.android.maps.SupportMapFragment delegate;
    private MapController mapController;
    /**
     * Set directly by newInstance(MapOptions) and otherwise read back from the arguments; stays
     * null when the no-argument newInstance was used.
     */
    private MapOptions mapOptions;

    public static TextureSupportMapFragment newInstance() {
        return new TextureSupportMapFragment();
    }

    public static TextureSupportMapFragment newInstance(MapOptions options) {
        TextureSupportMapFragment fragment = new TextureSupportMapFragment();
        // The arguments keep the options for a fragment that the framework re-creates.
        fragment.mapOptions = options;
        Bundle args = new Bundle();
        args.putParcelable("MapOptions", options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs before onCreateView, so the application context is recorded before the map delegate
        // is created.
        MapsInitializer.setApplicationContext(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (delegate == null) {
            // Only a fragment that the framework re-created reaches here with a null field and a
            // non-null Bundle; a fragment from newInstance() has neither and gets default options.
            if (mapOptions == null && getArguments() != null) {
                mapOptions = getArguments().getParcelable("MapOptions");
            }
            MapOptions options = mapOptions != null ? mapOptions : new MapOptions();
            options.textureMode(true);
            delegate = org.maplibre.android.maps.SupportMapFragment.newInstance(options.toMapLibreOptions());
            // onCreate has already run, before the delegate existed.
            delegate.onCreate(savedInstanceState);
        }
        // On a later view re-creation, for example after onDestroyView while on a back stack, the
        // existing delegate makes a new view without being created again.
        return delegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the usual first pass the delegate does not exist yet, so this forwarding only takes
        // effect once a delegate has been made.
        if (delegate != null) {
            delegate.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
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
        // The delegate reference is kept, so the next onCreateView reuses it instead of building a
        // new one.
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
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The delegate writes its state into this fragment's own Bundle, which comes back as
        // savedInstanceState to the delegate's onCreate and onCreateView in a re-created fragment.
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }

    /**
     * Null until onViewCreated; each view re-creation replaces the controller with one for the new
     * view.
     */
    public MapController getMap() {
        return mapController;
    }
}
