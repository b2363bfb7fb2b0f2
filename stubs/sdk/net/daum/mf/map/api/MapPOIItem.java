// Stand-in for the Daum map SDK: a marker (POI item) placed on a MapView. It only keeps the
// values it is given.
package net.daum.mf.map.api;

public class MapPOIItem {

    /**
     * Only CustomImage is defined in this stub, while the Daum SDK's marker types also include pin
     * styles such as BluePin and RedPin.
     */
    public enum MarkerType {
        CustomImage
    }

    public enum CalloutBalloonButtonType {
        MainButton
    }

    private String itemName;
    private int tag;
    private MapPoint mapPoint;
    private MarkerType markerType;
    private MarkerType selectedMarkerType;
    private int customImageResourceId;
    private int customSelectedImageResourceId;
    private boolean customImageAutoscale;
    private boolean showCalloutBalloonOnTouch = true;

    public MapPOIItem() {
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    /**
     * This setter and the other marker setters below only store their values, because nothing is
     * drawn in this stub, while the Daum SDK renders them on the map.
     */
    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public void setSelectedMarkerType(MarkerType selectedMarkerType) {
        this.selectedMarkerType = selectedMarkerType;
    }

    public void setCustomImageResourceId(int resourceId) {
        this.customImageResourceId = resourceId;
    }

    public void setCustomSelectedImageResourceId(int resourceId) {
        this.customSelectedImageResourceId = resourceId;
    }

    public void setCustomImageAutoscale(boolean autoscale) {
        this.customImageAutoscale = autoscale;
    }

    public void setShowCalloutBalloonOnTouch(boolean show) {
        this.showCalloutBalloonOnTouch = show;
    }

    @Override
    public String toString() {
        return "MapPOIItem{name=" + itemName + ", tag=" + tag + ", point=" + mapPoint + "}";
    }
}
