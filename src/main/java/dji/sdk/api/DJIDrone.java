/*
 * Sets up the components for one drone type, opens and closes the video stream and command
 * channels, and checks whether the app may use the SDK. initWithType must run first to pick the
 * type and create the components. connectToDrone then starts the native stream, the polling timers
 * and a 50 ms task that appends queued records to a daily log file. disconnectToDrone destroys and
 * clears all of these, and the shared initSdk flag gates the three calls. checkPermission
 * separately pings a host, then either asks a server for an encrypted config or reuses the copy in
 * app-private storage; it reports a code to the listener and sets the level that getLevel returns.
 */
package dji.sdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import dji.sdk.api.Battery.DJIBattery;
import dji.sdk.api.Battery.DJIPhantomBattery;
import dji.sdk.api.Camera.DJICamera;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef;
import dji.sdk.api.Camera.DJIPhantomCamera;
import dji.sdk.api.Gimbal.DJIGimbal;
import dji.sdk.api.Gimbal.DJIPhantomGimbal;
import dji.sdk.api.GroundStation.DJIGroundStation;
import dji.sdk.api.GroundStation.DJIPhantomGroundStation;
import dji.sdk.api.MainController.DJIMainController;
import dji.sdk.api.MainController.DJIPhantomMainController;
import dji.sdk.api.RangeExtender.DJIPhantomRangeExtender;
import dji.sdk.api.RangeExtender.DJIRangeExtender;
import dji.sdk.interfaces.DJIGerneralListener;
import dji.sdk.natives.CamShow;
import dji.sdk.tcp.record.DataRecordModel;
import dji.sdk.tcp.relay.RelayCtr;
import dji.sdk.tcp.vision.CamHolderCtr;
import dji.sdk.tcp.vision.VisionCmd;
import dji.sdk.util.AES256Encryption;
import dji.sdk.util.DateUtils;
import dji.sdk.util.WifiStateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.CharBuffer;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;

public class DJIDrone
{
	public static final String TAG = "DJIDrone";

	/**
	 * Timers returned by the command sender calls in initVisionTcpProtocol, plus the
	 * record-writing timer; unInitVisionTcpProtocol cancels each one and sets it to null.
	 */
	private static Timer VisionTcpStateTimer = null;
	private static Timer VisionTcpCameraStateTimer = null;
	private static Timer VisionTcpMcuTimer = null;
	private static Timer VisionTcpPowerTimer = null;
	private static Timer VisionDataRecordTimer = null;

	/**
	 * Set by initWithType; connect and disconnect only do work when it is the Vision type.
	 */
	private static DJIDroneTypeDef.DJIDroneType mDroneType;

	/**
	 * Created in initWithType for the Vision type and set to null by disconnectToVision, so the
	 * getters return null before init and after a disconnect.
	 */
	private static DJICamera mDjiCamera;
	private static DJIMainController mDjiMC;
	private static DJIGimbal mDjiGimbal;
	private static DJIRangeExtender mDjiRangeExtender;
	private static DJIBattery mDjiBattery;
	private static DJIGroundStation mDjiGroundStation;

	private static Context mAppContext;

	/**
	 * Default host pinged by checkPermission when the matching system property is not set.
	 */
	private static final String STAT_TEST_URL = "203.0.113.9";
	/**
	 * App-private file holding the last accepted config as Base64 ciphertext, exactly as the
	 * server sent it.
	 */
	private static final String sdkConfigFileName = "sdkconfig.json";
	private static String mJsonString = "{\"sdkconfig\" : {\"sign\" : \"SDKC\",\"registertime\" : \"1410234817\",\"uuid\" : \"00000000-0000-0000-0000-000000000000\",\"appid\" : \"APP_ID_PLACEHOLDER\",\"sdklevel\" : \"2\",\"status\" : \"1\"}}";

	private static String mServerFakeUrl = "http://sdk-dev.example:3001/sdk?";
	private static String mServerUrl = "https://sdk-server.example/sdk?";

	/**
	 * Encrypts the request data sent to the server; replies are decrypted with a separate key
	 * built from the app ID.
	 */
	private static String mRequestUrlKey = "REQUEST_AES_KEY_PLACEHOLDER";
	/**
	 * 86400 seconds; CheckWriteFileDir multiplies it by 1000 to get milliseconds and by 3 to get
	 * the log retention age.
	 */
	private static final long OneDayTimeInSeconds = 24 * 3600;

	private static final String LOG_DIR_NAME = "/DJI_LOG_FILE";
	/**
	 * Root of external storage, read once when the class loads.
	 */
	private static final String MNT = Environment.getExternalStorageDirectory()
			.getPath();
	/**
	 * Level granted by the last successful parserJson call, otherwise 0; read through getLevel.
	 */
	private static int SDK_LEVEL = 0;
	/**
	 * Path of today's log file, set by CheckWriteFileDir and appended to by checkDataRecord.
	 */
	private static String filePath = "";
	private static RandomAccessFile mDataRecordFile;

	private static boolean isExternalStorageWritable()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the text before the first dot, or "" for null, empty or dotless names; "a.b.txt"
	 * gives "a".
	 */
	private static String getPrefixFileName(String fileName)
	{
		if (null == fileName || fileName.length() == 0)
		{
			return "";
		}
		int index = fileName.indexOf(".");
		if (index < 0)
		{
			return "";
		}
		return fileName.substring(0, index);
	}

	/**
	 * Creates the log folder if needed and prunes old files from it, then points filePath at
	 * today's file, named with DateUtils' day string plus ".txt".
	 */
	private static void CheckWriteFileDir()
	{
		File destDir = new File(MNT + LOG_DIR_NAME);
		if (!destDir.exists())
		{
			destDir.mkdirs();
		}
		String curDay = "";
		curDay = DateUtils.getSystemTimeOnlyYMD();
		Date curDate = DateUtils.string2Date(curDay);

		if (destDir.exists())
		{
			File[] files = destDir.listFiles();
			if (files.length > 0)
			{
				for (int i = 0; i < files.length; i++)
				{
					File file = files[i];
					if (file.isFile())
					{
						String mFilePrefixNameString = getPrefixFileName(file
								.getName());
						Date mFileDate = DateUtils
								.string2Date(mFilePrefixNameString);

						if (null != mFileDate)
						{
							// Three days is 3 * 86400 * 1000 = 259,200,000 ms. The test is
							// strictly greater, so a file dated exactly three days back is kept.
							if ((curDate.getTime() - mFileDate.getTime()) > (OneDayTimeInSeconds * 1000 * 3))
							{
								file.delete();
							}

						} else
						{
							// Files whose name prefix does not parse as a date are removed too, so
							// only dated logs stay in the folder.
							file.delete();
						}
					}
				}
			}
		}
		filePath = MNT + LOG_DIR_NAME + "/" + curDay + ".txt";

	}

	/**
	 * Scheduled every 50 ms by initVisionTcpProtocol; each run writes at most one queued record.
	 */
	private static class DataRecordTask extends TimerTask
	{
		public void run()
		{
			checkDataRecord();
		}
	}

	/**
	 * Writes the head of the CamHolderCtr record queue to the log file and removes it. If the
	 * queue is empty or the file cannot be opened, the queue is left untouched and the item is
	 * tried again on the next run.
	 */
	private static void checkDataRecord()
	{
		int mRecordSize = CamHolderCtr.getinstance().getDataRecordQueue()
				.size();
		if (mRecordSize <= 0)
		{
			return;
		}

		try
		{
			mDataRecordFile = new RandomAccessFile(filePath, "rw");
		} catch (FileNotFoundException e)
		{
			mDataRecordFile = null;
			e.printStackTrace();
		}

		if (mDataRecordFile == null)
		{
			return;
		}
		DataRecordModel mItem = CamHolderCtr.getinstance().getDataRecordQueue()
				.getItem(0);
		if (mItem == null)
		{
			return;
		}
		try
		{
			byte[] data = CamHolderCtr.getinstance().getDataRecordQueue()
					.doPack(mItem);
			if (null != data)
			{
				// "rw" mode opens at offset 0, so without this seek each record would overwrite
				// the start of the file.
				mDataRecordFile.seek(mDataRecordFile.length()); // append at the end
				mDataRecordFile.write(data, 0, data.length);
				mDataRecordFile.close();
				CamHolderCtr.getinstance().getDataRecordQueue().removeItem(0);
			} else
			{
				// A record that packs to null is dropped so it cannot stall the queue.
				CamHolderCtr.getinstance().getDataRecordQueue().removeItem(0);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Maps resolution index 0..3 to the powers of two 1, 2, 4 and 8, and any other value to 1; for
	 * example, type 2 gives 4.
	 */
	private static int getVisionUdtResolutionType(int type)
	{
		int result = 1;
		if (type == 0)
		{
			result = 1;
		} else if (type == 1)
		{
			result = 2;
		} else if (type == 2)
		{
			result = 4;
		} else if (type == 3)
		{
			result = 8;
		}
		return result;
	}

	private static void initVisionUdtProtocol(
			DJICameraSettingsTypeDef.CameraPreviewResolustionType type)
	{
		CamShow.native_init();
		CamShow.native_startStream(getVisionUdtResolutionType(type.value()));
	}

	/**
	 * Stops the stream before releasing GL and the native layer, which is the reverse of
	 * initVisionUdtProtocol.
	 */
	private static void unInitVisionUdtProtocol()
	{
		CamShow.native_stopStream();
		CamShow.native_GLUnInit();
		CamShow.native_unInit();
	}

	private static void initVisionTcpProtocol()
	{
		// Gets the singleton first, so it exists before the timers below are started.
		CamHolderCtr.getinstance();
		VisionTcpStateTimer = VisionCmd.send_get_fly_contrl_state();
		VisionTcpMcuTimer = VisionCmd.send_getControll_info();
		VisionTcpPowerTimer = VisionCmd.send_get_power();
		VisionTcpCameraStateTimer = VisionCmd.send_getCam_sys();
		// Logging runs only when external storage is mounted; otherwise no record timer runs, and
		// this class never drains the queue.
		if (isExternalStorageWritable())
		{
			CheckWriteFileDir();
			VisionDataRecordTimer = new Timer();
			// Starts at once and repeats every 50 ms, so at most 20 records per second reach the
			// file.
			VisionDataRecordTimer.schedule(new DataRecordTask(), 0, 50); // one record each run
		}

		RelayCtr.getinstance();
	}

	/**
	 * Cancels each non-null timer and sets it to null, so a second call only closes the two
	 * controllers again.
	 */
	private static void unInitVisionTcpProtocol()
	{
		if (VisionTcpStateTimer != null)
		{
			VisionTcpStateTimer.cancel();
			VisionTcpStateTimer = null;
		}

		if (VisionTcpMcuTimer != null)
		{
			VisionTcpMcuTimer.cancel();
			VisionTcpMcuTimer = null;
		}
		if (VisionTcpPowerTimer != null)
		{
			VisionTcpPowerTimer.cancel();
			VisionTcpPowerTimer = null;
		}
		if (VisionTcpCameraStateTimer != null)
		{
			VisionTcpCameraStateTimer.cancel();
			VisionTcpCameraStateTimer = null;
		}

		if (VisionDataRecordTimer != null)
		{
			VisionDataRecordTimer.cancel();
			VisionDataRecordTimer = null;
		}
		CamHolderCtr.close();
		RelayCtr.close();
	}

	/**
	 * Always starts the preview at 640x480 15 fps before the command channel, and reports true
	 * whatever happens.
	 */
	private static boolean connectToVision()
	{
		initVisionUdtProtocol(DJICameraSettingsTypeDef.CameraPreviewResolustionType.Resolution_Type_640x480_15fps);
		initVisionTcpProtocol();
		return true;
	}

	/**
	 * Destroys every component before stopping the stream and channels, then clears the
	 * references. It expects initWithType to have created all six components.
	 */
	private static boolean disconnectToVision()
	{
		mDjiCamera.destroy();
		mDjiMC.destroy();
		mDjiGimbal.destroy();
		mDjiRangeExtender.destroy();
		mDjiBattery.destroy();
		mDjiGroundStation.destroy();

		unInitVisionUdtProtocol();
		unInitVisionTcpProtocol();

		mDjiCamera = null;
		mDjiMC = null;
		mDjiGimbal = null;
		mDjiRangeExtender = null;
		mDjiBattery = null;
		mDjiGroundStation = null;

		return true;
	}

	public static DJICamera getDjiCamera()
	{
		return mDjiCamera;
	}

	public static DJIMainController getDjiMC()
	{
		return mDjiMC;
	}

	public static DJIGimbal getDjiGimbal()
	{
		return mDjiGimbal;
	}

	public static DJIRangeExtender getDjiRangeExtender()
	{
		return mDjiRangeExtender;
	}

	public static DJIBattery getDjiBattery()
	{
		return mDjiBattery;
	}

	public static DJIGroundStation getDjiGroundStation()
	{
		return mDjiGroundStation;
	}

	public static Context getContext()
	{
		return mAppContext;
	}

	/**
	 * True between a successful connectToDrone and disconnectToDrone; while it is set,
	 * initWithType and connectToDrone return false.
	 */
	private static boolean initSdk = false;

	/**
	 * Records the type and context and, for Vision, creates the six components. It returns true
	 * for other types too and leaves the components unchanged for them.
	 */
	public static boolean initWithType(Context mContext,
			DJIDroneTypeDef.DJIDroneType type)
	{
		if (initSdk)
		{
			return false;
		}
		mDroneType = type;
		mAppContext = mContext;

		if (mDroneType == DJIDroneTypeDef.DJIDroneType.DJIDrone_Vision)
		{
			mDjiCamera = new DJIPhantomCamera();
			mDjiMC = new DJIPhantomMainController();
			mDjiGimbal = new DJIPhantomGimbal();
			mDjiRangeExtender = new DJIPhantomRangeExtender();
			mDjiBattery = new DJIPhantomBattery();
			mDjiGroundStation = new DJIPhantomGroundStation();

		}
		return true;
	}

	/**
	 * Connects only once. For non-Vision types it still marks the SDK as connected without opening
	 * anything.
	 */
	public static boolean connectToDrone()
	{
		if (initSdk)
		{
			return false;
		}
		if (mDroneType == DJIDroneTypeDef.DJIDroneType.DJIDrone_Vision)
		{
			connectToVision();
		}
		initSdk = true;
		return true;
	}

	/**
	 * Returns false if not connected. The Vision teardown sets the components to null, so
	 * initWithType must run again before the next connect.
	 */
	public static boolean disconnectToDrone()
	{
		if (!initSdk)
		{
			return false;
		}
		if (mDroneType == DJIDroneTypeDef.DJIDroneType.DJIDrone_Vision)
		{
			disconnectToVision();
		}
		initSdk = false;
		return true;
	}

	/**
	 * Builds a UUID with the ANDROID_ID hash as the high 64 bits and the device-ID and SIM-serial
	 * hashes combined into the low 64. Each value is concatenated with "", so a null becomes the
	 * text "null" instead of throwing.
	 */
	private static String getDeviceID(Context mContext)
	{

		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(
				mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}

	/**
	 * Reads the API key from the application's manifest meta-data; returns "" if the package
	 * lookup fails.
	 */
	private static String getAppID(Context mContext)
	{
		String msg = "";
		try
		{
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("com.dji.sdk.API_KEY");

		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			msg = "";
		}
		return msg;
	}

	/**
	 * Percent-encodes as UTF-8, then replaces the form-style "+" for spaces with "%20"; on failure
	 * the input comes back unchanged. For example, "a b+c" becomes "a%20b%2Bc".
	 */
	private static String StringToURLEncoder(String content)
	{
		try
		{
			content = URLEncoder.encode(content, "utf-8");
			content = content.replaceAll("\\+", "%20");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Parses a decrypted config and maps its status to a result code. SDK_LEVEL is set only when
	 * status is 0, level is 1 or 2, appid equals this app's package name and uuid equals the
	 * device ID. Missing fields or any JSON error give -14.
	 */
	private static int parserJson(Context mContext, String mString,
			String appId, String deviceId)
	{
		int result = 0;
		// Text of 11 characters or fewer is too short to be a config object, so it counts as a
		// parse error.
		if (null == mString || mString.length() <= 11)
		{
			return -14; // parser error
		}
		String mPackageName = mContext.getPackageName();
		JSONObject mObject = null;
		JSONObject mSdkConfig = null;

		try
		{
			mObject = new JSONObject(mString);
			mSdkConfig = mObject.getJSONObject("sdkconfig");
			if (null == mSdkConfig)
			{
				return -14;
			}

			String mSign = mSdkConfig.getString("sign");
			String mUUID = mSdkConfig.getString("uuid");
			String mAppid = mSdkConfig.getString("appid");

			String mSdkLevel = mSdkConfig.getString("sdklevel");
			String mStatus = mSdkConfig.getString("status");

			if (null == mPackageName || null == mSign || null == mUUID
					|| null == mAppid || null == mSdkLevel || null == mStatus)
			{
				return -14; // parser error
			}

			if ((!"SDKC".equalsIgnoreCase(mSign)) || mSdkLevel.length() != 1)
			{
				return result;
			}

			int status = Integer.parseInt(mStatus);
			int level = Integer.parseInt(mSdkLevel);
			// Level is reset before the status switch, so every outcome from here on other than
			// full success leaves it at 0.
			SDK_LEVEL = 0;
			switch (status)
			{
			case 0: // success
			{
				if (level != 1 && level != 2)
				{
					return -14; // parser error
				}
				// The stored appid is compared with the package name, not with the appId argument.
				// A package mismatch gives -5, and a different device gives -4.
				if (mPackageName.equals(mAppid))
				{
					if (mUUID.equals(deviceId))
					{
						SDK_LEVEL = level;
						return 0;
					}

					return -4;

				} else
				{
					return -5;
				}
			}
			// Each server status from 1 to 9, and 1000, maps to a fixed negative code for the
			// listener; status 8 shares -5 with the package mismatch.
			case 1:
			{
				return -6;
			}
			case 2:
			{
				return -7;
			}
			case 3:
			{
				return -11;
			}
			case 4:
			{
				return -9;
			}
			case 5:
			{
				return -8;
			}
			case 6:
			{
				return -12;
			}
			case 7:
			{
				return -13;
			}
			case 8:
			{
				return -5;
			}
			case 9:
			{
				return -10;
			}
			case 1000:
			{
				return -1000;
			}
			default:
				return result;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
			return -14; // parser error
		}
	}

	/**
	 * Opens and closes the private config file only to test whether it exists.
	 */
	private static boolean checkSdkConfigFileExsit(Context mContext)
	{
		FileInputStream fis = null;
		boolean result = false;
		try
		{
			fis = mContext.openFileInput(sdkConfigFileName);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			fis = null;
		}
		if (fis != null)
		{
			try
			{
				fis.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			result = true;
		}

		return result;
	}

	/**
	 * Reads the whole private config file as UTF-8 into a buffer sized by available(). Returns ""
	 * if the file is missing or its size cannot be read.
	 */
	private static String getSdkConfigFromFile(Context mContext)
	{
		FileInputStream fis = null;
		String filecontent = "";
		try
		{
			fis = mContext.openFileInput(sdkConfigFileName);
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			return "";
		}
		if (null == fis)
		{
			return "";
		}
		CharBuffer cb;
		try
		{
			cb = CharBuffer.allocate(fis.available());
		} catch (IOException e1)
		{
			e1.printStackTrace();
			return "";
		}
		try
		{
			InputStreamReader isr = new InputStreamReader(fis, "utf-8");
			try
			{
				if (cb != null)
				{
					isr.read(cb);
				}
				// The stored text is ASCII Base64, so each byte decodes to one char and the buffer
				// is filled exactly.
				filecontent = new String(cb.array());
				isr.close();
				fis.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return filecontent;
	}

	/**
	 * Replaces the file in MODE_PRIVATE with the content encoded in the platform default charset;
	 * any exception gives false.
	 */
	private static boolean writeSdkConfigToFile(Context mContext,
			String mWriteContent)
	{
		boolean result = false;
		try
		{
			FileOutputStream fout = mContext.openFileOutput(sdkConfigFileName,
					Context.MODE_PRIVATE);
			byte[] bytes = mWriteContent.getBytes();
			fout.write(bytes);
			fout.close();
			result = true;
		} catch (Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private static boolean deleteSdkConfigFile(Context mContext)
	{
		boolean result = false;
		try
		{
			result = mContext.deleteFile(sdkConfigFileName);
		} catch (Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Plain http URLs use the Apache client with 3 s connect and socket timeouts. Any other URL is
	 * cast to HttpsURLConnection with a 6 minute connect and 10 minute read timeout. Each line
	 * read gets a trailing "\n".
	 */
	private static String getContentFromUrl(String url) throws Exception
	{
		if (url.startsWith("http://"))
		{
			StringBuilder sb = new StringBuilder();
			HttpClient client = new DefaultHttpClient();

			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 3000);

			HttpGet request = new HttpGet(url);

			HttpResponse response = client.execute(request);

			HttpEntity entity = response.getEntity();

			if (entity != null)
			{
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent(), "UTF-8"),
						256);
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}
				reader.close();
			}
			return sb.toString();
		} else
		{
			StringBuilder sb = new StringBuilder();
			URL mUrl = new URL(url);
			BufferedReader br = null;
			HttpsURLConnection conn = null;

			conn = (HttpsURLConnection) mUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(60 * 1000 * 6); // ms
			conn.setReadTimeout(60 * 1000 * 10); // ms
			br = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));

			String line = null;
			while ((line = br.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			br.close();
			return sb.toString();
		}
	}

	/**
	 * Encrypts a comma-separated key=value request with mRequestUrlKey and sends it to the server
	 * Base64- and URL-encoded. The Base64 reply is decrypted with "Android@" plus the app ID and,
	 * if it starts with the sdkconfig object, checked by parserJson. On success the
	 * still-encrypted reply is saved, so the offline path can decrypt it the same way.
	 */
	private static int getSdkConfigFileFormInternet(Context mContext,
			String mAppID, String mDeviceID, DJIGerneralListener mListener)
	{
		int getFormInternetResult = -1000;
		String mPackageName = mContext.getPackageName();

		// With app key K and device ID U this is "app_key=K,uuid=U,platform=1,level=2,packageid="
		// followed by the package name.
		String Data = "app_key=" + mAppID + "," + "uuid=" + mDeviceID + ","
				+ "platform=1" + "," + "level=2";

		if (null != mPackageName)
		{
			Data += ("," + "packageid=" + mPackageName);
		}

		String encryptedDataBase64Str = null;
		try
		{
			byte[] data = Data.getBytes();
			byte[] encryptedData = AES256Encryption.encrypt(Data.getBytes(),
					mRequestUrlKey);
			encryptedDataBase64Str = new String(Base64.encode(encryptedData));
		} catch (Exception e)
		{
			e.printStackTrace();
			encryptedDataBase64Str = null;
		}

		if (null == encryptedDataBase64Str)
		{
			SDK_LEVEL = 0;
			getFormInternetResult = -16; // Encryption failure
			return getFormInternetResult;
		}
		String mUrl = mServerUrl + "app_key=" + mAppID + "&" + "data="
				+ StringToURLEncoder(encryptedDataBase64Str);
		String mContent = "";
		try
		{
			// A network failure is only logged; mContent stays "" and the decoding below ends in
			// -14.
			mContent = getContentFromUrl(mUrl);
		} catch (Exception e)
		{
			Log.e(TAG, e.getMessage());

		}

		// Removes the line breaks added by getContentFromUrl before Base64 decoding; this stripped
		// text is also what gets stored.
		mContent = mContent.replace("\n", "");
		String mDecryptedContent = "";

		try
		{
			byte[] mContentDataByte = Base64.decode(mContent);
			byte[] mDecryptedContentData = AES256Encryption.decrypt(
					mContentDataByte, "Android@" + mAppID);
			mDecryptedContent = new String(mDecryptedContentData);

		} catch (Exception e)
		{
			e.printStackTrace();
			mDecryptedContent = "";
		}

		if (mDecryptedContent.length() <= 11)
		{
			SDK_LEVEL = 0;
			getFormInternetResult = -14; // parser error
			return getFormInternetResult;
		}

		if (!mDecryptedContent.startsWith("{\"sdkconfig\""))
		{
			getFormInternetResult = -14; // parser error
			return getFormInternetResult;
		}

		int result = -1000;
		result = parserJson(mContext, mDecryptedContent, mAppID, mDeviceID);

		// Only success writes the file, deleting any old copy first; the 0 result reaches the
		// listener here, not in checkPermission.
		if (result == 0) // 成功
		{
			if (checkSdkConfigFileExsit(mContext))
			{
				deleteSdkConfigFile(mContext);
			}
			writeSdkConfigToFile(mContext, mContent);
			mListener.onGetPermissionResult(0);
			getFormInternetResult = 0;
			return getFormInternetResult;
		}
		getFormInternetResult = result;
		return getFormInternetResult;
	}

	/**
	 * Checks the stored config as a fallback and reports 0 to the listener on success. On failure
	 * it deletes the file and returns false without notifying, so the caller must report.
	 */
	private static boolean checkSdkConfigFormFile(Context mContext,
			String mAppID, String mDeviceID, DJIGerneralListener mListener)
	{
		String mFileContent = "";
		mFileContent = getSdkConfigFromFile(mContext);
		if (null == mFileContent)
		{
			SDK_LEVEL = 0;
			return false;
		}

		if (mFileContent.equalsIgnoreCase(""))
		{
			SDK_LEVEL = 0;
			return false;
		}

		String mDecryptedFileContent = "";
		try
		{
			byte[] mFileContentDataByte = Base64.decode(mFileContent);
			byte[] mDecryptedFileContentData = AES256Encryption.decrypt(
					mFileContentDataByte, "Android@" + mAppID);
			mDecryptedFileContent = new String(mDecryptedFileContentData);
		} catch (Exception e)
		{
			e.printStackTrace();
			mDecryptedFileContent = "";
		}
		int result = -1000;
		result = parserJson(mContext, mDecryptedFileContent, mAppID, mDeviceID);
		if (result == 0) // 成功
		{
			mListener.onGetPermissionResult(0);
			return true;
		} else
		{
			deleteSdkConfigFile(mContext);
			SDK_LEVEL = 0;
			return false;
		}
	}

	/**
	 * Level from the latest permission check: 0 when refused, otherwise the sdklevel value from
	 * the config.
	 */
	public static int getLevel()
	{
		return SDK_LEVEL;
	}

	/**
	 * Pings the test host for up to 3000 ms to choose a path. Offline, only the stored config is
	 * checked; online, the server is asked and the stored copy can serve as a fallback. Each path
	 * reports exactly one result code to the listener.
	 */
	public static void checkPermission(Context mContext,
			DJIGerneralListener mListener) throws Exception
	{
		boolean result = WifiStateUtil.ping(System.getProperty("dji.ping.host", STAT_TEST_URL), 3000);

		if (!result) // NO connect to internet
		{
			if (!checkSdkConfigFileExsit(mContext)) // not exist SDKConfigFile
			{
				mListener.onGetPermissionResult(-1); // Local don't have
														// permission
				SDK_LEVEL = 0;
				return;
			} else
			{
				String mAppID = getAppID(mContext);

				// App keys must be exactly 24 characters long; the online path applies the same
				// check.
				if (null == mAppID || mAppID.length() != 24)
				{
					mListener.onGetPermissionResult(-2); // AppID is invaild
					SDK_LEVEL = 0;
					return;
				}

				// Stops with -15 before any decryption if the encryption helper reports itself
				// unusable.
				boolean validFlag = AES256Encryption.isValid();
				if (!validFlag)
				{
					mListener.onGetPermissionResult(-15); // Encryption Key
															// invaild
					SDK_LEVEL = 0;
					return;
				}
				String mDeviceID = getDeviceID(mContext);
				if (null == mDeviceID)
				{
					mListener.onGetPermissionResult(-17);// Get DeviceID failure
					SDK_LEVEL = 0;
					return;
				}
				String mFileContent = "";
				mFileContent = getSdkConfigFromFile(mContext);
				if (null == mFileContent)
				{
					mListener.onGetPermissionResult(-14); // parser error
					SDK_LEVEL = 0;
					return;
				}
				if (mFileContent.equalsIgnoreCase(""))
				{
					mListener.onGetPermissionResult(-14); // parser error
					SDK_LEVEL = 0;
					return;
				}

				String mDecryptedFileContent = "";
				try
				{
					byte[] mFileContentDataByte = Base64.decode(mFileContent);
					byte[] mDecryptedFileContentData = AES256Encryption
							.decrypt(mFileContentDataByte, "Android@" + mAppID);
					mDecryptedFileContent = new String(
							mDecryptedFileContentData);
				} catch (Exception e)
				{
					e.printStackTrace();
					mDecryptedFileContent = "";
				}
				int configResult = -1;
				configResult = parserJson(mContext, mDecryptedFileContent,
						mAppID, mDeviceID);
				if (configResult == 0) // 成功
				{
					mListener.onGetPermissionResult(0);
				} else
				{
					// Offline, an invalid stored config is reported as -1, the same as having no
					// file, and the file is deleted.
					mListener.onGetPermissionResult(-1);
					deleteSdkConfigFile(mContext);
					SDK_LEVEL = 0;
				}
				return;
			}

		}

		// have connect to Internet

		String mAppID = getAppID(mContext);

		if (null == mAppID || mAppID.length() != 24)
		{
			mListener.onGetPermissionResult(-2); // AppID is invaild
			SDK_LEVEL = 0;
			return;
		}

		boolean validFlag = AES256Encryption.isValid();
		if (!validFlag)
		{
			mListener.onGetPermissionResult(-15); // Encryption Key invaild
			SDK_LEVEL = 0;
			return;
		}
		String mDeviceID = getDeviceID(mContext);
		if (null == mDeviceID)
		{
			mListener.onGetPermissionResult(-17);// Get DeviceID failure
			SDK_LEVEL = 0;
			return;
		}
		int getFormInternetResult = -1000;

		getFormInternetResult = getSdkConfigFileFormInternet(mContext, mAppID,
				mDeviceID, mListener);

		if (getFormInternetResult == 0) // 成功
		{
			// success was already reported by getSdkConfigFileFormInternet
		} else if (getFormInternetResult == -3 ||
				getFormInternetResult == -14 ||
				getFormInternetResult == -12 ||
				getFormInternetResult == -13 ||
				getFormInternetResult == -1000
		)
		{
			// fall back to the locally stored config
			if (checkSdkConfigFileExsit(mContext))
			{
				// For the fallback codes, a stored config that still validates reports 0 and the
				// server's code is dropped; otherwise the server's code is reported.
				if (!checkSdkConfigFormFile(mContext, mAppID, mDeviceID,
						mListener))
				{
					mListener.onGetPermissionResult(getFormInternetResult);
				}
			} else
			{
				mListener.onGetPermissionResult(getFormInternetResult);
			}
		} else // error
		{
			// Any other server code, such as -4, -5 or -16, deletes the stored config, so a later
			// offline check will report -1.
			if (checkSdkConfigFileExsit(mContext))
			{
				deleteSdkConfigFile(mContext);
			}
			mListener.onGetPermissionResult(getFormInternetResult);
		}

	}
}
