/*
 * Binds quota-change records to rows of item_quota_manage and reuses row views through a holder
 * stored in each view's tag. It reads the list it is given by reference, so the owner updates it
 * by editing that list and then calling notifyDataSetChanged.
 */
package com.galvovo.mcc.ucenter.quota_manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyBaseAdapter;
import com.galvovo.mcc.ucenter.bean.QuotaManageBean;

import java.util.List;

public class QuotaManageAdapter extends MyBaseAdapter{
    private List<QuotaManageBean.Record> beans;
    private LayoutInflater mInflater = null;
    Context context;

    public QuotaManageAdapter(List<QuotaManageBean.Record> beans, Context context) {
        this.beans = beans;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // The count follows the shared list directly, so it changes as soon as the owner edits the
        // list.
        return beans.size();
    }

    @Override
    public QuotaManageBean.Record getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are inserted or the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final QuotaManageBean.Record bean = getItem(position);
        QuotaManageHolder quotaManageHolder;
        // Only fresh rows are inflated and have their four TextViews looked up; recycled rows get
        // their holder back from the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_quota_manage, viewGroup, false);
            quotaManageHolder = new QuotaManageHolder();
            quotaManageHolder.date= (TextView) convertView.findViewById(R.id.date);
            quotaManageHolder.title= (TextView) convertView.findViewById(R.id.title);
            quotaManageHolder.desc= (TextView) convertView.findViewById(R.id.desc);
            quotaManageHolder.account= (TextView) convertView.findViewById(R.id.account);
            convertView.setTag(quotaManageHolder);
        }else{
            quotaManageHolder = (QuotaManageHolder) convertView.getTag();
        }
        // For a null record the recycled row keeps showing its previous text.
        if (bean!=null){
            quotaManageHolder.date.setText(bean.getDate());
            quotaManageHolder.title.setText(bean.getTitle());
            quotaManageHolder.desc.setText(bean.getDesc());
            // Sign and amount are joined as text; for example, symbol "+" and amount "500" give
            // "+500".
            quotaManageHolder.account.setText(bean.getSymbol()+bean.getAmount());
        }

        return convertView;
    }

    class QuotaManageHolder{
        private TextView date, title, desc,account;
    }
}
