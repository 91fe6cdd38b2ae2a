/*
 * Carries an identity store's mode and its names for seven well known user attributes. The values
 * are set once in the constructor and only read back through getters.
 * IdentityStoreDpi.getWellKnownSchemaAttributes hands this object to password management.
 */
package oracle.idm.common.ipf.dpi;

import oracle.idm.common.ipf.api.IpfApi;

/**
 * The mode an identity store runs password management in, and the names of its well known user
 * attributes. A name left null or blank takes the default of password management.
 */
public class WellKnownSchemaAttributes {
    private IpfApi.Mode mode;
    private String commonIdAttr;
    private String loginIdAttr;
    private String firstNameAttr;
    private String lastNameAttr;
    private String emailAttr;
    private String challengeQuestionsAttr;
    private String challengeResponsesAttr;

    /**
     * Arguments are stored exactly as given, null included; nothing here applies defaults for null
     * or blank names.
     */
    public WellKnownSchemaAttributes(IpfApi.Mode mode, String commonIdAttr, String loginIdAttr, String firstNameAttr,
            String lastNameAttr, String emailAttr, String challengeQuestionsAttr, String challengeResponsesAttr) {
        this.mode = mode;
        this.commonIdAttr = commonIdAttr;
        this.loginIdAttr = loginIdAttr;
        this.firstNameAttr = firstNameAttr;
        this.lastNameAttr = lastNameAttr;
        this.emailAttr = emailAttr;
        this.challengeQuestionsAttr = challengeQuestionsAttr;
        this.challengeResponsesAttr = challengeResponsesAttr;
    }

    public IpfApi.Mode getMode() {
        return mode;
    }

    public String getCommonIdAttr() {
        return commonIdAttr;
    }

    public String getLoginIdAttr() {
        return loginIdAttr;
    }

    public String getFirstNameAttr() {
        return firstNameAttr;
    }

    public String getLastNameAttr() {
        return lastNameAttr;
    }

    public String getEmailAttr() {
        return emailAttr;
    }

    public String getChallengeQuestionsAttr() {
        return challengeQuestionsAttr;
    }

    public String getChallengeResponsesAttr() {
        return challengeResponsesAttr;
    }
}
