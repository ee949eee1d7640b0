/*
 * An empty service contract with no methods, implemented by FilterServiceImpl.
 */
package com.mc.web.programs.back.filter;

public interface FilterService {
}
