/*
 * Accepts a multipart POST and hands its file part to FileUtil, which stores it under the webapp's
 * temporary folder and returns a result map as the response body.
 */
package com.mc.web.common.file;

import com.mc.web.common.FileUtil;
import com.mc.web.service.Globals;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping(value= { "/common/" })
public class CommonAjaxFileUploadController {

	private final FileUtil fileUtil;
	
	@Autowired
	public CommonAjaxFileUploadController(FileUtil fileUtil) {
		this.fileUtil = fileUtil;
	}
	
	@ResponseBody
	@RequestMapping(value = "ajaxFileUpload.do", method = {RequestMethod.POST})
	public Map<String, String> ajaxFileUpload(MultipartHttpServletRequest request) throws Exception {

		Map<String, String> rst = null;

		Map<String, MultipartFile> files = request.getFileMap();
		// Only the part named file is read, so other parts are ignored, and a missing file part is
		// passed on as null.
		MultipartFile file = files.get("file");

		String file_path = Globals.TEMP_PATH;

		// The temporary path from Globals is turned into a disk path through the servlet context
		// before the upload.
		rst = fileUtil.uploadFile(request.getSession().getServletContext().getRealPath(file_path), file);

		return rst;
	}
}
