/*
 * JSP tag that calls a named public method and stores its return value in a page attribute.
 * doStartTag clears the argument and type lists and includes the body, which runs before doEndTag,
 * so the lists can be filled through getArgs and getTypes; doEndTag then finds the target object,
 * picks the overload whose parameter types match, invokes it and writes the result under var.
 */
package com.mc.web.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.FrameworkServlet;

/**
 * Method를 호출한 결과를 보여주는 tag
 */
public class CmsGetResultTag extends TagSupport {
	private static final long serialVersionUID = -4710606491259264005L;
	private String var;
	private String className;
	private String methodName;
	private ArrayList<Object> args;
	private ArrayList<String> types;
	
	@Override
	public int doStartTag() throws JspTagException {
		// New lists on each start, so arguments from an earlier use of the same handler instance
		// do not carry over.
		args = new ArrayList<Object>();
		types = new ArrayList<String>();
		return EVAL_BODY_INCLUDE;
	}
	
	@Override
	public int doEndTag() throws JspTagException {
		try {			
			Method method = null;
			Object bean=null;
			Class c = Class.forName(className);
			ServletContext sc = pageContext.getServletContext();
			// Finds the Spring context that a FrameworkServlet named appServlet registers in the
			// servlet context.
			String attrName = FrameworkServlet.SERVLET_CONTEXT_PREFIX+"appServlet";
			WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(sc, attrName);
			try {
				//spring에서 bean을 읽는다.
				bean = wac.getBean(c);
			} catch(BeansException e) {
				// When no bean of that type exists, a new instance is made with the no-argument
				// constructor, so it gets no Spring injection.
				try {
					bean = c.newInstance();
				} catch (InstantiationException e1) {
					throw new JspTagException(e1);
				}
			} 
			//overloading 메서드 대응
			for(Method m : c.getMethods()) {
				if(StringUtils.equals(m.getName(), methodName)) {
					boolean bool = true;
					Class<?>[] rTypes = m.getParameterTypes();
					// This local array shadows the field of the same name.
					String[] types = this.types.toArray(new String[this.types.size()]);
					if(rTypes.length!=types.length) continue;
					for(int i=0;i<types.length;i++) {
						if(!ClassUtils.matchesTypeName(rTypes[i], types[i])) {
							bool = false;
						}
					}
					if(bool) {method=m;break;}
				}
			}
			if(method!=null) {
				Object[] args = this.args.toArray();
				// Arguments are passed in list order, so args must line up with types; for a
				// static method the bean is ignored.
				pageContext.setAttribute(var, method.invoke(bean, args));
			} else {
				throw new JspTagException("Can not find method - "+methodName);
			}
		} catch (IllegalArgumentException e) {
			throw new JspTagException(e);
		} catch (ClassNotFoundException e) {
			throw new JspTagException(e);
		} catch (IllegalAccessException e) {
			throw new JspTagException(e);
		} catch (InvocationTargetException e) {
			throw new JspTagException(e);
		}
		// EVAL_PAGE lets the rest of the page render.
		return EVAL_PAGE;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public ArrayList<Object> getArgs() {
		return args;
	}

	public void setArgs(ArrayList<Object> args) {
		this.args = args;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public ArrayList<String> getTypes() {
		return types;
	}

	public void setTypes(ArrayList<String> types) {
		this.types = types;
	}

	

}
