/*
 * Contract for removing attachments and for sending stored files or a decoded image to the HTTP
 * response. AttachServiceImpl implements it. Parameters arrive as a string map, and the download
 * variants write straight to the response and return nothing.
 */
package com.mc.web.attach;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AttachService {
	public Map removeAll(Map<String, String> paramMap) throws Exception;
	public Map remove(Map<String, String> paramMap, String FilePath) throws Exception;
	public Map remove(Map<String, String> paramMap) throws Exception;
	public void download(Map<String, String> paramMap, HttpServletRequest request, HttpServletResponse response) throws Exception;
	public void pre_download(Map<String, String> paramMap, HttpServletRequest request, HttpServletResponse response) throws Exception;
	public void direct_download(Map<String, String> paramMap, HttpServletRequest request, HttpServletResponse response) throws Exception;
	public void bypass_image(Map<String, String> paramMap, HttpServletRequest request, HttpServletResponse response) throws Exception;
}
