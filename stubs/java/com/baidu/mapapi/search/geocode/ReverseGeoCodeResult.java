package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's reverse geocoding result: the address parts of a point.
 */
public class ReverseGeoCodeResult {

    public static class AddressComponent {
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    private final AddressComponent addressDetail = new AddressComponent();

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
