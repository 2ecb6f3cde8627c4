package ds.taximetr.data.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import java.io.Serializable

/**
 * Serializable so the whole drive can travel in the "drive" Intent extra. Stored in the Drive
 * table, keyed by date.
 */
@Entity
data class Drive(@PrimaryKey val date: Long,
            val dateText: String,
            val distance: Double,
            val secondsDrive: Int,
            val secondsExpectation: Int,
            val priceTotal: Double,
            val landing: String) : Serializable
