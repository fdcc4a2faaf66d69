package iqt.iqqi.inputmethod.Resource.Helper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection calls by class and member name. Every method throws when the class or member is
 * missing (ClassNotFoundException, NoSuchMethodException, NoSuchFieldException) or when the
 * target throws (InvocationTargetException); callers such as IMEInterface fall back on that
 * exception, so nothing here is swallowed.
 */
public class JavaReflect {

	public static Object invokeStaticMethod(String className, String methodName, Class[] paramTypes,
			Object[] params) throws Exception {
		Class<?> cls = Class.forName(className);
		return findMethod(cls, methodName, paramTypes).invoke(null, params);
	}

	public static Object invokeMethod(Object owner, String methodName, Class[] paramTypes, Object[] params)
			throws Exception {
		if (owner == null)
			throw new NullPointerException("invokeMethod " + methodName + " on null");
		return findMethod(owner.getClass(), methodName, paramTypes).invoke(owner, params);
	}

	public static Constructor<?> getConstructor(String className, Class[] paramTypes) throws Exception {
		Constructor<?> con = Class.forName(className).getDeclaredConstructor(paramTypes);
		con.setAccessible(true);
		return con;
	}

	public static Object getStaticProperty(String className, String fieldName) throws Exception {
		Class<?> cls = Class.forName(className);
		Field field;
		try {
			field = cls.getField(fieldName);
		} catch (NoSuchFieldException e) {
			field = cls.getDeclaredField(fieldName);
			field.setAccessible(true);
		}
		return field.get(null);
	}

	/**
	 * Public methods (inherited ones included) first, then any declared method up the class chain.
	 */
	private static Method findMethod(Class<?> cls, String name, Class[] paramTypes) throws NoSuchMethodException {
		try {
			return cls.getMethod(name, paramTypes);
		} catch (NoSuchMethodException e) {
			for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod(name, paramTypes);
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException ignored) {
				}
			}
			throw e;
		}
	}
}
