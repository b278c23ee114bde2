/*
 * Robolectric tests that build a minimal MyBaseActivity subclass and check what it inherits from
 * the base class. They cover switching among registered views, letting a callback intercept the
 * back key, the alert dialog, suppressing toasts with blank text, delivering handler messages, and
 * the states of the status overlay and CommonStatusView. Each test builds its own activity with
 * setup(), so no screen state carries from one test to the other.
 */
package com.galvovo.mcc.component;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.ui.CommonStatusView;
import com.galvovo.mcc.ui.NetWorkStatus;
import com.galvovo.mcc.util.statusView.StatusView;
import com.galvovo.utils.ConvertUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A plain screen that records its messages. */
    public static class Probe extends MyBaseActivity {
        final List<Message> messages = new ArrayList<>();

        @Override
        public void initView(Bundle savedInstanceState) {
            setContentView(new android.widget.FrameLayout(this));
        }

        @Override
        public void initLisenter() {
        }

        @Override
        public void loadData() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Stores a copy, because the looper recycles the dispatched message after
            // handleMessage returns; keeping msg itself could leave its what field reset by the
            // time the test reads it.
            messages.add(Message.obtain(msg));
        }
    }

    @Test
    public void baseActivityOffersViewsBackDialogsToastsAndMessages() {
        Probe activity = Robolectric.buildActivity(Probe.class).setup().get();
        View a = new View(activity), b = new View(activity);
        a.setId(1);
        b.setId(2);
        activity.setView(a, null);
        activity.setView(b, null);
        // Both views are registered first, so showing b leaves the other registered view, a, GONE.
        activity.showView(b);
        assertEquals(View.GONE, a.getVisibility());
        assertEquals(View.VISIBLE, b.getVisibility());

        final boolean[] consume = {true};
        // The callback's return value decides the back key: true consumes it and the activity
        // stays open, false lets it finish. The one-element array lets the lambda see the later
        // change to false.
        activity.setOnInterruptEvent(() -> consume[0]);
        pressBack(activity);
        assertFalse(activity.isFinishing());
        consume[0] = false;
        pressBack(activity);
        assertTrue(activity.isFinishing());

        final String[] tapped = new String[1];
        // The last argument receives the label of the tapped button: tapping the positive button
        // must report "确定" and close the dialog.
        activity.showAlertDialog("提示", "确认退出吗", "确定", "取消", label -> tapped[0] = label);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(dialog, R.id.tv_alert_title));
        assertEquals("确认退出吗", text(dialog, R.id.tv_alert_msg));
        assertEquals("取消", text(dialog, R.id.btn_alert_neg));
        assertEquals("确定", text(dialog, R.id.btn_alert_pos));
        dialog.findViewById(R.id.btn_alert_pos).performClick();
        assertEquals("确定", tapped[0]);
        assertFalse(dialog.isShowing());

        // Whitespace-only text shows no toast at all, so the latest toast text stays null.
        activity.showToast(" ");
        assertNull(ShadowToast.getTextOfLatestToast());
        activity.showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // sendEmptyMessage only queues the message; idling the main looper runs it so that
        // handleMessage records what = 7.
        activity.getHandler().sendEmptyMessage(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, activity.messages.get(0).what);
    }

    @Test
    public void statusViewsShowTheirStates() {
        Probe activity = Robolectric.buildActivity(Probe.class).setup().get();
        // The overlay is attached to the content frame as soon as the activity is set up, but
        // stays GONE until a state method such as Loading is called.
        StatusView status = activity.statusView;
        assertSame(activity.findViewById(android.R.id.content), status.getParent());
        assertEquals(View.GONE, status.getVisibility());
        status.Loading();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.ll_no_data).getVisibility());
        status.NoData("暂无数据");
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("暂无数据", ((TextView) status.findViewById(R.id.tv_message)).getText().toString());
        // With null arguments, NoNetWork falls back to its default text "无网络信号".
        status.NoNetWork(null, null);
        assertEquals("无网络信号", ((TextView) status.findViewById(R.id.tv_message)).getText().toString());
        status.removeAttachView();
        assertNull(status.getParent());

        CommonStatusView common = new CommonStatusView(activity);
        TextView button = common.findViewById(R.id.tv_next_step);
        // An empty button label leaves the next-step button GONE; the four-argument form with true
        // shows it with its label.
        common.setContent(R.drawable.img_no_xyqs, "暂无报告", "");
        assertEquals("暂无报告", ((TextView) common.findViewById(R.id.tv_status_content)).getText().toString());
        assertEquals(View.GONE, button.getVisibility());
        common.setContent(R.drawable.icon_noconnect, "网络出错", "重新加载", true);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("重新加载", button.getText().toString());
        common.setType(NetWorkStatus.FAIL);
        assertSame(NetWorkStatus.FAIL, button.getTag());
        assertSame(NetWorkStatus.FAIL, common.findViewById(R.id.ll_content).getTag());
        common.setBigBtn();
        // setBigBtn makes the button the screen width minus 70dp converted to pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels - ConvertUtil.dip2px(activity, 70f),
                button.getLayoutParams().width);
    }

    /**
     * Sends a full press, down then up, as the system would, so the handling runs whichever half
     * of the press triggers it.
     */
    private static void pressBack(Probe activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
