/*
 * Tests the ride history under Robolectric: the Room DAO directly, then the TotalActivity summary
 * that stores a finished ride, HistoryActivity's list of days and OrdersActivity's rides for one
 * day. Every test uses the one dao from App.instance and inserts its own rides, and its counts
 * assume the table starts empty. A ride's date is its unique key and its day string groups it, so
 * the helpers vary only those and the price.
 */
package ds.taximetr.history;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ds.taximetr.App;
import ds.taximetr.Meter.TotalActivity;
import ds.taximetr.R;
import ds.taximetr.data.model.Drive;
import ds.taximetr.data.model.Income;
import ds.taximetr.data.room.AppDatabase;
import ds.taximetr.data.room.DriveDao;
import ds.taximetr.history.orders.OrdersActivity;
import ds.taximetr.utils.Utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DriveDao dao = App.instance.appDatabase.driveDao();
    /**
     * The day string for rides stamped now; HistoryActivity labels that day with R.string.today
     * instead of the string.
     */
    private final String today = Utils.Companion.today();

    /**
     * Distance 1500, times 600 and 60 and landing "50" are fixed, and the summary shows them as
     * "1.500km", "00:10:00", "00:01:00" and "50", so the formatting is checked against known
     * inputs.
     */
    private static Drive drive(long date, String day, double price) {
        return new Drive(date, day, 1500, 600, 60, price, "50");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView has no child views until it is measured and laid out; a 0 spec is
        // UNSPECIFIED, and the 1000 by 2000 box must hold the asked row or findViewByPosition
        // gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The summary screen, turned once after it opened. */
    private TotalActivity summary(Drive drive, boolean isHistory) {
        Intent intent = new Intent(app, TotalActivity.class).putExtra("drive", drive);
        if (isHistory) intent.putExtra("isHistory", true);
        // recreate() rebuilds the screen as a rotation would, so the store-once checks also cover
        // a second onCreate.
        return Robolectric.buildActivity(TotalActivity.class, intent).setup().recreate().get();
    }

    @Test
    public void storageInsertsOnceFindsAndDeletes() {
        dao.insert(drive(1000L, "01.01.2020", 10));
        try {
            // Same date as the first row with another day: the date alone must be unique.
            dao.insert(drive(1000L, "02.01.2020", 20));
            fail("a second ride with the same date is stored");
        } catch (SQLiteConstraintException expected) {
        }
        dao.insert(drive(2000L, "01.01.2020", 30));
        assertEquals(2, dao.getAll().size());
        assertEquals(2, dao.getDrivesByDate("01.01.2020").size());
        assertEquals(10, dao.getByDate(1000L).getPriceTotal(), 0);
        assertNull(dao.getByDate(3000L));
        // Only the date of this Drive matches the stored row, yet the row goes, so delete matches
        // on the date key.
        dao.delete(drive(1000L, "", 0));
        assertNull(dao.getByDate(1000L));
        assertSame(AppDatabase.Companion.getInstance(app), AppDatabase.Companion.getInstance(app));
    }

    @Test
    public void summaryStoresANewRideOnceAndClosesAfterTheFailedAd() {
        Drive drive = drive(5000L, today, 123.456);
        TotalActivity total = summary(drive, false);
        assertEquals(drive, dao.getByDate(5000L));
        View screen = total.getWindow().getDecorView();
        assertEquals("1.500km", text(screen, R.id.distance_drive));
        assertEquals("50", text(screen, R.id.landing));
        assertEquals("00:10:00", text(screen, R.id.driving_time));
        assertEquals("00:01:00", text(screen, R.id.expectation));
        // 123.456 is rounded to two decimals.
        assertEquals("123.46", text(screen, R.id.total));

        TotalActivity fromHistory = summary(drive, true);
        // Still one row: neither the recreate nor the history copy inserted again, which for date
        // 5000 would break the unique key.
        assertEquals(1, dao.getAll().size());
        // Runs posted main-thread work, such as the failed load that InterstitialAd.loadAd posts,
        // before the closing checks.
        shadowOf(getMainLooper()).idle();
        fromHistory.onBackPressed();
        assertTrue(fromHistory.isFinishing());
        total.findViewById(R.id.btnOkTotalPrice).performClick();
        assertTrue(total.isFinishing());
    }

    @Test
    public void historyGroupsRidesByDayNewestFirstAndOpensTheDay() {
        dao.insert(drive(1000L, "01.01.2020", 10));
        // Two rides today, at least 1 ms apart, keep distinct keys in one day group, and that
        // newest day is row 0.
        dao.insert(drive(System.currentTimeMillis() - 1, today, 12.5));
        dao.insert(drive(System.currentTimeMillis(), today, 20));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals(app.getString(R.string.today), text(first, R.id.date));
        assertEquals(app.getString(R.string.total_order) + " (2)", text(first, R.id.total_order));
        // 12.5 + 20 = 32.50.
        assertEquals("32.50", text(first, R.id.total_price));
        View second = row(list, 1);
        assertEquals("01.01.2020", text(second, R.id.date));
        assertEquals("10.00", text(second, R.id.total_price));

        second.performClick();
        Intent orders = shadowOf(history).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("01.01.2020", ((Income) orders.getSerializableExtra("income")).getDate());
    }

    @Test
    public void ordersOfADayShowTheTotalsAndOpenARideWithoutStoringIt() {
        dao.insert(drive(1000L, "01.01.2020", 10));
        dao.insert(drive(2000L, "01.01.2020", 20));
        // The hand-built totals agree with the two rides: 2 × 1500 gives "3.000km", 2 × 600 gives
        // "00:20:00", 10 + 20 gives "30.00".
        Income income = new Income("01.01.2020", "2", "30.00", "3.000km", "00:20:00");
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class,
                new Intent(app, OrdersActivity.class).putExtra("income", income)).setup().get();
        View header = orders.getWindow().getDecorView();
        assertEquals("00:20:00", text(header, R.id.total_time));
        assertEquals("3.000km", text(header, R.id.total_drive));
        assertEquals("30.00", text(header, R.id.total_price));
        assertEquals("2", text(header, R.id.total_order));
        assertEquals("01.01.2020", orders.getSupportActionBar().getTitle());

        RecyclerView list = orders.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        // Newest first: the ride dated 2000 is row 0, labelled with its time from parseHourFormat.
        assertEquals(Utils.Companion.parseHourFormat(2000L), text(newest, R.id.date));
        assertEquals("1.500km", text(newest, R.id.distance));
        assertEquals("20.00", text(newest, R.id.total_price));

        newest.performClick();
        Intent ride = shadowOf(orders).getNextStartedActivity();
        assertEquals(TotalActivity.class.getName(), ride.getComponent().getClassName());
        assertTrue(ride.getBooleanExtra("isHistory", false));
        // Opening the ride as history must not store it; date 2000 exists, so an insert would hit
        // the unique key.
        Robolectric.buildActivity(TotalActivity.class, ride).setup();
        assertEquals(2, dao.getAll().size());
    }
}
