package com.mc.web.programs.back.ipcheck;

import java.util.List;

public interface IpCheckService {
	/**
	 * 관리자 접속 허용 IP 패턴 (*는 숫자 한 자리수)
	 */
	public List<String> ipcheck() throws Exception;
}
