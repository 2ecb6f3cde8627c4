/*
 * Shows the summary of one drive and routes leaving the screen through an interstitial ad.
 * onCreate reads the Drive from the intent, stores it when it is new, fills the views, then starts
 * loading the ad and attaches its listener. OK and Back share one path: set isContinue, then show
 * the ad if it is loaded, finish if loading failed, or otherwise show a notice that the listener
 * dismisses once the ad loads or fails. Closing the ad finishes the activity.
 */
package ds.taximetr.Meter

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import ds.taximetr.App
import ds.taximetr.R
import ds.taximetr.data.model.Drive
import ds.taximetr.data.room.AppDatabase
import ds.taximetr.utils.Utils

class TotalActivity : AppCompatActivity() {

    lateinit var drive: Drive
    internal lateinit var appDatabase: AppDatabase
    private var progressDialog: AlertDialog? = null
    var mInterstitialAd = InterstitialAd(this)
    /**
     * Set once the user asks to leave, so onAdLoaded shows the ad at once instead of waiting for
     * another tap.
     */
    var isContinue = false
    /**
     * Set when the ad failed to load, so OK and Back close the screen without it.
     */
    var isFinish = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_total)
        appDatabase = App.instance.appDatabase!!
        // savedInstanceState is null only on first creation, so a recreated screen skips the
        // database insert.
        setData(savedInstanceState == null)

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID")
        mInterstitialAd.adUnitId = "YOUR_AD_UNIT_ID"
        mInterstitialAd.loadAd(AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                .build())
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                finish()
            }

            // An ad that loads before OK or Back is pressed is kept until one of the handlers
            // shows it.
            override fun onAdLoaded() {
                if (isContinue) {
                    hideProgress()
                    mInterstitialAd.show()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                Log.e("ErrorAdMob", errorCode.toString())
                isFinish = true
                // A user already waiting on the notice leaves now.
                if (isContinue) {
                    hideProgress()
                    finish()
                }
            }
        }

        findViewById<ImageView>(R.id.btnOkTotalPrice).setOnClickListener {
            isContinue = true
            // A loaded ad takes priority over isFinish; the notice appears only when the ad is
            // still loading.
            when {
                mInterstitialAd.isLoaded -> mInterstitialAd.show()
                isFinish -> finish()
                else -> {
                    showProgress()
                    Log.e("TAG", "The interstitial wasn't loaded yet.")
                }
            }
        }
    }

    fun showProgress() {
        basicAlert()
    }

    /**
     * The shown dialog is kept in progressDialog so hideProgress can dismiss it; each call builds
     * a new dialog.
     */
    fun basicAlert() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Приложение абсолютно БЕСПЛАТНА")
        builder.setMessage("Но увы, сервера нам бесплатно никто не выделяет, поэтому для их содержания и существования приложение необходима реклама. Спасибо за понимание.")
        progressDialog = builder.show()
    }

    /**
     * Does nothing when no notice is open; clearing the field stops a later call from dismissing
     * the same dialog again.
     */
    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun setData(isNew: Boolean) {
        // The cast throws if the extra is missing or is not a Drive.
        drive = intent.getSerializableExtra("drive") as Drive
        // Drives opened from history, or shown again after a rotation, are already stored, and
        // skipping the insert avoids duplicate rows.
        if (isNew && !intent.getBooleanExtra("isHistory", false)) {
            val dao = appDatabase.driveDao()
            dao.insert(drive)
        }
        findViewById<TextView>(R.id.distance_drive).text = Utils.spanDistance(drive.distance)
        findViewById<TextView>(R.id.landing).text = drive.landing
        findViewById<TextView>(R.id.driving_time).text = Utils.secondsTime(drive.secondsDrive)
        findViewById<TextView>(R.id.expectation).text = Utils.secondsTime(drive.secondsExpectation)
        // Two decimals in the default locale: for example, 123.456 shows as 123.46 or 123,46.
        findViewById<TextView>(R.id.total).text = String.format("%.2f", drive.priceTotal)

    }

    /**
     * Follows the same order as the OK button, so Back also goes through the ad.
     */
    override fun onBackPressed() {
        isContinue = true
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else if (isFinish) {
            finish()
        } else {
            showProgress()
            Log.e("TAG", "The interstitial wasn't loaded yet.")
        }
    }
}
