package de.eq3.lib.util.dynamics;

import java.lang.reflect.Constructor;

/**
 * Creates instances by reflection.
 */
public class GenericFactory {

	/**
	 * Calls the public constructor of the class whose parameters accept the given arguments.
	 * 
	 * @throws IllegalArgumentException when there is no such constructor or it fails
	 */
	public static <T> T createInstance(Class<T> clazz, Object... args) {
		// Only public constructors are considered. The first match in the order getConstructors
		// returns wins.
		for (Constructor<?> constructor : clazz.getConstructors()) {
			Class<?>[] types = constructor.getParameterTypes();
			if (types.length != args.length) {
				continue;
			}
			boolean matches = true;
			for (int i = 0; i < types.length; i++) {
				// A null argument matches any parameter type. A primitive parameter never matches
				// a non-null argument, because isInstance is false for primitive classes.
				if (args[i] != null && !types[i].isInstance(args[i])) {
					matches = false;
				}
			}
			if (matches) {
				try {
					return clazz.cast(constructor.newInstance(args));
				} catch (ReflectiveOperationException e) {
					// An exception thrown by the constructor itself is wrapped here too.
					throw new IllegalArgumentException("Could not create " + clazz.getName(), e);
				}
			}
		}
		throw new IllegalArgumentException("No constructor of " + clazz.getName() + " takes these arguments");
	}
}
