/*
 * Tests MainActivity end to end under Robolectric by typing into its fields, clicking its buttons,
 * answering its dialogs, and then checking shown text, spinner items and GlArea fields. Each test
 * starts from a newly built activity after the GlArea singleton is cleared, so state comes from
 * SharedPreferences, as after a process restart. The helpers run the main looper after each click
 * or dialog answer, so posted work and dialogs finish before the checks.
 */
package com.example.bowlinglaneselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Cleared before the activity is built so that its getInstance call loads from
        // SharedPreferences rather than reusing an object left by an earlier test.
        newProcess();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    // A new process: the next GlArea.getInstance loads what was saved
    private static void newProcess() throws Exception {
        // Sets the private static field to null by reflection; the next getInstance then builds a
        // new object from the saved preferences.
        Field instance = GlArea.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idle() {
        // Runs the main looper's tasks that are due within 100 ms, so click handlers, posted work
        // and dialogs complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private String alert() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Clicks a button of the most recently shown AlertDialog, such as BUTTON_NEUTRAL to confirm.
     */
    private void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    private List<String> items(int id) {
        Spinner spinner = activity.findViewById(id);
        List<String> items = new ArrayList<>();
        for( int i = 0; i < spinner.getCount(); i++ ){
            // Items are trimmed so padded spinner labels compare equal to plain strings.
            items.add(spinner.getItemAtPosition(i).toString().trim());
        }
        return items;
    }

    private void choose(int id, String item) {
        ((Spinner) activity.findViewById(id)).setSelection(items(id).indexOf(item));
        // Selecting fires the spinner's listener only after the looper runs, hence the idle.
        idle();
    }

    // one column of each line of the taken list
    private List<String> column(int i) {
        List<String> column = new ArrayList<>();
        // Splits on runs of spaces: "3     5－1     TARO" gives column 0 "3", column 1 "5－1" and
        // column 2 "TARO".
        for( String line : lines(R.id.tw_s_lane_list) ) column.add(line.split(" +")[i]);
        return column;
    }

    private List<String> lines(int id) {
        List<String> lines = new ArrayList<>();
        for( String line : text(id).split("\n") ){
            // Blank lines are dropped, so an empty list view yields an empty list.
            if( line.trim().length() != 0 ) lines.add(line.trim());
        }
        return lines;
    }

    private void generate(String start_lane, String lane_suu, String ninzu) {
        type(R.id.et_start_lane, start_lane);
        type(R.id.et_lane_suu, lane_suu);
        type(R.id.et_ninzu, ninzu);
        click(R.id.bn_key_run);
    }

    // start lane 5, 4 lanes, 7 players, confirmed
    private void generated() {
        generate("5", "4", "7");
        // The neutral button confirms; generateListsLanesAndNumbers shows that the positive button
        // leaves the number list blank.
        answer(DialogInterface.BUTTON_NEUTRAL);
    }

    private void draw(int no, String name) {
        choose(R.id.sr_no, String.valueOf(no));
        type(R.id.et_name, name);
        click(R.id.bn_key_sel);
    }

    // every slot of the name list taken: N000 to N099
    private void fillNameList() {
        // Writes names directly into GlArea, skipping the screen, and leaves every flag as it was.
        GlArea.NameList[] namelist = GlArea.getInstance(activity).namelist;
        for( int i = 0; i < namelist.length; i++ ) namelist[i].c_namelist_name = String.format("N%03d", i);
    }

    private GlArea.Ans ans(int no) {
        for( GlArea.Ans a : GlArea.getInstance(activity).ans ){
            // Matches on the drawn number, not on the array index; slots without a number hold 0
            // and never match 1 or above.
            if( a.c_ans_select == no ) return a;
        }
        throw new AssertionError("no entry " + no);
    }

    @Test
    public void restartShowsSavedStateAndKeepsScreenOn() throws Exception {
        generated();
        draw(3, "taro");
        String sel_ans = text(R.id.tw_sel_ans);
        click(R.id.bn_env_disp);
        // Destroying the activity before clearing the singleton lets the reload check what was
        // persisted.
        controller.pause().stop().destroy();

        newProcess();
        // A fresh load is expected to hold the values typed, the drawn entry with its upper-cased
        // name, the name stored in slot 0, and g_env_disp at 0 after one toggle.
        GlArea gl = GlArea.getInstance(activity.getApplicationContext());
        assertEquals("5", gl.g_start_lane);
        assertEquals("7", gl.g_ninzu);
        assertEquals(1, ans(3).c_ans_flg);
        assertEquals("TARO", ans(3).c_ans_name);
        assertEquals("TARO", gl.namelist[0].c_namelist_name);
        assertEquals(1, gl.namelist[0].c_namelist_flg);
        assertEquals(0, gl.g_env_disp);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("4", text(R.id.et_lane_suu));
        assertEquals(sel_ans, text(R.id.tw_sel_ans));
        assertEquals(1, lines(R.id.tw_s_lane_list).size());
        assertEquals(View.GONE, activity.findViewById(R.id.lt_env_1).getVisibility());
        // The reloaded screen is expected to keep the display on.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void generateListsLanesAndNumbers() {
        generate("5", "4", "7");
        // The positive answer is expected not to generate, leaving only the blank number item.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(""), items(R.id.sr_no));
        assertEquals("", text(R.id.tw_s_lane_list));

        click(R.id.bn_key_run);
        answer(DialogInterface.BUTTON_NEUTRAL);
        // Start lane 5 with 4 lanes covers lanes 5 to 8; with seven players at most two per lane,
        // lane 7 is expected to get only one place.
        assertEquals(Arrays.asList("5－1", "5－2", "6－1", "6－2", "7－1", "8－1", "8－2"), lines(R.id.tw_s_lane_list));
        assertEquals(Arrays.asList("", "1", "2", "3", "4", "5", "6", "7"), items(R.id.sr_no));
    }

    @Test
    public void generateAlerts() {
        // Each row holds start lane, lane count, players and the expected message; for example 9
        // players need 5 lanes at two per lane, but only 4 are given.
        String[][] cases = {
                {"", "4", "7", "開始レーンが、入力されていません。"},
                {"5", "", "7", "レーン数が、入力されていません。"},
                {"5", "4", "", "人数が、入力されていません。"},
                {"0", "4", "7", "開始レーンは、１～５９の範囲までです。"},
                {"5", "3", "3", "レーン数は、偶数の値で２～２０の範囲までです。"},
                {"5", "22", "7", "レーン数は、偶数の値で２～２０の範囲までです。"},
                {"5", "4", "41", "人数は、３～４０の範囲までです。"},
                {"5", "4", "9", "１レーンが２名までなので、レーン数が足りません。"},
        };
        for( String[] c : cases ){
            generate(c[0], c[1], c[2]);
            assertEquals(c[3], alert());
            // A rejected input must leave the number list at only the blank item.
            assertEquals(Arrays.asList(""), items(R.id.sr_no));
        }
    }

    @Test
    public void drawTakesNumberAndStoresName() {
        generated();
        draw(3, "taro");

        GlArea.Ans a = ans(3);
        // The taken-list line is built from the lane and order actually assigned, since the draw
        // chooses the lane.
        String line = String.format("%3d     %2d－%d     %s", 3, a.c_ans_lane, a.c_ans_select_jun, "TARO");
        assertEquals(String.format("番号：%2d  レーン：%2d－%d  %s", 3, a.c_ans_lane, a.c_ans_select_jun, "TARO"), text(R.id.tw_sel_ans));
        // The drawn number 3 disappears from the selectable numbers.
        assertEquals(Arrays.asList("", "1", "2", "4", "5", "6", "7"), items(R.id.sr_no));
        assertEquals(Arrays.asList(line.trim()), lines(R.id.tw_s_lane_list));
        assertEquals("TARO", GlArea.getInstance(activity).namelist[0].c_namelist_name);
        // The name spinner still shows only the blank item until the numbers are generated again.
        assertEquals(Arrays.asList(""), items(R.id.sr_name));

        fillNameList();
        draw(4, "jiro");
        assertEquals("JIRO", ans(4).c_ans_name);
        // With all 100 slots full, the draw still records JIRO but the last slot keeps N099, so
        // the new name is not stored.
        assertEquals("N099", GlArea.getInstance(activity).namelist[99].c_namelist_name);
    }

    @Test
    public void drawAlerts() {
        generated();
        type(R.id.et_name, "taro");
        click(R.id.bn_key_sel);
        assertEquals("番号が選択されていません。", alert());

        draw(3, "");
        assertEquals("名前が入力されていません。", alert());
        // A draw refused for a missing name must leave number 3 untaken.
        assertEquals(0, ans(3).c_ans_flg);
    }

    @Test
    public void storedNameIsOfferedAndFillsName() {
        generated();
        draw(1, "hanako");
        // Generating again reloads the name spinner with the stored HANAKO.
        generated();
        assertEquals(Arrays.asList("", "HANAKO"), items(R.id.sr_name));

        choose(R.id.sr_name, "HANAKO");
        assertEquals("HANAKO", text(R.id.et_name));
    }

    @Test
    public void deleteName() {
        generated();
        click(R.id.bn_name_del);
        assertEquals("名前が選択されていません。", alert());

        draw(1, "taro");
        draw(2, "jiro");
        generated();
        choose(R.id.sr_name, "TARO");
        click(R.id.bn_name_del);
        // With one name removed from the full list, the spinner holds the blank item plus 99
        // names, 100 in total.
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("", "JIRO"), items(R.id.sr_name));

        fillNameList();
        generated();
        choose(R.id.sr_name, "N050");
        click(R.id.bn_name_del);
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(100, items(R.id.sr_name).size());
        assertTrue(!items(R.id.sr_name).contains("N050"));
    }

    @Test
    public void cancelFreesNumberAndName() {
        generated();
        draw(2, "taro");
        type(R.id.et_sel_can_no, "2");
        // Cancelling number 2 returns it to the number list and empties the taken list, but TARO
        // stays in the stored names.
        click(R.id.bn_sel_can);

        assertEquals(Arrays.asList("", "1", "2", "3", "4", "5", "6", "7"), items(R.id.sr_no));
        assertEquals(Arrays.asList("", "TARO"), items(R.id.sr_name));
        assertEquals("", text(R.id.tw_s_lane_list));

        draw(5, "taro");
        assertEquals("TARO", GlArea.getInstance(activity).namelist[0].c_namelist_name);
        // Drawing again with the same name must not store it a second time, so slot 1 stays empty.
        assertEquals("", GlArea.getInstance(activity).namelist[1].c_namelist_name);
    }

    @Test
    public void cancelAlerts() {
        generated();
        click(R.id.bn_sel_can);
        assertEquals("取消番号が、入力されていません。", alert());

        // Number 6 was never drawn, so the cancel is refused.
        type(R.id.et_sel_can_no, "6");
        click(R.id.bn_sel_can);
        assertEquals("該当する取消番号が、ありません。", alert());
    }

    @Test
    public void settingsRowsHideAndShow() {
        int[] rows = {R.id.lt_env_1, R.id.lt_env_2, R.id.lt_env_3, R.id.lt_env_4};
        // Each click toggles the four settings rows and flips the button label.
        click(R.id.bn_env_disp);
        assertEquals("表示", text(R.id.bn_env_disp));
        for( int id : rows ) assertEquals(View.GONE, activity.findViewById(id).getVisibility());

        click(R.id.bn_env_disp);
        assertEquals("非表示", text(R.id.bn_env_disp));
        for( int id : rows ) assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }

    @Test
    public void sortByNumberAndByLane() {
        generated();
        // the second round's entries: lanes 6－2, 8－2, 5－2 in that order
        GlArea gl = GlArea.getInstance(activity);
        // The numbers are read from GlArea because the draw decides which number goes to which
        // lane.
        int[] nos = {gl.ans[4].c_ans_select, gl.ans[5].c_ans_select, gl.ans[6].c_ans_select};
        for( int no : nos ) draw(no, "p" + no);

        // Sorting by lane orders column 1 by lane and then by place.
        click(R.id.bn_sort_lane);
        assertEquals(Arrays.asList("5－2", "6－2", "8－2"), column(1));

        click(R.id.bn_sort_no);
        // Sorting by number is expected to list the drawn numbers in ascending order.
        Arrays.sort(nos);
        assertEquals(Arrays.asList(String.valueOf(nos[0]), String.valueOf(nos[1]), String.valueOf(nos[2])), column(0));
    }
}
