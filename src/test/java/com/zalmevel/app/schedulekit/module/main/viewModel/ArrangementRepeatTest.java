package com.zalmevel.app.schedulekit.module.main.viewModel;

import static org.junit.Assert.assertEquals;

import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An arrangement's repeat, as the time settings screens label it. */
@RunWith(RobolectricTestRunner.class)
public class ArrangementRepeatTest {

    /** A repeat every 10 days is labelled with its interval, not as every 0 days. */
    @Test
    public void repeatEveryTenDaysIsLabelledSo() {
        ScheduleRepeatParam param = new ScheduleRepeatParam();
        param.setEveryTime(true);
        param.setDay("10");
        assertEquals("每10天", CooperateKitUtil.getEveryRepeat(param));
    }
}
