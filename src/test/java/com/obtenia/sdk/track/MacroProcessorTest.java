package com.obtenia.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Macros in a tracking link: the click time is built in, others come from putMacro, unknown ones stay. */
@RunWith(RobolectricTestRunner.class)
public class MacroProcessorTest {

    @Test
    public void fillsTheMacrosOfATrackingUrl() {
        MacroProcessor macros = new MacroProcessor();
        macros.putMacro(MacroProcessor.BID_ID, "bid-9");
        macros.putMacro(MacroProcessor.DOWN_X, "120");
        macros.putMacro("__clk_time__", "0");
        String url = macros.processMacros("https://t.example/c?t=__clk_time__&b=__bid_id__&x=__down_x__&p=__bid_price__&y=__DOWN_Y__");
        assertTrue(url, url.matches("https://t\\.example/c\\?t=[1-9]\\d+&b=bid-9&x=120&p=__bid_price__&y=__DOWN_Y__"));
        assertEquals("", macros.processMacros(null));
    }
}
