/*
 * Gson-mapped model of a paged place and address search response, where meta carries the counts
 * and end flag and "documents" becomes the list of items. Each Item keeps its names and
 * coordinates as strings, with JSON "x" bound to lon and "y" to lat at every level. Nested
 * road-address and lot-address objects repeat the region and coordinate fields. The detail address
 * and region fields have no annotation and start empty, so they may be filled by the app after
 * parsing. getMainAddress and getFullAddress pick among the parsed strings, and the full address
 * is cached once built.
 */
package com.sybevo.dev.gongsapd.model;

import com.sybevo.dev.gongsapd.tools.Common;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KakaoData {

    public class Meta{

        @SerializedName("total_count")
        public int totalCount;
        @SerializedName("pageable_count")
        public int pageableCount;
        @SerializedName("is_end")
        public boolean isEnd;
    }

    /**
     * Static so it can be created directly, as the coordinate constructor does, without an outer
     * instance.
     */
    public static class Item{

        public Item() {
        }

        /**
         * Coordinates become strings by concatenation, so 37.5 becomes "37.5" and a null Double
         * becomes the text "null".
         */
        public Item(Double lat, Double lon) {
            this.lat = ""+lat;
            this.lon =  ""+lon;
        }

        @SerializedName("place_name")
        public String placeName;
        @SerializedName("road_address_name")
        public String roadAddressName;
        @SerializedName("address_name")
        public String addressName;
        @SerializedName("x")
        public String lon;
        @SerializedName("y")
        public String lat;

        public String detailAddress="";
        public String region1DepthName = "";
        public String region2DepthName = "";
        public String region3DepthName = "";

        @SerializedName("road_address")
        public RoadAddress roadAddress;
        public class RoadAddress{
            /**
             * Binds either the "load_name" or the "road_name" key to roadName.
             */
            @SerializedName(value = "load_name", alternate = {"road_name"})
            public String roadName;
            @SerializedName("zone_no")
            public String zoneNo;
            @SerializedName("region_1depth_name")
            public String region1DepthName;
            @SerializedName("region_2depth_name")
            public String region2DepthName;
            @SerializedName("region_3depth_name")
            public String region3DepthName;
            @SerializedName("main_building_no")
            public String mainBuindlingNo;
            @SerializedName("sub_building_no")
            public String subBuildingNo;
            @SerializedName("building_name")
            public String buildingName;
            @SerializedName("address_name")
            public String addressName;
            @SerializedName("x")
            public String lon;
            @SerializedName("y")
            public String lat;
        }

        @SerializedName("address")
        public Address address;
        public class Address{
            @SerializedName("region_1depth_name")
            public String region1DepthName;
            @SerializedName("region_2depth_name")
            public String region2DepthName;
            @SerializedName("region_3depth_name")
            public String region3DepthName;
            @SerializedName("main_address_no")
            public String mainAddressNo;
            @SerializedName("sub_address_no")
            public String subAddressNo;
            @SerializedName("zip_code")
            public String zipCode;
            @SerializedName("address_name")
            public String addressName;
            @SerializedName("x")
            public String lon;
            @SerializedName("y")
            public String lat;
        }

        /**
         * Chooses in order the place name, the road address, then the lot address; empty strings
         * are skipped except in the last case, which may return null or empty.
         */
        public String getMainAddress(){
            if(placeName != null && placeName.length() > 0) return placeName;
            else if(roadAddressName != null && roadAddressName.length() > 0) return roadAddressName;
            else return addressName;
        }

        /**
         * Cache for getFullAddress; setting it to null or empty makes the next getFullAddress
         * rebuild it.
         */
        private String fullAddress;
        public void setFullAddress(String fullAddress){
            this.fullAddress = fullAddress;
        }

        public String getFullAddress(){
            // Built only once: road "A-ro 1" with detail "3F" gives "A-ro 1, 3F", and later
            // changes to detailAddress do not show until the cache is cleared. If both road and
            // lot addresses are missing, concatenating a null addressName yields the text "null".
            if(fullAddress == null || fullAddress.length() == 0){
                fullAddress = "";
                if(roadAddressName != null && roadAddressName.length() > 0) fullAddress += roadAddressName;
                else fullAddress += addressName;

                if(detailAddress != null && detailAddress.length() > 0)
                    fullAddress += ", " + detailAddress;
            }
            return fullAddress;
        }

        public String toJson(){
            // Item.this names this Item object, so its own fields are serialized and not the outer
            // response.
            return Common.toJson(Item.this);
        }
    }

    @SerializedName("meta")
    public Meta meta;
    @SerializedName("documents")
    public List<Item> items;

    public String toJson(){
        // Serializes the whole response, meta and item list together.
        return Common.toJson(KakaoData.this);
    }
}
