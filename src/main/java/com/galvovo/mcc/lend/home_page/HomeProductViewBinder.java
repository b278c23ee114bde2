/*
 * Binds one HomeProductBean to a product card: the interest rate with a percent sign, name,
 * description, a "￥min-max" loan range and a Glide-loaded logo. Tapping the card opens the product
 * URL in LoanWebViewActivity with an empty title. ProductHolder finds the five views once per
 * inflated card, and each bind overwrites all of them so a recycled card shows no stale data.
 */
package com.galvovo.mcc.lend.home_page;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovo.mcc.R;
import com.galvovo.mcc.repository.http.entity.app.LoanMarketNewHomeIndexResponseBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;

import me.drakeet.multitype.ItemViewBinder;

public class HomeProductViewBinder extends ItemViewBinder<LoanMarketNewHomeIndexResponseBean.HomeProductBean, HomeProductViewBinder.ProductHolder> {


    @NonNull
    @Override
    protected ProductHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_product, parent, false);
        return new ProductHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ProductHolder holder, @NonNull final LoanMarketNewHomeIndexResponseBean.HomeProductBean product) {


        holder.tv_product_apr.setText(product.getInterest_rate() + "%");
        holder.tv_product_name.setText(product.getName());
        holder.tv_product_desc.setText(product.getDesc());
        // The range is built as "￥" + min + "-" + max, so 500 and 5000 show as ￥500-5000.
        holder.tv_product_m.setText("￥" + product.getLoan_min() + "-" + product.getLoan_max());

        // Glide ties the request to the image view, so a newer load replaces an earlier one when
        // the card is recycled.
        Glide.with(holder.itemView.getContext()).load(product.getLogo()).into(holder.iv_product_logo);

        // The listener is replaced on every bind and captures this bind's product, so a recycled
        // card opens its current product's URL.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.itemView.getContext(), LoanWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", product.getUrl());
                holder.itemView.getContext().startActivity(intent);
            }
        });

    }

    static class ProductHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final ImageView iv_product_logo;
        @NonNull
        private final TextView tv_product_name;
        @NonNull
        private final TextView tv_product_apr;
        @NonNull
        private final TextView tv_product_desc;
        @NonNull
        private final TextView tv_product_m;

        ProductHolder(@NonNull View itemView) {
            super(itemView);
            iv_product_logo = itemView.findViewById(R.id.iv_product_logo);
            tv_product_name = itemView.findViewById(R.id.tv_product_name);
            tv_product_apr = itemView.findViewById(R.id.tv_product_apr);
            tv_product_desc = itemView.findViewById(R.id.tv_product_desc);
            tv_product_m = itemView.findViewById(R.id.tv_product_m);
        }
    }
}
