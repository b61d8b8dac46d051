/*
 * Checks app rules on their own under Robolectric: how car certification codes map, the plate, VIN
 * and mileage checks with the toasts they show on bad input, and the pull-to-refresh layout. The
 * refresh test drives the layout with touches built by the pull helper and counts the listener's
 * refresh and finish calls.
 */
package com.norbemex.app;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norbemex.R;
import com.norbemex.app.utils.CarCertificationJudge;
import com.norbemex.app.utils.UseCase;
import com.norbemex.app.utils.UseCertificationJudge;
import com.norbemex.app.widget.refresh.MaterialRefreshLayout;
import com.norbemex.app.widget.refresh.MaterialRefreshListener;
import com.norbemex.library.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car certification states, the car form's checks, and pull-to-refresh of the lists. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    /**
     * Codes -1 to 2 map to themselves and the other codes tried map to 2, while only 1 counts as
     * certified or as VIP.
     */
    @Test
    public void certificationCodesMapToStatesAndOnlyCertifiedCounts() {
        for (int known : new int[]{-1, 0, 1, 2}) {
            assertEquals(known, CarCertificationJudge.getStatus(known));
        }
        assertEquals(2, CarCertificationJudge.getStatus(3));
        assertEquals(2, CarCertificationJudge.getStatus(-2));
        assertTrue(CarCertificationJudge.isAuth(1));
        assertTrue(UseCertificationJudge.isVip(1));
        for (int other : new int[]{-1, 0, 2}) {
            assertFalse(CarCertificationJudge.isAuth(other));
            assertFalse(UseCertificationJudge.isVip(other));
        }
    }

    /**
     * After the province sign, a plate is one letter followed by five or six letters or digits, in
     * either case. An empty plate and a malformed plate show different toasts.
     */
    @Test
    public void plateAfterProvinceIsALetterThenFiveOrSixLettersOrDigits() {
        assertTrue(UseCase.isCarNumRightFormat("D12345"));
        assertTrue(UseCase.isCarNumRightFormat("da1b2c"));
        // One letter then six characters is the longest plate accepted.
        assertTrue(UseCase.isCarNumRightFormat("AD12345"));
        assertFalse(UseCase.isCarNumRightFormat(""));
        assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
        // A plate that is too short or too long, starts with a digit, keeps the province sign or
        // contains a space each fail.
        for (String bad : new String[]{"D1234", "AD123456", "1D2345", "闽D12345", "D12 45"}) {
            assertFalse(bad, UseCase.isCarNumRightFormat(bad));
        }
        assertEquals("请输入正确的车牌号码，如闽D12345", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vinIsEmptyOrSeventeenLettersAndDigitsWithoutIOQ() {
        // An empty VIN passes.
        assertTrue(UseCase.isCarVinRightFormat(""));
        assertTrue(UseCase.isCarVinRightFormat("LSVAM4187C2184847"));
        // Clearing the toasts here makes the count below cover only the loop.
        ShadowToast.reset();
        for (String bad : new String[]{"LSVAM4187C218484", "LSVAM4187C21848470", "LSVAM4187C218484O", "LSVIM4187C2184847",
                "LSVAM4187Q2184847", "LSVAM4187C218484-"}) {
            assertFalse(bad, UseCase.isCarVinRightFormat(bad));
        }
        // Each of the six bad VINs shows its own toast: 16 characters, 18 characters, an O, an I,
        // a Q and a hyphen.
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals("请输入正确的17位车架号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mileageIsEmptyOrUpToSevenDigitsAndDailyMileageUpToFour() {
        assertTrue(UseCase.isCarMileageWellFormat(""));
        assertTrue(UseCase.isCarMileageWellFormat("9999999"));
        assertTrue(UseCase.isCarDayMileageWellFormat(""));
        assertTrue(UseCase.isCarDayMileageWellFormat("9999"));
        // Eight digits, a decimal, a sign, an exponent and a number beyond int range are all
        // refused.
        for (String bad : new String[]{"10000000", "12.5", "-1", "1e3", "99999999999"}) {
            assertFalse(bad, UseCase.isCarMileageWellFormat(bad));
        }
        assertEquals("请输入正确的行驶里程", ShadowToast.getTextOfLatestToast());
        for (String bad : new String[]{"10000", "8.5", "-1"}) {
            assertFalse(bad, UseCase.isCarDayMileageWellFormat(bad));
        }
        assertEquals("请输入正确的日均里程", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A pull no longer than the header does nothing, while three headers' worth starts a refresh
     * that holds the list one header down until finishRefresh. autoRefresh while refreshing, or
     * finishRefresh while idle, is ignored.
     */
    @Test
    public void pullPastTheHeaderOrAutoRefreshCallsOnRefreshAndFinishRefreshEndsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.common_recyclerview);
        MaterialRefreshLayout layout = activity.findViewById(R.id.mrl_common);
        RecyclerView list = activity.findViewById(R.id.ercv_common);
        list.setLayoutManager(new LinearLayoutManager(activity));
        shadowOf(Looper.getMainLooper()).idle();
        final int[] calls = new int[2];
        layout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                calls[0]++;
            }

            @Override
            public void onFinish() {
                calls[1]++;
            }
        });
        // The header is 64 dp converted to pixels, the offset the list keeps while refreshing.
        int header = (int) DeviceUtils.dipToPx(64);

        pull(layout, header);
        assertEquals(0, calls[0]);
        assertFalse(layout.isRefreshing());
        assertEquals(0f, list.getTranslationY(), 0f);

        pull(layout, header * 3);
        assertEquals(1, calls[0]);
        assertTrue(layout.isRefreshing());
        assertEquals(header, list.getTranslationY(), 0f);
        layout.finishRefresh();
        assertFalse(layout.isRefreshing());
        assertEquals(1, calls[1]);
        assertEquals(0f, list.getTranslationY(), 0f);

        layout.autoRefresh();
        layout.autoRefresh();
        // The second autoRefresh comes while already refreshing, so onRefresh runs once more, not
        // twice.
        assertEquals(2, calls[0]);
        assertTrue(layout.isRefreshing());
        layout.finishRefresh();
        layout.finishRefresh();
        // Likewise, only the first finishRefresh calls onFinish.
        assertEquals(2, calls[1]);
    }

    /** A finger going down on the list and moving down by the given distance, then lifting. */
    private static void pull(View view, float distance) {
        float x = view.getWidth() / 2f;
        float y = 10;
        // The first move goes one pixel past the touch slop so the gesture counts as a drag; with
        // a slop of 8 it lands at y 19.
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        long down = SystemClock.uptimeMillis();
        float[] ys = {y, y + slop + 1, y + distance, y + distance};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All events share the down time and come 16 ms apart, the last two at the same point
            // so lifting adds no motion.
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(event);
            // Obtained events come from a shared pool and are returned to it here after dispatch.
            event.recycle();
        }
    }
}
