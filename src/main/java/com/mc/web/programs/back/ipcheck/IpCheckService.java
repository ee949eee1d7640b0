package com.mc.web.programs.back.ipcheck;

import java.util.List;

/**
 * IpCheckInterceptor matches each pattern against the request IP.
 */
public interface IpCheckService {
	/**
	 * 관리자 접속 허용 IP 패턴 (*는 1~3자리 숫자)
	 */
	public List<String> ipcheck() throws Exception;
}
