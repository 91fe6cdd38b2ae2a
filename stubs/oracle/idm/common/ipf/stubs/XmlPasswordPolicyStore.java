/*
 * Stand-in for the caller's password policy store: reads one policy, in the XML form of
 * PasswordPolicyInfo, from the file the app context names (a String path) or, failing that, the
 * system property security.policy.file, and applies it to every user. Used by the tests and the
 * example.
 */
package oracle.idm.common.ipf.stubs;

import java.io.File;
import java.util.Locale;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import oracle.idm.common.ipf.api.exception.ConfigException;
import oracle.idm.common.ipf.api.vo.PasswordPolicy;
import oracle.idm.common.ipf.api.vo.PasswordPolicyInfo;
import oracle.idm.common.ipf.api.vo.UserId;
import oracle.idm.common.ipf.dpi.IdentityStoreDpi;
import oracle.idm.common.ipf.dpi.PasswordPolicyDpi;

public class XmlPasswordPolicyStore implements PasswordPolicyDpi {
    public static final String POLICY_FILE_PROPERTY = "security.policy.file";

    /** Built on first use and kept: building a JAXB context is costly. */
    private JAXBContext context;

    /**
     * Reads the policy once, so that a store with no readable policy fails when it is loaded.
     */
    @Override
    public void init(Object appContext) {
        try {
            read(appContext);
        } catch (ConfigException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    @Override
    public PasswordPolicy getApplicablePolicy(UserId userId, IdentityStoreDpi idsDpi, Locale locale, Object appContext) throws ConfigException {
        return new PasswordPolicy(read(appContext));
    }

    private PasswordPolicyInfo read(Object appContext) throws ConfigException {
        String file = appContext instanceof String ? (String) appContext : System.getProperty(POLICY_FILE_PROPERTY);
        if (file == null) {
            throw new ConfigException(new IllegalArgumentException("No password policy file is named"));
        }
        try {
            if (context == null) {
                context = JAXBContext.newInstance(PasswordPolicyInfo.class);
            }
            return (PasswordPolicyInfo) context.createUnmarshaller().unmarshal(new File(file));
        } catch (JAXBException e) {
            throw new ConfigException(e);
        }
    }
}
