package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB read and write the fields directly, bypassing the getters and setters.
 * id becomes an XML attribute and every other field an element named after the field, so renaming
 * a field changes the XML.
 */
@XmlRootElement(name = "passwordPolicy")
@XmlAccessorType(XmlAccessType.FIELD)
public class PasswordPolicyInfo implements Serializable {
 
	@XmlAttribute
	private String id;
	
    @XmlElement
    private String name;
     
    @XmlElement
    private String desc;

    /**
     * Integer settings default to null, not zero, so callers must check for null before unboxing.
     */
    @XmlElement
    private Integer maxLength;
    
    @XmlElement
    private Integer minLength;
    
    @XmlElement
    private Integer minAlphabets;
    
    @XmlElement
    private Integer minNumerals;
    
    @XmlElement
    private Integer minAlphaNumerals;
    
    @XmlElement
    private Integer minSpecialChars;
    
    @XmlElement
    private Integer maxSpecialChars;
    
    @XmlElement
    private Integer minUpperCase;
    
    @XmlElement
    private Integer minLowerCase;
    
    @XmlElement
    private Integer minUniqueChars;
    
    @XmlElement
    private Integer maxRepeatedChars;
    
    /**
     * Boolean flags default to FALSE except chAllAtOnce and chAllowDuplicateResponses, which
     * default to TRUE. The setters accept null, which replaces the default.
     */
    @XmlElement
    private Boolean startsWithAlphabet = Boolean.FALSE;
    
    @XmlElement
    private Integer minUnicodeChars;
    
    @XmlElement
    private Integer maxUnicodeChars;
    
    @XmlElement
    private Boolean firstNameDisallowed = Boolean.FALSE;
    
    @XmlElement
    private Boolean lastNameDisallowed = Boolean.FALSE;
    
    @XmlElement
    private Boolean userIdDisallowed = Boolean.FALSE;
    
    @XmlElement
    private Boolean complexPolicy = Boolean.FALSE;
    
    @XmlElement
    private Integer minPasswordAgeInDays;

    @XmlElement
    private Integer passwordExpiresAfterInDays;
   
    @XmlElement
    private Integer passwordWarningAfterInDays;
    
    /**
     * Collections start empty, so getters return non-null until a setter passes null. Getters
     * return the live collection, so changes through it alter this policy.
     */
    @XmlElement
    private Set<Character> requiredChars = new HashSet<Character>();
    
    /**
     * disallowedChars and allowedChars are LinkedHashSets and keep insertion order; requiredChars
     * and disallowedSubstrings are HashSets with no defined order.
     */
    @XmlElement
    private LinkedHashSet<Character> disallowedChars = new LinkedHashSet<Character>();
    
    @XmlElement
    private LinkedHashSet<Character> allowedChars = new LinkedHashSet<Character>();
        
    @XmlElement
    private Set<String> disallowedSubstrings = new HashSet<String>();
    
    @XmlElement
    private String dictionaryLocation;
    
    @XmlElement
    private Character dictionaryDelimiter;
    
    @XmlElement
    private Integer numPasswordsInHistory;
    
    @XmlElement
    private Integer lockoutDuration;
    
    @XmlElement    
    private Integer maxIncorrectAttempts;
    
    @XmlElement
    private Integer chSource;
    
    @XmlElement
    private String chDefaultQuestions;
    
    @XmlElement
    private Integer chMinQuestions;
    
    @XmlElement
    private Integer chMinAnswers;
    
    @XmlElement
    private Boolean chAllAtOnce = Boolean.TRUE;
    
    @XmlElement
    private Integer chResponseMinLength;
    
    @XmlElement
    private Boolean chAllowDuplicateResponses = Boolean.TRUE;
    
    @XmlElement
    private Boolean chSendMail = Boolean.FALSE;
    
    @XmlElement
    private Boolean chEnabled = Boolean.FALSE;
    
    @XmlElement
    private Integer chMaxIncorrectAttempts;
    
    /**
     * JAXB needs a no-arg constructor to unmarshal this class.
     */
    public PasswordPolicyInfo() {
		super();
	}

    
    /**
     * @param id
     */
	public PasswordPolicyInfo(String id) {
		// Only the id is set; every other field keeps its declared default.
		setId(id);
	}


	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}	
	
	public void setName(String inName) {
		name = inName;
	}
	
	public String getName() {
		return name;
	}	
	
	public void setDesc(String inDesc) {
		desc = inDesc;
	}
	
	public String getDesc() {
		return desc;
	}

	/**
	 * @return the maxLength
	 */
	public Integer getMaxLength() {
		return maxLength;
	}

	/**
	 * @param maxLength the maxLength to set
	 */
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * @return the minLength
	 */
	public Integer getMinLength() {
		return minLength;
	}

	/**
	 * @param minLength the minLength to set
	 */
	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	/**
	 * @return the minAlphabets
	 */
	public Integer getMinAlphabets() {
		return minAlphabets;
	}

	/**
	 * @param minAlphabets the minAlphabets to set
	 */
	public void setMinAlphabets(Integer minAlphabets) {
		this.minAlphabets = minAlphabets;
	}

	/**
	 * @return the minNumerals
	 */
	public Integer getMinNumerals() {
		return minNumerals;
	}

	/**
	 * @param minNumerals the minNumerals to set
	 */
	public void setMinNumerals(Integer minNumerals) {
		this.minNumerals = minNumerals;
	}

	/**
	 * @return the minAlphaNumerals
	 */
	public Integer getMinAlphaNumerals() {
		return minAlphaNumerals;
	}

	/**
	 * @param minAlphaNumerals the minAlphaNumerals to set
	 */
	public void setMinAlphaNumerals(Integer minAlphaNumerals) {
		this.minAlphaNumerals = minAlphaNumerals;
	}

	/**
	 * @return the minSpecialChars
	 */
	public Integer getMinSpecialChars() {
		return minSpecialChars;
	}

	/**
	 * @param minSpecialChars the minSpecialChars to set
	 */
	public void setMinSpecialChars(Integer minSpecialChars) {
		this.minSpecialChars = minSpecialChars;
	}

	/**
	 * @return the maxSpecialChars
	 */
	public Integer getMaxSpecialChars() {
		return maxSpecialChars;
	}

	/**
	 * @param maxSpecialChars the maxSpecialChars to set
	 */
	public void setMaxSpecialChars(Integer maxSpecialChars) {
		this.maxSpecialChars = maxSpecialChars;
	}

	/**
	 * @return the minUpperCase
	 */
	public Integer getMinUpperCase() {
		return minUpperCase;
	}

	/**
	 * @param minUpperCase the minUpperCase to set
	 */
	public void setMinUpperCase(Integer minUpperCase) {
		this.minUpperCase = minUpperCase;
	}

	/**
	 * @return the minLowerCase
	 */
	public Integer getMinLowerCase() {
		return minLowerCase;
	}

	/**
	 * @param minLowerCase the minLowerCase to set
	 */
	public void setMinLowerCase(Integer minLowerCase) {
		this.minLowerCase = minLowerCase;
	}

	/**
	 * @return the minUniqueChars
	 */
	public Integer getMinUniqueChars() {
		return minUniqueChars;
	}

	/**
	 * @param minUniqueChars the minUniqueChars to set
	 */
	public void setMinUniqueChars(Integer minUniqueChars) {
		this.minUniqueChars = minUniqueChars;
	}

	/**
	 * @return the maxRepeatedChars
	 */
	public Integer getMaxRepeatedChars() {
		return maxRepeatedChars;
	}

	/**
	 * @param maxRepeatedChars the maxRepeatedChars to set
	 */
	public void setMaxRepeatedChars(Integer maxRepeatedChars) {
		this.maxRepeatedChars = maxRepeatedChars;
	}

	/**
	 * @return the startsWithAlphabet
	 */
	public Boolean getStartsWithAlphabet() {
		return startsWithAlphabet;
	}

	/**
	 * @param startsWithAlphabet the startsWithAlphabet to set
	 */
	public void setStartsWithAlphabet(Boolean startsWithAlphabet) {
		this.startsWithAlphabet = startsWithAlphabet;
	}

	/**
	 * @return the minUnicodeChars
	 */
	public Integer getMinUnicodeChars() {
		return minUnicodeChars;
	}

	/**
	 * @param minUnicodeChars the minUnicodeChars to set
	 */
	public void setMinUnicodeChars(Integer minUnicodeChars) {
		this.minUnicodeChars = minUnicodeChars;
	}

	/**
	 * @return the maxUnicodeChars
	 */
	public Integer getMaxUnicodeChars() {
		return maxUnicodeChars;
	}

	/**
	 * @param maxUnicodeChars the maxUnicodeChars to set
	 */
	public void setMaxUnicodeChars(Integer maxUnicodeChars) {
		this.maxUnicodeChars = maxUnicodeChars;
	}

	/**
	 * @return the firstNameDisallowed
	 */
	public Boolean isFirstNameDisallowed() {
		// Returns the Boolean wrapper, so it may be null and must be checked before unboxing.
		// JavaBeans introspection treats an is-prefix getter as a property only for primitive
		// boolean, so bean tools see no read method here.
		return firstNameDisallowed;
	}

	/**
	 * @param firstNameDisallowed the firstNameDisallowed to set
	 */
	public void setFirstNameDisallowed(Boolean firstNameDisallowed) {
		this.firstNameDisallowed = firstNameDisallowed;
	}

	/**
	 * @return the lastNameDisallowed
	 */
	public Boolean isLastNameDisallowed() {
		return lastNameDisallowed;
	}

	/**
	 * @param lastNameDisallowed the lastNameDisallowed to set
	 */
	public void setLastNameDisallowed(Boolean lastNameDisallowed) {
		this.lastNameDisallowed = lastNameDisallowed;
	}

	/**
	 * @return the userIdDisallowed
	 */
	public Boolean isUserIdDisallowed() {
		return userIdDisallowed;
	}

	/**
	 * @param userIdDisallowed the userIdDisallowed to set
	 */
	public void setUserIdDisallowed(Boolean userIdDisallowed) {
		this.userIdDisallowed = userIdDisallowed;
	}

	/**
	 * @return the complexPolicy
	 */
	public Boolean isComplexPolicy() {
		return complexPolicy;
	}

	/**
	 * @param complexPolicy the complexPolicy to set
	 */
	public void setComplexPolicy(Boolean complexPolicy) {
		this.complexPolicy = complexPolicy;
	}

	/**
	 * @return the minPasswordAgeInDays
	 */
	public Integer getMinPasswordAgeInDays() {
		return minPasswordAgeInDays;
	}

	/**
	 * @param minPasswordAgeInDays the minPasswordAgeInDays to set
	 */
	public void setMinPasswordAgeInDays(Integer minPasswordAgeInDays) {
		this.minPasswordAgeInDays = minPasswordAgeInDays;
	}
	
	/**
	 * @return the passwordExpiresAfterInDays
	 */
	public Integer getPasswordExpiresAfterInDays() {
		return passwordExpiresAfterInDays;
	}

	/**
	 * @param passwordExpiresAfterInDays the passwordExpiresAfterInDays to set
	 */
	public void setPasswordExpiresAfterInDays(Integer passwordExpiresAfterInDays) {
		this.passwordExpiresAfterInDays = passwordExpiresAfterInDays;
	}
	
	/**
	 * @return the passwordWarningAfterInDays
	 */
	public Integer getPasswordWarningAfterInDays() {
		return passwordWarningAfterInDays;
	}

	/**
	 * @param passwordWarningAfterInDays the passwordWarningAfterInDays to set
	 */
	public void setPasswordWarningAfterInDays(Integer passwordWarningAfterInDays) {
		this.passwordWarningAfterInDays = passwordWarningAfterInDays;
	}	
	
	/**
	 * @return the requiredChars
	 */
	public Set<Character> getRequiredChars() {
		return requiredChars;
	}

	/**
	 * @param requiredChars the requiredChars to set
	 */
	public void setRequiredChars(Set<Character> requiredChars) {
		this.requiredChars = requiredChars;
	}


	/**
	 * @return the disallowedChars
	 */
	public LinkedHashSet<Character> getDisallowedChars() {
		return disallowedChars;
	}


	/**
	 * @param disallowedChars the disallowedChars to set
	 */
	public void setDisallowedChars(LinkedHashSet<Character> disallowedChars) {
		this.disallowedChars = disallowedChars;
	}
	

	/**
	 * @return the allowedChars
	 */
	public LinkedHashSet<Character> getAllowedChars() {
		return allowedChars;
	}

	/**
	 * @param allowedChars the allowedChars to set
	 */
	public void setAllowedChars(LinkedHashSet<Character> allowedChars) {
		this.allowedChars = allowedChars;
	}

	/**
	 * @return the disallowedSubstrings
	 */
	public Set<String> getDisallowedSubstrings() {
		return disallowedSubstrings;
	}


	/**
	 * @param disallowedSubstrings the disallowedSubstrings to set
	 */
	public void setDisallowedSubstrings(Set<String> disallowedSubstrings) {
		this.disallowedSubstrings = disallowedSubstrings;
	}

	/**
	 * @return the dictionaryLocation
	 */
	public String getDictionaryLocation() {
		return dictionaryLocation;
	}

	/**
	 * @param dictionaryLocation the dictionaryLocation to set
	 */
	public void setDictionaryLocation(String dictionaryLocation) {
		this.dictionaryLocation = dictionaryLocation;
	}

	/**
	 * @return the dictionaryDelimiter
	 */
	public Character getDictionaryDelimiter() {
		return dictionaryDelimiter;
	}

	/**
	 * @param dictionaryDelimiter the dictionaryDelimiter to set
	 */
	public void setDictionaryDelimiter(Character dictionaryDelimiter) {
		this.dictionaryDelimiter = dictionaryDelimiter;
	}	
	
    /**
     * @return the numPasswordsInHistory
     */
    public Integer getNumPasswordsInHistory() {
        return numPasswordsInHistory;
    }

    /**
     * @param numPasswordsInHistory the numPasswordsInHistory to set
     */
    public void setNumPasswordsInHistory(Integer numPasswordsInHistory) {
        this.numPasswordsInHistory = numPasswordsInHistory;
    }
    
    public Integer getLockoutDuration() {
    	return lockoutDuration;
    }

    public void setLockoutDuration(Integer lockoutDuration) {
    	this.lockoutDuration = lockoutDuration;
    }

    /**
     * @return the maxIncorrectAttempts
     */
    public Integer getMaxIncorrectAttempts() {
    	return maxIncorrectAttempts;
    }

    /**
     * @param maxIncorrectAttempts the maxIncorrectAttempts to set
     */
    public void setMaxIncorrectAttempts(Integer maxIncorrectAttempts) {
    	this.maxIncorrectAttempts = maxIncorrectAttempts;
    }
    
    public Integer getChSource() {
        return chSource;
    }

    public void setChSource(Integer source) {
        this.chSource = source;
    }

    public String getChDefaultQuestions() {
        return chDefaultQuestions;
    }
	
    /**
     * Builds a fresh set on each call, so changes to it never reach chDefaultQuestions. A null or
     * empty string gives an empty set, never null.
     */
    public Set<String> getChDefaultSetOfQuestions() {

	    Set<String> defaultQuestionsSet = new HashSet<String>();
	    
		String questions = getChDefaultQuestions();
		if (questions != null && !questions.isEmpty()) {
	    
		    // split takes a regex, but ":" has no special meaning, so it splits on the literal
		    // colon. Trailing empty strings are dropped by split.
		    String[] defaultQuestionsArray = questions.split(":");
	    
		    for (String s : defaultQuestionsArray) {
		        // Entries that are blank after trimming are skipped, but kept entries are added
		        // untrimmed. For example, "a: b::  " yields {"a", " b"}. Duplicates collapse, and
		        // order is not kept.
		        if (!s.trim().isEmpty()) {
		            defaultQuestionsSet.add(s);
		        }
		    }
		    
		    return defaultQuestionsSet;
		    
		}
	
		return defaultQuestionsSet;
	    
	}

    public void setChDefaultQuestions(String defQuestionStr) {
        chDefaultQuestions = defQuestionStr;
    }

    public Integer getChMinQuestions() {
        return chMinQuestions;
    }

    public void setChMinQuestions(Integer minQuestions) {
        this.chMinQuestions = minQuestions;
    }

    public Integer getChMinAnswers() {
        return chMinAnswers;
    }

    public void setChMinAnswers(Integer minAnswers) {
        this.chMinAnswers = minAnswers;
    }

    public Boolean isChAllAtOnce() {
        return chAllAtOnce;
    }

    public void setChAllAtOnce(Boolean allAtOnce) {
        this.chAllAtOnce = allAtOnce;
    }

    public Integer getChResponseMinLength() {
        return chResponseMinLength;
    }

    public void setChResponseMinLength(Integer responseMinLength) {
        this.chResponseMinLength = responseMinLength;
    }

    public Boolean isChAllowDuplicateResponses() {
        return chAllowDuplicateResponses;
    }

    public void setChAllowDuplicateResponses(Boolean allowDuplicateResponses) {
        this.chAllowDuplicateResponses = allowDuplicateResponses;
    }

    public Boolean isChSendMail() {
        return chSendMail;
    }

    public void setChSendMail(Boolean sendMail) {
        this.chSendMail = sendMail;
    }

    public Boolean isChEnabled() {
        return chEnabled;
    }

    public void setChEnabled(Boolean enabled) {
        this.chEnabled = enabled;
    }    
    
    /**
     * @return the chMaxIncorrectAttempts
     */
    public Integer getChMaxIncorrectAttempts() {
    	return chMaxIncorrectAttempts;
    }

    /**
     * @param maxIncorrectAttempts the chMaxIncorrectAttempts to set
     */
    public void setChMaxIncorrectAttempts(Integer maxIncorrectAttempts) {
    	this.chMaxIncorrectAttempts = maxIncorrectAttempts;
    }    
}
