/*
 * Decides whether the application is still licensed, either from a local trial window or from an
 * expiry time fetched from a licence server. init finds licence.properties on the context class
 * path and derives the WEB-INF/classes directory from its URL. It then reads the server URL and
 * loads or creates a gzip-compressed, serialized LocalLicence cache in that directory. doCheck
 * uses the local trial check when no server URL is set and the server check otherwise; the server
 * check refreshes the cached expiry when it is unset, past or stale, and writes the cache back.
 * The lic field is shared by every check, so init must run before doCheck.
 */
package iuap.portal.lic;

import com.galnovex.uap.ieop.licclient.ClientLicenceHelper;

import iuap.portal.exception.PortalRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenceChecker {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Trial length in days; with daymillisecond it gives 183 * 86400000 = 15,811,200,000 ms added
	 * to the first-run time, computed as long because daymillisecond is long.
	 */
	private static final int freeDays = 183;
	private static final long daymillisecond = 86400000; // 24 *60 * 60*1000;
	/**
	 * Product code sent to the licence server with each expiry request.
	 */
	public static final String prod_code = "1229";
	private static final String licencePropertyFile = "/licence.properties";
	/**
	 * Resolved as a child of appDir, so the cache sits beside the class files.
	 */
	private static final String localLicenceFile = "/localLicence.cache";
	/**
	 * Null or blank selects the local trial check in doCheck.
	 */
	private String licenceServer=null;
	private String appDir = null;
	/**
	 * Stays null until init, so both check methods depend on init having run.
	 */
	private LocalLicence lic = null;
	
	public void init(){
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		URL lpr = cl.getResource(licencePropertyFile);
		if(lpr == null)throw new  IllegalStateException("can't find licence.properties in class path!");
		// Keeps everything before the first "WEB-INF" in the resource path and appends
		// "WEB-INF/classes"; e.g. "/srv/app/WEB-INF/classes/licence.properties" gives
		// "/srv/app/WEB-INF/classes". A path without "WEB-INF" keeps the whole path with the
		// suffix appended.
		appDir = lpr.getFile().split("WEB-INF")[0] + "WEB-INF/classes";
		appDir = new File(appDir).getAbsolutePath();
		Properties licenceProperties = new Properties();
		InputStream fis = null;
		try{
			fis = cl.getResourceAsStream(licencePropertyFile);
			licenceProperties.load(fis);
		}catch(IOException e){
			throw new PortalRuntimeException("read licence.properties error",e);
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					logger.debug("close licence.properties stream error",e);;
				}
			}
		}
		// readLocalLicence and writeLocalLicence need appDir, which is already set above.
		licenceServer = licenceProperties.getProperty("licence.serverUrl");
		lic = initLocalLicence();
	}

	public void doCheck() throws LicenceException{
		boolean pass = false;
		if(licenceServer==null || licenceServer.trim().length()==0){
			if(logger.isDebugEnabled())logger.debug("licence Server not config,check if in free days");
			pass = checkByLocalTime();
		}else{
			if(logger.isDebugEnabled())logger.debug("licence Server configed,check by server");
			pass = checkByServerTime();
		}
		
		if(!pass){
			throw new LicenceException("已经超过免费许可的试用期!");
		}
		
	}
	
	
	/**
	 * Returns the cached licence, or builds one when no readable cache exists: the host IPs as
	 * uname, a trial ending freeDays from now, and zeroed server fields so the first server check
	 * must fetch. The new record is written straight away so the trial start survives restarts.
	 */
	protected LocalLicence initLocalLicence(){
		long currentTime = System.currentTimeMillis();
		LocalLicence ll = readLocalLicence();
		if(ll==null){
			if(logger.isDebugEnabled())logger.debug("maybe it's the first time to run the system");
			ll = new LocalLicence();
			try{
				ll.setUname(getHostIP());
			} catch (SocketException e) {
				// A fixed fallback name lets the record still be created when interfaces can't be
				// listed.
				ll.setUname("unknow");
				logger.error(e.getMessage(),e);
			}
			ll.setInitTs(currentTime);
			ll.setLocalExpireTs(currentTime + freeDays * daymillisecond);
			ll.setServerExpireTs(0);
			ll.setServerLastChkTs(0);
			writeLocalLicence(ll);
		}
		return ll;
	}
	
	/**
	 * Passes only strictly before localExpireTs; a time equal to or after it fails.
	 */
	protected boolean checkByLocalTime() {
		long currentTime = System.currentTimeMillis();
		if(currentTime < lic.getLocalExpireTs()){
			if(logger.isDebugEnabled())logger.debug("check local licence pass: not reach the local expireTs");
			return true;
		}
		return false;
	}

	protected boolean checkByServerTime() throws LicenceException {
		long currentTime = System.currentTimeMillis();
		long serverExpireTime = lic.getServerExpireTs();
		// Refreshes when the expiry is 0 or -1, already past, or the last server check is more
		// than 28 days (2,419,200,000 ms) old; otherwise the cached expiry is used without
		// contacting the server.
		if (serverExpireTime == 0 || serverExpireTime == -1 || serverExpireTime < currentTime || lic.getServerLastChkTs() < (currentTime - daymillisecond * 28)) {
			if (logger.isDebugEnabled())
				logger.debug("update expire time from license server");
			String identity;
			try {
				identity = getIdentity();
			} catch (Throwable e) {
				throw new LicenceException("get hardware id failed");
			}
			serverExpireTime = getLicenceServerExpireTime(lic.getUname(), identity);
			// Stored even when the fetch returned 0, which meets the refresh condition again on
			// the next call.
			lic.setServerExpireTs(serverExpireTime);
			lic.setServerLastChkTs(currentTime);
			writeLocalLicence(lic);
		}
		if (serverExpireTime > currentTime) {
			if (logger.isDebugEnabled())
				logger.debug("check licence server OK: in validity");
			return true;
		}
		// 0 is the value getLicenceServerExpireTime returns on any exception, so a server error
		// falls back to the local trial window.
		if (serverExpireTime == 0) {
			logger.error("check licence server error: maybe had exception.use local free time check");
			return checkByLocalTime();
		}
		// Any other value that is not in the future, such as -1 or a past time, is treated as
		// expired.
		logger.error("check licence server error: beyond the validity");
		throw new LicenceException("许可已过期.");
	}
	
	
	
	 /**
	  * Returns the first element of the array from ClientLicenceHelper.getLicence, or 0 when that
	  * call throws.
	  */
	 private long getLicenceServerExpireTime(String userName, String identity) {
	        try {
	        	long[] tms = ClientLicenceHelper.getLicence(licenceServer, userName, identity, prod_code, System.currentTimeMillis());
	        	return tms[0];
	        } catch (Exception e) {
	            logger.error("ClientLicenceHelper.getLicence exception", e);
	            return 0;
	        }
	 }
	 
	 
	 /**
	  * Returns null when the file is missing or can't be decompressed or deserialized, which makes
	  * initLocalLicence start a new record.
	  */
	 private LocalLicence readLocalLicence(){
		 File f = new File(appDir,localLicenceFile);
		 if(!f.exists())return null;
		 FileInputStream fis = null;
		 GZIPInputStream gis = null;
		 try {
			fis = new FileInputStream(f);
			gis = new GZIPInputStream(fis);
			// The cast to LocalLicence happens inside the try, so a stored object of another type
			// is handled like a read error.
			return SerializationUtils.deserialize(gis);
		} catch (Exception e) {
			logger.error("readLocalLicence exception",e);
			return null;
		}finally{
			IOUtils.closeQuietly(gis);
			IOUtils.closeQuietly(fis);
		}
	 }
	 
	 /**
	  * Rewrites the whole file each time; errors are only logged, so the in-memory licence keeps
	  * its values even if the write fails.
	  */
	 private void writeLocalLicence(LocalLicence localLicence){
		 File f = new File(appDir,localLicenceFile);
		 if(!f.exists()){
			 try {
				f.createNewFile();
			} catch (IOException e) {
				logger.debug("create new File exception",e);
			}
		 }
		 FileOutputStream fos = null;
		 GZIPOutputStream gos = null;
		 try{
			fos = new FileOutputStream(f);
			gos = new GZIPOutputStream(fos);
			SerializationUtils.serialize(localLicence, gos);
		 }catch(Exception e){
			 logger.error("writeLocalLicence exception",e);
		 }finally{
			// Closing the gzip stream first writes its trailer before the file stream closes.
			IOUtils.closeQuietly(gos);
			IOUtils.closeQuietly(fos);
		 }
	 }
	 
	 /**
	  * Joins the IPv4 addresses of every interface that has a hardware address with "/", e.g.
	  * addresses A and B give "A/B"; returns an empty string when none qualify.
	  */
	 private String getHostIP() throws SocketException{
		 Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
		 List<String> identity = new ArrayList<String>();
		 while (netInterfaces.hasMoreElements()) {
		     NetworkInterface ni = netInterfaces.nextElement();
		     byte[] macs = ni.getHardwareAddress();
		     if(macs==null || macs.length==0)continue;
		     Enumeration<InetAddress> addresses = ni.getInetAddresses();
		     while(addresses.hasMoreElements()){
		    	 InetAddress ip = addresses.nextElement();
		    	 if(ip != null && (ip instanceof Inet4Address)){
		    		 identity.add(ip.getHostAddress());
		    	 }
		     }
		 }
		 return StringUtils.join(identity, "/");
	 }

	 /**
	  * Hex of the first interface, in enumeration order, with a non-empty hardware address, as
	  * lowercase pairs with no separator; e.g. bytes 0x0A, 0xFF give "0aff".
	  */
	 private String getIdentity() throws SocketException {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
			String identity = null;
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface ni = netInterfaces.nextElement();
				byte[] macs = ni.getHardwareAddress();
				if (macs == null || macs.length == 0)
					continue;
				identity = "";
				for (byte b : macs) {
					identity += toHexString(b);
				}
				break;
			}
			if (identity == null) {
				throw new PortalRuntimeException("can not get mac address");
			}
			return identity;
	 }
	 
	 /**
	  * Masking to the low byte maps negative bytes into 00–ff, and single digits are padded; e.g.
	  * -1 gives "ff" and 5 gives "05".
	  */
	 private static String toHexString(int integer) {
			String hex = Integer.toHexString(integer & 0xff);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			return hex;
		}
	
}
