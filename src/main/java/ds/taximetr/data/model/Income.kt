/*
 * Groups income totals for a date, each kept as text; Serializable.
 */
package ds.taximetr.data.model

import java.io.Serializable

data class Income(
        val date: String,
        val total_order: String,
        val total_price: String,
        val total_distance: String,
        val total_drives: String) : Serializable
