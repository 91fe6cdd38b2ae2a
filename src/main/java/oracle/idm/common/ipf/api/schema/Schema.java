/*
 * Holds the object class values, the status attribute schemas and the password-history attribute
 * name. The two lookups scan the status list in order and return the first match or null. The list
 * must have been set before a lookup, since the no-argument constructor leaves it null and the
 * loops read it directly.
 */
package oracle.idm.common.ipf.api.schema;

import java.io.Serializable;
import java.util.List;

public class Schema implements Serializable {
    private List<String> objclassValues = null;
    private List<AttributeSchema> statusAttrs = null;
    private String passwordHistoryAttr = null;

    public Schema() {
    }

    public Schema(
        List<String> objclassValues, 
        List<AttributeSchema> statusAttrs, 
        String passwordHistoryAttr)
    {
        setObjclassValues(objclassValues);
        setStatusAttrs(statusAttrs);
        setPasswordHistoryAttr(passwordHistoryAttr);
    }
    
    public List<String> getObjclassValues() {
        return objclassValues;
    }

    public void setObjclassValues(List<String> objclassValues) {
        this.objclassValues = objclassValues;
    }

    public List<AttributeSchema> getStatusAttrs() {
        return statusAttrs;
    }

    public void setStatusAttrs(List<AttributeSchema> statusAttrs) {
        this.statusAttrs = statusAttrs;
    }

    public String getPasswordHistoryAttr() {
        return passwordHistoryAttr;
    }

    public void setPasswordHistoryAttr(String passwordHistoryAttrs) {
        this.passwordHistoryAttr = passwordHistoryAttrs;
    }

    public AttributeSchema getStatusAttrForName(String name) {
        for( AttributeSchema attr : getStatusAttrs() ) {
        	// Names match ignoring case, so "Locked" finds an attribute named "LOCKED".
        	if( attr.getName().equalsIgnoreCase(name) ) {
        		return attr;
        	}
        }
        return null;
    }
    
    public AttributeSchema getStatusAttrForId(AttributeSchema.Id id) {
        for( AttributeSchema attr : getStatusAttrs() ) {
        	// Ids are compared with ==, so a match needs the very instance the schema holds.
        	if( attr.getId() == id ) {
        		return attr;
        	}
        }
        return null;
    }
    
}
