/*
 * Resolves resource references written as "R.type.name" into values for the app's own package.
 * getIdentifier asks Resources.getIdentifier, while getResource and getResouceArray read the
 * matching static field of the package's generated R class by reflection. Names that do not split
 * into three parts, and resources that cannot be found, give 0 or an empty array rather than an
 * exception.
 */
package com.dorvafen.xsanguo;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourceHelper {

	public static int getIdentifier(Context context, String fullName) {
		if (fullName == null) {
			return 0;
		}
		// The limit of 3 keeps any further dots inside the name. "R.string.charge_fail" gives type
		// "string" and name "charge_fail", while "string.x" has two parts and returns 0.
		String[] arr = fullName.split("\\.", 3);
		if (arr.length != 3) {
			return 0;
		}
		Resources res = context.getResources();
		return res.getIdentifier(arr[2], arr[1], context.getPackageName());
	}

	public static int[] getResouceArray(Context context, String fullName) {
		int[] result;
		String[] arr = fullName.split("\\.", 3);

		if (arr.length == 3) {
			Object resId = getResourceId(context, arr[2], arr[1]);
			if (resId == null) {
				result = new int[0];
			} else {
				// The field must hold an int[], as styleable arrays do; any other type throws
				// ClassCastException.
				result = (int[]) resId;
			}
		} else {
			result = new int[0];
		}
		return result;
	}

	public static int getResource(Context context, String fullName) {
		int result;
		String[] arr = fullName.split("\\.", 3);

		if (arr.length == 3) {
			Object resId = getResourceId(context, arr[2], arr[1]);
			if (resId == null) {
				result = 0;
			} else {
				result = ((Integer) resId).intValue();
			}
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Finds the nested class of R whose simple name equals type, then the public field named name,
	 * and returns its static value. If either is missing or reflection fails, null is returned.
	 */
	private static Object getResourceId(Context context, String name, String type) {
		String rClassName = context.getPackageName() + ".R";
		Object result = null;
		try {
			Class<?> typeClass = null;
			for (Class<?> cls : Class.forName(rClassName).getClasses()) {
				if (cls.getSimpleName().equals(type)) {
					typeClass = cls;
					break;
				}
			}
			if (typeClass != null) {
				Field[] fields = typeClass.getFields();
				for (Field field : fields) {
					if (field.getName().equals(name)) {
						result = field.get(null);
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
