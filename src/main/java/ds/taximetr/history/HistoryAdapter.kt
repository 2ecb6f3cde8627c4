/*
 * Shows one list row per date from Income summaries, with the date, the order count and the total
 * price. Tapping a row opens OrdersActivity, which gets that Income under the "income" key.
 */
package ds.taximetr.history

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ds.taximetr.R
import ds.taximetr.data.model.Income
import ds.taximetr.history.orders.OrdersActivity
import ds.taximetr.utils.Utils
import kotlinx.android.synthetic.main.rv_item_history.view.*

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.BuildingViewHolder>() {

    // swapData replaces this list as a whole and never edits it.
    private var data: List<Income> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuildingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BuildingViewHolder(inflater.inflate(R.layout.rv_item_history, parent, false))
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BuildingViewHolder, position: Int) {
        holder.bind(data[position])
    }

    fun swapData(data: List<Income>) {
        this.data = data
        // Redraws every row, with no item-level diff.
        notifyDataSetChanged()
    }


    class BuildingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Income) {
            with(itemView) {
                date.text = item.date
                // Works only if the stored date string uses the same format as Utils.today(). When
                // they match, the row shows the "today" label.
                if (item.date == Utils.today()) date.text = itemView.resources.getString(R.string.today)
                // A count of "3" shows as the total-order label followed by "(3)".
                total_order.text = "${context.resources.getText(R.string.total_order)} (${item.total_order})"
                total_price.text = item.total_price

                setOnClickListener {
                    val intent = Intent(context, OrdersActivity::class.java)
                    // OrdersActivity reads this back with getSerializableExtra, so Income has to
                    // stay Serializable.
                    intent.putExtra("income", item)
                    context.startActivity(intent)
                }
            }
        }
    }
}
