package com.norbemex.library;

import static org.junit.Assert.assertEquals;

import com.norbemex.library.utils.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Price and discount texts as the cart, order and VIP screens show them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApplication.class)
public class MathUtilsTest {

    @Test
    public void priceAndDiscountTextsKeepFewPlacesWithoutTrailingZeros() {
        // 3 parts at 12.5 show as 37.5 (ShoppingCarAdapter)
        assertEquals("37.5", MathUtils.getDecimalPlaces(12.5f * 3));
        // A whole value shows with no decimal point.
        assertEquals("12", MathUtils.getDecimalPlaces(12f));
        // Two places at most: 12.345f shows as 12.35.
        assertEquals("12.35", MathUtils.getDecimalPlaces(12.345f));
        // 0.1f + 0.2f is not exactly 0.3 in float, and rounding to few places hides that.
        assertEquals("0.3", MathUtils.getDecimalPlaces(0.1f + 0.2f));
        assertEquals("-5.5", MathUtils.getDecimalPlaces(-5.5f));
        // one place where the caller asks for it; discounts drop a trailing zero
        assertEquals("8.6", MathUtils.getDecimalPlaces(8.55f, MathUtils.DecimalPlaces.ONE_DECIMAL_PLACES));
        // A one-place request and formatFloat both drop a trailing ".0", so 9.0 shows as 9.
        assertEquals("9", MathUtils.getDecimalPlaces(9.0f, MathUtils.DecimalPlaces.ONE_DECIMAL_PLACES));
        assertEquals("9", MathUtils.formatFloat(9.0f));
        assertEquals("8.5", MathUtils.formatFloat(8.5f));
    }

    @Test
    public void scaleContainsOrCoversTheScreen() {
        // Contain takes the smaller ratio, min(1080/540, 1920/270) = min(2, 7.11) = 2. Cover
        // (false) takes the larger, 1920/270, about 7.11.
        assertEquals(2f, MathUtils.getScaleValueFittingScreen(1080, 1920, 540, 270, true), 0.0001f);
        assertEquals(1920f / 270, MathUtils.getScaleValueFittingScreen(1080, 1920, 540, 270, false), 0.0001f);
    }
}
