/*
 * Builds a title-less Dialog from the context, BankItem list and tips text given to the Builder.
 * create inflates the layout, fills the tips line and the list, and stores the ListView in
 * lv_bank, so getBanklist returns null before create has run.
 */
package com.galvovo.mcc.ucenter.bank;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.repository.http.entity.card.BankItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行对话框：银行名称列表（位置与 list 一一对应）和提示文字。
 */
public class BankListDialog {

    public static class Builder {
        private Context context;
        private List<BankItem> list;
        private String tips;
        private ListView lv_bank;

        public Builder(Context context, List<BankItem> list, String tips) {
            this.context = context;
            this.list = list;
            this.tips = tips;
        }

        public Dialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_bank_list, null);
            TextView tv_tips = (TextView) view.findViewById(R.id.tv_bank_tips);
            // Null or empty tips hide the line rather than showing an empty row.
            if (TextUtils.isEmpty(tips)) {
                tv_tips.setVisibility(View.GONE);
            } else {
                tv_tips.setText(tips);
            }
            List<String> names = new ArrayList<>();
            // An empty list gives an empty ListView; a null list throws NullPointerException here.
            for (BankItem item : list) {
                names.add(item.getBank_name());
            }
            lv_bank = (ListView) view.findViewById(R.id.lv_bank_list);
            // This ArrayAdapter constructor needs item_bank_list to be a TextView itself, since no
            // text view id is given.
            lv_bank.setAdapter(new ArrayAdapter<>(context, R.layout.item_bank_list, names));
            Dialog dialog = new Dialog(context);
            // Must come before setContentView, because requesting a window feature after the
            // content is set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * Null until create runs; each later create replaces it with the newest dialog's list.
         */
        public ListView getBanklist() {
            return lv_bank;
        }
    }
}
