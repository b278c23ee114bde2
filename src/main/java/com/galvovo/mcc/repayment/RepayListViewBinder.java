package com.galvovo.mcc.repayment;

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

/**
 * 账单页的信用报告行：显示时间，点击打开报告 url。
 */
public class RepayListViewBinder extends ItemViewBinder<CreditReportListResponseBean.ReportBean, RepayListViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_repay_list, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final CreditReportListResponseBean.ReportBean log) {
        holder.tv_time.setText(log.getCreated_at());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.itemView.getContext(), LoanWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", log.getUrl());
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_repay_time);
        }
    }
}
