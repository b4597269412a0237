/*
 * Keeps the app's screen state in one shared object that is loaded from the private
 * SharedPreferences file "GlArea" on the first getInstance call and written back by saveInstance.
 * The constructor reads every field with a default (empty string, 0, or 1 for g_env_disp), and
 * saveInstance writes the same keys, with array slots keyed by field name plus index, such as
 * c_ans_lane7 or c_namelist_name42. Callers change the public fields directly and must call
 * saveInstance for the changes to survive a new process.
 */
package com.example.bowlinglaneselect;

import android.content.Context;
import android.content.SharedPreferences;

// グローバル領域（画面の状態、SharedPreferences に保存）
public class GlArea {

    // 抽選番号１件
    public static class Ans {
        /**
         * Stored per slot under its key plus the slot index; a slot never saved reads back as 0
         * and an empty name.
         */
        public int c_ans_flg;
        public int c_ans_lane;
        public int c_ans_select_jun;
        public int c_ans_select;
        public String c_ans_name;
    }

    // 名前リスト１件
    public static class NameList {
        public int c_namelist_flg;
        public String c_namelist_name;
    }

    /**
     * Held statically, so every caller in the process shares one copy until the field is cleared.
     */
    private static GlArea instance;

    public String g_start_lane;
    public String g_lane_suu;
    public String g_ninzu;
    public String g_name;
    public String g_sel_ans;
    public String g_lane_list;
    public String g_sel_can_no;
    public int g_env_disp;
    public int g_lane_list_sort;
    // 人数の上限（４０名）まで
    public Ans[] ans = new Ans[40];
    /**
     * One hundred name slots, persisted as c_namelist_flg0 through c_namelist_name99.
     */
    public NameList[] namelist = new NameList[100];

    /**
     * The context is used only on the first call; later calls ignore their argument and return the
     * same object, so changes made through one caller are seen by all others.
     */
    public static GlArea getInstance(Context context) {
        if( instance == null ){
            instance = new GlArea(context);
        }
        return instance;
    }

    // 保存データの読込
    private GlArea(Context context) {
        // On first run no keys exist, so every getString and getInt below returns its given
        // default.
        SharedPreferences sp = context.getSharedPreferences("GlArea", Context.MODE_PRIVATE);
        g_start_lane = sp.getString("g_start_lane", "");
        g_lane_suu = sp.getString("g_lane_suu", "");
        g_ninzu = sp.getString("g_ninzu", "");
        g_name = sp.getString("g_name", "");
        g_sel_ans = sp.getString("g_sel_ans", "");
        g_lane_list = sp.getString("g_lane_list", "");
        g_sel_can_no = sp.getString("g_sel_can_no", "");
        // Unlike the other integers, this defaults to 1 rather than 0.
        g_env_disp = sp.getInt("g_env_disp", 1);
        g_lane_list_sort = sp.getInt("g_lane_list_sort", 0);
        // Each slot is allocated here, so no element is null after construction; saveInstance
        // reads every slot and relies on that.
        for( int i = 0; i < ans.length; i++ ){
            ans[i] = new Ans();
            ans[i].c_ans_flg = sp.getInt("c_ans_flg" + i, 0);
            ans[i].c_ans_lane = sp.getInt("c_ans_lane" + i, 0);
            ans[i].c_ans_select_jun = sp.getInt("c_ans_select_jun" + i, 0);
            ans[i].c_ans_select = sp.getInt("c_ans_select" + i, 0);
            ans[i].c_ans_name = sp.getString("c_ans_name" + i, "");
        }
        for( int i = 0; i < namelist.length; i++ ){
            namelist[i] = new NameList();
            namelist[i].c_namelist_flg = sp.getInt("c_namelist_flg" + i, 0);
            namelist[i].c_namelist_name = sp.getString("c_namelist_name" + i, "");
        }
    }

    // グローバルデータ保存
    public void saveInstance(Context context) {
        // The key names must match the constructor's exactly; a key changed in only one place
        // loads as its default next time.
        SharedPreferences.Editor ed = context.getSharedPreferences("GlArea", Context.MODE_PRIVATE).edit();
        ed.putString("g_start_lane", g_start_lane);
        ed.putString("g_lane_suu", g_lane_suu);
        ed.putString("g_ninzu", g_ninzu);
        ed.putString("g_name", g_name);
        ed.putString("g_sel_ans", g_sel_ans);
        ed.putString("g_lane_list", g_lane_list);
        ed.putString("g_sel_can_no", g_sel_can_no);
        ed.putInt("g_env_disp", g_env_disp);
        ed.putInt("g_lane_list_sort", g_lane_list_sort);
        for( int i = 0; i < ans.length; i++ ){
            ed.putInt("c_ans_flg" + i, ans[i].c_ans_flg);
            ed.putInt("c_ans_lane" + i, ans[i].c_ans_lane);
            ed.putInt("c_ans_select_jun" + i, ans[i].c_ans_select_jun);
            ed.putInt("c_ans_select" + i, ans[i].c_ans_select);
            ed.putString("c_ans_name" + i, ans[i].c_ans_name);
        }
        for( int i = 0; i < namelist.length; i++ ){
            ed.putInt("c_namelist_flg" + i, namelist[i].c_namelist_flg);
            ed.putString("c_namelist_name" + i, namelist[i].c_namelist_name);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a reload in this process sees the new values.
        ed.apply();
    }
}
