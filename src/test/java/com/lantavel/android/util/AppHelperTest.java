package com.lantavel.android.util;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void formatRelativeDateBranches() {
        // The framework's DateUtils reads Robolectric's clock; start it at the wall-clock time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AppHelper helper = new AppHelper();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        assertEquals("Immediate", helper.formatRelativeDate("dd - MMM", c.getTimeInMillis(), false));
        assertEquals("Immediate", helper.formatRelativeDate("dd - MMM", c.getTimeInMillis() - 30 * 86400000L, false));
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("Tomorrow", helper.formatRelativeDate("dd - MMM", c.getTimeInMillis(), false));
        SimpleDateFormat format = new SimpleDateFormat("dd - MMM", Locale.getDefault());
        assertEquals(format.format(c.getTime()), helper.formatRelativeDate("dd - MMM", c.getTimeInMillis(), true));
        c.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(format.format(c.getTime()), helper.formatRelativeDate("dd - MMM", c.getTimeInMillis(), false));
    }
}
