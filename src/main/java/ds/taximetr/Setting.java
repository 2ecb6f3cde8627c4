/*
 * Plain data holder for one tariff configuration. SettingsActivity fills it and Gson stores it as
 * a single shared preferences entry. Gson matches fields by name, so renaming a field changes the
 * JSON keys, and settings saved before the rename would no longer load into it.
 */
package ds.taximetr;

import java.io.Serializable;

public class Setting implements Serializable {
    /**
     * Numeric inputs are kept as the raw text typed in the settings form. SettingsActivity writes
     * "0" into any blank optional field before saving.
     */
    String expectation, landing, km, free_time, free_distance, time;
    /**
     * Selected positions of the two spinners. SettingsActivity refuses to save tariff position 0,
     * so a saved rate is between 1 and 3.
     */
    int type_of_meter, rate;

    public String getLanding() {
        return landing;
    }

    public void setLanding(String landing) {
        this.landing = landing;
    }

    public String getExpectation() {
        return expectation;
    }

    public void setExpectation(String expectation) {
        this.expectation = expectation;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public int getType_of_meter() {
        return type_of_meter;
    }

    public void setType_of_meter(int type_of_meter) {
        this.type_of_meter = type_of_meter;
    }

    public void setFree_distance(String free_distance) {
        this.free_distance = free_distance;
    }

    public void setFree_time(String free_time) {
        this.free_time = free_time;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFree_distance() {
        return free_distance;
    }

    public String getFree_time() {
        return free_time;
    }

    public int getRate() {
        return rate;
    }

    public String getTime() {
        return time;
    }
}
