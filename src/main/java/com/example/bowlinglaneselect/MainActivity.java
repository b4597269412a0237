/*
 * Runs a lane draw for a bowling group. It checks the start lane, lane count and headcount typed
 * on screen, deals the numbers 1..N at random onto lane and throw-order slots, then records which
 * name takes which number and lists the results. All state lives in the GlArea object gl: its
 * string fields mirror the screen, its ans slots hold the draw and its namelist keeps names for
 * reuse. Handlers that act on typed input first copy the screen into gl with dis_To_gl_set, then
 * change gl, repaint the views with gl_To_dis_set and pass gl to saveInstance; onPause copies and
 * saves the same way, and onResume repaints from gl. Several loops treat ans and namelist as
 * packed from index 0 and stop at the first slot whose lane is 0 or whose name is empty.
 */
package com.example.bowlinglaneselect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared state behind every view on this screen; reassigned from GlArea.getInstance in
     * onCreate and again in onResume.
     */
    private GlArea gl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before gl_To_dis_set below, which looks up each view by id.
        setContentView(R.layout.activity_main);

        // スリープモード無効
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // グローバル領域設定
        gl = GlArea.getInstance(getApplicationContext());

        // グローバル領域→表示
        gl_To_dis_set();

        // 名前リストの初期化　選択アイテムリスナ
        Spinner sr_name = findViewById(R.id.sr_name);
        // Picking a stored name copies it into the name field, so a known player can take the next
        // number without retyping.
        sr_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                // The adapter's first entry is blank, so choosing it empties the name field.
                String name = (adapterView.getSelectedItem()).toString();
                EditText wid = findViewById(R.id.et_name);
                wid.setText(name);
            }
            @Override
            public void onNothingSelected(AdapterView adapterView) {
            }
        });
    }

    /**
     * Copies the screen into gl before saving, so text typed but not yet submitted by a button is
     * kept.
     */
    @Override
    protected void onPause(){
        super.onPause();

        // 表示→グローバル
        dis_To_gl_set();
        // グローバルデータ保存
        gl.saveInstance(getApplicationContext());
    }

    /**
     * Repaints from gl, which onPause filled from the screen, so the fields come back as they were
     * left.
     */
    @Override
    protected  void onResume(){
        super.onResume();

        // グローバルエリア設定
        gl = GlArea .getInstance(getApplicationContext());

        // グロバーアル領域→表示
        gl_To_dis_set();
    }

    /**
     * The screen is copied into gl first so the checks below see the current text; each failed
     * check shows an OK-only dialog and returns before ans is touched.
     */
    public void bn_key_run_onClick(View view) {

        // 表示→グローバル
        dis_To_gl_set();

        // パラメータチェック
        if( gl.g_start_lane.length() == 0 ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("開始レーンが、入力されていません。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        }

        // パラメータチェック
        if( gl.g_lane_suu.length() == 0 ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("レーン数が、入力されていません。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        }

        // パラメータチェック
        if( gl.g_ninzu.length() == 0 ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("人数が、入力されていません。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        }

        int start_lane = Integer.parseInt(gl.g_start_lane);
        int lane_suu = Integer.parseInt(gl.g_lane_suu);
        // Allowed values: start lane 1..59, an even lane count of 2..20, and 3..40 people with at
        // most two per lane; for example, 7 people need at least 4 lanes, because 7 > 3 * 2.
        int ninzu = Integer.parseInt(gl.g_ninzu);

        // 開始レーンチェック
        if( (start_lane < 1) || (start_lane > 59) ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("開始レーンは、１～５９の範囲までです。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        };

        // レーン数チェック
        if( (lane_suu % 2 != 0) || (lane_suu < 2) || (lane_suu > 20) ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("レーン数は、偶数の値で２～２０の範囲までです。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        };

        // 人数チェック
        if( (ninzu < 3) || (ninzu > 40) ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("人数は、３～４０の範囲までです。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        }

        // レーン数不足チェック（１レーン２名まで）
        if( ninzu > lane_suu * 2 ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("１レーンが２名までなので、レーン数が足りません。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        }

        // 問い合わせのダイアログ出力
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("レーンと投球順の生成を行いますか？");
            // The positive button is labelled "no" and does nothing; the neutral "yes" button
            // below is the one that starts the draw.
            builder.setPositiveButton("いいえ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setNeutralButton("はい", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // select_edit parses gl's strings again; they still hold the values that
                    // passed the checks above.
                    select_edit();
                }
            });
            AlertDialog a = builder.create();
            a.show();
        }
    }

    /**
     * Draw: slot numbers 0..ninzu-1 in ans get a lane, a throw order (1 or 2) and a random number
     * 1..ninzu; earlier names and selections are cleared.
     */
    public void select_edit(){

        int start_lane = Integer.parseInt(gl.g_start_lane);
        int lane_suu = Integer.parseInt(gl.g_lane_suu);
        int ninzu = Integer.parseInt(gl.g_ninzu);

        //配列の初期化
        for( int i = 0; i < gl.ans.length; i++ ){
            // The whole array is reset, not just ninzu entries, so slots left from a larger
            // earlier draw get lane 0, which later loops read as the end of the draw.
            gl.ans[i].c_ans_flg = 0;
            gl.ans[i].c_ans_lane = 0;
            gl.ans[i].c_ans_select_jun = 0;
            gl.ans[i].c_ans_select = 0;
            gl.ans[i].c_ans_name = "";
        }

        //シャッフルの実行
        ArrayList<Integer> selected_game_no = new ArrayList<Integer>();
        // A shuffled list of 0..ninzu-1 is a random permutation, so each number is used exactly
        // once.
        for( int i = 0; i < ninzu; i++ ){
            selected_game_no.add(i);
        }
        Collections.shuffle(selected_game_no);

        // Offsets from start_lane used for the second thrower on each lane; odd offsets are handed
        // out first, then even ones.
        int even_offset = 0;
        int odd_offset = 1;
        int no = 0;
        // First pass gives each lane one first thrower in lane order; second pass adds second
        // throwers. Example: start 10, 4 lanes, 7 people: slots 0..3 get lanes 10,11,12,13 with
        // order 1, slots 4..6 get lanes 11,13,10 with order 2.
        for( int jun = 1; jun <= 2; jun++ ){
            for( int lane = start_lane; lane < start_lane + lane_suu; lane++ ){
                gl.ans[no].c_ans_flg=0;
                if( jun == 1 ) {
                    gl.ans[no].c_ans_lane = lane;
                }
                else{
                    // With 4 lanes, odd offsets 1 and 3 are used, then 5 is not below 4, so even
                    // offsets 0, 2 follow.
                    if( odd_offset < lane_suu ){
                        gl.ans[no].c_ans_lane =  start_lane + odd_offset;
                        odd_offset = odd_offset +2;
                    }
                    else{
                        gl.ans[no].c_ans_lane =  start_lane + even_offset;
                        even_offset = even_offset +2;
                    }
                }
                gl.ans[no].c_ans_select_jun = jun;
                // Shuffled index plus one gives the draw number shown to players, 1..ninzu.
                gl.ans[no].c_ans_select = (selected_game_no.get(no)) + 1;

                no +=1;
                // The run check limits ninzu to lane_suu * 2, so both passes together have room
                // for everyone and this break ends the draw.
                if( no == ninzu ){
                    break;
                }
            }
            if( no == ninzu ){
                break;
            }
        }

        // Any earlier selection text and typed name are dropped, since they refer to the previous
        // draw.
        gl.g_name = "";

        gl.g_sel_ans = "";

        // 名前リスト初期化
        gl.g_lane_list = "";
        // Names are kept but every flag is cleared, so each stored name shows in the name spinner
        // again.
        for (int i = 0; i < gl.namelist.length; i++) {
            gl.namelist[i].c_namelist_flg = 0;
        }

        // 画面再表示
        gl_To_dis_set();

        // グローバルデータ保存
        gl.saveInstance(getApplicationContext());

        // The list below shows each lane and throw order without names, before anyone has chosen a
        // number.
        String l_data = "";
        // レーン番号、選択順、レーン、選択順
        String w_lane_sort = "";
        // This text goes only to the view; gl.g_lane_list stays empty in the data just saved until
        // dis_To_gl_set copies the view back into it.
        TextView l_lane_list = findViewById(R.id.tw_s_lane_list);

        List<String> show_list = new ArrayList<>();
        for( int i = 0; i < gl.ans.length; i++ ){
            // Slots were filled from index 0, so the first slot with lane 0 ends the draw.
            if( gl.ans[i].c_ans_lane != 0 ){
                //レーン番号、選択順、レーン、選択順
                w_lane_sort = String.format( "%03d%02d;        %2d－%d" ,
                                gl.ans[i].c_ans_lane,
                                gl.ans[i].c_ans_select_jun,
                                gl.ans[i].c_ans_lane,
                                gl.ans[i].c_ans_select_jun );
                show_list.add(w_lane_sort);
            } else {
                break;
            }
        }
        // The key before ';' is zero padded, so string order equals lane then throw order: lane 9,
        // order 2 gives "00902", which sorts before "01001".
        Collections.sort(show_list);
        for (int i = 0; i < show_list.size(); i++) {
            // Only the part after ';' is displayed; the sort key is dropped.
            l_data = l_data + show_list.get(i).split(";")[1] + "\n";
        }
        l_lane_list.setText(l_data);
    }

    /**
     * Records that the typed name took the number chosen in the number spinner, then updates the
     * name list and the result list.
     */
    public void bn_key_sel_onClick(View view){

        // 表示→グローバル
        dis_To_gl_set();

        // パラメータチェック
        Spinner sr_no = findViewById(R.id.sr_no);
        // The blank first entry means no number was chosen.
        if( (sr_no.getSelectedItem().toString()).length() == 0 ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("番号が選択されていません。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        }

        // パラメータチェック
        if( gl.g_name.length() == 0 ){
            // An empty name field stops the selection here.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("名前が入力されていません。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        }

        // 名前リストと同じく大文字で扱う（name_sort の %S）
        gl.g_name = String.format("%S", gl.g_name);

        // Spinner entries are padded as "     %3d", so the text is trimmed before parsing.
        String call_spr = sr_no.getSelectedItem().toString().trim();
        int call_no = Integer.parseInt(call_spr);

        // Number match picks the single slot carrying this number; only slots with a lane belong
        // to the current draw.
        for( int i = 0; i < gl.ans.length; i++ ){
            if( (gl.ans[i].c_ans_lane != 0) ){
                if( gl.ans[i].c_ans_select == call_no){
                    gl.ans[i].c_ans_flg = 1;
                    gl.ans[i].c_ans_name = gl.g_name;
                    // Summary line: number, lane-throw order and name.
                    gl.g_sel_ans = String.format( "番号：%2d  レーン：%2d－%d  %s" ,
                                gl.ans[i].c_ans_select ,
                                gl.ans[i].c_ans_lane ,
                                gl.ans[i].c_ans_select_jun ,
                                gl.ans[i].c_ans_name );
                    break;
                }
            }
        }

        // 名前リストの記述
        if( gl.g_name.length() != 0 ) {
            // Names are stored in upper case, matching the %S key in name_sort, so the same name
            // typed in any case matches one entry.
            boolean found_flg = false;
            int i;
            // name_sort keeps the list packed, so the first empty name ends the scan and i is left
            // at the first free slot.
            for (i = 0; i < gl.namelist.length; i++) {
                if (gl.namelist[i].c_namelist_name.length() != 0) {
                    // 同じ名前を発見
                    if (gl.namelist[i].c_namelist_name.equals(gl.g_name)) {
                        found_flg = true;
                        // There is no break, so every entry equal to the name is marked as taken.
                        gl.namelist[i].c_namelist_flg = 1;
                    }
                } else {
                    break;
                }
            }

            // 新たに名前を生成
            if ((found_flg == false) && (i < gl.namelist.length)) {
                // i is the first empty slot. With every slot taken, the name is not stored.
                gl.namelist[i].c_namelist_flg = 1;
                // The new name is flagged as taken right away, which keeps it out of the name
                // spinner while it holds a number.
                gl.namelist[i].c_namelist_name = gl.g_name;
            }

            // 名前をソート
            name_sort();

            //名前のクリア
            gl.g_name = "";
        }

        // 結果表示
        gl.g_lane_list = lane_list_edit();
        // 画面再表示
        gl_To_dis_set();

        // グローバルデータ保存
        gl.saveInstance(getApplicationContext());

    }

    /**
     * Asks for confirmation before deleting the name chosen in the name spinner; only names not
     * holding a number are listed there.
     */
    public void bn_name_del_onClick(View view){
        // パラメータチェック
        Spinner sr_name = findViewById(R.id.sr_name);
        // The blank first entry means no name was chosen.
        if( (sr_name.getSelectedItem().toString()).length() == 0 ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("名前が選択されていません。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        }

        // 問い合わせのダイアログ出力
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("名前を削除しますか？");
            builder.setPositiveButton("いいえ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setNeutralButton("はい", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    name_del();
                }
            });
            AlertDialog a = builder.create();
            a.show();
        }

    }

    /**
     * Removes the name chosen in the spinner from namelist, re-sorts it and saves.
     */
    public void name_del(){
        Spinner sr_name = findViewById(R.id.sr_name);
        int i;

        // 表示→グローバル
        dis_To_gl_set();

        // 名前をスパイナーから取得
        String wk_del_name = sr_name.getSelectedItem().toString();

        // 指定された名前を削除
        boolean found_flg = false;
        // From the matching name onward, each slot takes the contents of the next one, so the
        // entries after it move up by one place and the list stays packed. The last slot has no
        // next one and is emptied.
        for (i = 0; i < gl.namelist.length; i++) {
            // The first empty slot ends the list; after shifting, the slot that took the empty
            // contents is followed by an empty one, so the loop stops there.
            if( (gl.namelist[i].c_namelist_name).length() != 0 ){
                if (gl.namelist[i].c_namelist_name.equals(wk_del_name)) {
                    // 削除対象の名前を発見、上詰めを行う
                    found_flg = true;
                }
                // Once the name is found, this slot and every later filled slot copy their next
                // slot.
                if( found_flg == true){
                    gl.namelist[i].c_namelist_flg = (i + 1 < gl.namelist.length) ? gl.namelist[i + 1].c_namelist_flg : 0;
                    gl.namelist[i].c_namelist_name = (i + 1 < gl.namelist.length) ? gl.namelist[i + 1].c_namelist_name : "";
                }
            }else{
                break;
            }
        }
        // 名前のソート
        name_sort();

        // 画面再表示
        gl_To_dis_set();

        // グローバルデータ保存
        gl.saveInstance(getApplicationContext());
    }

    /**
     * Cancels a selection: frees the slot holding the typed number and clears that player's name,
     * so the number and name are offered again.
     */
    public void bn_sel_can_onClick(View view){

        // 表示→グローバル
        dis_To_gl_set();

        // パラメータチェック
        if( gl.g_sel_can_no.length() == 0 ){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("取消番号が、入力されていません。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        }

        boolean sel_flg = false;
        String wk_name = "";
        // The cancel number is parsed as plain digits; the field is checked only for being empty.
        int no = Integer.parseInt(gl.g_sel_can_no);
        int i;
        for (i = 0; i < gl.ans.length; i++) {
            // Only a slot that is actually taken counts; reset slots with number 0 have flag 0 and
            // never match.
            if (gl.ans[i].c_ans_select == no) {
                if (gl.ans[i].c_ans_flg == 1) {
                    // 取消対象のアンサー番号を発見
                    sel_flg = true;
                    gl.ans[i].c_ans_flg = 0;
                    // The name is kept to clear its taken flag in namelist below.
                    wk_name = gl.ans[i].c_ans_name;
                    gl.ans[i].c_ans_name = "";
                    break;
                }
            }
        }

        // 番号に対する取消対象が、存在しない
        if (sel_flg == false) {
            // No taken slot carries this number, so nothing is changed.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("該当する取消番号が、ありません。");
            builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog a = builder.create();
            a.show();
            return;
        }

        // 名前リストの記述
        for ( i = 0; i < gl.namelist.length; i++) {
            // Every stored entry equal to the freed name gets flag 0 and returns to the name
            // spinner.
            if (gl.namelist[i].c_namelist_name.length() != 0) {
                // 取り消す名前を発見
                if(gl.namelist[i].c_namelist_name.equals(wk_name)) {
                    // 取消フラグの更新
                    gl.namelist[i].c_namelist_flg = 0;
                }
            } else {
                break;
            }
        }

        // The cancel field is cleared and the result list rebuilt without the freed slot.
        gl.g_sel_can_no = "";
        // 結果表示
        gl.g_lane_list = lane_list_edit();
        // 画面再表示
        gl_To_dis_set();

        // グローバルデータ保存
        gl.saveInstance(getApplicationContext());

    }

    // 画面の非表示設定
    public void bn_env_disp_onClick(View view){
        // Toggles the settings area; any value other than 0 becomes 0, and gl_To_dis_set shows the
        // area only for 1.
        if( gl.g_env_disp == 0 ){
            gl.g_env_disp = 1;
        }else{
            gl.g_env_disp = 0;
        }
        // 画面再表示
        gl_To_dis_set();

        // グローバルデータ保存
        gl.saveInstance(getApplicationContext());
    }

    // 番号順で表示
    public void bn_sort_no_onClick(View view){
        // Mode 0 orders the result list by draw number.
        gl.g_lane_list_sort = 0;
        gl.g_lane_list = lane_list_edit();
        // 画面再表示
        gl_To_dis_set();

        // グローバルデータ保存
        gl.saveInstance(getApplicationContext());
    }

    // レーン順で表示
    public void bn_sort_lane_onClick(View view){
        // Mode 1 orders the result list by lane, then throw order.
        gl.g_lane_list_sort = 1;
        gl.g_lane_list = lane_list_edit();
        // 画面再表示
        gl_To_dis_set();

        // グローバルデータ保存
        gl.saveInstance(getApplicationContext());
    }

    /**
     * Copies the seven text views into gl's strings; neither spinner is read, since handlers read
     * the spinners directly.
     */
    public void dis_To_gl_set(){
        EditText et_start_lane = findViewById(R.id.et_start_lane);
        EditText et_lane_suu = findViewById(R.id.et_lane_suu);
        EditText et_ninzu = findViewById(R.id.et_ninzu);
        EditText et_name = findViewById(R.id.et_name);
        TextView tw_sel_ans = findViewById(R.id.tw_sel_ans);
        TextView tw_s_lane_list = findViewById(R.id.tw_s_lane_list);
        EditText et_sel_can_no = findViewById(R.id.et_sel_can_no);

        gl.g_start_lane = et_start_lane.getText().toString();
        gl.g_lane_suu = et_lane_suu.getText().toString();
        gl.g_ninzu = et_ninzu.getText().toString();
        gl.g_name = et_name.getText().toString();
        gl.g_sel_ans = tw_sel_ans.getText().toString();
        gl.g_lane_list = tw_s_lane_list.getText().toString();
        gl.g_sel_can_no = et_sel_can_no.getText().toString();

    }

    /**
     * Writes gl back to every view, rebuilds both spinner adapters from ans and namelist, and sets
     * the settings area's visibility.
     */
    public void gl_To_dis_set(){
        EditText et_start_lane = findViewById(R.id.et_start_lane);
        EditText et_lane_suu = findViewById(R.id.et_lane_suu);
        EditText et_ninzu = findViewById(R.id.et_ninzu);
        Spinner sr_no = findViewById(R.id.sr_no);
        EditText et_name = findViewById(R.id.et_name);
        Spinner sr_name = findViewById(R.id.sr_name);
        TextView tw_sel_ans = findViewById(R.id.tw_sel_ans);
        TextView tw_s_lane_list = findViewById(R.id.tw_s_lane_list);
        ScrollView s_lane_list = findViewById(R.id.sw_lane_list);
        EditText et_sel_can_no = findViewById(R.id.et_sel_can_no);
        Button bn_env_disp = findViewById(R.id.bn_env_disp);
        LinearLayout lt_env_1 = findViewById(R.id.lt_env_1);
        LinearLayout lt_env_2 = findViewById(R.id.lt_env_2);
        LinearLayout lt_env_3 = findViewById(R.id.lt_env_3);
        LinearLayout lt_env_4 = findViewById(R.id.lt_env_4);

        et_start_lane.setText(gl.g_start_lane);
        et_lane_suu.setText(gl.g_lane_suu);
        et_ninzu.setText(gl.g_ninzu);

        // 未選択の番号を番号リストに設定
        ArrayAdapter<String> adapt1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        // The blank first entry lets the spinner show no choice, which the select handler rejects.
        adapt1.add("");
        // The outer loop counts the slots of the current draw, one per number; the inner loop
        // finds the slot carrying number i + 1.
        for( int i = 0; i < gl.ans.length; i++ ) {
            if( gl.ans[i].c_ans_lane != 0 ) {
                for( int j = 0; j < gl.ans.length; j++ ){
                    if( gl.ans[j].c_ans_select == i + 1 ){
                        // A taken number is left out; for example, with numbers 1..5 and 3 taken,
                        // the spinner holds blank, 1, 2, 4, 5.
                        if( gl.ans[j].c_ans_flg != 0 ){
                            break;
                        }
                        adapt1.add(String.format("     %3d", i + 1));
                    }
                }
            } else {
                break;
            }
        }
        adapt1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sr_no.setAdapter(adapt1);

        et_name.setText(gl.g_name);
        // The result list is scrolled back to the top on each repaint.
        s_lane_list.scrollTo(0,0);

        tw_sel_ans.setText(gl.g_sel_ans);

        ArrayAdapter<String> adapt2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapt2.add("");
        for( int i = 0; i < gl.namelist.length; i++ ) {
            if (gl.namelist[i].c_namelist_name.length() != 0) {
                // Only names without a number are offered, so a name cannot be picked for a second
                // number while flagged.
                if (gl.namelist[i].c_namelist_flg == 0) {
                    adapt2.add(gl.namelist[i].c_namelist_name);
                }
            } else {
                break;
            }
        }
        adapt2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sr_name.setAdapter(adapt2);


        // 環境エリアの制御
        if( gl.g_env_disp == 1 ) {
            // Flag 1 shows the settings rows and labels the button "hide"; any other value hides
            // them and labels it "show".
            bn_env_disp.setText("非表示");
            lt_env_1.setVisibility(View.VISIBLE);
            lt_env_2.setVisibility(View.VISIBLE);
            lt_env_3.setVisibility(View.VISIBLE);
            lt_env_4.setVisibility(View.VISIBLE);
        }
        else{
            bn_env_disp.setText("表示");
            lt_env_1.setVisibility(View.GONE);
            lt_env_2.setVisibility(View.GONE);
            lt_env_3.setVisibility(View.GONE);
            lt_env_4.setVisibility(View.GONE);
        }


        // The lane list text comes from gl, so it shows what lane_list_edit or the view last
        // produced.
        tw_s_lane_list.setText(gl.g_lane_list);
        et_sel_can_no.setText(gl.g_sel_can_no);

    }

    // 名前リストのソート
    public void name_sort(){
        // Sorts namelist by name in place and packs it from slot 0, which the scans elsewhere need
        // because they stop at the first empty name.
        int i;
        String[] wk_data = {};
        String wk_sort = "";
        List<String> selects_list = new ArrayList<>();

        for (int cnt = 0; cnt < gl.namelist.length; cnt++) {
            if(gl.namelist[cnt].c_namelist_name.length() != 0 ) {
                // Each entry becomes "NAME;flag" with the name upper-cased by %S, so sorting
                // orders by name and the flag rides along.
                wk_sort = String.format("%S;%d", gl.namelist[cnt].c_namelist_name, gl.namelist[cnt].c_namelist_flg);
                selects_list.add(wk_sort);
            }else {
                break;
            }
        }
        Collections.sort(selects_list);

        // Every slot is cleared first, so slots past the sorted entries end up empty.
        for (i = 0; i < gl.namelist.length; i++) {
            gl.namelist[i].c_namelist_name = "";
            gl.namelist[i].c_namelist_flg = 0;
        }

        for (i = 0; i < selects_list.size(); i++) {
            wk_data = selects_list.get(i).split(";");
            gl.namelist[i].c_namelist_name = wk_data[0];
            // Sorted entries are written back from slot 0; their count never exceeds the array,
            // since they all came from it.
            gl.namelist[i].c_namelist_flg = Integer.parseInt(wk_data[1].trim());
        }
    }

    // レーン一覧の編集
    public String lane_list_edit(){

        // Builds the result list from taken slots only, sorted by number or by lane as
        // g_lane_list_sort selects, one line per player.
        String l_data = "";

        List<String> selects_list = new ArrayList<>();
        String w_lane_sort = "";

        //レーン一覧の編集
        for( int i = 0; i < gl.ans.length; i++ ){
            // Only numbers someone has taken appear in the result list.
            if( gl.ans[i].c_ans_flg == 1 ){

                // Mode 0 keys on the number padded to three digits, so number 7 gives "007" and
                // sorts before 10.
                if( gl.g_lane_list_sort == 0 ) {
                    //アンサー、選択、レーン、選択順、名前
                    w_lane_sort = String.format("%s;%3d     %2d－%d     %s",
                            String.format("%03d", gl.ans[i].c_ans_select),
                            gl.ans[i].c_ans_select,
                            gl.ans[i].c_ans_lane,
                            gl.ans[i].c_ans_select_jun,
                            gl.ans[i].c_ans_name);
                }else{
                    //レーン番号、アンサー、レーン、選択順、名前
                    w_lane_sort = String.format("%s;%3d     %2d－%d     %s",
                            String.format("%03d%02d" , gl.ans[i].c_ans_lane , gl.ans[i].c_ans_select_jun),
                            gl.ans[i].c_ans_select,
                            gl.ans[i].c_ans_lane,
                            gl.ans[i].c_ans_select_jun,
                            gl.ans[i].c_ans_name);

                }
                // Each entry is "key;display"; with mode 1, number 7 on lane 12, throw order 2
                // gives key "01202".
                selects_list.add(w_lane_sort);
            }
        }
        // Plain string sort works because both keys are zero padded to a fixed width.
        Collections.sort(selects_list);

        //レーン一覧の編集
        for( int i = 0; i < selects_list.size(); i++ ){

            // Only the display part after ';' is kept, one line per taken slot.
            l_data = l_data + selects_list.get(i).split(";")[1] + "\n";

        }

        // The result goes to gl.g_lane_list in each caller, and gl_To_dis_set then shows it.
        return l_data;
    }

}
