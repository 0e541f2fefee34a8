/*
 * Gives callers one shared object for reporting changed backup data: getInstance returns a
 * do-nothing variant when PreferenceConstants.PRE_FROYO is set, and otherwise one that forwards to
 * Android's BackupManager. Each variant lives in a nested Holder that the JVM initializes only on
 * first access, so the unused one is never built.
 */
package org.talrelix.service;

import android.app.backup.BackupManager;
import android.content.Context;

import org.talrelix.util.PreferenceConstants;

/**
 * Backup wrapper implementation to make older Androids compatible with newer ones.
 */
public abstract class BackupWrapper {
	public static BackupWrapper getInstance() {
		if (PreferenceConstants.PRE_FROYO) {
			return PreFroyo.Holder.sInstance;
		}
		else {
			return FroyoAndBeyond.Holder.sInstance;
		}

	}

	public abstract void onDataChanged(Context context);

	private static class PreFroyo extends BackupWrapper {
		private static class Holder {
			private static final PreFroyo sInstance = new PreFroyo();
		}

		@Override
		public void onDataChanged(Context context) {
			// Do nothing
		}

	}

	private static class FroyoAndBeyond extends BackupWrapper {
		private static class Holder {
			private static final FroyoAndBeyond sInstance = new FroyoAndBeyond();
		}

		/**
		 * Static and created once, from the first context passed to onDataChanged; contexts passed
		 * in later calls are not used for it.
		 */
		private static BackupManager mBackupManager;

		@Override
		public void onDataChanged(Context context) {
			checkBackupManager(context);
			if (mBackupManager != null)
				mBackupManager.dataChanged();
		}

		private void checkBackupManager(Context context) {
			if (mBackupManager == null) {
				mBackupManager = new BackupManager(context);
			}
		}
	}

}
