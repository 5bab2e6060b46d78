/*
 * Reads HTTP request parameters as strings, split or joined strings, primitive numbers and
 * booleans, and binds them onto JavaBeans through their setters. Every typed reader goes through
 * getParameter or getParameterValues and passes the raw strings, with the caller's default, to a
 * StringUtil parse method. The typed overloads without a default delegate with 0 or false, and
 * getParameterValuesPatch delegates with an empty string. The bean binders match parameter names
 * to field names, using declared fields unless told otherwise, and generatorBean converts each
 * value by field type and calls the matching public setter. The class holds no state, so its
 * methods can be called in any order.
 */
package net.lanlalix.eiwaf.web.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.lanlalix.eiwaf.util.StringUtil;

/**
 * Static readers for request parameters with defaults. Array readers with a scalar default return
 * null when the parameter is absent, except the String one, which returns the default alone in an
 * array; the overloads taking an array default return that array instead.
 */
public class ParameterUtil {
	public static String getParameter(HttpServletRequest request, String name) {
		return request.getParameter(name);
	}

	/**
	 * The raw value, which is null when the parameter is absent, is handed to StringUtil.nvl
	 * together with def.
	 */
	public static String getParameter(HttpServletRequest request, String name, String def) {
		return StringUtil.nvl(ParameterUtil.getParameter(request, name), def);
	}

	public static String[] getParameterValues(HttpServletRequest request, String name) {
		return request.getParameterValues(name);
	}

	/**
	 * The array returned by the request is edited in place, and any null element in it is set to
	 * def. An absent parameter becomes a new one-element array, so name=x with def "d" gives
	 * {"x"}, while an absent name gives {"d"}.
	 */
	public static String[] getParameterValues(HttpServletRequest request, String name, String def) {
		String[] rtnVal = ParameterUtil.getParameterValues(request, name);

		if (rtnVal != null) {
			for (int ii = 0; ii < rtnVal.length; ii++) {
				if (rtnVal[ii] == null) {
					rtnVal[ii] = def;
				}
			}
		} else {
			rtnVal = new String[] { def };
		}

		return rtnVal;
	}
	
	/**
	 * When the parameter is absent, the def array itself is returned as the same reference, and a
	 * null def gives null.
	 */
	public static String[] getParameterValues(HttpServletRequest request, String name, String[] def) {
		String[] rtnVal = ParameterUtil.getParameterValues(request, name);

		if (rtnVal == null) {
			rtnVal = def;
		}

		return rtnVal;
	}

	/**
	 * Only the first value of a repeated parameter is split, since request.getParameter returns
	 * the first one; an absent parameter hands null to StringUtil.split.
	 */
	public static String[] getParameterSplit(HttpServletRequest request, String name, String delim) {
		return StringUtil.split(ParameterUtil.getParameter(request, name), delim);
	}

	public static String[] getParameterSplit(HttpServletRequest request, String name, String delim, int len) {
		return StringUtil.split(ParameterUtil.getParameter(request, name), delim, len);
	}

	public static String getParameterValuesPatch(HttpServletRequest request, String name, String delim) {
		return ParameterUtil.getParameterValuesPatch(request, name, delim, "");
	}

	/**
	 * Only an absent parameter returns def. Any present values, even a single empty string, are
	 * all passed with delim to StringUtil.patch.
	 */
	public static String getParameterValuesPatch(HttpServletRequest request, String name, String delim, String def) {
		String[] source = ParameterUtil.getParameterValues(request, name);

		if (source == null) {
			return def;
		}

		return StringUtil.patch(source, delim);
	}

	public static int getIntParameter(HttpServletRequest request, String name) {
		return ParameterUtil.getIntParameter(request, name, 0);
	}

	/**
	 * Only the first value of a repeated parameter is parsed, and def goes to StringUtil.parseInt
	 * along with it.
	 */
	public static int getIntParameter(HttpServletRequest request, String name, int def) {
		return StringUtil.parseInt(ParameterUtil.getParameter(request, name), def);
	}

	public static int[] getIntParameterValues(HttpServletRequest request, String name) {
		return ParameterUtil.getIntParameterValues(request, name, 0);
	}

	/**
	 * Each value is parsed on its own with the same def, so the result keeps the length and order
	 * of the request values; age=1&age=2 gives two entries.
	 */
	public static int[] getIntParameterValues(HttpServletRequest request, String name, int def) {
		int[] rtnVal = null;
		String[] tmpVal = ParameterUtil.getParameterValues(request, name);

		if (tmpVal != null) {
			rtnVal = new int[tmpVal.length];

			for (int ii = 0; ii < tmpVal.length; ii++) {
				rtnVal[ii] = StringUtil.parseInt(tmpVal[ii], def);
			}
		}

		return rtnVal;
	}
	
	/**
	 * def replaces the whole result only when the parameter is absent. Present values are parsed
	 * with 0 as their per-element default, so for age=x the result comes from parseInt of x with 0
	 * and never uses def.
	 */
	public static int[] getIntParameterValues(HttpServletRequest request, String param, int[] def) {
		int[] tmpVal = ParameterUtil.getIntParameterValues(request, param, 0);
		
		if (tmpVal == null) {
			tmpVal = def;
		}
		
		return tmpVal;
	}

	public static boolean getBooleanParameter(HttpServletRequest request, String name) {
		return ParameterUtil.getBooleanParameter(request, name, false);
	}

	public static boolean getBooleanParameter(HttpServletRequest request, String name, boolean def) {
		return StringUtil.parseBoolean(ParameterUtil.getParameter(request, name), def);
	}

	public static boolean[] getBooleanParameterValues(HttpServletRequest request, String name) {
		return ParameterUtil.getBooleanParameterValues(request, name, false);
	}

	public static boolean[] getBooleanParameterValues(HttpServletRequest request, String name, boolean def) {
		boolean[] rtnVal = null;
		String[] tmpVal = ParameterUtil.getParameterValues(request, name);

		if (tmpVal != null) {
			rtnVal = new boolean[tmpVal.length];

			for (int ii = 0; ii < tmpVal.length; ii++) {
				rtnVal[ii] = StringUtil.parseBoolean(tmpVal[ii], def);
			}
		}

		return rtnVal;
	}
	
	public static boolean[] getBooleanParameterValues(HttpServletRequest request, String name, boolean[] def) {
		// As in the int version, def is used only when the parameter is absent, and each present
		// value is parsed with false as its own default.
		boolean[] tmpVal = ParameterUtil.getBooleanParameterValues(request, name, false);
		
		if (tmpVal == null) {
			tmpVal = def;
		}
		
		return tmpVal;
	}
	
	public static double getDoubleParameter(HttpServletRequest request, String name) {
		return ParameterUtil.getDoubleParameter(request, name, 0);
	}

	public static double getDoubleParameter(HttpServletRequest request, String name, double def) {
		return StringUtil.parseDouble(ParameterUtil.getParameter(request, name), def);
	}

	public static double[] getDoubleParameterValues(HttpServletRequest request, String name) {
		return ParameterUtil.getDoubleParameterValues(request, name, 0);
	}

	public static double[] getDoubleParameterValues(HttpServletRequest request, String name, double def) {
		String[] tmpVal = ParameterUtil.getParameterValues(request, name);
		double[] rtnVal = null;

		if (tmpVal != null) {
			rtnVal = new double[tmpVal.length];

			for (int ii = 0; ii < tmpVal.length; ii++) {
				rtnVal[ii] = StringUtil.parseDouble(tmpVal[ii], def);
			}
		}

		return rtnVal;
	}
	
	public static double[] getDoubleParameterValues(HttpServletRequest request, String name, double[] def) {
		// The same rule applies here: present values use 0 as their per-element default, and def
		// is taken only when the parameter is absent.
		double[] tmpVal = ParameterUtil.getDoubleParameterValues(request, name, 0);
		double[] rtnVal = tmpVal;
		
		if (tmpVal == null) {
			rtnVal = def;
		}
		
		return rtnVal;
	}

	public static float getFloatParameter(HttpServletRequest request, String name) {
		return ParameterUtil.getFloatParameter(request, name, 0);
	}

	public static float getFloatParameter(HttpServletRequest request, String name, float def) {
		return StringUtil.parseFloat(ParameterUtil.getParameter(request, name), def);
	}

	public static float[] getFloatParameterValues(HttpServletRequest request, String name) {
		return ParameterUtil.getFloatParameterValues(request, name, 0);
	}

	public static float[] getFloatParameterValues(HttpServletRequest request, String name, float def) {
		String[] tmpVal = ParameterUtil.getParameterValues(request, name);
		float[] rtnVal = null;

		if (tmpVal != null) {
			rtnVal = new float[tmpVal.length];

			for (int ii = 0; ii < tmpVal.length; ii++) {
				rtnVal[ii] = StringUtil.parseFloat(tmpVal[ii], def);
			}
		}

		return rtnVal;
	}
	
	public static float[] getFloatParameterValues(HttpServletRequest request, String name, float[] def) {
		float[] tmpVal = ParameterUtil.getFloatParameterValues(request, name, 0);
		float[] rtnVal = tmpVal;
		
		if (tmpVal == null) {
			rtnVal = def;
		}
		
		return rtnVal;
	}

	public static long getLongParameter(HttpServletRequest request, String name) {
		return ParameterUtil.getLongParameter(request, name, 0);
	}

	public static long getLongParameter(HttpServletRequest request, String name, long def) {
		return StringUtil.parseLong(ParameterUtil.getParameter(request, name), def);
	}

	public static long[] getLongParameterValues(HttpServletRequest request, String name) {
		return ParameterUtil.getLongParameterValues(request, name, 0);
	}

	public static long[] getLongParameterValues(HttpServletRequest request, String name, long def) {
		String[] tmpVal = ParameterUtil.getParameterValues(request, name);
		long[] rtnVal = null;

		if (tmpVal != null) {
			rtnVal = new long[tmpVal.length];

			for (int ii = 0; ii < tmpVal.length; ii++) {
				rtnVal[ii] = StringUtil.parseLong(tmpVal[ii], def);
			}
		}

		return rtnVal;
	}
	
	public static long[] getLongParameterValues(HttpServletRequest request, String name, long[] def) {
		long[] tmpVal = ParameterUtil.getLongParameterValues(request, name, 0);
		long[] rtnVal = tmpVal;
		
		if (tmpVal == null) {
			rtnVal = def;
		}
		
		return rtnVal;
	}

	public static short getShortParameter(HttpServletRequest request, String name) {
		return ParameterUtil.getShortParameter(request, name, (short) 0);
	}

	public static short getShortParameter(HttpServletRequest request, String name, short def) {
		return StringUtil.parseShort(ParameterUtil.getParameter(request, name), def);
	}

	public static short[] getShortParameterValues(HttpServletRequest request, String name) {
		return ParameterUtil.getShortParameterValues(request, name, (short) 0);
	}

	public static short[] getShortParameterValues(HttpServletRequest request, String name, short def) {
		String[] tmpVal = ParameterUtil.getParameterValues(request, name);
		short[] rtnVal = null;

		if (tmpVal != null) {
			rtnVal = new short[tmpVal.length];

			for (int ii = 0; ii < tmpVal.length; ii++) {
				rtnVal[ii] = StringUtil.parseShort(tmpVal[ii], def);
			}
		}

		return rtnVal;
	}
	
	public static short[] getShortParameterValues(HttpServletRequest request, String name, short[] def) {
		short[] tmpVal = ParameterUtil.getShortParameterValues(request, name, (short) 0);
		short[] rtnVal = tmpVal;
		
		if (tmpVal == null) {
			rtnVal = def;
		}
		
		return rtnVal;
	}
	
	
	/**
	 * Declared fields of any access are used, which leaves out fields inherited from superclasses.
	 */
	public static <T> T getParemeterBean(HttpServletRequest request, Class<T> clz) throws Exception {
		return ParameterUtil.getParemeterBean(request, clz, true);
	}
	
	/**
	 * clz.newInstance needs an accessible no-argument constructor. A field is bound only when a
	 * parameter with exactly its name is present, and then only from the first value. With
	 * declaredField false, getFields supplies the public fields, inherited ones included.
	 */
	public static <T> T getParemeterBean(HttpServletRequest request, Class<T> clz, boolean declaredField) throws Exception {
		T bean = clz.newInstance();
		Field[] fields = declaredField ? clz.getDeclaredFields() : clz.getFields();
		// 필드명과 같은 이름의 파라미터가 있으면 setter를 통해 설정한다.
		for (Field f : fields) {
			String name = f.getName();
			String value = request.getParameter(name);
			if (value != null) {
				// Any failure in generatorBean propagates, such as a bound field with no public
				// setter for its exact type, and then no bean is returned.
				generatorBean(clz, bean, f, value);
			}
		}
		return bean;
	}
	
	public static <T> List<T> getParameterBeanList(HttpServletRequest request, Class<T> clz) throws Exception{
		return ParameterUtil.getParameterBeanList(request, clz, true);
	}
	
	public static <T> List<T> getParameterBeanList(HttpServletRequest request, Class<T> clz, boolean declaredField) throws Exception {
		// max starts at 1, so one bean is still built when no field name matches a parameter; that
		// bean has no setters called.
		int max = 1;
		// Maps each field name that was sent to all of its values. Fields with no parameter never
		// enter the map and stay untouched in every bean.
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		
		Field[] fields = declaredField ? clz.getDeclaredFields() : clz.getFields();
		for (Field f : fields) {
			String name = f.getName(); 
			String[] values = request.getParameterValues(name);
			if (values != null) {
				List<String> list = new ArrayList<String>();
				Collections.addAll(list, values);
				map.put(name, list);
				// max ends as the longest value count, which is the number of beans built;
				// name=a&name=b&name=c with age=30 gives three.
				if (max < values.length) {
					max = values.length;
				}
			}
		}
		
		// 생성
		List<T> list = new ArrayList<T>();
		for (int i=0; i<max; ++i) {
			T bean = clz.newInstance();
			
			// A HashMap keeps no key order, so the setters for one bean are called in no fixed
			// order.
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				List<String> values = map.get(key);
				String value = null;
				
				// A field sent once is copied into every bean, and a field sent several times is
				// taken by position. A field with more than one value but fewer than the longest
				// is left unset from its first missing index on. For example,
				// name=a&name=b&age=30 gives two beans, both with age 30.
				if (values.size() > 1) {
					if (i >= values.size()) continue;
					value = values.get(i);
				} else {
					value = values.get(0);
				}
				
				// The field is looked up again by its name, which is the map key, under the same
				// declared or public rule used to collect it.
				Field f = declaredField ? clz.getDeclaredField(key) : clz.getField(key);
				generatorBean(clz, bean, f, value);
			}
			
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * Builds the setter name from "set" and StringUtil.toUpperFirstLetterCase of the field name.
	 * It then needs a public method of clz, inherited ones included, whose single parameter is
	 * exactly the field's type; Class.getMethod throws NoSuchMethodException when there is none.
	 */
	private static void generatorBean(Class clz, Object bean, Field f, String value) throws Exception {
		String setter = new StringBuilder("set").append(StringUtil.toUpperFirstLetterCase(f.getName())).toString();
		Method method = clz.getMethod(setter, f.getType());
		if (method == null) {
			return;
		}
		// A String value is passed as it is, and the listed primitives go through StringUtil
		// parsers with 0 or false as default. Any other field type, wrapper types such as Integer
		// included, leaves setValue null, so the setter receives null.
		Object setValue = null;
		if (f.getType().equals(String.class)) {
			setValue = value;
		} else if (f.getType().equals(int.class)) {
			setValue = StringUtil.parseInt(value, 0);
		} else if (f.getType().equals(double.class)) {
			setValue = StringUtil.parseDouble(value, 0.0);
		} else if (f.getType().equals(float.class)) {
			setValue = StringUtil.parseFloat(value, 0.0f);
		} else if (f.getType().equals(long.class)) {
			setValue = StringUtil.parseLong(value, 0L);
		} else if (f.getType().equals(boolean.class)) {
			setValue = StringUtil.parseBoolean(value, false);
		} else if (f.getType().equals(short.class)) {
			setValue = StringUtil.parseShort(value, (short)0);
		}
		
		// Method.invoke wraps any exception thrown by the setter in InvocationTargetException,
		// which propagates to the calling binder.
		method.invoke(bean, setValue);
	}
}
