package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.idm.common.ipf.api.exception.InconsistentPasswordRulesException;
import oracle.idm.common.ipf.api.exception.InvalidPasswordException;
import oracle.idm.common.ipf.api.exception.PasswordManagementException;
import oracle.idm.common.ipf.api.rules.AllowedCharactersRule;
import oracle.idm.common.ipf.api.rules.ComplexPolicyCharsFromCategoriesRule;
import oracle.idm.common.ipf.api.rules.ComplexPolicyDisallowedUserAttributesRule;
import oracle.idm.common.ipf.api.rules.ComplexPolicyMinLengthRule;
import oracle.idm.common.ipf.api.rules.DictionaryRule;
import oracle.idm.common.ipf.api.rules.DisallowFirstNameRule;
import oracle.idm.common.ipf.api.rules.DisallowLastNameRule;
import oracle.idm.common.ipf.api.rules.DisallowUserIdRule;
import oracle.idm.common.ipf.api.rules.DisallowedCharactersRule;
import oracle.idm.common.ipf.api.rules.DisallowedSubstringsRule;
import oracle.idm.common.ipf.api.rules.MaxLengthRule;
import oracle.idm.common.ipf.api.rules.MaxRepeatedCharsRule;
import oracle.idm.common.ipf.api.rules.MaxSpecialCharsRule;
import oracle.idm.common.ipf.api.rules.MaxUnicodeCharsRule;
import oracle.idm.common.ipf.api.rules.MinAlphabetsRule;
import oracle.idm.common.ipf.api.rules.MinAlphanumeralsRule;
import oracle.idm.common.ipf.api.rules.MinLengthRule;
import oracle.idm.common.ipf.api.rules.MinLowerCaseRule;
import oracle.idm.common.ipf.api.rules.MinNumeralsRule;
import oracle.idm.common.ipf.api.rules.MinSpecialCharsRule;
import oracle.idm.common.ipf.api.rules.MinUnicodeCharsRule;
import oracle.idm.common.ipf.api.rules.MinUniqueCharsRule;
import oracle.idm.common.ipf.api.rules.MinUpperCaseRule;
import oracle.idm.common.ipf.api.rules.MinimumAgeRule;
import oracle.idm.common.ipf.api.rules.PasswordHistoryRule;
import oracle.idm.common.ipf.api.rules.PasswordRule;
import oracle.idm.common.ipf.api.rules.RequiredCharsRule;
import oracle.idm.common.ipf.api.rules.StartsWithAlphabetRule;
import oracle.idm.common.ipf.api.vo.desc.ChallengePolicyDescription;
import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordPolicyDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordPolicyViolationsDescription;
import oracle.idm.common.ipf.api.vo.desc.PasswordRuleDescription;
import oracle.idm.common.ipf.spi.IpfSpiInterface;
import oracle.idm.common.ipf.util.Constants;

/**
 * The PasswordPolicy class defines the password policy object.
 * The password policy object contains all the password rule definitions that together
 * form a reusable policy that can be managed and enforced independently
 *
 */
public class PasswordPolicy implements Serializable {

    private static final String COMMA = ",";

    public static final String FALSE_STRING_VALUE = "0";
    public static final String TRUE_STRING_VALUE = "1";

    /**
     * A shared policy that accepts every password. It skips all rules and always returns a valid
     * result, whatever the change type, password or user.
     */
    public static final PasswordPolicy NULL_PASSWORD_POLICY = new PasswordPolicy() {
        public PasswordValidationResult validatePassword(UserStatus.PasswordChangeType passwordChangeType,
                char[] password, UserInfo userInfo, Object appContext) {
            return new PasswordValidationResult(true);
        }
    };

    // Id of the password policy
    private String id;
    // Name of the password policy
    private String name;
    // Description of the password policy
    private String desc;
    // maxLength of the password.
    private Integer maxLength;
    // minLength of the password.
    private Integer minLength;
    // minimum number of alphabetic characters (a-z A-Z) in password
    private Integer minAlphabets;
    // minimum number of numbers (0-9) in password
    private Integer minNumerals;
    // minimum number of alphanumeric characters (a-z A-Z 0-9) in password
    private Integer minAlphaNumerals;
    // minimum number of special characters in password
    private Integer minSpecialChars;
    // maximum number of special characters in password
    private Integer maxSpecialChars;
    // minimum number of uppercase characters (A-Z) in password
    private Integer minUpperCase;
    // minimum number of lowercase characters (a-z) in password
    private Integer minLowerCase;
    // minimum number of unique characters that must be present in a password
    private Integer minUniqueChars;
    // maximum number of times that a character can be repeated in the password
    private Integer maxRepeatedChars;
    // whether the first character in the password must be an alphabetic character (a-z A-Z)
    private Boolean startsWithAlphabet = Boolean.FALSE;
    // minimum length of password in Unicode characters
    private Integer minUnicodeChars;
    // maximum length of password in Unicode characters
    private Integer maxUnicodeChars;
    // whether the first name should be disallowed/not disallowed in the password
    private Boolean firstNameDisallowed = Boolean.FALSE;
    // whether the last name should be disallowed/not disallowed in the password
    private Boolean lastNameDisallowed = Boolean.FALSE;
    // whether the user Id should be disallowed/not disallowed in the password
    private Boolean userIdDisallowed = Boolean.FALSE;
    // whether the password should follow the complex policy
    private Boolean complexPolicy = Boolean.FALSE;
    // The minimum number of days that must elapse before a password can be changed again 
    private Integer minPasswordAgeInDays;
    // number of days after which a password that was created/changed will expire
    private Integer passwordExpiresAfterInDays;
    // number of days before password expiry when a warning should be displayed.
    private Integer passwordWarningAfterInDays;
    // set of characters required in password
    private Set<Character> requiredChars = new HashSet<Character>();
    // ordered set of invalid characters in the password
    private LinkedHashSet<Character> disallowedChars = new LinkedHashSet<Character>();
    // ordered set of valid/allowed characters in the password
    private LinkedHashSet<Character> allowedChars = new LinkedHashSet<Character>();
    // set of substrings not allowed in the password
    private Set<String> disallowedSubstrings = new HashSet<String>();
    // location (URL/path) of the dictionary specification
    private String dictionaryLocation;
    // character delimiting words in the dictionary file
    private char dictionaryDelimiter;
    // number of previously used passwords that cannot be reused
    private Integer numPasswordsInHistory;
    // Max time after which login attempts counter will be reset to 0
    private Integer lockoutDuration;
    // Max consecutive login attempts after which user gets locked
    private Integer maxIncorrectAttempts;

    // Challenge Response Policy
    // Source of challenge questions
    private Integer chSource;
    // String of default questions 
    private String chDefaultQuestions;
    // Minimum number of Questions to setup
    private Integer chMinQuestions;
    // Minimum number of Answers to provide for challenge
    private Integer chMinAnswers;
    // Set if the questions need to be answered all at once or not
    private Boolean chAllAtOnce = Boolean.TRUE;
    // Minimum length of the response to each question
    private Integer chResponseMinLength;
    // Whether duplicate answer responses are allowed or not
    private Boolean chAllowDuplicateResponses = Boolean.TRUE;
    // Whether mail needs to be sent
    private Boolean chSendMail = Boolean.FALSE;
    // Whether challenge response is enabled or not
    private Boolean chEnabled = Boolean.TRUE;
    // Max consecutive challenge login attempts after which user gets locked
    private Integer chMaxIncorrectAttempts;

    // the list of password rules comprised by this password policy
    private List<PasswordRule> passwordRules = new ArrayList<PasswordRule>();

    // data object to store the password rules specified on this password policy
    protected PasswordPolicyInfo passwordPolicyInfo = null;

    public PasswordPolicy() {
        setPasswordPolicyInfo(new PasswordPolicyInfo());
    }

    public PasswordPolicy(String id) {
        setPasswordPolicyInfo(new PasswordPolicyInfo(id));    
    }

    /**
     * Creates password policy from given password policy info. 
     * @param passwordPolicyInfo a PasswordPolicyInfo object
     *             
     */
    public PasswordPolicy(PasswordPolicyInfo passwordPolicyInfo) {
        // Builds the rule list by passing each value already held in passwordPolicyInfo back
        // through its setter. Each setter writes the same value into the info again and appends
        // the matching rule, so a policy built from stored info validates the same way as one
        // configured through setters. passwordRules is empty at this point, so every rule is
        // appended once.
        setPasswordPolicyInfo(passwordPolicyInfo);
        update(this);
    }

    /**
     * set the password policy info parameters
     * @param passwordPolicyInfo
     */
    public void setPasswordPolicyInfo(PasswordPolicyInfo passwordPolicyInfo) {
        this.passwordPolicyInfo = passwordPolicyInfo;
    }

    /**
     * get the password policy info parameters
     * @return PasswordPolicyInfo
     */
    public PasswordPolicyInfo getPasswordPolicyInfo() {
        return passwordPolicyInfo;
    }

    public void setIpfState(IpfSpiInterface ipfSpi, UserId userId)  {
        // Only PasswordHistoryRule instances get the SPI and user id. Other rules do not receive
        // this state through this method.
        for(PasswordRule passwordRule :passwordRules) {
            if (passwordRule instanceof PasswordHistoryRule) {
                PasswordHistoryRule rule = (PasswordHistoryRule)passwordRule;
                rule.setIpfState(ipfSpi, userId);
            }
        }
    }

    /**
     * Returns the password policy Id.
     * @return String Id of the password policy.
     */
    public String getId() {
        return passwordPolicyInfo.getId();
    }

    /**
     * Sets the password policy Id.
     * @param id Id of the password policy.
     */
    public void setId(String id) {
        this.passwordPolicyInfo.setId(id);
    }

    /**
     * Sets the password policy name.
     * @param name Name of the password policy.
     */
    public void setName(String name) {
        this.passwordPolicyInfo.setName(name);
    }

    /**
     * Returns the password policy name.
     * @return String name of the password policy.
     */
    public String getName() {
        return passwordPolicyInfo.getName();
    }

    /**
     * Sets the password policy description.
     * @param desc Description of the password policy.
     */
    public void setDesc(String desc) {
        this.passwordPolicyInfo.setDesc(desc);
    }

    /**
     * Returns the password policy description.
     * @return String description of the password policy.
     */
    public String getDesc() {
        return passwordPolicyInfo.getDesc();
    }

    /**
     * Sets the maximum length allowed for a new password 
     * @param maxLength Maximum allowed length for a new password
     *             
     */
    public void setMaxLength(Integer maxLength) {
        // Unlike the minimum setters, any non-null maximum adds a rule, including zero.
        this.passwordPolicyInfo.setMaxLength(maxLength);
        if (maxLength != null){
            this.passwordRules.add( new MaxLengthRule( maxLength ) );
        }
    }

    /**
     * Returns the maximum length allowed for a new password
     * @return Maximum length allowed for a new password
     */
    public Integer getMaxLength() {
        return this.passwordPolicyInfo.getMaxLength();
    }

    /**
     * Sets the minimum length allowed for a new password 
     * @param minLength Minimum allowed length for a new password
     *             
     */
    public void setMinLength(Integer minLength) {
        this.passwordPolicyInfo.setMinLength(minLength);
        // Null and zero both mean "no minimum": the value is still stored, but no rule is added.
        if (minLength != null && minLength != 0){
            boolean addNewRule = true;
            // The complex flag is read from passwordPolicyInfo, not from this call. An override
            // happens only when setComplexPolicy has already run with no minimum length and added
            // a ComplexPolicyMinLengthRule. In that case the user's minimum replaces that rule's
            // default, and no second length rule is added.
            if (this.passwordPolicyInfo.isComplexPolicy())
            {   
                //Check if there is already an instance of ComplexPolicyMinLengthRule present.
                for(PasswordRule rule : this.passwordRules)
                {
                    if (rule instanceof ComplexPolicyMinLengthRule)
                    {
                        ComplexPolicyMinLengthRule r = (ComplexPolicyMinLengthRule)rule;
                        //Overrides the minLength in the ComplexPolicyMinLengthRule with this new minLength
                        r.overrideMinLength(minLength);
                        addNewRule = false;
                        break;
                    }
                }
            }
            
            if (addNewRule)
                this.passwordRules.add( new MinLengthRule( minLength ) );
        }
    }

    /**
     * Returns the minimum length allowed for a new password
     * @return Minimum length allowed for a new password
     */
    public Integer getMinLength() {
        return this.passwordPolicyInfo.getMinLength();
    }

    /**
     * Sets the minimum number of alphabetic characters (a-z A-Z) required in a new password
     * @param minAlphabets minAlphabets Minimum number of alphabetic characters (a-z A-Z)
     *             
     */
    public void setMinAlphabets(Integer minAlphabets) {
        this.passwordPolicyInfo.setMinAlphabets(minAlphabets);
        if (minAlphabets != null && minAlphabets != 0) {
            this.passwordRules.add( new MinAlphabetsRule( minAlphabets ) );
        }
    }

    /**
     * Returns the minimum number of alphabetic characters (a-z A-Z) required in a new password
     * @return Minimum number of alphabetic characters (a-z A-Z)
     */
    public Integer getMinAlphabets() {
        return this.passwordPolicyInfo.getMinAlphabets();
    }

    /**
     * Sets the minimum number of numeral characters (0-9) required in a new password
     * @param minNumerals Minimum number of numeral characters (0-9)       
     */
    public void setMinNumerals(Integer minNumerals) {
        this.passwordPolicyInfo.setMinNumerals(minNumerals);
        if (minNumerals != null && minNumerals != 0) {
            this.passwordRules.add( new MinNumeralsRule( minNumerals ) );
        }
    }

    /**
     * Returns the minimum number of numeral characters (0-9) required in a new password
     * @return Minimum number of numeral characters (0-9) 
     */
    public Integer getMinNumerals() {
        return this.passwordPolicyInfo.getMinNumerals();
    }
    /**
     * Sets the minimum number of alphanumeric characters (a-z A-Z 0-9) required in a new password
     * @param minAlphanumerals Minimum number of alphanumeric characters (a-z A-Z 0-9)
     *             
     */
    public void setMinAlphaNumerals(Integer minAlphanumerals) {
        this.passwordPolicyInfo.setMinAlphaNumerals(minAlphanumerals);
        if (minAlphanumerals != null && minAlphanumerals != 0) {
            this.passwordRules.add( new MinAlphanumeralsRule( minAlphanumerals) );
        }
    }

    /**
     * Returns the minimum number of alphanumeric characters (a-z A-Z 0-9) required in a new password
     * @return Minimum number of alphanumeric characters (a-z A-Z 0-9)
     */
    public Integer getMinAlphaNumerals() {
        return this.passwordPolicyInfo.getMinAlphaNumerals();
    }    

    /**
     * Sets the minimum number of special characters required in a new password
     * @param minSpecialChars Minimum number of special characters 
     *             
     */
    public void setMinSpecialChars(Integer minSpecialChars) {
        this.passwordPolicyInfo.setMinSpecialChars(minSpecialChars);
        if (minSpecialChars != null && minSpecialChars != 0) {
            this.passwordRules.add( new MinSpecialCharsRule( minSpecialChars ) );
        }
    }

    public void setMaxSpecialChars(Integer maxSpecialChars) {
        this.passwordPolicyInfo.setMaxSpecialChars(maxSpecialChars);
        // Any non-null value adds a rule, zero included. Only null leaves the limit out.
        if (maxSpecialChars != null ) {
            this.passwordRules.add( new MaxSpecialCharsRule( maxSpecialChars ) );
        }
    }    

    /**
     * Sets the minimum number of uppercase characters from range A to Z required in a new password
     * @param minUpperCase minimum uppercase characters from range A to Z
     *             
     */
    public void setMinUpperCase( Integer minUpperCase ) {
        this.passwordPolicyInfo.setMinUpperCase( minUpperCase );
        if ( minUpperCase != null && minUpperCase != 0 ) {
            this.passwordRules.add( new MinUpperCaseRule( minUpperCase ) );
        }
    }

    /**
     * Sets the minimum number of lowercase characters from range a to z required in a new password
     * @param minLowerCase Minimum lowercase characters from range a to z
     *             
     */
    public void setMinLowerCase( Integer minLowerCase ) {
        this.passwordPolicyInfo.setMinLowerCase( minLowerCase );
        if ( minLowerCase != null && minLowerCase != 0 ) {
            this.passwordRules.add( new MinLowerCaseRule( minLowerCase ) );
        }
    }

    /**
     * Returns minimum number of special characters required in a new password
     * @return Minimum number of special characters
     *             
     */    
    public Integer getMinSpecialChars() {
        return this.passwordPolicyInfo.getMinSpecialChars();
    }

    /**
     * Returns maximum number of special characters allowed in a new password
     * @return Maximum number of special characters
     *             
     */
    public Integer getMaxSpecialChars() {
        return this.passwordPolicyInfo.getMaxSpecialChars();
    }

    /**
     * Returns the minimum number of uppercase characters from range A to Z required in a new password
     * @return minimum uppercase characters from range A to Z
     *             
     */
    public Integer getMinUpperCase() {
        return this.passwordPolicyInfo.getMinUpperCase();
    }

    /**
     * Returns the minimum number of lowercase characters from range a to z required in a new password
     * @return Minimum lowercase characters from range a to z
     *             
     */    
    public Integer getMinLowerCase() {
        return this.passwordPolicyInfo.getMinLowerCase();
    }

    /**
     * Sets the minimum number of unique characters required in a new password
     * @param minUniqueChars Minimum number of unique characters
     *             
     */
    public void setMinUniqueChars(Integer minUniqueChars) {
        this.passwordPolicyInfo.setMinUniqueChars(minUniqueChars);
        if (minUniqueChars != null && minUniqueChars != 0) {
            this.passwordRules.add( new MinUniqueCharsRule( minUniqueChars) );
        }
    }

    public void setMaxRepeatedChars(Integer maxRepeatedChars) {
        this.passwordPolicyInfo.setMaxRepeatedChars(maxRepeatedChars);
        // Null and zero both mean "no limit": the value is stored without a rule.
        if (maxRepeatedChars != null && maxRepeatedChars != 0) {
            this.passwordRules.add( new MaxRepeatedCharsRule( maxRepeatedChars) );
        }
    }    

    /**
     * Returns the minimum number of unique characters required in a new password
     * @return Minimum number of unique characters
     *             
     */
    public Integer getMinUniqueChars() {
        return this.passwordPolicyInfo.getMinUniqueChars();
    }

    /**
     * Returns the maximum number of times a character can be repeated in a password
     * @return Maximum number of times a character can be repeated
     *             
     */    
    public Integer getMaxRepeatedChars() {
        return this.passwordPolicyInfo.getMaxRepeatedChars();
    }    

    /**
     * Sets the minimum length of password in Unicode characters
     * @param minUnicodeChars Minimum length of password in Unicode characters
     *             
     */
    public void setMinUnicodeChars(Integer minUnicodeChars) {
        this.passwordPolicyInfo.setMinUnicodeChars(minUnicodeChars);
        if (minUnicodeChars != null && minUnicodeChars != 0) {
            this.passwordRules.add( new MinUnicodeCharsRule(minUnicodeChars) );
        }
    }

    public void setMaxUnicodeChars(Integer maxUnicodeChars) {
        this.passwordPolicyInfo.setMaxUnicodeChars(maxUnicodeChars);
        // Any non-null value adds a rule, zero included. Only null leaves the limit out.
        if (maxUnicodeChars != null ) {
            this.passwordRules.add( new MaxUnicodeCharsRule(maxUnicodeChars) );
        }
    }    

    /**
     * Returns the minimum length of password in Unicode characters
     * @return Minimum length of password in Unicode characters
     *             
     */    
    public Integer getMinUnicodeChars() {
        return this.passwordPolicyInfo.getMinUnicodeChars();
    }

    /**
     * Returns the maximum length of password in Unicode characters
     * @return Maximum length of password in Unicode characters
     *             
     */    
    public Integer getMaxUnicodeChars() {
        return this.passwordPolicyInfo.getMaxUnicodeChars();
    }

    public Boolean getStartsWithAlphabet() {
        return this.passwordPolicyInfo.getStartsWithAlphabet();
    }

    /**
     * Sets whether the first character must be a character from alphabets (a-zA-Z) in a new password
     * @param startsWithAlphabet true if the first character must be an alphabet, false otherwise             
     */
    public void setStartsWithAlphabet( Boolean startsWithAlphabet ) {
        // booleanValue() selects the setStartsWithAlphabet(boolean) overload; passing the Boolean
        // directly would call this method again. A null argument throws NullPointerException.
        this.setStartsWithAlphabet( startsWithAlphabet.booleanValue() );
    }

    /**
     * Sets whether the first name of the user is disallowed in a new password
     * @param disallowFirstName true if the first name of the user is disallowed in a new password, false otherwise             
     */
    public void setFirstNameDisallowed(Boolean disallowFirstName){
        this.passwordPolicyInfo.setFirstNameDisallowed(disallowFirstName);
        // Auto-unboxing: a null argument throws NullPointerException. The flag is stored before
        // the check, and a rule is added only for true.
        if( disallowFirstName ){
            this.passwordRules.add( new DisallowFirstNameRule() );
        }
    }

    public void setFirstNameDisallowedAsString(String disallowFirstName) {
        // Only the exact string "1" disallows the first name. Null, "0" and any other text store
        // false.
        if ( disallowFirstName != null && disallowFirstName.equals(TRUE_STRING_VALUE) )  
            setFirstNameDisallowed(true);
        else
            setFirstNameDisallowed(false);
    }

    public Boolean isFirstNameDisallowed() {
        return passwordPolicyInfo.isFirstNameDisallowed();
    }

    public Boolean isLastNameDisallowed() {
        return passwordPolicyInfo.isLastNameDisallowed();
    }

    /**
     * Sets whether the last name of the user is disallowed in a new password
     * @param disallowLastName true if the last name of the user is disallowed in a new password, false otherwise             
     */
    public void setLastNameDisallowed(Boolean disallowLastName) {
        this.passwordPolicyInfo.setLastNameDisallowed(disallowLastName);
        // Auto-unboxing: a null argument throws NullPointerException. The rule is added only for
        // true.
        if( disallowLastName ){
            this.passwordRules.add( new DisallowLastNameRule() );
        }
    }

    public void setLastNameDisallowedAsString(String disallowLastNameString) {
        if ( disallowLastNameString != null && !disallowLastNameString.equals(TRUE_STRING_VALUE) ) {
            setLastNameDisallowed(false);
        }
        else {
            setLastNameDisallowed(true);
        }
    }

    public String getLastNameDisallowed() {
        if (passwordPolicyInfo.isLastNameDisallowed() == true) {
            return TRUE_STRING_VALUE;
        }
        
        return FALSE_STRING_VALUE;  
    }

    /**
     * Sets whether the user Id of the user is disallowed in a new password
     * @param userIdDisallowed true if the user Id of the user is disallowed in a new password, false otherwise             
     */
    public void setUserIdDisallowed( Boolean userIdDisallowed ) {
        this.passwordPolicyInfo.setUserIdDisallowed( userIdDisallowed );
        // Auto-unboxing: a null argument throws NullPointerException after the flag has been
        // stored.
        if( !userIdDisallowed ) {
            return;
        }

        this.passwordRules.add( new DisallowUserIdRule() );  
    }

    public void setUserIdDisallowedAsString(String disallowUserIdString) {
        if ( disallowUserIdString != null && !disallowUserIdString.equals(TRUE_STRING_VALUE) ) {
            setUserIdDisallowed(false);
        }
        else {
            setUserIdDisallowed(true);
        }
    }

    /**
     * Returns whether the first name of the user is disallowed in a password
     * @return "1" if the first name of the user is disallowed in a new password, "0" otherwise             
     */    
    public String getFirstNameDisallowed() {
        if (passwordPolicyInfo.isFirstNameDisallowed() == true) {
            return TRUE_STRING_VALUE;
        }

        return FALSE_STRING_VALUE;
    }

    public Boolean isUserIdDisallowed() {
        return passwordPolicyInfo.isUserIdDisallowed();
    }    

    /**
     * Returns whether the user Id of the user is disallowed in a password
     * @return "1" if the user Id of the user is disallowed in a new password, "0" otherwise
     *             
     */
    public String getUserIdDisallowed(){
        if (passwordPolicyInfo.isUserIdDisallowed() == true) {
            return TRUE_STRING_VALUE;
        }

        return FALSE_STRING_VALUE;
    }

    /**
     * Returns the live list. Adding or removing entries changes what validatePassword and
     * getPasswordPolicyDescription use.
     */
    public List<PasswordRule> getPasswordRules(){
        return this.passwordRules;        
    }

    public String isStartsWithAlphabetAsString() {
        if( passwordPolicyInfo.getStartsWithAlphabet() ){
            return TRUE_STRING_VALUE;
        }

        return FALSE_STRING_VALUE;

    }

    public void setStartsWithAlphabetAsString( String flag ){
        
        // Any non-null value other than "1" clears the flag and adds no rule. "1" stores true and
        // appends StartsWithAlphabetRule.
        if ( flag != null && !flag.equals(TRUE_STRING_VALUE) ){
            this.passwordPolicyInfo.setStartsWithAlphabet( false );
        }
        else{
        
          this.passwordPolicyInfo.setStartsWithAlphabet( true );
          this.passwordRules.add( new StartsWithAlphabetRule() );
        }
    }

    public Set<Character> getRequiredChars() {
        return this.passwordPolicyInfo.getRequiredChars();
    }

    public String getRequiredCharsAsString() {
        return getAsString(passwordPolicyInfo.getRequiredChars());
    }

    /**
     * Joins the characters in the set's iteration order. For a LinkedHashSet this is insertion
     * order, so an ordered set such as {'a','b','c'} gives "abc" and reads back as the same set.
     */
    private String getAsString(Set<Character> charSet) {
        StringBuffer reqdCharsBuffer = new StringBuffer();
        Iterator<Character> iterator = charSet.iterator();
        while(iterator.hasNext()){
            Character character = iterator.next();
            reqdCharsBuffer.append(character); 
        }
        return reqdCharsBuffer.toString();
    }    

    public void setRequiredCharsAsString(String reqdChars) {
        // Null or empty clears the stored required characters and adds no rule.
        if (reqdChars == null || reqdChars.length() == 0) {
            passwordPolicyInfo.setRequiredChars(new HashSet<Character>());
            return;
        }

        Set<Character> requiredChars = getAsOrderedSet(reqdChars);
        this.passwordPolicyInfo.setRequiredChars(requiredChars);       
        this.passwordRules.add( new RequiredCharsRule(requiredChars) );
    }
    
    /**
     * Keeps the first occurrence of each character in string order and drops repeats. For example,
     * "abca" gives the ordered set {'a','b','c'}.
     */
    private LinkedHashSet<Character> getAsOrderedSet(String charsAsString){
        LinkedHashSet<Character> charSet = new LinkedHashSet<Character>();
        char[] charsArray = charsAsString.toCharArray();
        for(int i = 0; i < charsArray.length; i++) {
            charSet.add(charsArray[i]);
        }
        return charSet;
    }

    public String getDisallowedCharsAsString() {
        return getAsString(passwordPolicyInfo.getDisallowedChars());
    }

    public void setDisallowedCharsAsString(String disallowedCharsAsString) {
        // Null or empty clears the stored set and adds no rule. The empty set is still a
        // LinkedHashSet, matching the ordered type used for this field.
        if ( disallowedCharsAsString == null || disallowedCharsAsString.length() == 0) {
            this.passwordPolicyInfo.setDisallowedChars(new LinkedHashSet<Character>());
            return;
        }

        LinkedHashSet<Character> disallowedChars = getAsOrderedSet(disallowedCharsAsString);
        this.passwordPolicyInfo.setDisallowedChars(disallowedChars);
        this.passwordRules.add( new DisallowedCharactersRule(disallowedChars) ); 
    }

    public Set<Character> getDisallowedChars() {
        return this.passwordPolicyInfo.getDisallowedChars();
    }

    public Set<Character> getAllowedChars() {
        return this.passwordPolicyInfo.getAllowedChars();
    }

    /**
     * Sets the allowed characters as specified in the ordered set of characters.
     * @param allowedChars set containing allowed characters in the password.             
     */
    public void setAllowedChars(LinkedHashSet<Character> allowedChars) {
        this.passwordPolicyInfo.setAllowedChars(allowedChars);
        // The empty set is stored but adds no rule, so an empty allowed set places no limit on
        // characters. A null argument throws NullPointerException after it has been stored.
        if (allowedChars.isEmpty()) {
            return;
        }

        this.passwordRules.add( new AllowedCharactersRule(allowedChars) );
    }

    public String getAllowedCharsAsString() {
        return getAsString(passwordPolicyInfo.getAllowedChars());
    }

    public void setAllowedCharsAsString(String allowedCharsString) {
        // Null or empty stores an empty ordered set directly and adds no rule. Otherwise
        // setAllowedChars both stores the set and adds the rule.
        if ( allowedCharsString == null || allowedCharsString.length() == 0) {
            this.passwordPolicyInfo.setAllowedChars(new LinkedHashSet<Character>());
            return;
        }

        LinkedHashSet<Character> allowedChars = getAsOrderedSet(allowedCharsString);
        setAllowedChars(allowedChars);

    }

    public Set<String> getDisallowedSubstrings() {
        return this.passwordPolicyInfo.getDisallowedSubstrings();
    }

    public String getDisallowedSubstringsAsString() {
        StringBuffer disallowedSubstringsBuffer = new StringBuffer();
        Set<String> disallowedSubstrings = this.passwordPolicyInfo.getDisallowedSubstrings();
        
        // Returns null, not an empty string, when nothing is disallowed.
        // setDisallowedSubstringsAsString treats null as "clear".
        if (disallowedSubstrings == null || disallowedSubstrings.size() == 0)
            return null;

        int numDisallowedSubstrings = disallowedSubstrings.size();
        int numDisallowedSubstringsCount = 0;
        // Joins with commas and no trailing comma. For example, {"abc","123"} gives "abc,123", in
        // the HashSet's iteration order.
        for (String disallowed : disallowedSubstrings) {
            disallowedSubstringsBuffer.append(disallowed);
            if (++numDisallowedSubstringsCount < numDisallowedSubstrings) {
                disallowedSubstringsBuffer.append(COMMA);
            }
        }
        return disallowedSubstringsBuffer.toString();
    }

    public void setDisallowedSubstringsAsString(String disallowedSubstringsString) {
        if ( disallowedSubstringsString == null || disallowedSubstringsString.length() == 0) {
            this.passwordPolicyInfo.setDisallowedSubstrings( new HashSet<String>() );
            return;
        }

        // StringTokenizer skips empty tokens, so "abc,,123," yields {"abc","123"}. A substring
        // that itself contains a comma is split and cannot be stored as one entry.
        StringTokenizer tokenizer = new StringTokenizer(disallowedSubstringsString, COMMA);
        Set<String> disallowedSubstrings = new HashSet<String>();

        while (tokenizer.hasMoreTokens()) {
            disallowedSubstrings.add(tokenizer.nextToken());
        }

        this.passwordPolicyInfo.setDisallowedSubstrings(disallowedSubstrings);        
        this.passwordRules.add( new DisallowedSubstringsRule(disallowedSubstrings) );        
    }

    public Boolean isStartsWithAlphabet() {
        return this.passwordPolicyInfo.getStartsWithAlphabet();
    }

    /**
     * Goes through the string form so there is one place that writes the flag and adds
     * StartsWithAlphabetRule. true maps to "1", which adds the rule; false maps to "0", which only
     * clears the flag.
     */
    public void setStartsWithAlphabet(boolean startsWithAlphabet) {
        setStartsWithAlphabetAsString(startsWithAlphabet ? TRUE_STRING_VALUE : FALSE_STRING_VALUE);
    }

    public boolean isComplexPolicy() {
        return this.passwordPolicyInfo.isComplexPolicy();
    }

    public void setComplexPolicy( Boolean complexPolicy ){
        this.passwordPolicyInfo.setComplexPolicy(complexPolicy);
        // Auto-unboxing: a null argument throws NullPointerException after the flag is stored. For
        // true, the category rule and the user-attribute rule are always appended. The length rule
        // is appended only when no minimum length is stored.
        if ( complexPolicy == true) {
            // If minimum length is not defined by user, then defined default minimum length.
            if (passwordPolicyInfo.getMinLength() == null)
            {
                this.passwordRules.add( new ComplexPolicyMinLengthRule() );
            }
            this.passwordRules.add( new ComplexPolicyCharsFromCategoriesRule() );
            this.passwordRules.add( new ComplexPolicyDisallowedUserAttributesRule() );
        }

    }    

    public String isComplexPolicyAsString() {
        if ( this.passwordPolicyInfo.isComplexPolicy() ){
            return TRUE_STRING_VALUE;
        }

        return FALSE_STRING_VALUE;
    }

    public void setComplexPolicyAsString( String isComplexPolicy ){
        boolean isComplex = false;

        // Only the exact string "1" turns the complex policy on. Null and any other text turn it
        // off and add no rules.
        if ( isComplexPolicy != null && isComplexPolicy.equals(TRUE_STRING_VALUE) ) {
            isComplex = true;
        }

        setComplexPolicy(isComplex);    
    }

    /**
     * Adds a dictionary rule without recording anything in passwordPolicyInfo.
     * getDictionaryLocation and update do not reflect a dictionary set this way.
     */
    public void setDictionary( PasswordDictionary passwordDictionary ){
        this.passwordRules.add( new DictionaryRule( passwordDictionary ) );                  
    }

    public void setDictionaryLocation( String dictionaryLocation ){
        this.passwordPolicyInfo.setDictionaryLocation( dictionaryLocation );

        // The location is stored even when null, but only a non-null location creates a dictionary
        // and appends a rule.
        if ( dictionaryLocation == null ){
            return;
        }

        PasswordDictionary passwordDictionary = new PasswordDictionary();
        passwordDictionary.setPasswordDictionaryLocation( dictionaryLocation );

        this.passwordRules.add( new DictionaryRule(passwordDictionary) );
    }

    public void setDictionaryDelimiterAsString( String dictionaryDelimiter ){
        // Null or empty clears the delimiter. getDictionaryDelimiter returns "" in that case, so a
        // null delimiter survives a copy through update.
        if ( dictionaryDelimiter == null || dictionaryDelimiter.isEmpty()){
            this.passwordPolicyInfo.setDictionaryDelimiter( null );
            return;
        }

        // Only the first character is used; "ab" stores 'a'.
        this.passwordPolicyInfo.setDictionaryDelimiter( dictionaryDelimiter.charAt(0) );

        // Without a dictionary location there is no DictionaryRule to update, so only the stored
        // value changes.
        if (this.passwordPolicyInfo.getDictionaryLocation() == null)
            return;

        List<PasswordRule> rules = this.getPasswordRules();
        // Only the first DictionaryRule in the list receives the delimiter. The loop stops after
        // it even when that rule has no dictionary.
        for( PasswordRule passRule : rules ) {
            if ( passRule instanceof DictionaryRule ) {
                DictionaryRule dictRule = (DictionaryRule)passRule;
                PasswordDictionary pwrDictionary = dictRule.getPasswordDictionary();
                if( null != pwrDictionary ) {
                    pwrDictionary.setDelimiter( dictionaryDelimiter.charAt(0) );
                    // The rule read its words before the delimiter was known: read them again.
                    rules.set( rules.indexOf(passRule), new DictionaryRule(pwrDictionary) );
                }
                break;
            }
        } 

    }

    public String getDictionaryLocation(){
        return this.passwordPolicyInfo.getDictionaryLocation();
    }

    /**
     * Returns the delimiter as a one-character string, or "" when none is stored, so the result
     * can be passed straight to setDictionaryDelimiterAsString.
     */
    public String getDictionaryDelimiter(){
        if (this.passwordPolicyInfo.getDictionaryDelimiter() != null )
            return (new String (new char[]{this.passwordPolicyInfo.getDictionaryDelimiter().charValue()}) );
        //NULL value
        return "";
    }

    public Integer getNumPasswordsInHistory(){
        return this.passwordPolicyInfo.getNumPasswordsInHistory();
    }

    public void setNumPasswordsInHistory(Integer numPasswordsInHistory){
        this.passwordPolicyInfo.setNumPasswordsInHistory(numPasswordsInHistory);
        // containsHistoryRule reads the value just stored above, so a PasswordHistoryRule is
        // appended only for a count greater than zero. Null, zero or a negative count stores the
        // value and adds no rule.
        if ( !containsHistoryRule() ){
            return;
        }

        this.passwordRules.add( new PasswordHistoryRule( numPasswordsInHistory ) );
    }

    public Integer getMinPasswordAgeInDays() {
        return this.passwordPolicyInfo.getMinPasswordAgeInDays();
    }

    /**
     * Sets the minimum age allowed for a new password
     * @param minPasswordAgeInDays Minimum age allowed for a new password
     *             
     */    
    public void setMinPasswordAgeInDays(Integer minPasswordAgeInDays) {
        this.passwordPolicyInfo.setMinPasswordAgeInDays(minPasswordAgeInDays);
        if ( minPasswordAgeInDays == null ){
            return;
        }

        passwordRules.add(new MinimumAgeRule(minPasswordAgeInDays));
    }

    public Integer getPasswordExpiresAfterInDays() {
        return this.passwordPolicyInfo.getPasswordExpiresAfterInDays();
    }

    /**
     * Sets the number of days after which a password that was created/changed will expire
     * @param passwordExpiresAfterInDays number of days after which a password that was created/changed will expire
     *             
     */    
    public void setPasswordExpiresAfterInDays(Integer passwordExpiresAfterInDays) {
        this.passwordPolicyInfo.setPasswordExpiresAfterInDays(passwordExpiresAfterInDays);
    }

    public Integer getPasswordWarningAfterInDays() {
        return this.passwordPolicyInfo.getPasswordWarningAfterInDays();
    }

    /**
     * Sets the number of days before password expiry when a warning should be displayed.
     * @param passwordWarningAfterInDays number of days before password expiry when a warning should be displayed.
     *             
     */
    public void setPasswordWarningAfterInDays(Integer passwordWarningAfterInDays) {
        this.passwordPolicyInfo.setPasswordWarningAfterInDays(passwordWarningAfterInDays);
    }    

    public boolean containsHistoryRule(){
        return ( (passwordPolicyInfo.getNumPasswordsInHistory() != null) && (passwordPolicyInfo.getNumPasswordsInHistory().intValue() > 0 ) );
    }

    public Integer getMaxIncorrectAttempts() {
        return this.passwordPolicyInfo.getMaxIncorrectAttempts();
    }

    /**
     * Sets the Max number of login attempts after which user gets locked.
     * @param maxIncorrectAttempts number of max consecutive Failed login attempts
     *             
     */
    public void setMaxIncorrectAttempts(Integer maxIncorrectAttempts) {
        this.passwordPolicyInfo.setMaxIncorrectAttempts(maxIncorrectAttempts);
    }

    public Integer getLockoutDuration() {
        return this.passwordPolicyInfo.getLockoutDuration();
    }

    /**
     * Sets the max time after which login attempts counter will be reset to 0
     * @param lockoutDuration Max Time
     *             
     */
    public void setLockoutDuration(Integer lockoutDuration) {
        this.passwordPolicyInfo.setLockoutDuration(lockoutDuration);
    }
    
    /**
     * Returns the source of challenge questions.
     * @return Source of challenge questions, user source if none is set
     *             
     */
    public Integer getChSource() {
        // An unset source reads as CH_SOURCE_USER. validatePolicy therefore treats a policy with
        // no source as user-sourced and skips the default-question checks.
        if(this.passwordPolicyInfo.getChSource() == null)
            return Constants.CH_SOURCE_USER;
        return this.passwordPolicyInfo.getChSource();
    }

    public void setChSource(Integer source) {
        this.passwordPolicyInfo.setChSource(source);
    }

    public Set<String> getChDefaultSetOfQuestions() {
        return this.passwordPolicyInfo.getChDefaultSetOfQuestions();
    }

    public String getChDefaultQuestions() {
        // Returns "" instead of null, so callers and challengePolicyToString never see null.
        if(this.passwordPolicyInfo.getChDefaultQuestions() == null)
            return "";
        return this.passwordPolicyInfo.getChDefaultQuestions();
    }

    public void setChDefaultQuestions(String defQuestionStr) {
        this.passwordPolicyInfo.setChDefaultQuestions(defQuestionStr);
    }

    public Integer getChMinQuestions() {
        return this.passwordPolicyInfo.getChMinQuestions();
    }

    public void setChMinQuestions(Integer minQuestions) {
        this.passwordPolicyInfo.setChMinQuestions(minQuestions);
    }

    public Integer getChMinAnswers() {
        return this.passwordPolicyInfo.getChMinAnswers();
    }

    public void setChMinAnswers(Integer minAnswers) {
        this.passwordPolicyInfo.setChMinAnswers(minAnswers);
    }

    public Boolean isChAllAtOnce() {
        // An unset value reads as true.
        if(this.passwordPolicyInfo.isChAllAtOnce() == null)
            return true;
        return this.passwordPolicyInfo.isChAllAtOnce();
    }

    public void setChAllAtOnce(Boolean allAtOnce) {
        this.passwordPolicyInfo.setChAllAtOnce(allAtOnce);
    }

    public Integer getChResponseMinLength() {
        return this.passwordPolicyInfo.getChResponseMinLength();
    }

    public void setChResponseMinLength(Integer responseMinLength) {
        this.passwordPolicyInfo.setChResponseMinLength(responseMinLength);
    }

    public Boolean isChAllowDuplicateResponses() {
        // An unset value reads as false.
        if(this.passwordPolicyInfo.isChAllowDuplicateResponses() == null)
            return false;
        return this.passwordPolicyInfo.isChAllowDuplicateResponses();
    }

    public void setChAllowDuplicateResponses(Boolean allowDuplicateResponses) {
        this.passwordPolicyInfo.setChAllowDuplicateResponses(allowDuplicateResponses);
    }

    public Boolean isChSendMail() {
        if(this.passwordPolicyInfo.isChSendMail() == null)
            return false;
        return this.passwordPolicyInfo.isChSendMail();
    }

    public void setChSendMail(Boolean sendMail) {
        this.passwordPolicyInfo.setChSendMail(sendMail);
    }

    public Boolean isChEnabled() {
        // An unset value reads as false, so the challenge checks in validatePolicy run only when
        // the flag was set to true.
        if(this.passwordPolicyInfo.isChEnabled() == null)
            return false;
        return this.passwordPolicyInfo.isChEnabled();
    }

    public void setChEnabled(Boolean enabled) {
        this.passwordPolicyInfo.setChEnabled(enabled);
    }

    public Integer getChMaxIncorrectAttempts() {
        return this.passwordPolicyInfo.getChMaxIncorrectAttempts();
    }

    public void setChMaxIncorrectAttempts(Integer chMaxIncorrectAttempts) {
        this.passwordPolicyInfo.setChMaxIncorrectAttempts(chMaxIncorrectAttempts);
    }

    /**
     * Copies every value from the given policy through the public setters, in this order. Because
     * setters append to passwordRules, the order decides the rule order. setMinLength runs before
     * setComplexPolicy, and setDictionaryLocation runs before setDictionaryDelimiterAsString,
     * which needs the DictionaryRule to exist already. Called with this, as the constructor does,
     * it turns the stored values into rules.
     */
    public PasswordPolicy update(PasswordPolicy policy){
        this.setMaxLength(policy.getMaxLength());
        this.setMinLength(policy.getMinLength());
        this.setMinAlphabets(policy.getMinAlphabets());
        this.setMinNumerals(policy.getMinNumerals());
        this.setMinAlphaNumerals(policy.getMinAlphaNumerals());
        this.setMinSpecialChars(policy.getMinSpecialChars());
        this.setMaxSpecialChars(policy.getMaxSpecialChars());
        this.setMinUpperCase(policy.getMinUpperCase());
        this.setMinLowerCase(policy.getMinLowerCase());
        this.setMinUniqueChars(policy.getMinUniqueChars());
        this.setMaxUnicodeChars(policy.getMaxUnicodeChars());
        this.setFirstNameDisallowed(policy.isFirstNameDisallowed());
        this.setLastNameDisallowed(policy.isLastNameDisallowed());
        this.setUserIdDisallowed(policy.isUserIdDisallowed());
        this.setComplexPolicy(policy.isComplexPolicy());
        this.setMinPasswordAgeInDays(policy.getMinPasswordAgeInDays());
        this.setPasswordExpiresAfterInDays(policy.getPasswordExpiresAfterInDays());
        this.setPasswordWarningAfterInDays(policy.getPasswordWarningAfterInDays());
        // The cast requires the source policy's info to hold a LinkedHashSet. Any other Set type
        // throws ClassCastException here.
        this.setAllowedChars((LinkedHashSet<Character>) policy.getAllowedChars());
        this.setDisallowedCharsAsString(policy.getDisallowedCharsAsString());
        this.setRequiredCharsAsString(policy.getRequiredCharsAsString());
        this.setDisallowedSubstringsAsString(policy.getDisallowedSubstringsAsString());        
        this.setDictionaryLocation(policy.getDictionaryLocation());
        this.setDictionaryDelimiterAsString(policy.getDictionaryDelimiter());
        this.setNumPasswordsInHistory(policy.getNumPasswordsInHistory());
        this.setMaxIncorrectAttempts(policy.getMaxIncorrectAttempts());
        this.setMaxRepeatedChars(policy.getMaxRepeatedChars());
        this.setMinUnicodeChars(policy.getMinUnicodeChars());
        this.setStartsWithAlphabet(policy.getStartsWithAlphabet());
        this.setLockoutDuration(policy.getLockoutDuration());
        this.setMaxIncorrectAttempts(policy.getMaxIncorrectAttempts());
        this.setChDefaultQuestions(policy.getChDefaultQuestions());
        this.setChSource(policy.getChSource());
        this.setChMinQuestions(policy.getChMinQuestions());
        this.setChMinAnswers(policy.getChMinAnswers());
        this.setChAllAtOnce(policy.isChAllAtOnce());
        this.setChResponseMinLength(policy.getChResponseMinLength());
        this.setChAllowDuplicateResponses(policy.isChAllowDuplicateResponses());
        this.setChSendMail(policy.isChSendMail());
        this.setChEnabled(policy.isChEnabled());
        this.setChMaxIncorrectAttempts(policy.getChMaxIncorrectAttempts());
        return this;
    }

    /**
     * Returns the PasswordPolicyDescription object using the current PasswordPolicy
     * @return PasswordPolicyDescription object represented as PasswordPolicyDescription. 
     */

    public PasswordPolicyDescription getDescription() {
        return getPasswordPolicyDescription();
    }

    public PasswordPolicyDescription getPasswordPolicyDescription() {
        List<PasswordRuleDescription> passwordRulesDescription = new ArrayList<PasswordRuleDescription>();
        for(PasswordRule passwordRule : passwordRules) {
            passwordRulesDescription.add(passwordRule.getDescription());
        }

        return new PasswordPolicyDescription(passwordRulesDescription);
    }

    /**
     * Returns the ChallengePolicyDescription object using the current PasswordPolicy
     * @param mode ChallengePolicyDescription.Mode specified
     * @return ChallengePolicyDescription object for this policy. 
     */
    public ChallengePolicyDescription getChallengePolicyDescription(ChallengePolicyDescription.Mode mode) {
        return new ChallengePolicyDescription(this, mode);
    }
 
    /**
     * Validates the password against the rules comprised in this password policy.
     * @param passwordChangeType Password changed due to new account, forgot password etc. 
     * @param password char[] representation of the password that is being validated.
     * @param userInfo username etc
     * @param appContext optional context information can be passed, based on the type of 
     * password rule validation that is desired
     * @return the validation result; when rules are violated it carries the policy description
     * and the descriptions of the violated rules
     * @throws PasswordManagementException when a rule fails with a management error
     */
    public PasswordValidationResult validatePassword( UserStatus.PasswordChangeType passwordChangeType, 
            char[] password, UserInfo userInfo, Object appContext ) 
    throws PasswordManagementException {
        Boolean isValid = true;
        PasswordPolicyViolationsDescription policyViolationsDescription = 
            new PasswordPolicyViolationsDescription();

        // Every rule is run, even after one fails, so the result lists all violations and not just
        // the first. Only InvalidPasswordException is caught here. A PasswordManagementException
        // from any rule ends validation and reaches the caller without a result.
        for(PasswordRule passwordRule : passwordRules) {
            try {
                passwordRule.validate(passwordChangeType, password, userInfo, appContext);
            } catch (InvalidPasswordException e){
                // record the violated rule and go on with the remaining rules
                isValid = false;
                policyViolationsDescription.addViolatedRuleDescription(e.getDescription());
            }
        }
        
        PasswordValidationResult validationResult = new PasswordValidationResult(isValid.booleanValue()) ;
        validationResult.setPasswordPolicyInfo(this.passwordPolicyInfo);

        // The full policy description and the list of violated rules are attached only when at
        // least one rule failed. A valid result carries just passwordPolicyInfo.
        if (!isValid.booleanValue()) {
            validationResult.setPasswordPolicyDescription(getPasswordPolicyDescription()); 
            validationResult.setPasswordPolicyViolationsDescription(policyViolationsDescription);
        }

        return validationResult;
    }    

    /**
     * Validates the set of password rules specified.
     * The method does a simple and incomplete validation of the set of password rules
     * specified by the user and reports the violations found.
     *
     * @param locale used for display purposes. Used only for internationalization.
     * @throws InconsistentPasswordRulesException when the password policy has a set of violations,
     * such as an incorrect combination of rule values
     *  
     */
    public void validatePolicy(Locale locale) 
    throws InconsistentPasswordRulesException {
        // Collects every inconsistency, not just the first, and throws them together at the end.
        // Values of zero or less count as unset (see isValidValue), so most checks run only when
        // both values they compare are positive.
        InconsistentRulesDescription desc;
        List<InconsistentRulesDescription> errors = new ArrayList<InconsistentRulesDescription>();

        // Retrieve all the values
        Integer minLength = getMinLength();
        Integer maxLength = getMaxLength();
        Integer minAlpha = getMinAlphabets();
        Integer minNumber = getMinNumerals();
        Integer minAlphanum = getMinAlphaNumerals();
        Integer minSpecialchar = getMinSpecialChars();
        Integer maxSpecialchar = getMaxSpecialChars();
        Integer maxRepeated = getMaxRepeatedChars();
        Integer minUnique = getMinUniqueChars();
        Integer minUppercase = getMinUpperCase();
        Integer minLowercase = getMinLowerCase();
        Integer expiresAfter = getPasswordExpiresAfterInDays();
        Integer warnAfter = getPasswordWarningAfterInDays();
        String reqdChars = getRequiredCharsAsString();
        String invalidChars = getDisallowedCharsAsString();
        String validChars = getAllowedCharsAsString();
        Integer enforceHistory = getNumPasswordsInHistory();
        Integer minAge = getMinPasswordAgeInDays();
        Integer minUnicode = getMinUnicodeChars();
        Integer maxUnicode = getMaxUnicodeChars();
        Integer maxLoginAttempts = getMaxIncorrectAttempts();
        Integer lockoutDuration = getLockoutDuration();
        // Challenge Response Policy values
        boolean chEnabled = isChEnabled();
        Integer chSource = getChSource();
        Integer chMinQues = getChMinQuestions();
        Integer chMinAns = getChMinAnswers();
        Integer chResetAttemptCtr = getChMaxIncorrectAttempts();
        
        String dictionaryLocation = getDictionaryLocation();
        String dictionaryDelim = getDictionaryDelimiter();
        
        // If password policy does not specify any allowed characters
        // then there is no need to validate the following.
        if(validChars != null && validChars.length() > 0) {
        	boolean isValid = false;
        	if(isValidValue(minUppercase)) {
        		for(char ch : validChars.toCharArray()) {
        			if(Character.isUpperCase(ch)) {
        				isValid=true;
        				break;
        			}
        		}
        		if(!isValid) {
        			desc = new InconsistentRulesDescription("IAM-3053005", new String[]{});
        			errors.add(desc);
        		}
        	}
        	// Reset before each category, so the result of one category cannot satisfy the next.
        	isValid = false;
        	if(isValidValue(minLowercase)) {
        		for(char ch : validChars.toCharArray()) {
        			if(Character.isLowerCase(ch)) {
        				isValid=true;
        				break;
        			}
        		}
        		if(!isValid) {
        			desc = new InconsistentRulesDescription("IAM-3053006", new String[]{});
        			errors.add(desc);
        		}
        	}
        	isValid = false;
        	if(isValidValue(minNumber)) {
        		for(char ch : validChars.toCharArray()) {
        			if(Character.isDigit(ch)) {
        				isValid=true;
        				break;
        			}
        		}
        		if(!isValid) {
        			desc = new InconsistentRulesDescription("IAM-3053007", new String[]{});
        			errors.add(desc);
        		}
        	}
        	isValid = false;
        	if(isValidValue(minAlpha)) {
        		for(char ch : validChars.toCharArray()) {
        			if(Character.isLetter(ch)) {
        				isValid=true;
        				break;
        			}
        		}
        		if(!isValid) {
        			desc = new InconsistentRulesDescription("IAM-3053008", new String[]{});
        			errors.add(desc);
        		}
        	}
        }
        
        // Minimum Password Age should be less than Password Expiry.
        if (minAge != null){
            if (isValidValue(minAge)){
                if (isValidValue(expiresAfter)){
                    if (minAge.intValue() >= expiresAfter.intValue()) {
                        desc = new InconsistentRulesDescription("IAM-3053009", new Integer[]{minAge,expiresAfter});
                        errors.add(desc);
                    }
                }
            } else {
            	desc = new InconsistentRulesDescription("IAM-0130001", new Integer[]{minAge});
            	errors.add(desc);
            }
        }
        // Minimum Unicode characters should be less than equal to Maximum Unicode characters
        if (isValidValue(minUnicode)) {
            if ( isValidValue(maxUnicode) ){
                if (minUnicode.intValue() > maxUnicode.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053010", new Integer[]{minUnicode,maxUnicode});
                    errors.add(desc);
                }
            }
        }

        // Min Unicode Length should be less than equal to Minimum Length
        if (isValidValue( minUnicode) ) {
            if (isValidValue(minLength)) {
                if (minUnicode.intValue() > minLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053011", new Integer[]{minUnicode,minLength});
                    errors.add(desc);
                }
            }
        }

        // Min Unicode Length should be less than Maximum Length of password
        if (isValidValue(minUnicode)) {
            if (isValidValue( maxLength)) {
            	if (minUnicode.intValue() > maxLength.intValue()) {
            		desc = new InconsistentRulesDescription("IAM-0130002", new Integer[]{minUnicode,maxLength});
            		errors.add(desc);
            	}
            }
        }

        // Max Unicode Length should be less than equal to Maximum Length of password
        if (isValidValue( maxUnicode)) {
            if (isValidValue( maxLength)) {
            	if (maxUnicode.intValue() > maxLength.intValue()) {
            		desc = new InconsistentRulesDescription("IAM-3053012", new Integer[]{maxUnicode,maxLength});
            		errors.add(desc);
            	}   
            }
        }

        // Password History Count should be less than or equal to 24
        if (isValidValue(enforceHistory)) {
            // At most 24 passwords are kept in history; 25 is reported with 24 as the limit.
            if (enforceHistory.intValue() > 24) {
                desc = new InconsistentRulesDescription("IAM-3053013", new Integer[]{24});
                errors.add(desc);
            }
        }

        // Minimum length should be less than equal to Maximum length
        if (isValidValue( minLength)) {
            if (isValidValue( maxLength)) {
                if (minLength.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053014", new Integer[]{minLength,maxLength});
                    errors.add(desc);
                }       
            }
        }

        // Minimum Alphabets should be less than Maximum Length
        if (isValidValue( minAlpha)) {
            if ( isValidValue( maxLength)) {
                if (minAlpha.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053015", new Integer[]{minAlpha,maxLength});
                    errors.add(desc);
                }
            }
        }

        // Minimum Numerals should be less than Maximum Length
        if (isValidValue( minNumber)) {
            if ( isValidValue( maxLength)) {
                if (minNumber.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053016", new Integer[]{minNumber,maxLength});
                    errors.add(desc);
                }
            }
        }

        // Minimum Alphanumerals should be less than Maximum Length
        if (isValidValue( minAlphanum)) {
            if ( isValidValue( maxLength)) {
                if (minAlphanum.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053017", new Integer[]{minAlphanum,maxLength});
                    errors.add(desc);
                }
            }
        }

        // Minimum Special Characters should be less than Maximum Length
        if (isValidValue( minSpecialchar)) {
            if ( isValidValue( maxLength)) {
                if (minSpecialchar.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053018", new Integer[]{minSpecialchar,maxLength});
                    errors.add(desc);
                }
            }
        }

        // Minimum Special should be less than or equal to Maximum Special
        if (isValidValue( minSpecialchar)) {
            if ( isValidValue( maxSpecialchar)) {
                if (minSpecialchar.intValue() > maxSpecialchar.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053019", new Integer[]{minSpecialchar,maxSpecialchar});
                    errors.add(desc);
                }
            }
        }

	   // Minimum Special character should be less than or equal to Minimum length
	   if( isValidValue( minSpecialchar) ) {
		   if ( isValidValue( minLength) ) {
			   if( minSpecialchar.intValue() > minLength.intValue() ) {
				   desc = new InconsistentRulesDescription("IAM-0130042", new Integer[]{minSpecialchar,minLength});
				   errors.add( desc );
			   }
		   }
	    }
	
        // Maximum Special Characters should be less than Maximum Length
        if (isValidValue( maxSpecialchar)) {
            if ( isValidValue( maxLength)) {
                if (maxSpecialchar.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053020", new Integer[]{maxSpecialchar,maxLength});
                    errors.add(desc);
                }
            }
        }

        // Maximum Times Repeated Character should be less than Maximum Length
        if (isValidValue( maxRepeated)) {
            if ( isValidValue( maxLength)) {
                if (maxRepeated.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053021", new Integer[]{maxRepeated,maxLength});
                    errors.add(desc);
                }
            }
        }

        // Minimum unique char should be less than equal to Maximum Length
        if (isValidValue( minUnique)) {
            if ( isValidValue( maxLength)) {
                if (minUnique.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053022", new Integer[]{minUnique,maxLength});
                    errors.add(desc);
                }
            }
        }

        // Min uppercase should be less than Maximum Length
        if (isValidValue( minUppercase)) {
            if ( isValidValue( maxLength)) {
                if (minUppercase.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053023", new Integer[]{minUppercase,maxLength});
                    errors.add(desc);
                }
            }
        }

        // Min Lowercase should be less than Maximum Length
        if (isValidValue( minLowercase)) {
            if ( isValidValue( maxLength)) {
                if (minLowercase.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053024", new Integer[]{minLowercase,maxLength});
                    errors.add(desc);
                }
            }
        }

        // Min Lowercase and Min Uppercase should be less than Maximum Length
        if (isValidValue( minUppercase) && isValidValue( minLowercase)) {
            if ( isValidValue( maxLength)) {
                // The sum is checked against the maximum length. For example, upper 5 and lower 4
                // with maxLength 8 gives 9 > 8.
                if (minUppercase.intValue() + minLowercase.intValue() > maxLength.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053025", new Integer[]{minLowercase.intValue() + minUppercase.intValue(),maxLength});
                    errors.add(desc);
                }
            }
        }

        // Min Uppercase and Min Lowercase should be equal to Minimum Alphabets
        if (isValidValue( minUppercase) && isValidValue( minLowercase)) {
            if ( isValidValue( minAlpha)) {
                // The uppercase and lowercase minimums must add up to the alphabet minimum
                // exactly. For example, upper 2, lower 3 and alphabets 6 is an error because 5 ≠
                // 6.
                if (minUppercase.intValue() + minLowercase.intValue() != minAlpha.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053026", new Integer[]{minLowercase.intValue() + minUppercase.intValue(),minAlpha});
                    errors.add(desc);
                }
            }
        }

        // Warning After must be less than Expires After
        if (isValidValue( warnAfter)) {
            if ( isValidValue( expiresAfter)) {
                // The warning must come strictly before expiry: warn 7 with expires 7 is an error.
                // A positive warning with no positive expiry is reported separately below.
                if (warnAfter.intValue() >= expiresAfter.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-3053027", new Integer[]{warnAfter,expiresAfter});
                    errors.add(desc);
                }
            }
            else {
                desc = new InconsistentRulesDescription("IAM-3053028", new Integer[]{warnAfter,expiresAfter});
                errors.add(desc);
            }
        }

        // Each string is turned into a set so the containment and overlap checks ignore order and
        // repeated characters.
        Set<Character> requiredCharSet = new HashSet<Character>();
        if (reqdChars != null) {
            for (char ch : reqdChars.toCharArray()) {
                requiredCharSet.add(ch);
            }
        }

        Set<Character> validCharSet = new HashSet<Character>();
        if (validChars != null) {
            for (char ch : validChars.toCharArray()) {
                validCharSet.add(ch);
            }
        }

        Set<Character> invalidCharSet = new HashSet<Character>();
        if (invalidChars != null) {
            for (char ch : invalidChars.toCharArray()) {
                invalidCharSet.add(ch);
            }
        }
        // Required Chars should be a subset of Allowed Chars, when any are set
        if ( reqdChars != null ) {
            if ( validChars != null && !validChars.isEmpty() ) {
                if ( !validCharSet.containsAll( requiredCharSet ) ) {
                		desc = new InconsistentRulesDescription("IAM-3053029", new String[]{reqdChars,validChars});
                        errors.add(desc);           
                }

            }
        }
        // Required Chars and Disallowed Chars should not intersect
        if ( reqdChars != null ) {
            if ( invalidChars != null )  {
                if ( !Collections.disjoint( requiredCharSet, invalidCharSet) ) {
                        desc = new InconsistentRulesDescription("IAM-3053030", new String[]{reqdChars,invalidChars});
                        errors.add(desc);           
                }
            }
        }
        // Allowed Char and Disallowed Char should not intersect  
        if ( validChars != null ) {
            if ( invalidChars != null )  {
                if ( !Collections.disjoint( validCharSet, invalidCharSet) ) {
                        desc = new InconsistentRulesDescription("IAM-3053031", new String[]{validChars,invalidChars});
                        errors.add(desc);           
                }
            }
        }

        // Min Numeral + Min Alphabet = Min Alphanum
        if (isValidValue(minAlpha) && isValidValue(minNumber)) {
            if ( isValidValue( minAlphanum)){
                // The alphabet and numeral minimums must add up to the alphanumeric minimum
                // exactly. For example, alpha 4, numerals 2 and alphanumerals 5 is an error.
                if (minAlpha.intValue() + minNumber.intValue() != minAlphanum.intValue()){
                    desc = new InconsistentRulesDescription("IAM-3053036", new Integer[]{minAlpha.intValue() + minNumber.intValue(),minAlphanum});
                    errors.add(desc); 
                }
            }
        }
        // Min Numeral + Min Alphabet <= MaxLength
        if (isValidValue(minAlpha) && isValidValue(minNumber)) {
            if ( isValidValue( maxLength)){
                if (minAlpha.intValue() + minNumber.intValue() > maxLength.intValue()){
                    desc = new InconsistentRulesDescription("IAM-3053037", new Integer[]{minAlpha.intValue() + minNumber.intValue(),maxLength});
                    errors.add(desc); 
                }
            }
        }
        // Min Numeral + Min Alphabet + Min Special <= MaxLength
        if ((isValidValue(minAlpha)) && (isValidValue(minNumber)) && isValidValue(minSpecialchar)){
            if ( isValidValue( maxLength)){
                // For example, alpha 4, numerals 2 and special 3 with maxLength 8 gives 9 > 8,
                // which is an error.
                if (minAlpha.intValue() + minNumber.intValue() + minSpecialchar.intValue() > maxLength.intValue()){
                    desc = new InconsistentRulesDescription("IAM-3053075", new Integer[]{minAlpha.intValue() + minNumber.intValue() + minSpecialchar.intValue(), maxLength});
                    errors.add(desc); 
                }
            }
        }
        // Min Numeral + Min Alphabet + Min Special + MIN Unicode <= MaxLength
        if ((isValidValue(minAlpha)) && (isValidValue(minNumber)) && isValidValue(minSpecialchar) && isValidValue(minUnicode)){
            if ( isValidValue( maxLength)){
                if (minAlpha.intValue() + minNumber.intValue() + minSpecialchar.intValue() + minUnicode.intValue() > maxLength.intValue()){
                    desc = new InconsistentRulesDescription("IAM-3053076", new Integer[]{minAlpha.intValue() + minNumber.intValue() + minSpecialchar.intValue() + minUnicode.intValue(), maxLength});
                    errors.add(desc); 
                }
            }
        }

        // Lockout Duration should not be negative
        if(lockoutDuration != null && lockoutDuration < 0){
            desc = new InconsistentRulesDescription("IAM-0130004", new String[]{});
            errors.add(desc);
        }
        //Account Auto-Unlock Interval cannot be specified if Max Consecutive Login Attempts to lock account is not specified
        if(isValidValue(lockoutDuration) && !isValidValue(maxLoginAttempts) ){
            desc = new InconsistentRulesDescription("IAM-0130005", new String[]{});
            errors.add(desc);
        }
        //Max Consecutive Login Attempts should not be specified if Account Auto-Unlock Interval is not specified
        if(isValidValue(maxLoginAttempts) && (lockoutDuration == null || lockoutDuration < 0) ){
            desc = new InconsistentRulesDescription("IAM-0130006", new String[]{});
            errors.add(desc);
        }
        // Challenge response checks
        if(chEnabled) {
            if (!isValidValue(chMinQues)) {
                desc = new InconsistentRulesDescription("IAM-0130010", new String[]{});
                errors.add(desc);
            }
            if (!isValidValue(chMinAns)) {
                desc = new InconsistentRulesDescription("IAM-0130011", new String[]{});
                errors.add(desc);
            }
            if (!isValidValue(chResetAttemptCtr)) {
                desc = new InconsistentRulesDescription("IAM-0130012", new String[]{});
                errors.add(desc);
            }
            if (isValidValue(chMinAns) && isValidValue(chMinQues) ) {
                // Min Questions should be >= Min Answers
                if (chMinQues.intValue() < chMinAns.intValue()) {
                    desc = new InconsistentRulesDescription("IAM-0130007", new Integer[]{chMinQues,chMinAns});
                    errors.add(desc);
                }
                // More than 10 required questions is reported, with 10 as the limit.
                if (chMinQues.intValue() > 10) {
                    desc = new InconsistentRulesDescription("IAM-0130009", new Integer[]{chMinQues,10});
                    errors.add(desc);
                }
            }
            // The default question checks apply only when admin questions are used. There must be
            // at least chMinQues default questions, for example 2 defaults with chMinQues 3 is an
            // error.
            if( ( Constants.CH_SOURCE_ADMIN.equals(chSource)  ||  Constants.CH_SOURCE_USER_AND_ADMIN.equals(chSource) ) 
                    && isValidValue(chMinQues) ) {
                Set<String> questions = getChDefaultSetOfQuestions();
                Integer size = questions.size();
                if(size < chMinQues) {
                    desc = new InconsistentRulesDescription("IAM-0130008", new Integer[]{size,chMinQues});
                    errors.add(desc);
                }
                
                // Reported once, even if several questions contain '@' or '#'.
                for(String question: questions) {
                    if(question.contains("@")||question.contains("#")) {
                        desc = new InconsistentRulesDescription("IAM-0130013", new String[]{});
                        errors.add(desc);
                        break;
                    }
                }

           }
            
        }
        // A dictionary location that is not blank needs a delimiter that is not blank. A delimiter
        // of only whitespace counts as missing.
        if(isValidString(dictionaryLocation) && !isValidString(dictionaryDelim)){
        	desc = new InconsistentRulesDescription("IAM-0130043", new String[]{});
        	errors.add(desc);	
        }

        //use locale to localize
        for(InconsistentRulesDescription error: errors){
            error.localize(locale);
        }
        
        if(errors.size() > 0) {
            throw new InconsistentPasswordRulesException(errors);
        }        
    }

    public String toString() {
        // Shows only the name, the description and the number of rules built, not the rule values.
        return "<Password Policy: " + "name='" + getName() + "', desc='" 
        + getDesc() + "', # of rules: " + this.passwordRules.size() + ">";
    } 
    
    public String challengePolicyToString() {
        return "<Challenge Policy: " + "id=" + getId() + "', name=" 
        + getName() + "', source=" + getChSource() + ", defaultQuestions=" + getChDefaultQuestions() 
        + ", minQuestions=" + getChMinQuestions() + ", minAnswers=" + getChMinAnswers() 
        + ", allAtOnce=" + isChAllAtOnce() + ", responseMinLength=" + getChResponseMinLength() 
        + ", allowDuplicateResponse=" + isChAllowDuplicateResponses()
        + ", sendMail=" + isChSendMail() + ", enabled=" + isChEnabled() 
        + ", maxIncorrectAttempts=" + getChMaxIncorrectAttempts() + ">";
    }    
    
    // Value not greater than zero is treated as not specified.  
    private boolean isValidValue(Integer value) {
    	// Null, zero and negative all count as "not specified".
    	return (value != null && value > 0);
    }

	private boolean isValidString(String str) {
		// Null, empty and whitespace-only strings all count as missing.
		return (str != null && !"".equals(str.trim()));
	}
}
