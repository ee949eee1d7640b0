/*
 * Deletes attachment files and rows and streams files back to the client through
 * DownloadUtil.Download. Removal and row-based download fetch a row through AttachDAO first and
 * build the path from a base folder plus its yyyy and mm columns and a uuid. Removal deletes the
 * file before the row.
 */
package com.mc.web.attach.impl;

import com.mc.web.DownloadUtil;
import com.mc.web.MCMap;
import com.mc.web.attach.AttachDAO;
import com.mc.web.attach.AttachService;
import com.mc.web.service.Globals;

import egovframework.rte.fdl.cmmn.EgovAbstractServiceImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;


@Service("AttachService")
public class AttachServiceImpl
extends EgovAbstractServiceImpl
implements AttachService {

	@Autowired
	private AttachDAO dao;

	@Override
	public Map removeAll(Map<String, String> paramMap) {
		Map rstMap = new HashMap();
		List<MCMap> list = dao.list(paramMap);
		for(MCMap article : list) {
			File file = new File(Globals.FILE_PATH + "/" + article.get("yyyy") + "/" + article.get("mm") + "/" + article.get("uuid"));
			if(file.exists())
				file.delete();
		}
		rstMap.put("rst", dao.delete_all(paramMap));
		return rstMap;
	}

	@Override
	public Map remove(Map<String, String> paramMap, String FilePath) throws Exception {
		Map rstMap = new HashMap();
		MCMap article = dao.getArticle(paramMap);
		if(article == null)
			throw processException("error.notfound.info");
		File file = new File(FilePath + "/" + article.get("yyyy") + "/" + article.get("mm") + "/" + paramMap.get("uuid"));
		if(file.exists())
			file.delete();
		rstMap.put("rst", dao.delete("attach.delete", paramMap));
		return rstMap;
	}

	@Override
	public Map remove(Map<String, String> paramMap) throws Exception {
		Map rstMap = new HashMap();
		MCMap article = dao.getArticle(paramMap);
		if(article == null)
			throw processException("error.notfound.info");
		File file = new File(Globals.FILE_PATH + "/" + article.get("yyyy") + "/" + article.get("mm") + "/" + paramMap.get("uuid"));
		if(file.exists())
			file.delete();
		rstMap.put("rst", dao.delete("attach.delete", paramMap));
		return rstMap;
	}

	@Override
	public void download(Map<String, String> paramMap, HttpServletRequest request, HttpServletResponse response) throws Exception {
		MCMap article = dao.getArticle(paramMap);
		if(article == null)
			throw processException("error.notfound.info");
		// Only this variant raises the view count, and it does so before the file is streamed.
		dao.viewcount(paramMap);
		// getRealPath turns the web-app-relative FILE_PATH/yyyy/mm/uuid into a disk path under the
		// context root.
		String path = request.getSession().getServletContext().getRealPath(Globals.FILE_PATH + "/" + article.get("yyyy") + "/" + article.get("mm") + "/" + paramMap.get("uuid"));
		DownloadUtil.Download(path, (String)article.get("attach_nm"), request, response);
	}

	@Override
	public void pre_download(Map<String, String> paramMap, HttpServletRequest request, HttpServletResponse response) throws Exception {
		MCMap article = dao.getPreArticle(paramMap);
		if(article == null)
			throw processException("error.notfound.info");
		// The path uses only the year folder and the stored attach_nm as the file name, and it is
		// not passed through getRealPath.
		DownloadUtil.Download(Globals.FILE_PATH + "/" + article.get("yyyy") + "/" + article.get("attach_nm"), (String)article.get("attach_nm"), request, response);
	}

	@Override
	public void direct_download(Map<String, String> paramMap, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String p_path = paramMap.get("path");
		String sfile_nm = paramMap.get("file_nm");
		String rfile_nm = sfile_nm;
		if(paramMap.containsKey("rfile_nm"))
			rfile_nm = paramMap.get("rfile_nm");
		// For example, path /upload/excel with file_nm form.xls passes and resolves to
		// /upload/excel/form.xls under the context root; rfile_nm, when sent, replaces the name
		// shown to the client.
		if(!p_path.startsWith("/upload/") || p_path.indexOf("..") > -1 || sfile_nm.indexOf("..") > -1 || p_path.indexOf("//") > -1 || sfile_nm.indexOf("//") > -1)
			throw processException("error.invalid.path");
		String path = request.getSession().getServletContext().getRealPath(p_path + "/" + sfile_nm);
		DownloadUtil.Download(path, rfile_nm, request, response);
	}

	@Override
	public void bypass_image(Map<String, String> paramMap, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String filename = paramMap.get("filename");
		if(filename.equals("/") || filename.equals("\\") || filename.indexOf("..") > -1) {
			throw processException("error.invalid.path");
		} else {
			// Removes a PNG data-URL prefix so only the Base64 payload is left; the MIME decoder
			// also tolerates line breaks in that payload.
			String imgStr = paramMap.get("image").replace("data:image/png;base64,", "");
			byte btDataFile[] = Base64.getMimeDecoder().decode(imgStr);
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(btDataFile));
			File of = new File(Globals.TEMP_PATH + "/" + filename);
			File dir = new File(Globals.TEMP_PATH);
			// Creates the temp folder on first use so ImageIO.write has a directory to write the
			// re-encoded PNG into.
			if(!dir.exists())
				dir.mkdirs();
			ImageIO.write(image, "png", of);
			DownloadUtil.Download(Globals.TEMP_PATH + "/" + filename, filename, request, response);
		}
	}
}
