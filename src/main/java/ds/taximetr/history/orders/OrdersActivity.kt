/*
 * Shows the drives of one date, picked by the Income that HistoryAdapter passes under the "income"
 * key. The header totals are copied from that Income, and the list comes from a fresh query by its
 * date, reversed in place so the last returned drive shows first. The toolbar's back arrow returns
 * to the daily summary.
 */
package ds.taximetr.history.orders

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import ds.taximetr.App
import ds.taximetr.R
import ds.taximetr.data.model.Income
import ds.taximetr.data.room.AppDatabase
import ds.taximetr.utils.Utils
import kotlinx.android.synthetic.main.activity_order.*

class OrdersActivity : AppCompatActivity() {

    internal lateinit var adapter: OrderAdapter
    internal lateinit var appDatabase: AppDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        // Throws if App has not built the database.
        appDatabase = App.instance.appDatabase!!
        init()
    }

    private fun init() {
        initToolbar()
        initRecyclerView()
        // Throws if the extra is missing or is not an Income, so this screen can only open from a
        // history row.
        val income = intent.getSerializableExtra("income") as Income
        supportActionBar!!.title = income.date
        // Matching today's date swaps the raw date for the "today" label, the same as in the
        // history list.
        if (income.date == Utils.today()) supportActionBar!!.title = resources.getString(R.string.today)
        total_time.text = income.total_drives
        total_drive.text = income.total_distance
        total_price.text = income.total_price
        total_order.text = income.total_order

        // The cast throws if the DAO returns a List that is not an ArrayList. reverse then
        // reorders that returned list itself, not a copy.
        val drives = appDatabase.driveDao().getDrivesByDate(income.date) as ArrayList
        drives.reverse()
        adapter.swapData(drives)
    }

    private fun initRecyclerView() {
        adapter = OrderAdapter()
        recycler_view.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = adapter
        recycler_view.isNestedScrollingEnabled = true
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

}
