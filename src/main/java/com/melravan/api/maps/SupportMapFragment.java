/*
 * A fragment that wraps MapLibre's SupportMapFragment as a delegate, creating it lazily in
 * onCreateView from optional MapOptions converted by toMapLibreOptions. Each lifecycle callback
 * calls the superclass first and then forwards to the delegate once it exists. After the view is
 * created, a MapController is built from that view, and getMap returns it. onAttach hands the
 * context to MapsInitializer before any delegate is made.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
	
	/**
	 * Null until the first onCreateView; forwarded callbacks before then do nothing.
	 */
	private org.maplibre.android.maps.SupportMapFragment delegate;
	/**
	 * Null until onViewCreated runs.
	 */
	private MapController mapController;
	private MapOptions mapOptions;
	
	/**
	 * With no arguments, mapOptions stays null and the delegate is built with null options.
	 */
	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}
	
	public static SupportMapFragment newInstance(MapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		// The arguments keep the options for a fragment that the framework re-creates.
		fragment.mapOptions = options;
		Bundle args = new Bundle();
		// This key must match the one read back in onCreateView.
		args.putParcelable("MapOptions", options);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// onAttach runs before onCreate and onCreateView, so the initializer already has a context
		// when the delegate is built.
		MapsInitializer.setApplicationContext(context);
	}
	
	@Override
	public void onInflate(@NonNull Context context, @NonNull AttributeSet attrs, @Nullable Bundle savedInstanceState) {
		super.onInflate(context, attrs, savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The delegate is kept in a field, so a later onCreateView on the same instance reuses it
		// instead of building a new one.
		if (delegate == null) {
			if (mapOptions == null && getArguments() != null) {
				mapOptions = getArguments().getParcelable("MapOptions");
			}
			delegate = org.maplibre.android.maps.SupportMapFragment.newInstance(
				mapOptions != null ? mapOptions.toMapLibreOptions() : null
			);
			// onCreate has already run, before the delegate existed.
			delegate.onCreate(savedInstanceState);
		}
		// The delegate is never added to a FragmentManager; its view is created by calling the
		// method directly, and its getView() stays null.
		return delegate.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		if (delegate != null) {
			// The delegate writes its state into the same bundle as this fragment.
			delegate.onSaveInstanceState(outState);
		}
	}
	
	/**
	 * Returns null before onViewCreated, and returns a new controller after each recreation of the
	 * view.
	 */
	public MapController getMap() {
		return mapController;
	}
}
