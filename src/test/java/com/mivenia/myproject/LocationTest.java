/*
 * Tests the city selection screen that a new user sees: five cities grouped under letters, a side
 * bar that jumps to a letter, and a filter box that narrows the list. Picking a city returns to
 * HomeActivity and writes the city's and the province's names and codes into AppConfiguration,
 * which assertCity reads back. letters and names read rows straight from the adapter, and
 * touchLetter sends a single touch down on the side bar.
 */
package com.mivenia.myproject;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.myproject.ui.HomeActivity;
import com.mivenia.myproject.ui.LocationSelectionActivity;
import com.mivenia.myproject.ui.widget.lib.SideBar;
import com.mivenia.myproject.ui.widget.lib.SortModel;
import com.solteza.student.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LocationTest extends AppTestBase {

    @Test
    public void cityIsChosenThroughTheSideBarAndThroughTheFilterBox() {
        assertTrue(newUser(newPhone()) instanceof LocationSelectionActivity);
        ListView list = view(android.R.id.list);
        // The five cities in the order their letters put them.
        assertEquals(Arrays.asList("北京市", "广州市", "杭州市", "上海市", "深圳市"), names(list));

        touchLetter("S");
        assertEquals("S", ((TextView) view(R.id.dialog)).getText().toString());
        // The side bar touch selects the first row under S; that row is tapped next.
        int row = list.getSelectedItemPosition();
        assertEquals("上海市", ((SortModel) list.getItemAtPosition(row)).getName());
        assertTrue(clickRow(list, row) instanceof HomeActivity);
        assertCity("上海市", "310100", "上海市", "310000");

        assertTrue(click(R.id.header_location) instanceof LocationSelectionActivity);
        // header_location opened a new selection screen, so the list is looked up again rather
        // than reusing the old reference.
        type(R.id.filter_edit, "bei");
        list = view(android.R.id.list);
        assertEquals(Arrays.asList("北京市"), names(list));
        assertTrue(clickRow(list, 0) instanceof HomeActivity);
        assertCity("北京市", "110100", "北京市", "110000");
        // The home header then shows the chosen city's name.
        assertEquals("北京市", ((TextView) view(R.id.header_location)).getText().toString());
    }

    @Test
    public void letterHeadsSideBarMissesAndFilterMatches() {
        newUser(newPhone());
        ListView list = view(android.R.id.list);
        // Rows 3 and 4 both fall under S, so only the first of the two shows the letter.
        assertEquals(Arrays.asList("S", null), letters(list, 3, 4));

        touchLetter("S");
        // No city falls under Z: the dialog shows the letter, but the selection stays on row 3
        // from the S touch.
        touchLetter("Z");
        assertEquals("Z", ((TextView) view(R.id.dialog)).getText().toString());
        assertEquals(3, list.getSelectedItemPosition());

        type(R.id.filter_edit, "州");
        assertEquals(Arrays.asList("广州市", "杭州市"), names(list));
        // After filtering, each remaining row is the first under its letter, so both show one.
        assertEquals(Arrays.asList("G", "H"), letters(list, 0, 1));
        type(R.id.filter_edit, "xian");
        assertEquals(0, list.getCount());
        type(R.id.filter_edit, "");
        // An empty filter brings back all five rows, and the screen stays open throughout.
        assertEquals(5, list.getCount());
        assertTrue(top() instanceof LocationSelectionActivity);
    }

    /** The letter shown over each of these rows, null where none is shown. */
    private static List<String> letters(ListView list, int... rows) {
        List<String> letters = new ArrayList<>();
        for (int row : rows) {
            // Builds a fresh row for the position, so rows off screen can be read too.
            TextView letter = list.getAdapter().getView(row, null, list).findViewById(R.id.tv_sort_letter);
            // A hidden letter, invisible or gone, gives null.
            letters.add(letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : null);
        }
        return letters;
    }

    private void touchLetter(String letter) {
        SideBar bar = view(R.id.sidrbar);
        // The bar's height is split evenly among LETTERS and y is the middle of the letter's slot,
        // i from its index: a 270 px bar with 27 letters puts index 2 at 25 px. A letter not in
        // LETTERS gives index -1, which puts y above the bar.
        float y = (Arrays.asList(SideBar.LETTERS).indexOf(letter) + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        // Only a DOWN is sent; the test reads the dialog and the selection without a matching UP.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        host.settle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item must be a SortModel, or the cast fails.
            names.add(((SortModel) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private static void assertCity(String city, String cityCode, String province, String provinceCode) {
        // A null default makes a key that was never set fail the comparison.
        AppConfiguration config = AppConfiguration.getSysConfiguration();
        assertEquals(city, config.getConfig("loc_city_name", null));
        assertEquals(cityCode, config.getConfig("loc_city_code", null));
        assertEquals(province, config.getConfig("loc_prov_name", null));
        assertEquals(provinceCode, config.getConfig("loc_prov_code", null));
    }
}
