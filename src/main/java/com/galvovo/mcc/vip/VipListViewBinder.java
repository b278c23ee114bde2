/*
 * Binds each credit report item to a row that shows its creation time and, on tap, opens the
 * item's URL in LoanWebViewActivity.
 */
package com.galvovo.mcc.vip;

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

import me.drakeet.multitype.ItemViewBinder;

public class VipListViewBinder extends ItemViewBinder<CreditReportListResponseBean.ReportBean, VipListViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's own params apply.
        View root = inflater.inflate(R.layout.item_vip_history, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final CreditReportListResponseBean.ReportBean report) {
        holder.tv_time.setText(report.getCreated_at());
        // A new listener is set on every bind and replaces the previous one, so a recycled row
        // opens the URL of the report it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.itemView.getContext(), LoanWebViewActivity.class);
                // The title is always an empty string, so the opened page gets no title text from
                // this row.
                intent.putExtra("title", "");
                intent.putExtra("url", report.getUrl());
                holder.itemView.getContext().startActivity(intent);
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
            // The view is looked up once here, so binding does not search the layout each time the
            // row is reused.
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
