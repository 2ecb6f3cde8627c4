// Stand-in for Play services AutocompleteFilter: limits predictions to one country code.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    public static final int TYPE_FILTER_CITIES = 5;
    private final String country;

    private AutocompleteFilter(String country) { this.country = country; }

    /** ISO country code, or null for any country. */
    public String getCountry() { return country; }

    public static final class Builder {
        private String country;

        /** Accepted but not applied: a Geocoder address has no place type. */
        public Builder setTypeFilter(int typeFilter) { return this; }

        public Builder setCountry(String country) { this.country = country; return this; }

        public AutocompleteFilter build() { return new AutocompleteFilter(country); }
    }
}
