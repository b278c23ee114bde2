/*
 * Fills the account page's LinearLayout with one row per item, or with an empty-state text. It
 * keeps the red dots in step with the last RedRoundBean it was given. Rows and dot data can arrive
 * in either order: addView redraws the dots from the stored bean, and displayRedRound stores the
 * bean and redraws dots on whatever rows exist. Tapping a row opens LoanWebViewActivity with that
 * item's url and title.
 */
package com.galvovo.mcc.more.item;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.more.AccountFragment;
import com.galvovo.mcc.repository.http.entity.app.RedRoundBean;
import com.galvovo.mcc.repository.http.entity.user.MoreContentBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;

import java.util.List;

/**
 * 账户页条目列表：每行标题、红点、点击用 LoanWebViewActivity 打开该行的 url。
 */
public class MoreItemViewHolder {
    private Activity activity;
    private LinearLayout layout;
    private RedRoundBean redRoundBean;

    public MoreItemViewHolder(Activity activity, AccountFragment fragment, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    /**
     * 无数据时显示空状态
     */
    public void noData() {
        // Clears the layout first, so the empty text becomes its only child; showRedRound then
        // finds no dot view in it.
        layout.removeAllViews();
        TextView empty = new TextView(activity);
        empty.setText("暂无数据");
        empty.setTextColor(0xff999999);
        empty.setGravity(Gravity.CENTER);
        // Converts 24dp to pixels. For example, a density of 2.0 gives 48 px of padding above and
        // below.
        int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
        empty.setPadding(0, pad, 0, pad);
        layout.addView(empty);
    }

    public void addView(MoreContentBean bean, List<MoreContentBean.ItemBean> items) {
        layout.removeAllViews();
        // A null items list throws here. An empty list leaves the layout blank rather than showing
        // the noData text.
        for (final MoreContentBean.ItemBean item : items) {
            View row = LayoutInflater.from(activity).inflate(R.layout.item_more, layout, false);
            ((TextView) row.findViewById(R.id.tv_more_title)).setText(item.getTitle());
            // The row tag is the key that showRedRound later matches against the bean's tags.
            row.setTag(item.getTag());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LoanWebViewActivity.class);
                    intent.putExtra("url", item.getUrl());
                    intent.putExtra("title", item.getTitle());
                    activity.startActivity(intent);
                }
            });
            layout.addView(row);
        }
        // Reapplies dot data that arrived before these rows existed.
        showRedRound();
    }

    /**
     * 红点：标签在 RedRoundBean.getTags() 中的行显示红点（行未加载时先保存，加载后再显示）
     */
    public void displayRedRound(RedRoundBean redRoundBean) {
        this.redRoundBean = redRoundBean;
        showRedRound();
    }

    private void showRedRound() {
        // A null bean, or a bean with a null tag list, hides every dot.
        List<String> tags = redRoundBean == null ? null : redRoundBean.getTags();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View dot = layout.getChildAt(i).findViewById(R.id.v_more_dot);
            if (dot != null) {
                Object tag = layout.getChildAt(i).getTag();
                // contains compares with equals. Example: tags ["a"] show the dot on the row
                // tagged "a" and hide it on every other row.
                dot.setVisibility(tags != null && tags.contains(tag) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
