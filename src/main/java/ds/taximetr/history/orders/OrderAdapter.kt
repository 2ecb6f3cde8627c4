/*
 * Lists the Drive rows handed to swapData, showing each drive's formatted time, distance and
 * price. Tapping a row opens TotalActivity with that drive and an isHistory flag set to true.
 */
package ds.taximetr.history.orders

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ds.taximetr.Meter.TotalActivity
import ds.taximetr.R
import ds.taximetr.data.model.Drive
import ds.taximetr.utils.Utils
import kotlinx.android.synthetic.main.rv_item_order.view.*

class OrderAdapter : RecyclerView.Adapter<OrderAdapter.BuildingViewHolder>() {

    // Replaced as a whole by swapData, and getItemCount follows its size.
    private var data: List<Drive> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuildingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return BuildingViewHolder(inflater.inflate(R.layout.rv_item_order, parent, false))
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: BuildingViewHolder, position: Int) {
        holder.bind(data[position])
    }

    fun swapData(data: List<Drive>) {
        this.data = data
        notifyDataSetChanged()
    }


    class BuildingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Drive) {
            with(itemView) {
                date.text = Utils.parseHourFormat(item.date)
                distance.text = Utils.spanDistance(item.distance)
                // A price of 45.678 shows as "45.68". The format uses the default locale, so the
                // decimal mark can be a comma.
                total_price.text = String.format("%.2f", item.priceTotal)

                setOnClickListener {
                    val intent = Intent(context, TotalActivity::class.java)
                    // The Drive goes into the Intent under the key "drive" and the flag under
                    // "isHistory". How they are read depends on TotalActivity.
                    intent.putExtra("drive", item)
                    intent.putExtra("isHistory", true)
                    context.startActivity(intent)
                }
            }
        }
    }
}
