package solberel.jmc.tags;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.jsp.tagext.Tag;

/**
* A collection of JST utility methods.
*/
public class JSTTagUtils
{
	/**
	* Gets the closest anscestor tag which has a public method, with the specified
	* name/arguments, and whose return type matches the specified return type.
	* If no such anscestor is found, <code>null</code> is returned.
	* <p>
	* Note that the anscestor may not be a direct parent.
	* @param methodName the name of the method.
	* @param argTypes the array of argument Classes.
	* @param returnType the class of the requested return value.
	*/
	public static Tag getAncestorWithMethod(Tag fromTag, String methodName, Class[] argTypes, Class returnType)
	{
		// Walks up from the immediate parent, so the nearest matching ancestor wins and fromTag
		// itself is never checked.
		for(Tag parentTag = fromTag.getParent(); parentTag != null; parentTag = parentTag.getParent())
		{
			try
			{
				// getMethod only finds public methods, including inherited ones; a null argTypes
				// means a method with no parameters.
				Method method = parentTag.getClass().getMethod(methodName, argTypes);
				// The return type must match exactly; a method returning a subclass of returnType
				// is skipped.
				if(method != null && method.getReturnType().equals(returnType))
					return parentTag;
			}
			catch(NoSuchMethodException nsme)
			{
			}
		}
		return null;
	}

	/**
	* Invokes the specified method in the closest anscestor tag. The anscestor must
	* be a public, concrete class.
	* <p>
	* Note that the anscestor may not be the direct parent.
	* @param methodName the name of the method.
	* @param argTypes the array of argument Classes.
	* @param returnType the class of the requested return value.
	*/
	public static Object invokeMethodOnAncestor(Tag fromTag, String methodName, Class[] argTypes, Class returnType, Object[] args)
	{
		// Same search as getAncestorWithMethod, but the first match is also invoked.
		Tag parentTag = fromTag.getParent();
		Class tagClass = null;
		for(;parentTag != null; parentTag = parentTag.getParent())
		{
			tagClass = parentTag.getClass();
			try
			{
				Method method = tagClass.getMethod(methodName, argTypes);
				// If the matching ancestor throws, or its class is not accessible, the exception
				// is swallowed and the search moves on to higher ancestors.
				if(method != null && method.getReturnType().equals(returnType))
					return method.invoke(parentTag, args);
			}
			catch(NoSuchMethodException nsme)
			{
			}
			catch(IllegalAccessException iae)
			{
			}
			catch(InvocationTargetException ite)
			{
			}
		}
		// Null is returned both when no ancestor matches and when the matched method itself
		// returns null or is void.
		return null;
	}

	/**
	* Invokes the specified method in the closest anscestor tag. The anscestor must
	* be a public, concrete class.
	* <p>
	* Methods using this method must not take any arguments, and may be direct or
	* indirect parents. This is a convenience method.
	* @param methodName the name of the method.
	* @param returnType the class of the requested return value.
	*/
	public static Object invokeMethodOnAncestor(Tag fromTag, String methodName, Class returnType)
	{
		// Null argTypes and args select and call a method taking no arguments.
		return invokeMethodOnAncestor(fromTag, methodName, null, returnType, null);
	}

	/**
	* Invokes the specified method in the closest anscestor tag. The anscestor must
	* be a public, concrete class.
	* <p>
	* Methods using this method must return no value (e.g. they are void methods), but
	* may be indirect parents. This is a convenience method.
	* @param methodName the name of the method.
	* @param argTypes the array of argument Classes.
	*/
	public static Object invokeMethodOnAncestor(Tag fromTag, String methodName, Class[] argTypes, Object args[])
	{
		// void.class is the return type of void methods, so only void methods on ancestors are
		// matched.
		return invokeMethodOnAncestor(fromTag, methodName, argTypes, void.class, args);
	}
}
