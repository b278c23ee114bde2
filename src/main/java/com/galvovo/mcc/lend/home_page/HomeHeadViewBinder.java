/*
 * Binds the home-list header to a LoanMarketNewHomeIndexResponseBean: it shows available and total
 * credit and feeds the marquee text. It attaches click handlers that open the product and credit
 * URLs in LoanWebViewActivity, the certification centre, a scheme link with skip_code=102, and the
 * withdraw screen. The header shows the product entry only when recommended products exist.
 * HeadHolder looks up the views once per inflated header, and onBindViewHolder re-applies the data
 * and listeners on every bind.
 */
package com.galvovo.mcc.lend.home_page;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.certification_center.CertificationCenterActivity;
import com.galvovo.mcc.lend.withdraw.RealUserWithdrawActivity;
import com.galvovo.mcc.repository.http.entity.app.LoanMarketNewHomeIndexResponseBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ui.MarqueeTextView;
import com.galvovo.mcc.util.SchemeTool;
import com.galvovo.mcc.util.Tool;

import me.drakeet.multitype.ItemViewBinder;

public class HomeHeadViewBinder extends ItemViewBinder<LoanMarketNewHomeIndexResponseBean, HomeHeadViewBinder.HeadHolder> {


    @NonNull
    @Override
    protected HeadHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View root = inflater.inflate(R.layout.item_home_header, parent, false);
        return new HeadHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final HeadHolder holder, @NonNull final LoanMarketNewHomeIndexResponseBean homeIndex) {

        holder.tv_can.setText(homeIndex.getAvailable_credit());

        holder.total_credit.setText(homeIndex.getTotal_credit());


        holder.marqueeTextView.setTextArraysAndClickListener(homeIndex.getMarquee());


        // The listeners capture this bind's homeIndex, and each rebind replaces them, so clicks
        // use the latest data.
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.itemView.getContext(), LoanWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", homeIndex.getProducts_url());
                holder.itemView.getContext().startActivity(intent);
            }
        });

        // A null or empty recommendation list hides the product entry; its click listener is
        // attached either way.
        if (homeIndex.getRecommend_products() == null || homeIndex.getRecommend_products().size() == 0) {
            holder.ll_all.setVisibility(View.GONE);
        } else {
            holder.ll_all.setVisibility(View.VISIBLE);
        }
        holder.ll_xypc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.itemView.getContext(), LoanWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", homeIndex.getCredit_url());
                holder.itemView.getContext().startActivity(intent);
            }
        });

        holder.ll_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.itemView.getContext(), CertificationCenterActivity.class);
                holder.itemView.getContext().startActivity(intent);
            }
        });

        holder.ll_zd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through SchemeTool with a skip code instead of naming an activity
                // directly.
                SchemeTool.jump(Uri.parse(SchemeTool.MyScheme + "://?skip_code=102"), holder.itemView.getContext());
            }
        });

        holder.iv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.itemView.getContext(), RealUserWithdrawActivity.class);
                holder.itemView.getContext().startActivity(intent);
            }
        });


    }

    static class HeadHolder extends RecyclerView.ViewHolder {

        private TextView tv_asset_num, tv_zzc;
        private TextView tv_edit;
        private LinearLayout ll_add_asset;
        private boolean isHide = false;
        private MarqueeTextView marqueeTextView;
        private TextView total_credit;
        private TextView tv_can;
        private View paddingView;
        private RelativeLayout ll_all;
        private LinearLayout ll_edu;
        private LinearLayout ll_xypc;
        private LinearLayout ll_zd;
        private ImageView iv_withdraw;

        /**
         * Finds the views once, so each bind only sets text, visibility and listeners.
         */
        HeadHolder(@NonNull View itemView) {
            super(itemView);
            marqueeTextView = itemView.findViewById(R.id.marqueeTextView);
            total_credit = itemView.findViewById(R.id.total_credit);
            tv_can = itemView.findViewById(R.id.tv_can);
            paddingView = itemView.findViewById(R.id.paddingView);
            ll_all = itemView.findViewById(R.id.ll_all);
            ll_edu = itemView.findViewById(R.id.ll_edu);
            ll_xypc = itemView.findViewById(R.id.ll_xypc);
            ll_zd = itemView.findViewById(R.id.ll_zd);
            iv_withdraw = itemView.findViewById(R.id.iv_withdraw);
            // On API 19 and above, paddingView gets the status-bar height so the header content
            // starts below the status bar. The cast requires paddingView's parent to be a
            // LinearLayout.
            if (Build.VERSION.SDK_INT >= 19) {
                LinearLayout.LayoutParams paddingViewLayoutParams = (LinearLayout.LayoutParams) paddingView.getLayoutParams();
                paddingViewLayoutParams.height = Tool.getStatusBarHeight(paddingView.getContext());
                paddingView.setLayoutParams(paddingViewLayoutParams);
            }

        }
    }
}
