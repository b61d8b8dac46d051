package com.telralin.util;

import java.lang.reflect.Method;

/**
 * @explain 反射加载方法类
 */
public class LoadMethod
{

	/**
	 * @explain 实例化方法类
	 * <br>  String cName 类名
	 * <br>  String MethodName方法名
	 * <br>  String[] cS 类型  例：String[]{"type","String"}
	 * <br>  String[] parameters 参数值  例String[]{"key","value"}
	 * @param cName String
	 * @param MethodName String
	 * @param cS String[]
	 * @param parameters String[]
	 * @return Object
	 */
	public Object Load(String cName,String MethodName,String[] cS,String[] parameters)
	{
		// Stays null when any step fails, so a null result cannot be told apart from a void or
		// null-returning method.
		Object retObject = null;
		try
		{
			Class<?> cls = Class.forName(cName);
			// The target class needs a public no-argument constructor, and a fresh instance is
			// built on every call.
			Object obj = cls.getConstructor(null).newInstance(null);
			Class[] paramTypes = getMethodTypesClass(cS);
			Method meth = cls.getMethod(MethodName,paramTypes);
			// Values are matched to type names by index. Parsing errors are caught below like any
			// other failure.
			Object[] argList = getMethodParamObject(cS, parameters);
			retObject = meth.invoke(obj, argList);
		}
		catch (Exception e)
		{
			// Every failure is only printed, and the call then returns null.
			System.err.println(e);
		}
		return retObject;
	}

	/**
	 * @explain 方法的类型
	 * @param cs 类型名
	 * @return 对应的参数类型
	 */
	public Class[] getMethodTypesClass(String[] cs)
	{
		Class[] tmpcs = new Class[cs.length];
		for(int i = 0;i < tmpcs.length;i++)
		{
			if((cs[i] != null) || !cs[i].trim().equals(""))
			{
				// Boxed names map to primitive classes, so the method found must declare int,
				// float, double or boolean, not the wrapper type.
				if((cs[i].equals("int")) || cs[i].equals("Integer"))
				{
					tmpcs[i] = int.class;
				}
				else if((cs[i].equals("float")) || cs[i].equals("Float"))
				{
					tmpcs[i] = float.class;
				}
				else if((cs[i].equals("double")) || cs[i].equals("Double"))
				{
					tmpcs[i] = double.class;
				}
				else if((cs[i].equals("boolean")) || cs[i].equals("Boolean"))
				{
					tmpcs[i] = boolean.class;
				}
				else
				{
					// Any unlisted type name is treated as String.
					tmpcs[i] = String.class;
				}
			}
		}
		return tmpcs;
	}

	/**
	 * @explain 按类型名把参数值转换成对应的对象
	 * @param cs 类型名
	 * @param parameter 参数值
	 * @return 转换后的参数
	 */
	public Object[] getMethodParamObject(String[] cs,String[] parameter)
	{
		// The number of arguments follows parameter.length, and cs needs at least that many
		// entries.
		Object[] tmpO = new Object[parameter.length];
		for(int i=0;i<tmpO.length;i++)
		{
			if((!(parameter[i].trim().equals("")) || (parameter[i] != null)))
			{
				if((cs[i].equals("int")) || cs[i].equals("Integer"))
				{
					tmpO[i] = new Integer(parameter[i]);
				}
				else if((cs[i].equals("float")) || cs[i].equals("Float"))
				{
					tmpO[i] = new Float(parameter[i]);
				}
				else if((cs[i].equals("double")) || cs[i].equals("Double"))
				{
					tmpO[i] = new Double(parameter[i]);
				}
				else if((cs[i].equals("boolean")) || cs[i].equals("Boolean"))
				{
					// Yields true only for "true" in any letter case. Every other string gives
					// false.
					tmpO[i] = new Boolean(parameter[i]);
				}
				else
				{
					tmpO[i] = parameter[i];
				}
			}
		}
		return tmpO;
	}

}
