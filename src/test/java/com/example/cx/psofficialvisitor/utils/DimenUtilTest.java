package com.example.cx.psofficialvisitor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** dp follow the screen density and sp the font scale too (here xhdpi, fonts at 1.5). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi", fontScale = 1.5f)
public class DimenUtilTest {

    @Test
    public void dpUseTheDensityAndSpTheFontScale() {
        // xhdpi is density 2, so 6 dp gives 12 px. sp also multiplies by the font scale: 6 sp × 2
        // × 1.5 gives 18 px.
        assertEquals(12, DimenUtil.INSTANCE.dip2px(6f));
        assertEquals(6, DimenUtil.INSTANCE.px2dip(12f));
        assertEquals(18, DimenUtil.INSTANCE.sp2px(6f));
        assertEquals(6, DimenUtil.INSTANCE.px2sp(18f));
    }
}
