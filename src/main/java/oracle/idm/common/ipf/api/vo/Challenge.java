/*
 * Models one challenge question: its id, the text shown to the user, the user's response and an
 * optional resource bundle key. Identity rests on the id alone, because equals and hashCode use
 * nothing else. Two challenges with the same id but different responses are therefore equal and
 * collide as set or map keys. The copy constructor copies all four fields.
 */
package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;

public class Challenge implements Serializable {
    /**
     * Unique Id of the challenge.
     */
    private String id = "";

    /**
     * Value of the personalized challenge questions.
     */
    private String displayValue = "";
    
    /**
     * User's response to the challenge
     */
    private String response = "";
    
    /**
     * Unlike the other fields, this one starts as null rather than an empty string.
     */
    private String resourceBundleKey;

    /**
     * Constructor
     * @param id
     */
    public Challenge(String id) {
        super();
        // The id should not be null, since hashCode calls id.hashCode() and equals calls equals on
        // it.
        this.id = id;
    }

    /**
     * Copy constructor.
     * @param challenge
     */
    public Challenge(Challenge challenge) {
        super();
        // All four fields are copied. They are Strings, so the copy shares their values without
        // any link back to the source.
        this.id = challenge.id;
        this.displayValue = challenge.displayValue;
        this.response = challenge.response;
        this.resourceBundleKey = challenge.resourceBundleKey;
    }

    /**
     * Returns the personalized question.
     */
    public String getDisplayValue() {
        return displayValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof Challenge) {
            Challenge other = (Challenge) obj;
            // Only ids are compared. For example, two challenges with id "q1" are equal even when
            // their displayValue or response differs.
            return other.getId().equals(id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The output shows id, displayValue and response but leaves out resourceBundleKey.
        buffer.append("key:").append(id).
        append(",displayValue:").append(displayValue).
        append(",response:").append(response);
        return buffer.toString();
    }

    public String getId() {
        return id;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    /**
     * Set the response to the challenge.
     */
    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
    
    public void setResourceBundleKey(String resourceBundleKey) {
    	this.resourceBundleKey = resourceBundleKey;
    }
    
    public String getResourceBundleKey() {
    	return resourceBundleKey;
    }
}
