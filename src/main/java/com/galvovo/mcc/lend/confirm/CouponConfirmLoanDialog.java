/*
 * A bottom-anchored coupon picker that is built once and then reused. The setters store the list,
 * the preselected id and the listener. builder inflates and wires the view on its first call, and
 * on every call refreshes the adapter and the no-coupon tick. show opens the dialog. Taps on a
 * coupon row or the no-coupon row both go through pick, which records the id, reports it and
 * dismisses the dialog. builder must run before show or pick, since dialog is null until then.
 */
package com.galvovo.mcc.lend.confirm;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyBaseAdapter;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanBean;

import java.util.List;

/**
 * 选择优惠券对话框：优惠券列表加一行"不使用优惠券"（id 为 "-1"）。
 * 选中后把 id 原样（同一个 String 对象）交给 VoucherUseEvent 并关闭。
 */
public class CouponConfirmLoanDialog {
    private Context context;
    private Dialog dialog;
    private CouponConfirmLoanAdapter adapter;
    private View tv_no_coupon_check;
    private String selected;
    private List<ConfirmLoanBean.CouponListBean> list;
    private VoucherUseEvent voucherUseEvent;

    public interface VoucherUseEvent {
        void onVoucherUse(String id);
    }

    public CouponConfirmLoanDialog(Context context) {
        this.context = context;
    }

    public CouponConfirmLoanDialog setSelected(String selected) {
        this.selected = selected;
        return this;
    }

    public CouponConfirmLoanDialog setSelectList(List<ConfirmLoanBean.CouponListBean> list) {
        this.list = list;
        return this;
    }

    public CouponConfirmLoanDialog setOnVoucherUseEvent(VoucherUseEvent voucherUseEvent) {
        this.voucherUseEvent = voucherUseEvent;
        return this;
    }

    public CouponConfirmLoanDialog builder() {
        // Inflation and wiring happen only once. Later builder calls skip to the refresh below, so
        // a changed list or selection shows without rebuilding the view.
        if (dialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_confirm_loan, null);
            adapter = new CouponConfirmLoanAdapter(context, list);
            adapter.selectEvent = new MyBaseAdapter.SelectEvent() {
                @Override
                public void selected(Object item, int position) {
                    // The adapter reports the tapped row's item; the cast assumes every item is a
                    // CouponListBean from list.
                    pick(((ConfirmLoanBean.CouponListBean) item).getCoupon_id());
                }
            };
            ((ListView) view.findViewById(R.id.lv_coupon)).setAdapter(adapter);
            tv_no_coupon_check = view.findViewById(R.id.tv_no_coupon_check);
            view.findViewById(R.id.ll_no_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The no-coupon row is a separate view outside the ListView and reports the
                    // sentinel id "-1".
                    pick("-1");
                }
            });
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Runs on every builder call, so the adapter reflects the latest setSelectList and
        // setSelected values.
        adapter.setData(list);
        adapter.setSelectedId(selected);
        // Example: selected "-1" shows the tick, while a coupon id or null hides it. INVISIBLE
        // keeps the tick's space reserved.
        tv_no_coupon_check.setVisibility("-1".equals(selected) ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void pick(String id) {
        // Stored so a later builder call without setSelected still marks this pick.
        selected = id;
        if (voucherUseEvent != null) {
            voucherUseEvent.onVoucherUse(id);
        }
        // The listener runs before this line, while the dialog is still showing.
        dialog.dismiss();
    }
}
