/*
 * Shows the loan-term choices as a horizontal, single-choice row in a RecyclerView and reports
 * which one the user picks. The constructor sets up a horizontal LinearLayoutManager, a spacing
 * decoration and the nested adapter. After that, refresh swaps in a new list and getLoanDay reads
 * the entry at the adapter's selectedPosition. The adapter and its row holders share
 * selectedPosition: a tap stores the row's position, rebinds every row so only that row shows as
 * selected, and passes the position and entry to the Callback. When the list holds a single entry,
 * rows use a separate text view and get no left spacing.
 */
package com.galvovo.mcc.lend.home_page;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.repository.http.entity.app.NewHomeIndexResponseBean;
import com.galvovo.mcc.util.Tool;
import com.galvovo.utils.LogUtil;
import com.socks.library.KLog;

import java.util.List;

public class LoanDaysViewHolder {
    private Callback callback;
    private LoanDayAdapter adapter;
    private RecyclerView recyclerView;

    public LoanDaysViewHolder(RecyclerView lendLoanDayRecycler, Callback callback) {
        recyclerView = lendLoanDayRecycler;
        this.callback = callback;
        // Runs after both fields are assigned because the adapter built here takes the callback at
        // construction time.
        init();
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        adapter = new LoanDayAdapter(recyclerView.getContext(), callback);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The list is kept by reference. A selection still inside the new list is kept; for example,
     * selection 3 with a new list of 2 entries falls back to 0. A null list leaves the selection
     * untouched and makes the item count 0.
     */
    public void refresh(List<NewHomeIndexResponseBean.LoanDetailBean> loanDays) {
        adapter.loanDays = loanDays;
        if (loanDays != null && adapter.selectedPosition >= loanDays.size()) {
            adapter.selectedPosition = 0;
        }
        adapter.notifyDataSetChanged();
    }

    public NewHomeIndexResponseBean.LoanDetailBean getLoanDay() {
        // Returns null for a null or empty list; otherwise it depends on refresh having pulled
        // selectedPosition back inside the current list.
        return adapter.loanDays == null || adapter.loanDays.isEmpty() ? null : adapter.loanDays.get(adapter.selectedPosition);
    }

    private static class LoanDayAdapter extends RecyclerView.Adapter<LoanDayAdapter.ViewHolder> {
        private List<NewHomeIndexResponseBean.LoanDetailBean> loanDays;
        private Context context;
        private Callback callback;
        /**
         * Starts at 0, so the first entry counts as chosen before any tap.
         */
        private int selectedPosition = 0;

        LoanDayAdapter(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LogUtil.Log("===", "onCreateViewHolder");

            return new ViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.refresh(position);
        }

        @Override
        public int getItemCount() {
            return loanDays == null ? 0 : loanDays.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView loanDayTxt;
            private TextView lend_loan_day_txt_only;
            /**
             * Updated on each bind so that the click listeners, created once per holder, report
             * the row the holder currently shows.
             */
            private int position;

            ViewHolder(ViewGroup parent) {
                super(LayoutInflater.from(context).inflate(R.layout.lend_loan_day_item_new, parent, false));
                loanDayTxt = itemView.findViewById(R.id.lend_loan_day_txt);
                lend_loan_day_txt_only = itemView.findViewById(R.id.lend_loan_day_txt_only);
                // Both listeners do the same thing; refresh makes only one of the two views
                // visible at a time.
                loanDayTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        // Rebinds every row so the previously selected row loses its selected
                        // state.
                        notifyDataSetChanged();
                        if (callback != null) {
                            callback.onLoanDaySelected(position, loanDays.get(position));
                        }
                    }
                });
                lend_loan_day_txt_only.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if (callback != null) {
                            callback.onLoanDaySelected(position, loanDays.get(position));
                        }
                    }
                });
            }

            public void refresh(int position) {
                // Exactly one entry uses the "only" view; any other count uses the normal one.
                // Binding happens only when getItemCount is above 0, so loanDays is non-null by
                // the time get runs.
                if (loanDays != null && loanDays.size() != 1) {
                    loanDayTxt.setVisibility(View.VISIBLE);
                    lend_loan_day_txt_only.setVisibility(View.GONE);
                } else {
                    loanDayTxt.setVisibility(View.GONE);
                    lend_loan_day_txt_only.setVisibility(View.VISIBLE);
                }
                this.position = position;
                NewHomeIndexResponseBean.LoanDetailBean loanDay = loanDays.get(position);
                loanDayTxt.setText(loanDay.getDay_count() + "天");
                lend_loan_day_txt_only.setText(loanDay.getDay_count() + "天");
                // Both views get the selected flag, so the state stays correct whichever view a
                // later refresh shows.
                loanDayTxt.setSelected(position == selectedPosition);
                lend_loan_day_txt_only.setSelected(position == selectedPosition);
            }
        }
    }

    /**
     * Non-static so that it can read the outer adapter's item count.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int recyclerWidth = 0;
        int itemWidth = 0;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            measure(parent, view);
            int count = adapter.getItemCount();
            int childPosition = parent.getChildAdapterPosition(view);
            // With one item the left offset stays 0. Otherwise every item but the first gets 10dp
            // converted to pixels; three items get offsets 0, 10dp and 10dp.
            switch (count) {
                case 1:
                    outRect.left = 0;
                    break;
                default:
                    // every item except the first gets a left gap
                    if (childPosition != 0) {
                        outRect.left = Tool.dip2px(view.getContext(), 10);
                    }
                    break;
            }
        }

        /**
         * Measures again on each call until both widths come out positive; the parent reports
         * width 0 before its first layout pass. measure(0, 0) passes an UNSPECIFIED spec, so the
         * item reports its natural width.
         */
        private void measure(RecyclerView parent, View view) {
            if (recyclerWidth <= 0 || itemWidth <= 0) {
                recyclerWidth = parent.getMeasuredWidth();
                view.measure(0, 0);
                itemWidth = view.getMeasuredWidth();
                KLog.d("itemDecoration", "recyclerWidth:" + recyclerWidth + ", itemWidth:" + itemWidth + "==" + view.getMeasuredHeight());
            }
        }
    }

    /**
     * Implemented by the screen hosting the row, which gets the tapped position and its entry.
     */
    public interface Callback {
        void onLoanDaySelected(int position, NewHomeIndexResponseBean.LoanDetailBean loanDetailBean);
    }
}
