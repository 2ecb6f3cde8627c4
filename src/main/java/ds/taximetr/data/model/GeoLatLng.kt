/*
 * Plain holder for a latitude and longitude, with no methods or checks.
 */
package ds.taximetr.data.model

import java.io.Serializable

/**
 * A map point that Gson stores in preferences and that travels as a Serializable Intent extra.
 * Both fields are null until set.
 */
class GeoLatLng : Serializable {
    var lat: Double? = null
    var lng: Double? = null
}
