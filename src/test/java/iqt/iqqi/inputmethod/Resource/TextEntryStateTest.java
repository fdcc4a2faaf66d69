package iqt.iqqi.inputmethod.Resource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextEntryStateTest {

	@Test
	public void punctuationAfterAutoAcceptAsksForTheSwap() {
		TextEntryState.reset();
		TextEntryState.typedCharacter('h', false);
		TextEntryState.acceptedDefault("teh", "the");
		assertEquals(3, TextEntryState.getState());
		TextEntryState.typedCharacter(',', true);
		assertEquals(6, TextEntryState.getState());
	}

	@Test
	public void backspaceAfterAutoAcceptUndoesItOnce() {
		TextEntryState.reset();
		TextEntryState.acceptedDefault("teh", "the");
		TextEntryState.backspace();
		assertEquals(9, TextEntryState.getState());
		TextEntryState.backspace();
		assertEquals(TextEntryState.STATE_IN_WORD, TextEntryState.getState());
	}

	@Test
	public void pickedWordThenSpaceDoesNotUndo() {
		TextEntryState.reset();
		TextEntryState.acceptedSuggestion("teh", "the");
		TextEntryState.typedCharacter(' ', true);
		TextEntryState.backspace();
		assertEquals(TextEntryState.STATE_SPACE_AFTER_PICKED, TextEntryState.getState());
		TextEntryState.acceptedDefault(null, "x");
		assertEquals(TextEntryState.STATE_SPACE_AFTER_PICKED, TextEntryState.getState());
	}
}
