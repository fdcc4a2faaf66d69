package iqt.iqqi.inputmethod.Resource.Helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JavaReflectTest {

	@Test
	public void callsAnExistingStaticMethod() throws Exception {
		assertEquals(42, JavaReflect.invokeStaticMethod("java.lang.Integer", "parseInt",
				new Class[] { String.class }, new Object[] { "42" }));
	}

	@Test(expected = NoSuchMethodException.class)
	public void throwsWhenTheModuleLacksTheHook() throws Exception {
		JavaReflect.invokeStaticMethod("java.lang.Integer", "onCreateInputView", new Class[0], new Object[0]);
	}

	@Test(expected = ClassNotFoundException.class)
	public void throwsWhenTheModuleIsMissing() throws Exception {
		JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod.Nothing.Nothing", "onCreate", new Class[0], new Object[0]);
	}
}
