/*
 * Sends a file on disk to the response as an attachment download, and refuses any path that is not
 * a regular file, directories included.
 */
package com.mc.web;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

/**
 * 파일 다운로드
 */
public class DownloadUtil {

	public static void Download(String path, String fileName, HttpServletRequest request, HttpServletResponse response) throws Exception {
		File file = new File(path);
		if(!file.isFile())
			throw new FileNotFoundException(path);
		// URLEncoder writes a space as '+', which a header would show as a literal plus, so spaces
		// become %20; a real '+' is already %2B by then, so 'a b+c.txt' becomes 'a%20b%2Bc.txt'.
		String encodedName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + encodedName + "\"");
		response.setContentLengthLong(file.length());
		FileUtils.copyFile(file, response.getOutputStream());
		response.getOutputStream().flush();
	}
}
