package oracle.idm.common.ipf.api.rules;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.api.vo.UserId;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;
import oracle.idm.common.ipf.spi.IpfSpiInterface;

/**
 * Predefined rule to specify the maximum number of old password that can be put
 * in the password history
 * <p>
 */
public class PasswordHistoryRule extends PasswordRule {
    /**
     * This value is used only for the description and getter. validate checks against whatever
     * history the UserInfo carries, whatever its length.
     */
    private Integer numPasswordsInHistory;
    
    /**
     * Transient state variable used to keep a reference to the IpfSpiInterface implementation
     * used when checking the password history. When it is not set the history is not checked.
     */
    private transient IpfSpiInterface ipfSpi = null;
    
    /**
     * Both transient fields are left out of serialization, so a deserialized rule skips the
     * history check until setIpfState is called again.
     */
    private transient UserId userId = null;
	
	/**
     * Constructor.
     * <p>
     *
     * @param numPasswordsInHistory the maximum number of passwords to remember
     */
    public PasswordHistoryRule(int numPasswordsInHistory) {
        // The int argument is boxed, so this constructor never leaves the field null.
        this.numPasswordsInHistory = numPasswordsInHistory;
    }

    /**
     * Sets the transient state used to check the password history.
     */
    public void setIpfState( IpfSpiInterface ipfSpi, UserId userId )
    {
        // Passing a null ipfSpi turns the history check off for later validate calls.
        this.ipfSpi = ipfSpi;
        this.userId = userId;
    }
     
    // Javadoc in superclass
    @Override
    public PasswordRuleDescription getDescription()
    {
        return new PasswordRuleDescription("IAM-3053064", numPasswordsInHistory.toString());
    }

    /**
     * check whether the new password matches one of the passwords stored in the user's history
     * @throws InvalidPasswordException if the new password haas been used recently
     */
    public void validate( UserStatus.PasswordChangeType passwordChangeType,
                          char[] password,
                          UserInfo userInfo,
                          Object appContext )
                              throws InvalidPasswordException, PasswordManagementException
    {
        // if no IpfSpi and history info are available we skip the check completely
        if (ipfSpi==null || userInfo==null || userInfo.getPasswordHistory()==null || userInfo.getPasswordHistory().getPasswords().isEmpty())
            return;
        
        // if the information suggests not to be checked we can also stop processing it
        if (userInfo.isSkipPwdHistoryRule())
            return;
        
        // The guards above ensure contains is only reached with a non-null SPI and a non-empty
        // history. userId is passed as last set and may be null.
        if (userInfo.getPasswordHistory().contains(ipfSpi, userId, password, appContext))
            throw new InvalidPasswordException( getDescription() );       
    }

    /**
     * @return the maximum number of passwords to remember
     */
    public Integer getNumPasswordsInHistory()
    {
        return numPasswordsInHistory;
    }
    
}
