/*
 * Holds a reverse-geocoding result: coordinates, a display name and a nested Address split into
 * place parts. All are public fields, read and written directly without accessors.
 */
package com.zalmevel.teams.model;

public class NominatimReGeoResult {
    public double lat;
    public double lon;
    public String display_name;
    public Address address;

    public static class Address {
        public String house;
        public String road;
        public String village;
        public String county;
        public String town;

        public String city;
        public String postcode;
        public String country;
        public String country_code;
    }
}
