/*
 * Unchecked exception that carries a list of inconsistent-rule descriptions. It is built from one
 * description, from a list or from a message, and addDesc can append more descriptions later.
 */
package oracle.idm.common.ipf.api.exception;

import java.util.ArrayList;
import java.util.List;

import oracle.idm.common.ipf.api.vo.desc.InconsistentRulesDescription;

public class InconsistentPasswordRulesException extends RuntimeException {
	List<InconsistentRulesDescription> desc = new ArrayList<InconsistentRulesDescription>();

	/**
	 * Keeps the given list itself rather than a copy, so a later addDesc appends to the caller's
	 * list.
	 */
	public InconsistentPasswordRulesException(List<InconsistentRulesDescription> desc) {
		this.desc = desc;
	}
	
	public InconsistentPasswordRulesException(InconsistentRulesDescription singleDesc) {
		desc = new ArrayList<InconsistentRulesDescription>();
		desc.add(singleDesc);
	}
	
	/**
	 * @return the desc
	 */
	public List<InconsistentRulesDescription> getDesc() {
		return desc;
	}

	/**
	 * Returns the first description; an empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	public InconsistentRulesDescription getSingleDesc() {
		return desc.get(0);
	}
	
	/**
	 * @param desc
	 *                the desc to set
	 */
	public void setDesc(List<InconsistentRulesDescription> desc) {
		this.desc = desc;
	}

	public void addDesc(InconsistentRulesDescription desc) {
		this.desc.add(desc);
	}

	public InconsistentPasswordRulesException(String string) {
		super(string);
	}

	public InconsistentPasswordRulesException() {
	}
	
}
