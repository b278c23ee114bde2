/*
 * Lists the user's loan orders. initView binds a SimpleAdapter to the rows field. loadData fetches
 * the orders, rebuilds rows from the answer's list array, and then tells the adapter to redraw.
 * Each row map holds display strings keyed to the item layout's views, plus a detail_url that the
 * click handler opens in LoanWebViewActivity. The empty-state view is shown whenever a load leaves
 * rows empty.
 */
package com.galvovo.mcc.more.lend_record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.param.BaseRequestBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ui.title.TitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 借款记录: the user's loans, newest first; a row opens its detail page.
 */
public class TransactionRecordActivity extends MyBaseActivity {
    private TitleView title;
    private ListView lv_record;
    private View tv_empty;
    /**
     * The adapter reads this list directly, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transaction_record);
        title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("借款记录");
        title.setLeftImageButton(R.drawable.icon_back);
        lv_record = (ListView) findViewById(R.id.lv_record);
        tv_empty = findViewById(R.id.tv_empty);
        // The from and to arrays pair up by index: money_amount goes to tv_money, loan_term to
        // tv_term, apply_date to tv_date and status_text to tv_status. detail_url has no view and
        // is read only on click.
        lv_record.setAdapter(new SimpleAdapter(this, rows, R.layout.item_transaction_record,
                new String[]{"money_amount", "loan_term", "apply_date", "status_text"},
                new int[]{R.id.tv_money, R.id.tv_term, R.id.tv_date, R.id.tv_status}));
    }

    @Override
    public void initLisenter() {
        title.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TransactionRecordActivity.this, LoanWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", rows.get(position).get("detail_url"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadData() {
        HttpApi.loan().getMyOrders(this, new BaseRequestBean(), new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                // rows is cleared before parsing, so a malformed answer leaves only the rows
                // parsed before the error, never stale ones.
                rows.clear();
                try {
                    JSONArray list = new JSONObject(result).optJSONArray("list");
                    // A missing or non-array list key gives null, and the loop adds no rows.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject order = list.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        // Values are formatted for display: money_amount 500 and loan_term 7
                        // become ￥500 and 7天. A missing key gives an empty string, so a missing
                        // amount shows a bare ￥.
                        row.put("money_amount", "￥" + order.optString("money_amount"));
                        row.put("loan_term", order.optString("loan_term") + "天");
                        row.put("apply_date", order.optString("apply_date"));
                        row.put("status_text", order.optString("status_text"));
                        row.put("detail_url", order.optString("detail_url"));
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((SimpleAdapter) lv_record.getAdapter()).notifyDataSetChanged();
                tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(HttpError error) {
                showToast(error.getErrMessage());
                // A failure keeps the earlier rows, so the empty view appears only if nothing was
                // loaded before.
                tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Required by the base class; this screen uses no messages.
     */
    @Override
    public void handleMessage(Message msg) {
    }
}
