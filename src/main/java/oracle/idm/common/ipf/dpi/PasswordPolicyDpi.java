package oracle.idm.common.ipf.dpi;

import java.util.Locale;

import oracle.idm.common.ipf.api.exception.ConfigException;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;
import oracle.idm.common.ipf.api.vo.UserId;

/**
 * The store of password policies. The caller of the library implements it; IpfApiMgr can also
 * load an implementation by its class name, through its public no-arg constructor.
 */
public interface PasswordPolicyDpi {

    /**
     * Prepares the provider for use with the application context.
     */
    void init(Object appContext);

    /**
     * Returns the policy that applies to the user, or null when none does.
     */
    PasswordPolicy getApplicablePolicy(UserId userId, IdentityStoreDpi idsDpi, Locale locale, Object appContext) throws ConfigException;
}
