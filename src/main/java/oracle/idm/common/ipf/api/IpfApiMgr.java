package oracle.idm.common.ipf.api;

import java.util.logging.Logger;

import oracle.idm.common.ipf.api.exception.ConfigException;
import oracle.idm.common.ipf.api.exception.OperationNotSupportedException;
import oracle.idm.common.ipf.dpi.IdentityStoreDpi;
import oracle.idm.common.ipf.dpi.PasswordPolicyDpi;
import oracle.idm.common.ipf.spi.ipf.IpfSpiIpf;
import oracle.idm.common.ipf.spi.ipfoblix.IpfSpiIpfOblix;
import oracle.idm.common.ipf.util.IPFClassLoaderUtil;
import oracle.idm.common.ipf.util.IPFLogger;

/**
 * Static factory that picks the IpfApi implementation by mode. The overloads differ only in how
 * the password-policy DPI and the app context are supplied.
 */
public class IpfApiMgr {

	/**
	 * API without application context
	 * 
	 * @param logger
	 * @param mode
	 *                as value in oracle.idm.common.ipf.api.IpfApi.Mode for e.g. Mode.NONE
	 * @param idsDpi
	 * @param ppDpi
	 * @return
	 * @throws OperationNotSupportedException 
	 * 
	 */
	@Deprecated
	public static IpfApi getIpfApi(Logger logger, IpfApi.Mode mode, IdentityStoreDpi idsDpi, PasswordPolicyDpi ppDpi) throws OperationNotSupportedException {
		// Passes a null app context, so the mode lookup and the SPI constructors get null.
		return IpfApiMgr.getIpfApi(logger, mode, idsDpi, ppDpi, null);
	}
	
	/**
	 * @param logger
	 *                set on the returned API if not null
	 * @param mode
	 *                NULL actual mode will be retrieved from Idstore
	 * @param idsDpi
	 * @param ppDpi
	 * @param appContext
	 * @return
	 * @throws OperationNotSupportedException 
	 *  
	 */
	public static IpfApi getIpfApi(Logger logger, IpfApi.Mode mode, IdentityStoreDpi idsDpi, PasswordPolicyDpi ppDpi, Object appContext) throws OperationNotSupportedException {
		IpfApi api = null;
		
		// Null and GET_FROM_IDSTORE_DPI both defer to the identity store. In that case idsDpi must
		// be non-null.
		if(mode == null || mode == IpfApi.Mode.GET_FROM_IDSTORE_DPI){
			mode = idsDpi.getWellKnownSchemaAttributes(appContext).getMode();
		}	
		
		// NONE yields null rather than an API object, so callers must check the result before use.
		if (mode == IpfApi.Mode.NONE) {
			return null;
		} else if (mode == IpfApi.Mode.ORACLE) {
			api = new IpfSpiIpf(logger, idsDpi, ppDpi, appContext);
		} else if (mode == IpfApi.Mode.OBLIX) {
			api = new IpfSpiIpfOblix(logger, idsDpi, ppDpi, appContext);
		} else
			throw new OperationNotSupportedException("Invalid IPF mode");

		// The logger already went to the constructor. A null logger leaves whatever the SPI set up
		// itself.
		if (logger != null)
			api.setLogger(logger);

		return api;
	}

	/**
	 * @param logger
	 *                if null IPFLogger.getLogger() is used for class loading
	 * @param mode
	 *                NULL actual mode will be retrieved from Idstore
	 * @param idsDpi
	 * @param ppDpiClassName
	 *                of PPDPI implementation
	 * @param appContext
	 * @return
	 * @throws ConfigException
	 * @throws OperationNotSupportedException 
	 * 
	 */
	public static IpfApi getIpfApi(Logger logger, IpfApi.Mode mode, IdentityStoreDpi idsDpi, String ppDpiClassName, Object appContext)
														throws ConfigException, OperationNotSupportedException {
		try {
			// The fallback logger is used only for class loading. The caller's logger, possibly
			// null, is what reaches the API below.
			Logger classLoadingLogger = (logger != null)?logger:IPFLogger.getLogger();
			PasswordPolicyDpi ppDpi = (PasswordPolicyDpi) IPFClassLoaderUtil.getCustomClassLoader(classLoadingLogger).loadClass(ppDpiClassName).newInstance();
			ppDpi.init(appContext);
			return getIpfApi(logger, mode, idsDpi, ppDpi, appContext);
		} catch (OperationNotSupportedException e) {
			throw e;
		} catch (Exception e) {
			throw new ConfigException(e);
		}
	}
}
