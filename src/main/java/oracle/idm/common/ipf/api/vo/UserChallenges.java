/*
 * Holds a set of Challenge objects together with an encoded flag. The three constructors each
 * build a fresh HashSet. The copy constructors fill it with new Challenge objects made from the
 * source entries. The accessors and add methods act directly on whichever set is currently held.
 */
package oracle.idm.common.ipf.api.vo;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/************************************************************/
/**  This class is used to specify user challenges and one
  * or more responses for each challenge.
  ************************************************************/

public class UserChallenges implements Serializable {

  //////////////////////////////////////////////////////////////////
  // Instance variables
  //////////////////////////////////////////////////////////////////

  private Set<Challenge> mChallenges = null;
  /**
   * Defaults to false. Only the UserChallenges copy constructor carries it over from a source
   * object.
   */
  private boolean mEncoded = false;

  //////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////

  public UserChallenges() {
    mChallenges = new HashSet<Challenge>();
  }

  public UserChallenges(UserChallenges challenges) {
    mChallenges = new HashSet<Challenge>();
    if (challenges != null) {
      for (Challenge challenge : challenges.getChallenges()) {
        // Each entry is a new Challenge built from the source challenge, not the source object
        // itself.
        mChallenges.add(new Challenge(challenge));
      }

      setEncoded(challenges.isEncoded());
    }
  }

  /**
   * This constructor copies the challenges only, so mEncoded stays false.
   */
  public UserChallenges(Set<Challenge> challenges) {
    mChallenges = new HashSet<Challenge>();
    if (challenges != null) {
      for (Challenge challenge : challenges) {
        mChallenges.add(new Challenge(challenge));
      }
    }
  }

  //////////////////////////////////////////////////////////////////
  // Getter and Setter methods
  //////////////////////////////////////////////////////////////////

  public Set<Challenge> getChallenges() {
    // Returns the held set itself, so adding to or removing from it changes this object.
    return mChallenges;
  }

  public void setChallenges(Set<Challenge> challenges) {
    this.mChallenges = challenges;
  }

  public int getSize() {
    return mChallenges.size();
  }

  public boolean isEmpty() {
    return mChallenges.isEmpty();
  }

  public boolean add(Challenge challenge) {
    // Follows HashSet rules: returns false and keeps the set unchanged when an equal challenge, by
    // Challenge's equals and hashCode, is already present.
    return mChallenges.add(challenge);
  }

  public boolean addAll(Set<Challenge> challenges) {
    return mChallenges.addAll(challenges);
  }

  public boolean isEncoded() {
    return mEncoded;
  }

  public void setEncoded(boolean isEncoded) {
    this.mEncoded = isEncoded;
  }

  ////////////////////////////////////////////////////////////
  ///  Returns a string representation of this object, for
  ///  debugging purposes.
  ////////////////////////////////////////////////////////////

  @Override
  public String toString() {
    // An empty set yields "", which UserInfo.toString treats as nothing to print.
    if (mChallenges.size() == 0) {
      return "";
    }

    String str = "<Challenges:";
    for (Challenge challenge : mChallenges) {
      // Entries appear in HashSet iteration order, not in insertion order.
      str = str + " " + challenge.getId() + ":'" + challenge.getDisplayValue() + "':'" + challenge.getResponse() +
                  "'";
    }
    str = str + ">";

    return str;
  }

}
