/*
 * Service bean that returns the admin IP pattern list straight from the IpCheck.list statement,
 * with no parameter and no further processing.
 */
package com.mc.web.programs.back.ipcheck.impl;

import com.mc.web.JsonDAO;
import com.mc.web.programs.back.ipcheck.IpCheckService;

import egovframework.rte.fdl.cmmn.EgovAbstractServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IpCheckServiceImpl
extends EgovAbstractServiceImpl
implements IpCheckService {

	@Autowired
	private JsonDAO dao;

	@Override
	public List<String> ipcheck() {
		// The cast fixes which getList overload gets the null.
		return dao.getList("IpCheck.list", (String) null);
	}
}
