/*
 * Spring endpoints that receive uploaded files and store them through FileUtil in a folder
 * resolved with getRealPath. Images go through imageResize; other files go through uploadFile or
 * uploadExcelFile. Most handlers put FileUtil's result map into the json request attribute and
 * return the json view. The editor endpoints instead redirect to a callback URL, return a script,
 * or return the map as the response body.
 */
package com.mc.web.common;

import com.mc.common.util.DateUtil;
import com.mc.common.util.StringUtil;
import com.mc.web.service.Globals;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
public class AjaxFileUploadController {
	
	@Autowired
	private FileUtil fileUtil;
	
	@RequestMapping("/ajaxUpload.do")
	public String ajaxUpload(
			MultipartHttpServletRequest request,
			@RequestParam(value = "file_path", defaultValue="") String file_path,
			@RequestParam(value = "file_name", defaultValue="file") String file_name,
			@RequestParam(value = "width", defaultValue="0") int width,
			@RequestParam(value = "height", defaultValue="0") int height,
			@RequestParam(value = "ratio", defaultValue="true") boolean ratio) throws Exception {
		
		Map rst = null;
		// file_name selects which multipart part is used, and it defaults to the part named file.
		Map<String, MultipartFile> files = request.getFileMap();
		MultipartFile file = files.get(file_name);
		
		// An empty file_path falls back to the temp folder. Otherwise it must start with /upload/
		// and contain no .., // or backslash, so /upload/board passes and /upload/../conf is
		// rejected.
		if(StringUtil.isEmptyByParam(file_path)){
			file_path = Globals.TEMP_PATH;
		} else if(!file_path.startsWith("/upload/") || file_path.indexOf("..") > -1 || file_path.indexOf("//") > -1 || file_path.indexOf("\\") > -1) {
			throw new IllegalArgumentException("invalid file_path");
		}
		
		// Resizing happens only when both dimensions are non-zero; width 300 with height 0, for
		// example, stores the file through uploadFile instead.
		if (width != 0 && height != 0) {
			rst = fileUtil.imageResize(request.getSession().getServletContext().getRealPath(file_path), file, width, height, ratio);
		} else {
			rst = fileUtil.uploadFile(request.getSession().getServletContext().getRealPath(file_path), file);
		}
		
		request.setAttribute("json", rst);
		return "json";
	}
	
	@RequestMapping("/ajaxThumbUpload.do")
	public String ajaxThumbUpload(
			MultipartHttpServletRequest request,
			@RequestParam(value = "file_name", defaultValue="thumbfile") String file_name,
			@RequestParam(value = "width", defaultValue="0") int width,
			@RequestParam(value = "height", defaultValue="0") int height,
			@RequestParam(value = "ratio", defaultValue="true") boolean ratio) throws Exception {

		Map rst = null;
		Map<String, MultipartFile> files = request.getFileMap();
		MultipartFile file = files.get(file_name);

		// Stores the part in the thumbnail folder without resizing.
		rst = fileUtil.uploadFile(request.getSession().getServletContext().getRealPath(Globals.THUMB_PATH), file);
		
		request.setAttribute("json", rst);
		return "json";
	}
	
	@RequestMapping("/smartEditorUpload.do")
	public void smartEditorUpload(HttpServletRequest request, HttpServletResponse response,
			@RequestParam Map<String, String> params,
			@RequestParam("Filedata") MultipartFile file) throws Exception {
		
		String home_url =
			 request.getScheme()+"://"
			+request.getServerName()
			+(request.getServerPort() != 80 && !"https".equals(request.getScheme()) ? ":"+request.getServerPort() : "");
		
        // The returned map supplies attach_nm and uuid, which become the file name and URL in the
        // redirect below.
        Map<String,String> map = fileUtil.imageResize(request.getSession().getServletContext().getRealPath(Globals.EDITOR_PATH), file, 1025, 9999, true);
        
        // The editor reads the result from this redirect's query string, and sFileURL points at
        // /upload/editor/ plus the stored uuid.
        String rst = params.get("callback") + "?callback_func=" + params.get("callback_func");
        rst += "&bNewLine=true";
        rst += "&sFileName=" + map.get("attach_nm");
        rst += "&sFileURL=" + home_url + request.getContextPath() + "/upload/editor/" + map.get("uuid");
        response.sendRedirect(rst);
	}
	
	@RequestMapping("/excelUpload.do")
	public String excelUpload(HttpServletRequest request,
			@RequestParam Map<String, String> params,
			@RequestParam("file") MultipartFile file,
			@RequestParam(value = "width", defaultValue="0") int width,
			@RequestParam(value = "height", defaultValue="0") int height,
			@RequestParam(value = "ratio", defaultValue="true") boolean ratio) throws Exception {
		
		Map rst = null;
		// Stores the workbook in the temp folder through uploadExcelFile and exposes its result
		// map as the json attribute.
		rst = fileUtil.uploadExcelFile(request.getSession().getServletContext().getRealPath(Globals.TEMP_PATH), file);
		
		request.setAttribute("json", rst);
		return "json";
	}
	
	@ResponseBody
	@RequestMapping("/ckUploadImage.do")
	public String ckUploadImage(@RequestParam Map<String, String> params, @RequestParam("upload") MultipartFile file, HttpServletRequest request) throws Exception {
		
		// Images land in a year/month subfolder of the editor folder, and the URL below is built
		// from the same path and the stored uuid.
		String path = Globals.EDITOR_PATH + "/" + DateUtil.getTime("yyyy") + "/" + DateUtil.getTime("MM");
		
		Map<String,String> map = fileUtil.imageResize(request.getSession().getServletContext().getRealPath(Globals.EDITOR_PATH + "/" + DateUtil.getTime("yyyy") + "/" + DateUtil.getTime("MM")), file, 1024, 9999, true);
		
		String home_url =
				 request.getScheme()+"://"
				+request.getServerName()
				+(request.getServerPort() != 80 && !"https".equals(request.getScheme()) ? ":"+request.getServerPort() : "");
		
		String fileUrl = home_url + request.getContextPath() + path + "/" + map.get("uuid");
		
		// 요청 값이 스크립트 안에 그대로 들어가므로 JavaScript 문자열로 이스케이프한다
		String output = "<script>window.parent.CKEDITOR.tools.callFunction('" + StringEscapeUtils.escapeEcmaScript(params.get("CKEditorFuncNum")) + "', '" + StringEscapeUtils.escapeEcmaScript(fileUrl) +"');</script>";
		
		// Returned as the response body, so the script runs in the editor's parent window and
		// passes the URL to the callback number the editor supplied.
		return output;
	}
	
	@ResponseBody
	@RequestMapping("/ckFileUpload.do")
	public Map ckFileUpload(@RequestParam Map<String, String> params, @RequestParam("upload") MultipartFile file, HttpServletRequest request) throws Exception {
		
		// Stores any file type in the same dated editor folder, and the FileUtil map is returned
		// directly as the response body.
		Map<String,String> map = fileUtil.uploadFile(request.getSession().getServletContext().getRealPath(Globals.EDITOR_PATH + "/" + DateUtil.getTime("yyyy") + "/" + DateUtil.getTime("MM")), file);
		
		return map;
	}
	
	@RequestMapping("/ajaxUploadMenu.do")
	public String ajaxUploadMenu(
			HttpServletRequest request,
			@RequestParam Map<String, String> params,
			@RequestParam("file_on") MultipartFile file_on,
			@RequestParam("file_off") MultipartFile file_off,
			@RequestParam(value = "width", defaultValue="0") int width,
			@RequestParam(value = "height", defaultValue="0") int height,
			@RequestParam(value = "ratio", defaultValue="true") boolean ratio) throws Exception {
		
		Map rst = null;
		// onoff decides which part is stored, yet both file_on and file_off are required
		// parameters and must be present for binding.
		if (params.get("onoff").equals("off")){
			rst = fileUtil.uploadFile(request.getSession().getServletContext().getRealPath(Globals.TEMP_PATH), file_off);
		} else if (params.get("onoff").equals("on")){
			rst = fileUtil.uploadFile(request.getSession().getServletContext().getRealPath(Globals.TEMP_PATH), file_on);
		}
		
		// title_path is the web-relative location of the stored file, built from the temp folder
		// and the returned uuid.
		rst.put("title_path", Globals.TEMP_PATH + "/" + rst.get("uuid"));
		
		request.setAttribute("json", rst);
		return "json";
	}
}
