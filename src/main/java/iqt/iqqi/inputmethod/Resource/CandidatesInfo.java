package iqt.iqqi.inputmethod.Resource;

/**
 * One candidate from the native engine. The engine fills these fields by name through JNI, so
 * their names and types stay as they are.
 */
public class CandidatesInfo {

	/** The candidate text. */
	public String mCandidate = "";

	/** True when the word comes from the user's own (learned) data. */
	public boolean misUserData;
}
