/*
 * A bottom action sheet assembled in three steps. builder() inflates the layout and creates the
 * Dialog, addSheetItem queues labelled items, and show() turns each queued item into a row before
 * showing the dialog. builder() must run before setCancelable, setCanceledOnTouchOutside or show,
 * because those use the dialog and the content layout it creates. Tapping a row calls that item's
 * listener with the row number and then dismisses; the cancel row only dismisses.
 */
package com.galvovo.sdk.component.ui.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.mcc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单，条目序号 which 从 1 开始，另有"取消"按钮。
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout ll_content;
    private List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Gravity BOTTOM together with a match-parent width pins the dialog full-width to the foot of
     * the window.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_sheet_content);
        view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(name, color, listener));
        return this;
    }

    /**
     * Rows are appended on every call, so a second show() on the same instance adds each item to
     * the layout again.
     */
    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < sheetItemList.size(); i++) {
            // The number is copied into a final local so each anonymous listener keeps its own
            // row. The first item added reports 1 and the third reports 3.
            final int which = i + 1;
            final SheetItem item = sheetItemList.get(i);
            TextView tv = new TextView(context);
            tv.setText(item.name);
            tv.setTextSize(17);
            tv.setGravity(Gravity.CENTER);
            // The enum holds a hex string that is parsed for each row; Red yields the colour
            // #FD4A2E.
            tv.setTextColor(Color.parseColor(item.color.color));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                    dialog.dismiss();
                }
            });
            // Each row is 48 dp high, so at density 3.0 it is 144 px after the int cast.
            ll_content.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }
}
