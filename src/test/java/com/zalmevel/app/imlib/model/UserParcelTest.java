package com.zalmevel.app.imlib.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A user passed through a parcel, as in an intent or the IM notice callbacks, comes back whole. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, manifest = Config.NONE)
public class UserParcelTest {

    @Test
    public void userKeepsItsAccountTypeAndAUserInfoItsName() {
        User user = roundTrip(new User("10000", "10001", 3));
        assertEquals("10001", user.getUid());
        assertEquals(3, user.getType());

        UserInfo info = roundTrip(new UserInfo("c1", "u1", "Ann", null));
        assertEquals("u1", info.getUid());
        assertEquals("Ann", info.getName());
    }

    private static <T extends Parcelable> T roundTrip(T value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(value.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
