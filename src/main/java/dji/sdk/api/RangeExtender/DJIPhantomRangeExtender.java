/*
 * Drives a Wi-Fi range extender over an SSH session. connectRangeExtender binds a terminal
 * service, which opens a bridge to the requested ssh URI, and SSHStateReceiver turns connect or
 * disconnect broadcasts into delayed messages on StateHandler. On connect the handler reads the
 * repeater settings into static fields. Bind, rename and password requests rewrite the config
 * through the bridge relay; after fixed delays the handler reads it back, compares it with the
 * requested value, reports through the stored callback and sends reboot on a match. All status
 * lives in static fields shared by every instance, so connectRangeExtender must succeed before the
 * other calls do anything.
 */
package dji.sdk.api.RangeExtender;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import dji.sdk.api.DJIDrone;
import dji.sdk.interfaces.DJIRangeExtenderActionCallback;
import dji.sdk.tcp.relay.RelayCmd;
import dji.sdk.util.WifiStateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talrelix.service.TerminalBridge;
import org.talrelix.service.TerminalManager;

public class DJIPhantomRangeExtender extends DJIRangeExtender{

	public static final String TAG = "DJIPhantomRangeExtender";
	
	private Context mContext;
	
	public static final String SSHConnectReceiver = "android.intent.action.sshconnect";
	public static final String SSHDisconnectReceiver = "android.intent.action.sshdisconnect";
	/**
	 * Registered by connectRangeExtender and unregistered by disconnectRangeExtender; null when no
	 * registration is live.
	 */
	SSHStateReceiver receiver;
	
	/**
	 * Service instance set in onServiceConnected and cleared in onServiceDisconnected, so it is
	 * null whenever the service is not bound.
	 */
	protected TerminalManager bound = null;

	/**
	 * Bind attempts since the last connect call, the first included; MSG_SSH_DISCONNECTED stops
	 * retrying once this reaches 3.
	 */
	private static int SshConnectTimes = 0;
	private static boolean NeedBindSSHService = false;
	/**
	 * True between a bindService call and its unbind; the disconnect paths unbind only while it is
	 * set.
	 */
	private static boolean BindSSHServiceFlag = false;
	/**
	 * Set only by MSG_SSH_CONNECTED; while false the getters return "" and the three write
	 * requests report failure at once.
	 */
	private static boolean SshConnectFlag = false;
	/**
	 * Whether the last read found a binding (parse result 2); rename and password writes then use
	 * WriteConfigFile with the stored MAC and SSID so the binding survives, otherwise
	 * WriteDefaultConfigFile.
	 */
	private static boolean HaveBindedFlag = false;
	
	/**
	 * Repeater settings read at connect; each write passes all of them back with one field
	 * changed, so the others are kept.
	 */
	private static String WifiReapterSSID = null;
	private static String BindedSsid = null;
	private static String BindedMac = null;
	/**
	 * Requested binding values held until the read-back in MSG_SSH_READ_CONFIG_FILE compares them.
	 */
	private static String WifiNewBindSsid = null;
	private static String WifiNewBindMac = null;
	private static String WifiRenameSsid = null;
	private static String WifiReapterTxPower = null;
	private static String WifiReapterEncryption = null;
	private static String WifiReapterKey = null;
	private static String WifiNewPassword = null;
	/**
	 * Message codes handled only by StateHandler.dispatchMessage; the MSG_SSH_REBOOT branch does
	 * nothing.
	 */
	static final int MSG_SSH_CONNECTED = 0;
	static final int MSG_SSH_DISCONNECTED = 1;
	static final int MSG_SSH_NONEED_CONNECT = 2;
	static final int MSG_SSH_PUT_CONFIG_FILE = 3;
	static final int MSG_SSH_READ_CONFIG_FILE = 4;
	static final int MSG_SSH_REBOOT = 5;
	static final int MSG_SSH_RECONNECT = 6;
	// 1 = bind camera, 2 = rename SSID, 3 = set password
	private static int mActionType = 0;
	
	/**
	 * Bridge for the requested URI, set in onServiceConnected; StateHandler and the write requests
	 * reach the relay through it.
	 */
	public TerminalBridge requestedBridge;
	/**
	 * Built in connectRangeExtender; its fragment is the nickname used to find or open the bridge.
	 */
	protected Uri requested;
	private DJIRangeExtenderActionCallback mActionCallback = null;
	
	/**
	 * Returns true in every case, so each level-1 guard below passes.
	 */
	private static boolean checkLevel1IsValid(){
		return true;
	}
	
	/**
	 * True only when DJIDrone.getLevel() returns 2.
	 */
	private static boolean checkLevel2IsValid(){
		if(DJIDrone.getLevel() == 2){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Each broadcast is handled 1 s later on StateHandler; action names match ignoring case, and
	 * any other action is dropped.
	 */
	public class SSHStateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String recvAction = intent.getAction();
			if(SSHConnectReceiver.equalsIgnoreCase(recvAction)){
				StateHandler.sendMessageDelayed(StateHandler.obtainMessage(MSG_SSH_CONNECTED),1000);
			}else if(SSHDisconnectReceiver.equalsIgnoreCase(recvAction)){
				StateHandler.sendMessageDelayed(StateHandler.obtainMessage(MSG_SSH_DISCONNECTED),1000);
			}
		}
	}
	
    /**
     * Handed to the service in onServiceConnected; msg.obj must be a TerminalBridge, and it is
     * closed only when it is awaiting close.
     */
    protected Handler disconnectHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		TerminalBridge bridge = (TerminalBridge) msg.obj;

            if (bridge.isAwaitingClose())
                closeBridge(bridge);
    	}
    };

    private void closeBridge(TerminalBridge bridge) {
    }

    /**
     * One callback object serves every bind and retry, and unbindService must be given this same
     * object.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            bound = ((TerminalManager.TerminalBinder) service).getService();
            bound.disconnectHandler = disconnectHandler;
            bound.setResizeAllowed(true);

            // With no requested URI the nickname is null and no bridge is opened.
            String requestedNickname = (requested != null) ? requested.getFragment() : null;
            requestedBridge = bound.getConnectedBridge(requestedNickname);

            /* If we dont currently have a bridge to the requested URI,
             * create it.
             */
            if (requestedNickname != null && requestedBridge == null) {
                try {
                    requestedBridge = bound.openConnection(requested);
                } catch (Exception e) {
                    // No bridge and no connect broadcast follow, so the caller is told of the failure.
                    StateHandler.sendMessage(StateHandler.obtainMessage(MSG_SSH_NONEED_CONNECT));
                }
            }
        }

        // Detaches every bridge's prompt handler, holding the list's lock while iterating, then
        // drops both cached references.
        public void onServiceDisconnected(ComponentName className) {
            // Remove ourselves from the PromptHelper bridge list.
            synchronized (bound.bridges) {
                for (TerminalBridge bridge : bound.bridges)
                    bridge.promptHelper.setHandler(null);
            }

            // Clear out our SSHService reference
            bound = null;

            // Also clear out our nulled, cached bridge reference
            requestedBridge = null;
        }
    };
	
	
	/**
	 * Serial state machine: CONNECTED and DISCONNECTED come from the receiver, NONEED_CONNECT from
	 * connect or a failed open, PUT_CONFIG and then READ_CONFIG after a write request, and
	 * RECONNECT after a failed try.
	 */
	private Handler StateHandler = new Handler(){
        public void dispatchMessage(Message msg){
        	if(msg.what == MSG_SSH_CONNECTED){
        		int parserInfoFlag = 0;
        		SshConnectFlag = true;
        		SshConnectTimes = 0;
        		try{
        			// Result 1 means repeater settings with no binding and 2 means a binding as
        			// well; any other result or an exception leaves the cached fields unchanged,
        			// yet success is still reported below.
        			parserInfoFlag = requestedBridge.relay.parserReapterInfo();  
        		}catch(Exception e){
        			parserInfoFlag = 0;
        		}

        		if(parserInfoFlag == 1){
        			HaveBindedFlag = false;
        			WifiReapterSSID = requestedBridge.relay.getRepeaterSSID();
        	    	WifiReapterTxPower =requestedBridge.relay.getRepeaterTxPower();
        	    	WifiReapterEncryption = requestedBridge.relay.getRepeaterEncryption();
        	    	WifiReapterKey = requestedBridge.relay.getRepeaterKey();
        		}else if(parserInfoFlag == 2){
        			HaveBindedFlag = true;
        			BindedSsid = requestedBridge.relay.getBindedSSID();
        			BindedMac = requestedBridge.relay.getBindedMac();
        			WifiReapterSSID = requestedBridge.relay.getRepeaterSSID();
        	    	WifiReapterTxPower =requestedBridge.relay.getRepeaterTxPower();
        	    	WifiReapterEncryption = requestedBridge.relay.getRepeaterEncryption();
        	    	WifiReapterKey = requestedBridge.relay.getRepeaterKey();
        		}
        		
       		
        		SshConnectFlag = true;
        		if(mActionCallback != null){
        			mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Connect_Result_Successed);
        		}
        	}else if(msg.what == MSG_SSH_DISCONNECTED){
        		// Three attempts are allowed: connect makes the count 1, and each RECONNECT adds
        		// one, so after 1 → 2 → 3 the next disconnect reports failure instead of retrying.
        		if(SshConnectTimes >= 3){
        			SshConnectTimes = 0;
        			SshConnectFlag = false;
        			if(mActionCallback != null){
            			mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Connect_Result_Failed);
            		}
        		}else{
            		SshConnectFlag = false;
            		// With no bind marked, a disconnect only clears the connected flag and
            		// schedules nothing.
            		if(BindSSHServiceFlag){
            			BindSSHServiceFlag = false;
            			requestedBridge.dispatchDisconnect(true);
            			try{
    	        			// Unbind errors are ignored so the retry is still scheduled.
    	        			mContext.unbindService(connection);
    	        		}catch(Exception e){

    	        		}
            			StateHandler.sendMessageDelayed(StateHandler.obtainMessage(MSG_SSH_RECONNECT),1500);   //ReConnect 
            		}
        		}
        	}else if(msg.what == MSG_SSH_NONEED_CONNECT){
        		SshConnectFlag = false;
        		if(mActionCallback != null){
        			mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Connect_Result_Failed);
        		}
        	}else if(msg.what == MSG_SSH_PUT_CONFIG_FILE){
        		// Reads back the file the request just wrote; it is parsed 1 s later so the read
        		// can finish.
        		requestedBridge.relay.ReadConfigFile();
        		StateHandler.sendMessageDelayed(StateHandler.obtainMessage(MSG_SSH_READ_CONFIG_FILE),1000);
        	}else if(msg.what == MSG_SSH_READ_CONFIG_FILE){
        		// mActionType picks the value to check: 1 the binding, 2 the SSID, 3 the key. Each
        		// match ignores case and sends the success callback before the reboot command.
        		int parserInfoFlag = requestedBridge.relay.parserReapterInfo();
        		if(mActionType == 1){
        			if(parserInfoFlag == 2){		 		
        				String BindSsidAfter = "";
        				String BindMacAfter = "";
        				BindSsidAfter = requestedBridge.relay.getBindedSSID();
        				BindMacAfter = requestedBridge.relay.getBindedMac();
        				if((BindSsidAfter != null) && (BindMacAfter != null)){
        					// Both must match; for example a requested MAC "aa:bb" and a read-back
        					// "AA:BB" count as equal.
        					if(((WifiNewBindSsid.equalsIgnoreCase(BindSsidAfter))&&(WifiNewBindMac.equalsIgnoreCase(BindMacAfter)))){
        						BindedSsid = BindSsidAfter;
        						BindedMac = BindMacAfter;
        						if(mActionCallback != null){
        		        			mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Bind_Result_Successed);
        		        		}
        						requestedBridge.relay.SetRebootCmd();
        		    		}else{
        		    			if(mActionCallback != null){
        		            		mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Bind_Result_Failed);
        		            	}
        		    		}
        				}else{
        					if(mActionCallback != null){
        	            		mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Bind_Result_Failed);
        	            	}
        				}
        			}else{
        				if(mActionCallback != null){
		            		mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Bind_Result_Failed);
		            	}
        			}
        		}else if(mActionType == 2){
        			if((parserInfoFlag == 1) || (parserInfoFlag == 2)){
        				String RepeaterSSID = "";
        				RepeaterSSID = requestedBridge.relay.getRepeaterSSID();
        				if((WifiRenameSsid != null) && (RepeaterSSID != null)){
        					if(RepeaterSSID.equalsIgnoreCase(WifiRenameSsid)){
        						if(mActionCallback != null){
                        			mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Rename_Result_Successed);
                        		}
        						requestedBridge.relay.SetRebootCmd();
        					}else{
        						if(mActionCallback != null){
                            		mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Rename_Result_Failed);
                            	}
        					}
        				}else{
        					if(mActionCallback != null){
                        		mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Rename_Result_Failed);
                        	}
        				}
        			}else{
        				if(mActionCallback != null){
                    		mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Rename_Result_Failed);
                    	}
        			}
        		}else if(mActionType == 3){     
        			if((parserInfoFlag == 1) || (parserInfoFlag == 2)){
        				String key = "";
        				key = requestedBridge.relay.getRepeaterKey();
        				if((WifiNewPassword != null) && (key != null)){
        					if(key.equalsIgnoreCase(WifiNewPassword)){
        						if(mActionCallback != null){
                        			mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.SetPassword_Result_Successed);
                        		}
        						requestedBridge.relay.SetRebootCmd();
        					}else{
        						if(mActionCallback != null){
                            		mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.SetPassword_Result_Failed);
                            	}
        					} 
        				}else{
        					if(mActionCallback != null){
                        		mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.SetPassword_Result_Failed);
                        	}
        				} 
        			}else{
        				if(mActionCallback != null){
                    		mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.SetPassword_Result_Failed);
                    	}
        			}
        		}
        	}else if(msg.what == MSG_SSH_REBOOT){
        		

        	}else if(msg.what == MSG_SSH_RECONNECT){
        		// A connect that succeeded while the retry waited ends the retry chain.
        		if(SshConnectFlag){
        			return;
        		}

        		// Each retry rebinds with the same connection object and counts toward the
        		// three-attempt limit.
        		mContext.bindService(new Intent(mContext, TerminalManager.class), connection, Context.BIND_AUTO_CREATE);
        		BindSSHServiceFlag = true;
        		SshConnectTimes++;
        	}
        	
        }
    };
    
	/**
	 * Accepts only ASCII letters, digits and underscore across the whole string: "abc_12" passes,
	 * "abc-12" fails. The pattern also matches an empty string.
	 */
	private boolean RepeaterSsidCheck(String ssid){
		String strPattern = "[A-Z0-9a-z_]*";
		Pattern pattern = Pattern.compile(strPattern);
		Matcher matcher = pattern.matcher(ssid);
		return matcher.matches();
	}
	
	/**
	 * Letters and digits only; unlike the SSID check, underscore is rejected.
	 */
	private boolean RepeaterPasswordCheck(String password){
		String strPattern = "[A-Z0-9a-z]*";
		Pattern pattern = Pattern.compile(strPattern);
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}

	@Override
	public void destroy() {

	}

	@Override
	public int getRangeExtenderPowerLevel() {
		if(!checkLevel1IsValid()){
			return -1;
		}
		return RelayCmd.get_repeater_power();
	}

	@Override
	public void connectRangeExtender(Context context,DJIRangeExtenderActionCallback mCallback) {
		if(!checkLevel1IsValid()){
			return;
		}
		 
		// A receiver left by an earlier connect goes, so each broadcast is handled once.
		if(receiver != null){
			mContext.unregisterReceiver(receiver);
		}
		// The old receiver is unregistered first because it was registered on the previous
		// context.
		mContext = context;
		String wifissid = "";
		BindSSHServiceFlag = false;
		SshConnectFlag = false;
		SshConnectTimes = 0;
		requested = Uri.parse(String.format("ssh://root@%1$s/#root@%1$s", System.getProperty("dji.rangeextender.address", "192.168.1.2:22")));
		
		receiver = new SSHStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SSHConnectReceiver);
		filter.addAction(SSHDisconnectReceiver);
		mContext.registerReceiver(receiver,filter);
		
		// Binding goes ahead only on active Wi-Fi whose SSID starts with the expected prefix,
		// ignoring case; otherwise failure is reported after 200 ms.
		boolean wificonnected = WifiStateUtil.isWifiActive(mContext);
		if(!wificonnected){
			NeedBindSSHService = false;
		}else{
			wifissid = WifiStateUtil.getWifiSSID(mContext);
			if(wifissid != null){
				if(wifissid.toLowerCase().startsWith("phantom")){
					NeedBindSSHService = true;
				}else{
					NeedBindSSHService = false;
				}
			}else{
				NeedBindSSHService = false;
			}
		}
		
		if(!NeedBindSSHService){					
			StateHandler.sendMessageDelayed(StateHandler.obtainMessage(MSG_SSH_NONEED_CONNECT),200);
		}else{ 
			mContext.bindService(new Intent(mContext, TerminalManager.class), connection, Context.BIND_AUTO_CREATE);
			
			// Holds the network SSID as the repeater SSID until MSG_SSH_CONNECTED reads the real
			// one.
			WifiReapterSSID = wifissid;
			BindSSHServiceFlag = true;
			// Counts this first bind attempt toward the retry limit.
			SshConnectTimes++;
		}
		
		// Stored after the message or bind is queued; queued messages run later, so they see this
		// callback.
		mActionCallback = mCallback;
	}

	@Override
	public void disconnectRangeExtender(Context context,DJIRangeExtenderActionCallback mCallback) {
		if(!checkLevel1IsValid()){
			return;
		}
		
		mContext = context;
		// Cleared first so getters return "" and write requests fail from now on.
		SshConnectFlag = false;
		if(BindSSHServiceFlag){   
			try{
				if(requestedBridge != null){
					requestedBridge.dispatchDisconnect(true);
				}
				mContext.unbindService(connection);
			}catch(Exception e){
			}
		}
		// Unregisters the receiver set up by connectRangeExtender; success is reported whether or
		// not a session existed.
		mContext.unregisterReceiver(receiver);
		receiver = null;
		mActionCallback = mCallback;
		mActionCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.DisConnect_Result_Successed);
	}

	@Override
	public String getCurrentBindingMAC() {
		if(!checkLevel1IsValid()){
			return "";
		}
		// Returns the MAC from the last read with result 2 or the last confirmed bind, which is
		// null if neither has happened.
		if(SshConnectFlag){
			return BindedMac;
		}else{
			return "";
		}
	}

	@Override
	public String getCurrentBindingSSID() {
		if(!checkLevel1IsValid()){
			return "";
		}
		// Like the MAC getter, the value is null until a binding has been read or confirmed.
		if(SshConnectFlag){
			return BindedSsid;
		}else{
			return "";
		}
	}

	@Override
	public String getRangeExtenderWifiPassword() {
		if(!checkLevel1IsValid()){
			return "";
		}
		// Returns the key read at connect; a confirmed password change does not update this field.
		if(SshConnectFlag){
			return WifiReapterKey;
		}else{
			return "";
		}
	}

	@Override
	public void bindRangeExtenderWithCameraMAC(String macAddr, String ssid,DJIRangeExtenderActionCallback mCallback) {
		if(!checkLevel1IsValid()){
			return;
		}
		// Fails at once without a session or with a null argument; nothing is written then.
		if((!SshConnectFlag) || (macAddr == null) || (ssid == null)){
			mCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Bind_Result_Failed);
			return;
		}else{
			mActionType = 1;
			mActionCallback = mCallback;
			WifiNewBindSsid = ssid;
			WifiNewBindMac = macAddr;
			
			// With encryption "none" the key goes in unchanged; otherwise it is wrapped as an
			// option key line for the config.
			if("none".equalsIgnoreCase(WifiReapterEncryption)){
				requestedBridge.relay.WriteConfigFile(macAddr,ssid,WifiReapterSSID,WifiReapterTxPower,WifiReapterEncryption,WifiReapterKey);
			}else{
				requestedBridge.relay.WriteConfigFile(macAddr,ssid,WifiReapterSSID,WifiReapterTxPower,WifiReapterEncryption,("option key '" + WifiReapterKey + "'"));
			}
			
			// Starts the read-back chain: PUT_CONFIG after 1.5 s, READ_CONFIG 1 s later.
			StateHandler.sendMessageDelayed(StateHandler.obtainMessage(MSG_SSH_PUT_CONFIG_FILE),1500);
		}
	}

	@Override
	public void renameSsidOfRangeExtender(String newSsid, DJIRangeExtenderActionCallback mCallback) {
		if(!checkLevel1IsValid()){
			return;
		}
		if((!SshConnectFlag)||(newSsid == null)){
			mCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Rename_Result_Failed);
			return;
		}else{
			WifiRenameSsid = newSsid;
			// Rules in order: the required prefix (case-sensitive), at most 32 characters, then
			// letters, digits and underscore only.
			if(!WifiRenameSsid.startsWith("Phantom_")){
				mCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Rename_Result_Failed);
				return;
			}
			
			if(WifiRenameSsid.length() > 32){
				mCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Rename_Result_Failed);
				return;
			}
			
			if(!RepeaterSsidCheck(WifiRenameSsid)){
				mCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.Rename_Result_Failed);
				return;
			}
			// Power defaults to "0" when connect never read a value, so the write gets no null.
			if(WifiReapterTxPower == null){
				WifiReapterTxPower = "0";
			}

			// The current encryption and key are kept; only the SSID changes.
			if("none".equalsIgnoreCase(WifiReapterEncryption)){
				if(HaveBindedFlag){
					requestedBridge.relay.WriteConfigFile(BindedMac,BindedSsid,WifiRenameSsid,WifiReapterTxPower,WifiReapterEncryption,WifiReapterKey);
				}else{
					requestedBridge.relay.WriteDefaultConfigFile(WifiRenameSsid,WifiReapterTxPower,WifiReapterEncryption,WifiReapterKey);
				}
			}else{
				if(HaveBindedFlag){
					requestedBridge.relay.WriteConfigFile(BindedMac,BindedSsid,WifiRenameSsid,WifiReapterTxPower,WifiReapterEncryption,("option key '" + WifiReapterKey + "'"));
				}else{
					requestedBridge.relay.WriteDefaultConfigFile(WifiRenameSsid,WifiReapterTxPower,WifiReapterEncryption,("option key '" + WifiReapterKey + "'"));
				}
			}
			// Set only for a request that is written, so a rejected one leaves a pending check alone.
			mActionType = 2;
			mActionCallback = mCallback;
			
            StateHandler.sendMessageDelayed(StateHandler.obtainMessage(MSG_SSH_PUT_CONFIG_FILE),1500);
		}
	}

	@Override
	public void setRangeExtenderWifiPassword(String password, DJIRangeExtenderActionCallback mCallback) {
		if(!checkLevel1IsValid()){
			return;
		}
		if((!SshConnectFlag)||(password == null)){
			mCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.SetPassword_Result_Failed);
			return;
		}else{
			WifiNewPassword = password;
			// An empty password switches encryption to "none" with no key, skipping the length and
			// character checks.
			if("".equalsIgnoreCase(WifiNewPassword)){
				if(WifiReapterTxPower == null){
	    			WifiReapterTxPower = "0";
	    		}
				if(HaveBindedFlag){
					requestedBridge.relay.WriteConfigFile(BindedMac,BindedSsid,WifiReapterSSID,WifiReapterTxPower,"none",WifiNewPassword);
				}else{
					requestedBridge.relay.WriteDefaultConfigFile(WifiReapterSSID,WifiReapterTxPower,"none",WifiNewPassword);
				}
			}else{
				// A non-empty password needs 8 to 16 letters or digits and switches to "psk2":
				// "abc12345" (8) passes, "abc1234" (7) and any 17-character value fail.
				if(WifiNewPassword.length() > 16){
					mCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.SetPassword_Result_Failed);
					return;
				}
				if(WifiNewPassword.length() < 8){
					mCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.SetPassword_Result_Failed);
					return;
				}
				if(!RepeaterPasswordCheck(WifiNewPassword)){
					mCallback.onResult(DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult.SetPassword_Result_Failed);
					return;
				}
				if(WifiReapterTxPower == null){
	    			WifiReapterTxPower = "0";
	    		}
				
				if(HaveBindedFlag){
					requestedBridge.relay.WriteConfigFile(BindedMac,BindedSsid,WifiReapterSSID,WifiReapterTxPower,"psk2",("option key '" + WifiNewPassword + "'"));
				}else{
					requestedBridge.relay.WriteDefaultConfigFile(WifiReapterSSID,WifiReapterTxPower,"psk2",("option key '" + WifiNewPassword + "'"));
				}
			}
			// Set only for a request that is written, so a rejected one leaves a pending check alone.
			mActionType = 3;
			mActionCallback = mCallback;
			// Same read-back chain as bind; the check compares the stored key with
			// WifiNewPassword.
			StateHandler.sendMessageDelayed(StateHandler.obtainMessage(MSG_SSH_PUT_CONFIG_FILE),1500);
		}
	}


}
