package ds.taximetr.data.model

import java.io.Serializable

/**
 * Serializable so the whole drive can travel in the "drive" Intent extra.
 */
data class Drive(val date: Long,
            val dateText: String,
            val distance: Double,
            val secondsDrive: Int,
            val secondsExpectation: Int,
            val priceTotal: Double,
            val landing: String) : Serializable
