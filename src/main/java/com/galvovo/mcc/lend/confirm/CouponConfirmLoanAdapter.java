/*
 * Binds a list of coupons for the loan confirmation screen and marks the chosen one with a
 * selected tick. The choice lives in selectedId, where null means the first row counts as chosen.
 * Tapping a row stores that coupon's id, redraws the list, and 500 ms later reports the coupon and
 * its position through the inherited selectEvent. Normal ListView item clicks are disabled, so row
 * taps reach only the listener set on each row.
 */
package com.galvovo.mcc.lend.confirm;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyBaseAdapter;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanBean;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;

import java.util.List;

public class CouponConfirmLoanAdapter extends MyBaseAdapter {

    Context context;
    private List<ConfirmLoanBean.CouponListBean> datas;
    /**
     * Coupon id of the chosen row; null means nothing has been picked yet, and the first row is
     * then shown as chosen.
     */
    private String selectedId;

    public CouponConfirmLoanAdapter(Context context, List<ConfirmLoanBean.CouponListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<ConfirmLoanBean.CouponListBean> datas) {
        // Only the list reference is replaced; selectedId is kept, so a former choice stays ticked
        // if the new list holds the same id.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null, or this call throws.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ConfirmLoanBean.CouponListBean couponListBean = datas.get(position);
        final BenefitHolder couponDefalutHolder;
        View view = null;
        // A new row is inflated only when there is no recycled view; its looked-up views are kept
        // in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_coupon_confirm_item, parent, false);
            couponDefalutHolder = new BenefitHolder();
            couponDefalutHolder.tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
            couponDefalutHolder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            couponDefalutHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            couponDefalutHolder.tv_time_left = (TextView) view.findViewById(R.id.tv_time_left);
            couponDefalutHolder.tv_money_fuhao = (TextView) view.findViewById(R.id.tv_money_fuhao);
            couponDefalutHolder.tv_money_limit = (TextView) view.findViewById(R.id.tv_money_limit);
            couponDefalutHolder.rb_voucher_select = (ImageView) view.findViewById(R.id.rb_voucher_select);
            view.setTag(couponDefalutHolder);
        } else {
            view = convertView;
            couponDefalutHolder = (BenefitHolder) view.getTag();
        }

        // Cleared first, because a recycled row can still carry the tick from the position it
        // showed before.
        couponDefalutHolder.rb_voucher_select.setSelected(false);

        // For example, with selectedId null only row 0 is ticked; with selectedId "c2" matching
        // row 3 only row 3 is ticked; with an id that matches no row, no row is ticked.
        if (position == 0) {
            if (selectedId == null || selectedId.equals(couponListBean.getCoupon_id())) {
                couponDefalutHolder.rb_voucher_select.setSelected(true);
            }
        } else {
            if (selectedId != null && selectedId.equals(couponListBean.getCoupon_id())) {
                couponDefalutHolder.rb_voucher_select.setSelected(true);
            }
        }

        couponDefalutHolder.tv_coupon_name.setText(couponListBean.getCoupon_name());
        couponDefalutHolder.tv_time.setText(couponListBean.getTime());
        couponDefalutHolder.tv_time_left.setText("剩" + couponListBean.getDays_remain() + "天");

        couponDefalutHolder.tv_money_limit.setText(couponListBean.getLoan_amount());
        // When amount_is_float is 1 the currency sign is hidden and the coupon type name replaces
        // the number; any other value shows the sign and the numeric amount.
        if (1 == couponListBean.getAmount_is_float()) {
            couponDefalutHolder.tv_money_fuhao.setVisibility(View.GONE);
            couponDefalutHolder.tv_amount.setText(couponListBean.getCoupon_type_name());
        } else {
            couponDefalutHolder.tv_money_fuhao.setVisibility(View.VISIBLE);
            couponDefalutHolder.tv_amount.setText(String.valueOf(couponListBean.getAmount()));
        }

        // Set again on every bind, so the listener holds this row's bean and position rather than
        // those of a recycled view's earlier row.
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                selectedId = couponListBean.getCoupon_id();
                notifyDataSetChanged();

                if (selectEvent != null) {
                    // The Handler belongs to the looper of the thread running the click, here the
                    // main one; the callback runs 500 ms after the redraw requested above, with
                    // the bean and position captured when the row was bound.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectEvent.selected(couponListBean, position);
                        }
                    }, 500);
                }
            }
        });
        return view;
    }

    /**
     * Holds one row's looked-up views, stored in the row's tag.
     */
    class BenefitHolder {
        private TextView tv_coupon_name;
        private TextView tv_amount;
        private TextView tv_time;
        private TextView tv_time_left;

        private TextView tv_money_limit;

        private TextView tv_money_fuhao;

        private ImageView rb_voucher_select;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false turns off ListView's own item clicks and selection for every row; taps
        // reach only each row's click listener.
        return false;
    }
}
