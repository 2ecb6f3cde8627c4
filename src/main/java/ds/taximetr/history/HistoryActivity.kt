/*
 * Turns all stored drives into one Income summary per date and shows them in a list, with the
 * group that getAll returned last at the top. Each date's totals come from a second query by that
 * date. The toolbar's back arrow returns to the previous screen.
 */
package ds.taximetr.history

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager

import ds.taximetr.App
import ds.taximetr.R
import ds.taximetr.data.model.Income
import ds.taximetr.data.room.AppDatabase
import ds.taximetr.utils.Utils
import kotlinx.android.synthetic.main.activity_history.*

class HistoryActivity : AppCompatActivity() {

    internal lateinit var adapter: HistoryAdapter
    internal lateinit var appDatabase: AppDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        // Throws at once if App has not built the database yet.
        appDatabase = App.instance.appDatabase!!

        init()
    }

    // initRecyclerView must run before swapData, because adapter is lateinit and is only assigned
    // there.
    private fun init() {
        initToolbar()
        initRecyclerView()
        val drives = appDatabase.driveDao().getAll()
        val incomes = arrayListOf<Income>()
        var date = ""
        // One summary entry per date, built when the date changes
        drives.forEach { drive ->
            if (date != drive.dateText) {
                var count = 0
                var priceTotal = 0.0
                var distance = 0.0
                var seconds = 0
                // The totals come from a fresh query, so they cover every drive of that date, not
                // only the adjacent run.
                val drivesOfDate = appDatabase.driveDao().getDrivesByDate(drive.dateText)
                drivesOfDate.forEach {
                    count += 1
                    priceTotal += it.priceTotal
                    distance += it.distance
                    seconds += it.secondsDrive
                }
                // With two drives priced 120.5 and 80 this gives count "2" and price "200.50". The
                // Income fields come in order: date, count, price, distance, time.
                incomes.add(Income(drive.dateText, count.toString(), String.format("%.2f", priceTotal), Utils.spanDistance(distance).toString(), Utils.secondsTime(seconds)))
            }
            date = drive.dateText
        }
        // Reversed in place, so the last group built is shown first.
        incomes.reverse()
        adapter.swapData(incomes)
    }

    private fun initRecyclerView() {
        adapter = HistoryAdapter()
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
        supportActionBar!!.title = resources.getString(R.string.income)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

}
