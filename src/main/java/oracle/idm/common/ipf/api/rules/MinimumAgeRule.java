package oracle.idm.common.ipf.api.rules;

import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.vo.UserInfo;
import oracle.idm.common.ipf.api.vo.UserStatus;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;

/**
 * Predefined rule to specify the minimum age of the new password. The minimum
 * age is expressed in days. This rule checks that a user may only self-reset
 * their password once the minimum age has been reached.
 * <p>
 * 
 */
public class MinimumAgeRule extends PasswordRule {
    /**
     * This value appears only in the description and the getter. validate decides from the status
     * flags, not from this day count.
     */
    private Integer minimumAgeDays;
	
	/**
     * Constructor.
     * <p>
     *
     * @param minimumAgeDays the minimum age in days of the new password
     */
    public MinimumAgeRule(Integer minimumAgeDays) {
        this.minimumAgeDays  = minimumAgeDays;
    }

    // Javadoc in superclass
    @Override
    public PasswordRuleDescription getDescription()
    {
        return new PasswordRuleDescription("IAM-0130016", minimumAgeDays.toString());
    }

    /**
     * Rejects a self-reset of the password before the minimum age date has been reached.
     *
     * @throws InvalidPasswordException if this rule fails
     */
    public void validate(UserStatus.PasswordChangeType passwordChangeType, char[] password, UserInfo userInfo, Object appContext) throws InvalidPasswordException
    {
        // the rule only applies to self-resets that are not flagged to ignore it and where the
        // password must change flag is not set
        if (!userInfo.isIgnoreMinimumAgeRule() &&
             passwordChangeType==UserStatus.PasswordChangeType.SELF_RESET && 
             userInfo.getStatus()!=null && 
             !userInfo.getStatus().isPasswordMustChangeFlag() &&
             !userInfo.getStatus().isPasswordMinAgeDateReached() )
        {
            // we must not allow a self-reset because we are not past the minimum age date
            PasswordRuleDescription description = 
                new PasswordRuleDescription("IAM-3040034",
                                            java.util.Objects.toString(userInfo.getStatus().getPasswordExpireDate(), ""));
            
            // Reached only for a self-reset with a non-null status, no must-change flag, no ignore
            // flag and the minimum age date not yet reached. Other change types always pass.
            // userInfo must be non-null, since its ignore flag is read first.
            throw new InvalidPasswordException(description);
        }
    }
    
    /**
     * @return minimum age in days of the new password
     */
    public Integer getMinimumAgeDays() {
        return minimumAgeDays;
    }
}
