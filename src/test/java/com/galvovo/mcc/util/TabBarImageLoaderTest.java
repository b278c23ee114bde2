/*
 * Loads tab-bar images over HTTP from the local backend and checks the callback: onSuccess gets
 * the drawables in URL order, and one unreachable URL turns the whole batch into onFailure. A
 * one-element array carries the outcome out of the anonymous callback, and TestBackend.waitFor
 * blocks until it is set.
 */
package com.galvovo.mcc.util;

import android.graphics.drawable.Drawable;

import com.galvovo.mcc.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabBarImageLoaderTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void reportsTheDrawablesInOrderOrAFailure() throws Exception {
        String base = TestBackend.server.baseUrl() + "/img/";
        final Object[] outcome = new Object[1];
        TabBarImageLoader.LoadImageCallBack callBack = new TabBarImageLoader.LoadImageCallBack() {
            @Override
            public void onSuccess(Drawable[] drawables) {
                outcome[0] = drawables;
            }

            @Override
            public void onFailure() {
                outcome[0] = "failed";
            }
        };
        // The w and h values set the size of each served image, so widths 30 and 12 show the
        // drawables kept URL order.
        TabBarImageLoader.loadImageFromInet(new String[]{base + "a.png?w=30&h=10", base + "b.png?w=12&h=12"}, callBack);
        TestBackend.waitFor(() -> outcome[0] != null);
        Drawable[] drawables = (Drawable[]) outcome[0];
        assertEquals(30, drawables[0].getIntrinsicWidth());
        assertEquals(12, drawables[1].getIntrinsicWidth());

        // Cleared so the wait below sees only the second batch's outcome.
        outcome[0] = null;
        TabBarImageLoader.loadImageFromInet(new String[]{base + "a.png?w=8&h=8", "http://127.0.0.1:1/x.png"}, callBack);
        TestBackend.waitFor(() -> outcome[0] != null);
        assertEquals("failed", outcome[0]);
        // After the failed batch, the loader reports that it has finished.
        assertTrue(TabBarImageLoader.isFinished());
    }
}
