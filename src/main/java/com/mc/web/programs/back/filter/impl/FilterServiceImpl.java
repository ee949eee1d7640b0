/*
 * Registers an empty Spring service bean for FilterService on the eGovFramework base service
 * class.
 */
package com.mc.web.programs.back.filter.impl;

import com.mc.web.programs.back.filter.FilterService;

import egovframework.rte.fdl.cmmn.EgovAbstractServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class FilterServiceImpl
extends EgovAbstractServiceImpl
implements FilterService {
}
