/*
 * Binds credit report items to rows whose text and tap action depend on status. A status of 0
 * shows the pay message, and tapping shows it again as a toast. Any other status shows the
 * creation time, and tapping opens the report URL in LoanWebViewActivity.
 */
package com.galvovo.mcc.xypc;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.repository.http.entity.xypc.CreditReportListResponseBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.utils.ToastUtil;

import me.drakeet.multitype.ItemViewBinder;

public class XypcListViewBinder extends ItemViewBinder<CreditReportListResponseBean.ReportBean, XypcListViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching, because the RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.item_xypc_history, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final CreditReportListResponseBean.ReportBean report) {
        // For example, status 2 or -1 shows getCreated_at(), while status 0 shows getPay_msg().
        if (report.getStatus() != 0) {
            holder.tv_time.setText(report.getCreated_at());
        } else {
            holder.tv_time.setText(report.getPay_msg());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at click time from the same captured report, so the
                // action matches the text shown unless that object changes after binding.
                if (report.getStatus() != 0) {
                    Intent intent = new Intent(holder.itemView.getContext(), LoanWebViewActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", report.getUrl());
                    holder.itemView.getContext().startActivity(intent);
                } else {
                    // No activity is started for status 0; the row's pay message is repeated as a
                    // toast instead.
                    ToastUtil.showToast(holder.itemView.getContext(), report.getPay_msg());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_bank;

        TextView tv_time;

        TextView tv_status;

        TextView tv_money;

        ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
