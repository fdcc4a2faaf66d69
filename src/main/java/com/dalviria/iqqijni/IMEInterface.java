package com.dalviria.iqqijni;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;

import com.dalviria.iqqijni.feature.IMEEnableFeature;
import com.dalviria.iqqijni.globalconfig.DevelopConfig;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.lang.reflect.Field;

/**
 * Static facade that forwards each input-method lifecycle event to the class
 * "iqt.iqqi.inputmethod.<name>.<name>" by reflection, calling a static method of the same name.
 * Every method catches any exception, logs it and returns a fallback value, so a module that lacks
 * a hook never stops the service; a change to a target's parameter list must be matched in the
 * Class[] here, or the lookup fails silently into the fallback.
 */
public class IMEInterface {

    private static final String TAG = IMEInterface.class.getSimpleName();

    /**
     * The "Phone" module takes no Handler, so it is invoked with a two-argument signature; every
     * other module must declare onCreate(InputMethodService, String, Handler) or the call falls
     * into the catch. iMEName must not be null, since equals is called on it.
     */
    public static void onCreate(String iMEName, InputMethodService imeServ, Handler handler) {
        if (!iMEName.equals("Phone")) {
            try {
                JavaReflect.invokeStaticMethod(
                        "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onCreate",
                        new Class[] {
                                InputMethodService.class, String.class, Handler.class
                        }, new Object[] {
                                imeServ, DevelopConfig.PackagePath, handler
                        });
            } catch (Exception e) {
                iqlog.i(TAG, iMEName + " onCreate Reflect Excption");
            }
        } else {
            try {
                JavaReflect.invokeStaticMethod(
                        "iqt.iqqi.inputmethod." + iMEName + "." + iMEName,
                        "onCreate", new Class[] {
                                InputMethodService.class, String.class
                        }, new Object[] {
                                imeServ, DevelopConfig.PackagePath
                        });
            } catch (Exception e) {
                iqlog.i(TAG, iMEName + " onCreate Reflect Excption");
            }
        }
    }

    public static void onFinishInputView(String iMEName, boolean finishingInput) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onFinishInputView",
                    new Class[] {
                        boolean.class
                    }, new Object[] {
                        finishingInput
                    });
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onFinishInputView Reflect Excption");
        }
    }

    /**
     * Returns true when the module's handler was found and ran, and false when reflection failed,
     * so the caller can fall back to default handling.
     */
    public static boolean onConfigurationChanged(String iMEName, Configuration newConfig) {
        boolean ret_val = true;
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onConfigurationChanged",
                    new Class[] {
                        Configuration.class
                    }, new Object[] {
                        newConfig
                    });
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onConfigurationChanged Reflect Excption");
            ret_val = false;
        }

        return ret_val;
    }

    /**
     * Returns null if the module cannot build an input view; the caller must handle null.
     */
    public static View onCreateInputView(String iMEName, KeyboardViewContainerFramework kbVCntnr, KeyboardViewFramework kbV) {
        View ret_val = null;
        try {
            ret_val = (View) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onCreateInputView",
                    new Class[] {
                            KeyboardViewContainerFramework.class, KeyboardViewFramework.class
                    }, new Object[] {
                            kbVCntnr, kbV
                    });
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onCreateInputView Reflect Excption");
        }
        return ret_val;
    }

    /**
     * Returns null on failure, as onCreateInputView does.
     */
    public static View onCreateCandidatesView(String iMEName, CandidateViewContainerFramework VCntnr, CandidateViewFramework V) {
        View ret_val = null;
        try {
            ret_val = (View) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onCreateCandidatesView",
                    new Class[] {
                            CandidateViewContainerFramework.class, CandidateViewFramework.class
                    }, new Object[] {
                            VCntnr, V
                    });
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onCreateCandidatesView Reflect Excption");
        }
        return ret_val;
    }

    /**
     * Calls the module's getInputView and returns null on failure or when the result is not a
     * KeyboardView, since the failed cast is caught too.
     */
    public static KeyboardView getKeyboardView(String iMEName) {
        KeyboardView kbV = null;
        try {
            kbV = (KeyboardView)JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "getInputView",
                    new Class[] {}, new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " getInputView Reflect Excption");
        }
        return kbV;
    }

    /**
     * The hard keyboard style is written into the module's Config class before its
     * onStartInputView runs, so the module reads the current style when it starts. The two steps
     * have separate catch blocks, so a module without a Config class or field still gets
     * onStartInputView.
     */
    public static void onStartInputView(String iMEName, EditorInfo attribute, boolean restarting) {
        try {
            // Hard Keyboard Type
            Class<?> ime_config = Class.forName("iqt.iqqi.inputmethod." + iMEName
                    + ".config." + iMEName + "Config");
            // The field is static, which is why set is given a null instance; setAccessible lets
            // this work when the field is private.
            Field f = ime_config.getDeclaredField("mHardKeyboardType");
            f.setAccessible(true);
            f.set(null, IMEEnableFeature.getIMEKeyboardStyle());
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onStartInputView mHardKeyboardType Reflect Excption");
        }

        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onStartInputView",
                    new Class[] {
                            EditorInfo.class, boolean.class
                    }, new Object[] {
                            attribute, restarting
                    });
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onStartInputView Reflect Excption");
        }

    }

    public static void onFinishInput(String iMEName) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onFinishInput",
                    new Class[] {}, new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onFinishInput Reflect Excption");
        }
    }

    /**
     * Returns false only when the call failed; the module's own result is not read, so true only
     * means the hook ran.
     */
    public static boolean onUpdateSelection(String iMEName, int oldSelStart, int oldSelEnd,
            int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        boolean ret_val = true;

        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onUpdateSelection",
                    new Class[] {
                            int.class, int.class, int.class, int.class, int.class, int.class
                    }, new Object[] {
                            oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                            candidatesEnd
                    });
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onUpdateSelection Reflect Excption");
            ret_val = false;
        }
        return ret_val;
    }

    public static void onComputeInsets(String iMEName, InputMethodService.Insets outInset) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onComputeInsets",
                    new Class[] {
                        InputMethodService.Insets.class
                    }, new Object[] {
                        outInset
                    });
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onComputeInsets Reflect Excption");
        }
    }

    public static void hideWindow(String iMEName) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "hideWindow",
                    new Class[] {}, new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " hideWindow Reflect Excption");
        }
    }

    /**
     * Falls back to an empty string when the call fails.
     */
    public static String getIMEID(String iMEName) {
        String ret_val = "";

        try {
            ret_val = (String) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "getIMEID",
                    new Class[] {}, new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " getIMEID Reflect Excption");
        }
        return ret_val;
    }
    
    /**
     * Falls back to 0 when the call fails or the module returns null, because the null unboxing
     * throws inside the try.
     */
    public static int getIMENumber(String iMEName) {
        int ret_val = 0;

        try {
            ret_val = (Integer) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "getIMENumber",
                    new Class[] {}, new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " getIMENumber Reflect Excption");
        }
        return ret_val;
    }

    public static String getKeyboardLanguage(String iMEName) {
        String ret_val = "";

        try {
            ret_val = (String) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "getKeyboardLanguage",
                    new Class[] {}, new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " getKeyboardLanguage Reflect Excption");
        }
        return ret_val;
    }

    public static void init_before_switch(String iMEName, CandidateViewContainerFramework VCntnr, CandidateViewFramework V) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "init_before_switch",
                    new Class[] {CandidateViewContainerFramework.class, CandidateViewFramework.class},
                    new Object[] {VCntnr, V});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " init_before_switch Reflect Excption");
        }
    }
    
    /**
     * Returns an empty string rather than null when the module gives no path.
     */
    public static String getDBPath(String iMEName) {
        String ret_val = "";

        try {
            ret_val = (String) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "getDBPath",
                    new Class[] {}, new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " getDBPath Reflect Excption");
        }
        return ret_val;
    }
    
    /**
     * Defaults to true, so suggestions are still appended when the module does not decide.
     */
    public static boolean isExeAppendSuggestions(String iMEName) {
        boolean ret_val = true;

        try {
            ret_val = (Boolean) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "isExeAppendSuggestions",
                    new Class[] {}, new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " isExeAppendSuggestions Reflect Excption");
        }
        return ret_val;
    }
    
    /**
     * Defaults to false when the module does not report a state.
     */
    public static boolean ButtonTransViewState(String iMEName, View ButtonTransLayout, ImageButton ButtonTrans) {
        boolean ret_val = false;

        try {
            ret_val = (Boolean) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "ButtonTransViewState",
                    new Class[] {View.class, ImageButton.class},
                    new Object[] {ButtonTransLayout, ButtonTrans});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " ButtonTransViewState Reflect Excption");
        }
        return ret_val;
    }
    
    public static void ButtonTransEvent(String iMEName, View ButtonTransLayout, ImageButton ButtonTrans) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "ButtonTransEvent",
                    new Class[] {View.class, ImageButton.class},
                    new Object[] {ButtonTransLayout, ButtonTrans});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " ButtonTransEvent Reflect Excption");
        }
    }
    
    /**
     * Defaults to false, which leaves the long press unhandled by the module.
     */
    public static boolean onLongPress(String iMEName, Keyboard.Key popupKey) {
        boolean ret_val = false;

        try {
            ret_val = (Boolean) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onLongPress",
                    new Class[] {Keyboard.Key.class},
                    new Object[] {popupKey});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onLongPress Reflect Excption");
        }
        return ret_val;
    }
    
    /**
     * Defaults to false, so the input view is not fullscreen unless the module asks for it.
     */
    public static boolean onEvaluateFullscreenMode(String iMEName) {
        boolean ret_val = false;

        try {
            ret_val = (Boolean) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onEvaluateFullscreenMode",
                    new Class[] {},
                    new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onEvaluateFullscreenMode Reflect Excption");
        }
        return ret_val;
    }
    
    public static void onDisplayCompletions(String iMEName, CompletionInfo[] completions) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onDisplayCompletions",
                    new Class[] {CompletionInfo[].class},
                    new Object[] {completions});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onDisplayCompletions Reflect Excption");
        }
    }

    public static void onInitializeInterface(String iMEName) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onInitializeInterface",
                    new Class[] {},
                    new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onInitializeInterface Reflect Excption");
        }
    }
    
    public static void onStartInput(String iMEName, EditorInfo attribute, boolean restarting) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onStartInput",
                    new Class[] {EditorInfo.class, boolean.class}, new Object[] {
                            attribute, restarting
                    });
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onStartInput Reflect Excption");
        }
    }
    
    public static void onWindowShown(String iMEName) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onWindowShown",
                    new Class[] {},
                    new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onWindowShown Reflect Excption");
        }
    }
    
    /**
     * Returns -1 when the call fails, so callers can tell a failed call from any result the module
     * returns.
     */
    public static int deleteLearnedWord(String iMEName, CharSequence SelectedString, int SelectedIndex) {
        int ret_val = -1;

        try {
            ret_val = (Integer) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "deleteLearnedWord",
                    new Class[] {CharSequence.class, int.class},
                    new Object[] {SelectedString, SelectedIndex});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " deleteLearnedWord Reflect Excption");
        }
        return ret_val;
    }
    
    public static void setShiftIconState(String iMEName, int updateCount) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "setShiftIconState",
                    new Class[] {int.class},
                    new Object[] {updateCount});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " setShiftIconState Reflect Excption");
        }
    }

    public static void changeKeyboardMode(String iMEName) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "changeKeyboardMode",
                    new Class[] {},
                    new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " changeKeyboardMode Reflect Excption");
        }
    }
    
    public static void switchInputMethod(String iMEName) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "switchInputMethod",
                    new Class[] {},
                    new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " switchInputMethod Reflect Excption");
        }
    }
    
    public static void pickSuggestion(String iMEName) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "pickSuggestion",
                    new Class[] {},
                    new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " pickSuggestion Reflect Excption");
        }
    }
    
    public static void updateShiftKeyState(String iMEName, EditorInfo attr) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "updateShiftKeyState",
                    new Class[] {EditorInfo.class},
                    new Object[] {attr});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " updateShiftKeyState Reflect Excption");
        }
    }
    
    /**
     * Defaults to false when the module cannot classify the code.
     */
    public static boolean isPureSymbolChar(String iMEName, int code){
        boolean ret_val = false;

        try {
            ret_val = (Boolean) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "isPureSymbolChar",
                    new Class[] {int.class},
                    new Object[] {code});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " isPureSymbolChar Reflect Excption");
        }
        return ret_val;
    }
    
    public static void resetKeyboard(String iMEName, int IME_options) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "resetKeyboard",
                    new Class[] {int.class},
                    new Object[] {IME_options});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " resetKeyboard Reflect Excption");
        }
    }
    
    /**
     * Two-step lookup: the module's keyboard switcher object is fetched first, then its instance
     * method is called. If the first call returns null, the second throws, and this is caught and
     * logged like any other failure.
     */
    public static void toggleTextToolbox(String iMEName) {
        try {
            Object KeyboardSwitcher_Object = JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "getKeyboardSwitcher",
                    new Class[] {},
                    new Object[] {});
            
            JavaReflect.invokeMethod(
                    KeyboardSwitcher_Object, "toggleTextToolbox",
                    new Class[] {},
                    new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " toggleTextToolbox Reflect Excption");
        }
    }
    
    /**
     * As with onUpdateSelection, true means the call succeeded, not that the word was accepted;
     * the module's return value is ignored.
     */
    public static boolean clickWord(String iMEName, CharSequence SelectedString, int SelectedIndex, boolean ShowingCompletions, CharSequence fristWord) {
        boolean ret_val = true;

        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "clickWord",
                    new Class[] {CharSequence.class, int.class, boolean.class, CharSequence.class},
                    new Object[] {SelectedString, SelectedIndex, ShowingCompletions, fristWord});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " clickWord Reflect Excption");
            ret_val = false;
        }
        return ret_val;
    }

    public static void onShowInputRequested(String iMEName, int flags, boolean configChange) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onShowInputRequested",
                    new Class[] {int.class, boolean.class},
                    new Object[] {flags, configChange});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onShowInputRequested Reflect Excption");
        }
    }

    /**
     * On failure the incoming keyCode is returned unchanged, so a module without a mapping passes
     * keys through as they are. If the module returns null, the unboxing throws inside the try and
     * the original code is kept.
     */
    public static int keyTransfer_12KEY(String iMEName, int keyCode) {
        try {
            keyCode = (Integer) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "keyTransfer_12KEY",
                    new Class[] {int.class}, new Object[] {keyCode});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " keyTransfer_12KEY Reflect Excption");
        }
        return keyCode;
    }

    /**
     * Same pass-through rule as keyTransfer_12KEY: any reflection failure leaves keyCode as given.
     */
    public static int keyTransfer_QWERTY(String iMEName, int keyCode, KeyEvent event) {
        try {
            keyCode = (Integer) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "keyTransfer_QWERTY",
                    new Class[] {
                            int.class, KeyEvent.class
                    }, new Object[] {
                            keyCode, event
                    });
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " keyTransfer_QWERTY Reflect Excption");
        }
        return keyCode;
    }

    /**
     * keyCodes is passed on as given; a null array reaches the module unchanged.
     */
    public static void onKey(String iMEName, int primaryCode, int[] keyCodes) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onKey",
                    new Class[] {int.class, int[].class},
                    new Object[] {primaryCode, keyCodes});
        } catch (Exception e) {
        	// This is the only hook that also prints the stack trace, so failures while handling
        	// keys can be traced in full.
        	e.printStackTrace();
            iqlog.i(TAG, iMEName + " onKey Reflect Excption");
        }
    }

    public static void onText(String iMEName, CharSequence text) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "onText",
                    new Class[] {CharSequence.class},
                    new Object[] {text});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " onText Reflect Excption");
        }
    }

    /**
     * If the module has no own caps-lock handling, the common implementation runs instead, so the
     * caps state is still refreshed.
     */
    public static void updateCapsLockState(String iMEName) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "updateCapsLockState",
                    new Class[] { },
                    new Object[] { });
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " updateCapsLockState Reflect Excption");
            IMECommonOperator.updateCapsLockState();
        }
    }

    public static void changeTransToOneWordState(String iMEName) {
        try {
            JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "changeTransToOneWordState",
                    new Class[] {},
                    new Object[] {});
        } catch (Exception e) {
            iqlog.i(TAG, iMEName + " changeTransToOneWordState Reflect Excption");
        }
    }

    /**
     * Returns -1 when the module has no mapping or the call fails. This is the only method whose
     * failure is not logged.
     */
    public static int getPageChangeKeyCode(String iMEName, int keyCode) {
        int ret_val = -1;

        try {
            ret_val = (Integer) JavaReflect.invokeStaticMethod(
                    "iqt.iqqi.inputmethod." + iMEName + "." + iMEName, "getPageChangeKeyCode",
                    new Class[] {int.class},
                    new Object[] {keyCode});
        } catch (Exception e) {
        }

        return ret_val;
    }
}
