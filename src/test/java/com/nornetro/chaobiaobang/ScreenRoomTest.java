/*
 * Inflates each listed layout at the 360 by 640 dp size set in the config, measures and lays it
 * out, then checks that every named control has a nonzero size and that its first text view is
 * visible, has width and ends inside both the control and the screen. The test method only lists
 * layouts and ids, and assertShown does the checking with firstText to find the label and right to
 * put right edges in root coordinates. Controls with a layout weight must also be wide enough for
 * their text at one em per character.
 */
package com.nornetro.chaobiaobang;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** On a phone 360dp wide, every control that shares a row with another gets room and shows its text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScreenRoomTest {

    @Test
    public void controlsSharingARowAllShowOnA360dpScreen() {
        assertShown(R.layout.activity_login, R.id.al_jzmm_btn, R.id.al_zddl_btn);
        assertShown(R.layout.activity_chaobiao_number, R.id.sydl_Layoutid, R.id.syje_Layoutid, R.id.clcfw_Layoutid, R.id.bgz_Layoutid,
                R.id.wcd_Layoutid, R.id.qtyc_Layoutid, R.id.yjhb_Layoutid, R.id.qling_Layoutid);
        assertShown(R.layout.fragment_jlsc, R.id.layout_qbcheckid, R.id.layout_ysccheckid, R.id.layout_wsccheckid);
        assertShown(R.layout.activity_chaobiao_room, R.id.fjssEtx_id, R.id.fjss_imgbtn_id);
        assertShown(R.layout.activity_main, R.id.ll_bt_back, R.id.pagetitle);
        assertShown(R.layout.position_data_info_activity, R.id.ll_bt_back, R.id.pagetitle);
        assertShown(R.layout.upper_give_seting_activity, R.id.ll_bt_back, R.id.pagetitle);
    }

    private static void assertShown(int layout, int... ids) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        float density = app.getResources().getDisplayMetrics().density;
        // Pixel size follows the configured density, so at density 2.0 the root is forced to 720
        // by 1280.
        int width = Math.round(360 * density), height = Math.round(640 * density);
        // With a null parent the root's own layout params are dropped, so the EXACTLY specs below
        // alone set its size.
        View root = LayoutInflater.from(app).inflate(layout, null);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Layout is needed because measure only sets measured sizes; getWidth, getHeight and
        // getRight stay 0 until positions are assigned.
        root.layout(0, 0, width, height);
        for (int id : ids) {
            // An id missing from the layout gives null here and the test fails at the next check.
            View control = root.findViewById(id);
            String name = app.getResources().getResourceEntryName(id);
            assertTrue(name + " has no room", control.getWidth() > 0 && control.getHeight() > 0);
            TextView label = firstText(control);
            // A control with no text view inside is only checked for having room.
            if (label == null) continue;
            assertTrue(name + " hides its text", label.getVisibility() == View.VISIBLE && label.getWidth() > 0 && right(label) <= right(control) && right(control) <= width);
            // Robolectric has no CJK font and measures these glyphs 0 wide, so a share of a row is checked at 1em a glyph
            if (((android.widget.LinearLayout.LayoutParams) control.getLayoutParams()).weight > 0) {
                // Gap between the label's left edge and the control's left edge, both in root
                // coordinates: control left 100 and label left 112 give 12.
                int labelOffset = (right(label) - label.getWidth()) - (right(control) - control.getWidth());
                // Example: offset 12, padding 8 on each side, 4 characters at text size 42 px need
                // 12 + 16 + 168 = 196 px.
                int needed = labelOffset + label.getTotalPaddingLeft() + label.getTotalPaddingRight() + Math.round(label.getText().length() * label.getTextSize());
                assertTrue(name + " cuts its text", control.getWidth() >= needed);
            }
        }
    }

    /**
     * Depth-first, parent before children; a Button counts as a TextView, so the control itself
     * can be returned.
     */
    private static TextView firstText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * getRight is relative to the parent, so each ancestor's left is added; the loop ends at the
     * root, whose parent is not a View.
     */
    private static int right(View view) {
        int right = view.getRight();
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            right += ((View) parent).getLeft();
        }
        return right;
    }
}
