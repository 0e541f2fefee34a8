/*
 * Connects at level 1 with gimbal and craft readings. It checks that the gimbal reports its pitch
 * limits, accepts FPV mode, and delivers attitude and error code through the update timer. It also
 * checks that an attitude command changes the next pitch reported while roll stays as read.
 */
package dji.sdk.api.Gimbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.TestSupport;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DJIPhantomGimbalTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		TestSupport.disconnect();
	}

	@Test
	public void attitudeErrorLimitsFpvModeAndAttitudeCommand() throws Exception {
		// The readings craft.17, craft.26 and craft.21 come back as pitch -30, roll 2 and yaw 90;
		// gimbal.state=0 comes back as error 0.
		TestSupport.connect(folder.getRoot(), 1, "craft.17=-30", "craft.26=2", "craft.21=90", "camera.plus=true",
				"gimbal.pitchMax=0", "gimbal.pitchMin=-90", "gimbal.state=0");
		DJIGimbal gimbal = DJIDrone.getDjiGimbal();
		assertEquals(0, gimbal.getGimbalPitchMaxAngle());
		assertEquals(-90, gimbal.getGimbalPitchMinAngle());
		assertEquals(0, gimbal.setGimbalFpvMode(true));

		AtomicReference<DJIGimbalAttitude> attitude = new AtomicReference<DJIGimbalAttitude>();
		AtomicReference<Integer> error = new AtomicReference<Integer>();
		gimbal.setGimbalUpdateAttitudeCallBack(attitude::set);
		gimbal.setGimbalErrorCallBack(error::set);
		assertTrue(gimbal.startUpdateTimer(1000));
		TestSupport.await(() -> attitude.get() != null && error.get() != null);
		assertTrue(gimbal.stopUpdateTimer());
		assertEquals(-30, attitude.get().pitch, 0);
		assertEquals(2, attitude.get().roll, 0);
		assertEquals(90, attitude.get().yaw, 0);
		assertEquals(0, (int) error.get());

		// A rotation with only the first flag set and value 45 makes the next reported pitch -45.
		// The attitude is cleared and the timer restarted so the await sees a fresh value, and
		// tearDown's disconnect ends the timer.
		gimbal.updateGimbalAttitude(new DJIGimbalRotation(true, false, false, 45), null, null);
		attitude.set(null);
		gimbal.startUpdateTimer(1000);
		TestSupport.await(() -> attitude.get() != null);
		assertEquals(-45, attitude.get().pitch, 0);
		assertEquals(2, attitude.get().roll, 0);
	}
}
