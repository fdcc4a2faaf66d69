package com.dalviria.iqqijni;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part of running the keyboard under Robolectric, as Android does when the user
 * picks it and taps an editor: creates IMEService, starts input on an EditText's connection, lets
 * the service create and show its candidate bar and keyboard, and presses keys through the
 * keyboard view's own listener. Everything else is the app's own code.
 */
public class ImeHarness {
	/** The preferences IMEController keeps the current input method in. */
	private static final String IME_PREFS = "IMEController";

	public IMEService service;
	public View inputView;
	public View candidatesView;
	public Activity host;
	public EditText editor;
	public EditorInfo editorInfo;

	/**
	 * Picks the input method the keyboard starts with. A build lists its modules in IME_LIST; a
	 * product adds modules with its company config file (IQQIConfig.Version.COMPANY_CONFIG), which
	 * ExternalConfig reads at start-up from the folder of the engine library. So that file lists
	 * this module beside English, and the current input method is set the way IMEController keeps
	 * it. Must run before start(); dropCompanyConfig() removes the file again. Handwriting is a paid
	 * add-on, not picked here: the user starts its trial and taps the keyboard's handwriting button.
	 */
	public static void pickIme(String imeId) {
		if (imeId.equals("BeldeNixHW"))
			throw new IllegalArgumentException("handwriting is an add-on: start its trial, then use the handwriting button");
		listImes(imeId + ";En");
	}

	/** Lists the product's modules (IME_LIST, ";" between them) in its company config file; the first is current. */
	public static void listImes(String imeList) {
		try {
			companyConfig().deleteOnExit(); // the file lies in the build's library folder: no later test class may see it
			Writer out = new FileWriter(companyConfig());
			out.write("{\"Version\":[{\"Config\":\"IME_LIST\",\"Value\":\"" + imeList + "\"}],\"Settings\":[],\"Functions\":[]}");
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences(IME_PREFS, Context.MODE_PRIVATE).edit()
				.putInt("currentIMEIndex", 0).putString("currentIMEID", imeList.split(";")[0]).commit();
	}

	public static void dropCompanyConfig() {
		companyConfig().delete();
	}

	/**
	 * Where the app looks for its config files: the library path folder that holds the engine
	 * library (a system install), else the app's native library folder.
	 */
	private static File companyConfig() {
		return resourceFile(IQQIConfig.Version.COMPANY_CONFIG);
	}

	/** A file of that folder, e.g. the marker files the app looks for beside the engine library. */
	public static File resourceFile(String name) {
		for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
			if (new File(dir, "libIQQI-jni-Resource.so").exists())
				return new File(dir, name);
		}
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		return new File(String.valueOf(info.nativeLibraryDir), name);
	}

	public ImeHarness start() {
		ServiceController<IMEService> controller = Robolectric.buildService(IMEService.class);
		service = controller.create().get();
		// The system gives the input method its window token before any input starts
		// (InputMethod.attachToken; its display-area part has no Robolectric counterpart).
		IBinder token = new Binder();
		ReflectionHelpers.setField(service, "mToken", token);
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service, "mWindow"), "setToken",
				ReflectionHelpers.ClassParameter.from(IBinder.class, token));

		ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
		host = hostController.get();
		editor = new EditText(host);
		host.setContentView(editor);
		editor.requestFocus();
		// The editor's window is the focused one, so key events the keyboard sends reach it.
		hostController.windowFocusChanged(true);
		editorInfo = new EditorInfo();
		editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
		editorInfo.packageName = "com.example.notes";
		InputConnection ic = editor.onCreateInputConnection(editorInfo);
		editorInfo.packageName = "com.example.notes";

		// The system binds the editor, then shows the window: candidates view, input view, start.
		service.onCreateInputMethodInterface().startInput(ic, editorInfo);
		candidatesView = service.onCreateCandidatesView();
		service.setCandidatesView(candidatesView);
		inputView = service.onCreateInputView();
		service.setInputView(inputView);
		service.onStartInputView(editorInfo, false);
		service.onStartCandidatesView(editorInfo, false);
		service.setCandidatesViewShown(true);
		idle();
		return this;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public KeyboardView keyboardView() {
		return IMEController.getKeyboardView();
	}

	/** Presses one key of the current keyboard, with that key's codes when it has one. */
	public void press(int code) {
		KeyboardView view = keyboardView();
		KeyboardView.OnKeyboardActionListener listener = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
		Keyboard.Key key = findKey(code);
		int[] codes = key != null ? key.codes : new int[] { code };
		listener.onPress(codes[0]);
		listener.onKey(codes[0], codes);
		listener.onRelease(codes[0]);
		idle();
	}

	/** The key whose first code is the character, else the key labelled with it. */
	private Keyboard.Key findKey(int ch) {
		Keyboard keyboard = keyboardView().getKeyboard();
		if (keyboard == null)
			return null;
		for (Keyboard.Key key : keyboard.getKeys()) {
			if (key.codes != null && key.codes.length > 0 && key.codes[0] == ch)
				return key;
		}
		for (Keyboard.Key key : keyboard.getKeys()) {
			if (key.label != null && key.label.toString().equals(String.valueOf((char) ch)) && key.codes != null && key.codes.length > 0)
				return key;
		}
		return null;
	}

	/** Types each character of keys as one key press. */
	public void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			press(keys.charAt(i));
		}
	}

	public String editorText() {
		return editor.getText().toString();
	}

	public List<CharSequence> candidates() {
		return IMEController.getCandidateView() == null ? null : IMEController.getCandidateView().getSuggestions();
	}

	/** The keyboard's keys row by row, e.g. "q w e r t y u i o p / a s d ...". */
	public String layout() {
		Keyboard keyboard = keyboardView() == null ? null : keyboardView().getKeyboard();
		if (keyboard == null)
			return "(no keyboard)";
		StringBuilder sb = new StringBuilder();
		int lastY = -1;
		for (Keyboard.Key key : keyboard.getKeys()) {
			if (lastY != -1 && key.y != lastY)
				sb.append("\n");
			else if (lastY != -1)
				sb.append(' ');
			lastY = key.y;
			sb.append(key.label != null ? key.label : (key.codes.length > 0 ? "[" + key.codes[0] + "]" : "[]"));
		}
		return sb.toString();
	}
}
