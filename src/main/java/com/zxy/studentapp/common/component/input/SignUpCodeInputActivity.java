/*
 * Screen for entering a six-digit sign-up code on a custom on-screen keypad. valueList holds
 * twelve key labels, the adapter draws them into the grid, and grid clicks write digits into the
 * six TextViews in order, tracked by currentIndex. When the sixth box receives a digit, its
 * watcher gathers all six into strCode, clears the boxes and returns the code in an Intent under
 * "result" before finishing. The title and tip come from LightCache when non-empty; otherwise the
 * resource or layout text is kept.
 */
package com.zxy.studentapp.common.component.input;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alritec.commonlib.utils.ActivityUtils;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ResourceUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 报名验证码输入类;
 *
 */
public class SignUpCodeInputActivity extends BaseActivity {

    /**
     * Built only in initPwdTv, by joining the trimmed text of the six boxes in order.
     */
    private String strCode;

    private TextView[] tvList = new TextView[6];    //用数组保存6个TextView，以便后续存放数据
    private GridView gridView;
    private ArrayList<Map<String,String>> valueList = new ArrayList<Map<String,String>>();
    /**
     * Index of the last filled box: -1 when all are empty, 5 when all six are filled.
     */
    private int currentIndex = -1;

    @Override
    protected void initContent() {
        initView();

        String title = LightCache.getInstance(getApplicationContext()).get("zxy.186589");
        if (!TextUtils.isEmpty(title)) {
            titleView.getTitleTv().setText(title);
        } else {
            titleView.getTitleTv().setText(R.string.sign_up_code_title);
        }

        // The shared title bar's "more" icon is hidden but still takes its space, because
        // INVISIBLE rather than GONE is used.
        titleView.getMoreView().setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayout() {
        return R.layout.sign_up_code_layout;
    }

    private void initView() {
        //6个小黑点
        tvList[0] = findViewById(R.id.tpwdview_pass1_tv);
        tvList[1]  = findViewById(R.id.tpwdview_pass2_tv);
        tvList[2]  = findViewById(R.id.tpwdview_pass3_tv);
        tvList[3]  = findViewById(R.id.tpwdview_pass4_tv);
        tvList[4]  = findViewById(R.id.tpwdview_pass5_tv);
        tvList[5]  = findViewById(R.id.tpwdview_pass6_tv);
        // Only the last box is watched, so submission happens exactly when the sixth digit is
        // written. The length == 1 check ignores the watcher call caused by initPwdTv clearing
        // this box to "", which stops the submit from running again.
        tvList[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() == 1){
                    initPwdTv();
                }

            }
        });

        gridView  = findViewById(R.id.pwdview_keybord_gv);
        String tip = LightCache.getInstance(getApplicationContext()).get("zxy.186593");
        if (!TextUtils.isEmpty(tip)) {
            ((TextView)findViewById(R.id.tv_tip)).setText(tip);
        }

        setView();
    }

    private void setView(){
        // Builds twelve labels for grid positions 0–11: positions 0–8 hold "1"–"9", 9 is blank, 10
        // holds "0" and 11 is blank (drawn as the delete key).
        for (int i=1;i<13;i++) {
            Map<String,String> map = new HashMap<String,String>();
            if (i<10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            } else if (i == 12) {
                map.put("name", "");
            }
            valueList.add(map);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Digit keys are positions 0–8 and 10. Position 9 is the blank filler, and 11 is
                // handled as backspace below; for example, position 10 writes "0".
                if(position < 11 && position != 9){    //点击0~9按钮
                    if(currentIndex>=-1 && currentIndex<5){   //判断输入位置————要小心数组越界
                        // The pre-increment moves to the next box before writing. At currentIndex
                        // 4 this fills tvList[5], which fires the watcher and submits the code.
                        tvList[++currentIndex].setText(valueList.get(position).get("name"));
                    }
                }else {
                    if(position == 11){      //点击退格键
                        if(currentIndex-1>=-1){    //判断是否删除完毕————要小心数组越界
                            // The post-decrement clears the current box, then steps back. For
                            // example, currentIndex 2 clears tvList[2] and becomes 1. At -1 the
                            // guard (-2 >= -1) fails, so nothing happens.
                            tvList[currentIndex--].setText("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs from the sixth box's watcher. Resetting currentIndex to -1 makes the keypad start again
     * at the first box.
     */
    private void initPwdTv(){
        strCode = "";
        for(int i=0; i<6; i++){
            strCode = strCode + tvList[i].getText().toString().trim();
            tvList[i].setText("");
        }

        currentIndex = -1;

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", strCode);
        intent.putExtras(bundle);
        // The code is returned with RESULT_CANCELED as the result code, carried in the "result"
        // extra.
        this.setResult(RESULT_CANCELED, intent);
        ActivityUtils.finishActivity(this);
    }

    public final class ViewHolder {
        public TextView btnKey;
    }

    /**
     * Recycles key views through the ViewHolder stored as each view's tag. Styling is applied once
     * at inflation, and labels are set on every bind.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SignUpCodeInputActivity.ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(SignUpCodeInputActivity.this, R.layout.item_gride,null);
                holder = new SignUpCodeInputActivity.ViewHolder();
                holder.btnKey  = convertView.findViewById(R.id.pwdview_gv_bord_tv_item);
                ViewGroup.LayoutParams params = holder.btnKey.getLayoutParams();
                // Each key is a quarter of the space_size_240 dimension high.
                params.height = (int) (ResourceUtils.getDimens(SignUpCodeInputActivity.this, R.dimen.space_size_240) / 4f);
                holder.btnKey.setLayoutParams(params);

                // The pwd_text dimension is converted from pixels to dp, and setTextSize reads
                // that value in its default sp unit.
                holder.btnKey.setTextSize(DisplayUtils.px2dip(SignUpCodeInputActivity.this, ResourceUtils.getDimens(SignUpCodeInputActivity.this, R.dimen.pwd_text)));
                convertView.setTag(holder);
            } else {
                holder = (SignUpCodeInputActivity.ViewHolder) convertView.getTag();
            }
            holder.btnKey.setText(valueList.get(position).get("name"));
            // Position 9 is painted light grey and disabled, and position 11 gets the delete
            // drawable as its background.
            if (position == 9) {
                holder.btnKey.setBackgroundColor(Color.argb(255, 243, 243, 243));
                holder.btnKey.setEnabled(false);
            }
            if (position == 11) {
                Drawable drawable = getResources().getDrawable(R.drawable.new_delete);

                holder.btnKey.setBackgroundDrawable(drawable);
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public int getCount() {
            return valueList.size();
        }
    };

}
