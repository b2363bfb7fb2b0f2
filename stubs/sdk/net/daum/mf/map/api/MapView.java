// Stand-in for the Daum map SDK: the map view. It is a plain FrameLayout (nothing is drawn) that
// keeps its POI items, selected item, centre point and zoom level. The map-view event listener
// gets onMapViewInitialized once, posted to the main thread after the listener is set or the view
// is attached; selectPOIItem reports a newly selected item to the POI item listener. Programmatic
// moves do not report camera callbacks.
package net.daum.mf.map.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);

        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint);

        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);

        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);

        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);

        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);

        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }

    public interface POIItemEventListener {
        void onPOIItemSelected(MapView mapView, MapPOIItem item);

        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem item);

        void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem item,
                                              MapPOIItem.CalloutBalloonButtonType buttonType);

        void onDraggablePOIItemMoved(MapView mapView, MapPOIItem item, MapPoint newPoint);
    }

    private static final int DEFAULT_ZOOM_LEVEL = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MapPOIItem> poiItems = new ArrayList<>();
    private MapPOIItem selectedItem;
    private MapPoint centerPoint;
    private int zoomLevel = DEFAULT_ZOOM_LEVEL;

    private MapViewEventListener mapViewEventListener;
    /** The listener that has already been told the map is initialized, so it is told only once. */
    private MapViewEventListener initializedListener;
    private POIItemEventListener poiItemEventListener;

    private final Runnable dispatchInitialized = new Runnable() {
        @Override
        public void run() {
            MapViewEventListener listener = mapViewEventListener;
            if (listener != null && listener != initializedListener) {
                initializedListener = listener;
                listener.onMapViewInitialized(MapView.this);
            }
        }
    };

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleInitialized();
    }

    @Override
    protected void onDetachedFromWindow() {
        mainHandler.removeCallbacks(dispatchInitialized);
        super.onDetachedFromWindow();
    }

    private void scheduleInitialized() {
        mainHandler.removeCallbacks(dispatchInitialized);
        mainHandler.post(dispatchInitialized);
    }

    public void setMapViewEventListener(MapViewEventListener listener) {
        this.mapViewEventListener = listener;
        if (listener != null) {
            scheduleInitialized();
        }
    }

    public void setPOIItemEventListener(POIItemEventListener listener) {
        this.poiItemEventListener = listener;
    }

    public void setMapCenterPointAndZoomLevel(MapPoint mapPoint, int zoomLevel, boolean animated) {
        this.centerPoint = mapPoint;
        this.zoomLevel = zoomLevel;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void addPOIItem(MapPOIItem item) {
        if (item != null && !poiItems.contains(item)) {
            poiItems.add(item);
        }
    }

    public MapPOIItem[] getPOIItems() {
        return poiItems.toArray(new MapPOIItem[0]);
    }

    public void removePOIItem(MapPOIItem item) {
        poiItems.remove(item);
        if (item == selectedItem) {
            selectedItem = null;
        }
    }

    public void removeAllPOIItems() {
        poiItems.clear();
        selectedItem = null;
    }

    /**
     * Selects an item that is on this map. The POI item listener hears of it only when the
     * selection changes, so a listener that selects the same item again does not loop.
     */
    public void selectPOIItem(MapPOIItem item, boolean animated) {
        if (item == null || !poiItems.contains(item) || item == selectedItem) {
            return;
        }
        selectedItem = item;
        if (poiItemEventListener != null) {
            poiItemEventListener.onPOIItemSelected(this, item);
        }
    }
}
