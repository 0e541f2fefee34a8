/*
 * Checks that BackupWrapper.onDataChanged reaches Android's BackupManager: Robolectric's shadow
 * counts dataChanged calls, and exactly one call is expected.
 */
package org.talrelix.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupWrapperTest {
	@Test
	public void onDataChangedTellsTheBackupManager() {
		BackupWrapper.getInstance().onDataChanged(RuntimeEnvironment.getApplication());
		assertEquals(1, shadowOf(new BackupManager(RuntimeEnvironment.getApplication())).getDataChangedCount());
	}
}
