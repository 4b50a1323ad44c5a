/*
 * Tests the schedule screen opened from home's set-type button: the rider's days with their
 * shifts, and the shift rules that are listed for every rider. Rows are built by calling each
 * ListView adapter's getView directly, so the checks do not depend on the list laying out its
 * children. A rule row is read by child position: 0 is the picture, 1 the shift name and 2 its
 * time text.
 */
package com.dalvenia.xyy.expressdelivery.rider;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenia.xyy.expressdelivery.MainActivity;
import com.dalvenia.xyy.expressdelivery.R;
import com.dalvenia.xyy.expressdelivery.support.BackendRule;
import com.dalvenia.xyy.expressdelivery.support.Screen;
import com.dalvenia.xyy.expressdelivery.support.Start;
import com.dalvenia.xyy.expressdelivery.support.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * followStarted launches the SetTypeActivity that the home button asked for. The wait then
     * holds until the rules' adapter is set, which happens after the backend answers.
     */
    private static SetTypeActivity openFromHome(String mobile) {
        MainActivity main = Start.loggedInAs(mobile);
        main.findViewById(R.id.home_set_type).performClick();
        SetTypeActivity schedule = (SetTypeActivity) Screen.followStarted();
        Wait.until(() -> ((ListView) schedule.findViewById(R.id.set_type_rule)).getAdapter() != null);
        return schedule;
    }

    /**
     * Passing a null convertView makes the adapter build a fresh row each time.
     */
    private static View row(SetTypeActivity schedule, int list, int i) {
        ListView view = schedule.findViewById(list);
        return view.getAdapter().getView(i, null, view);
    }

    /**
     * Assumes the row is a ViewGroup whose child i is a TextView; otherwise the casts throw
     * ClassCastException.
     */
    private static String text(View row, int i) {
        return ((TextView) ((ViewGroup) row).getChildAt(i)).getText().toString();
    }

    @Test
    public void scheduleShowsTheRidersDaysAndTheRules() {
        SetTypeActivity schedule = openFromHome("13800000001");
        View today = row(schedule, R.id.set_type_list, 0);
        // The first day row is today, in LocalDate's yyyy-MM-dd text. The number of children in
        // category_info is the number of shifts: 2 today, 1 tomorrow.
        assertEquals(LocalDate.now().toString(), ((TextView) today.findViewById(R.id.item_settypelist_day)).getText());
        assertEquals(2, ((ViewGroup) today.findViewById(R.id.item_settypelist_category_info)).getChildCount());
        View tomorrow = row(schedule, R.id.set_type_list, 1);
        assertEquals(LocalDate.now().plusDays(1).toString(), ((TextView) tomorrow.findViewById(R.id.item_settypelist_day)).getText());
        assertEquals(1, ((ViewGroup) tomorrow.findViewById(R.id.item_settypelist_category_info)).getChildCount());

        // Index 2 is the third rule, the evening shift.
        View rule = row(schedule, R.id.set_type_rule, 2);
        assertEquals("晚班", text(rule, 1));
        assertEquals("17:00-21:00，晚高峰在岗", text(rule, 2));
        // The shift's picture, which the stand-in serves, shows.
        ImageView picture = (ImageView) ((ViewGroup) rule).getChildAt(0);
        // The picture is fetched from the backend asynchronously, so the test waits for a drawable
        // rather than asserting it at once.
        Wait.until(() -> picture.getDrawable() != null);
    }

    @Test
    public void riderWithoutShiftsSeesThePlaceholder() {
        // This rider has no shifts: the placeholder shows and the day list is gone. The rules
        // still load, as the first rule's name shows.
        SetTypeActivity schedule = openFromHome("13800000072");
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.set_type_null).getVisibility());
        assertEquals(View.GONE, schedule.findViewById(R.id.set_type_list).getVisibility());
        ListAdapter rules = ((ListView) schedule.findViewById(R.id.set_type_rule)).getAdapter();
        assertEquals("早班", text(rules.getView(0, null, null), 1));
    }
}
