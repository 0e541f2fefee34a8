package dji.sdk.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import dji.sdk.api.Camera.DJIPhantomCamera;
import dji.sdk.api.DJIDroneTypeDef.DJIDroneType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DJIDroneTest {
	@After
	public void tearDown() {
		DJIDrone.disconnectToDrone();
	}

	@Test
	public void initCreatesTheSixComponentsAndIsRefusedWhileConnected() {
		assertTrue(DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision));
		assertTrue(DJIDrone.getDjiCamera() instanceof DJIPhantomCamera);
		assertNotNull(DJIDrone.getDjiMC());
		assertNotNull(DJIDrone.getDjiGimbal());
		assertNotNull(DJIDrone.getDjiBattery());
		assertNotNull(DJIDrone.getDjiGroundStation());
		assertNotNull(DJIDrone.getDjiRangeExtender());

		assertTrue(DJIDrone.connectToDrone());
		assertFalse(DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision));
	}
}
