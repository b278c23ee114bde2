/*
 * Supplies the product-section title row for the multitype list: it inflates a fixed layout and
 * ignores the bound string, so the text shown comes from the layout alone.
 */
package com.galvovo.mcc.lend.home_page;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvovo.mcc.R;

import me.drakeet.multitype.ItemViewBinder;

public class HomeProductTitleViewBinder extends ItemViewBinder<String, HomeProductTitleViewBinder.TitleHolder> {


    @NonNull
    @Override
    protected TitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_product_title, parent, false);
        return new TitleHolder(root);
    }

    /**
     * Left empty because the layout holds no field for the item data.
     */
    @Override
    protected void onBindViewHolder(@NonNull TitleHolder holder, @NonNull String title) {

    }

    static class TitleHolder extends RecyclerView.ViewHolder {

        TitleHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
