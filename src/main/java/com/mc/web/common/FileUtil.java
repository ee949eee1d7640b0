/*
 * Saves an uploaded file under a random name once its extension is on an allowed list. Each public
 * method calls newFile first, which checks the extension, creates the target folder and picks the
 * name, and only then writes the file: a plain copy for general and spreadsheet uploads, or a
 * resized image. The returned map holds the stored name under "uuid" and the client's file name
 * under "attach_nm".
 */
package com.mc.web.common;

import com.mc.web.exception.McException;
import com.mc.web.service.Globals;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 업로드 파일을 새 이름으로 저장한다.
 */
@Service
public class FileUtil {
	
	private static final List<String> EXCEL_EXTENTSIONS = Arrays.asList("xls", "xlsx");
	
	public Map<String, String> uploadFile(String dir, MultipartFile file) throws Exception {
		Map<String, String> rst = newFile(dir, file, Globals.WHITE_FILE_EXTENTSIONS);
		file.transferTo(new File(dir, rst.get("uuid")));
		return rst;
	}
	
	public Map<String, String> imageResize(String dir, MultipartFile file, int width, int height, boolean ratio) throws Exception {
		Map<String, String> rst = newFile(dir, file, Globals.IMAGE_EXTENTSIONS);
		// size sets a bounding box; with ratio false the image is stretched to exactly width by
		// height, so 40×20 becomes 30×30.
		Thumbnails.of(file.getInputStream()).size(width, height).keepAspectRatio(ratio).toFile(new File(dir, rst.get("uuid")));
		return rst;
	}
	
	public Map<String, String> uploadExcelFile(String dir, MultipartFile file) throws Exception {
		Map<String, String> rst = newFile(dir, file, EXCEL_EXTENTSIONS);
		file.transferTo(new File(dir, rst.get("uuid")));
		return rst;
	}
	
	/**
	 * 확장자를 확인하고 저장 폴더와 새 파일명을 준비한다.
	 */
	private Map<String, String> newFile(String dir, MultipartFile file, List<String> extensions) throws McException {
		// getName drops any folder part the client sent, so only the bare name is kept and
		// checked.
		String attach_nm = FilenameUtils.getName(file.getOriginalFilename());
		String ext = FilenameUtils.getExtension(attach_nm).toLowerCase();
		// A refused extension throws before mkdirs runs, so no folder is created for it.
		if(!extensions.contains(ext))
			throw new McException("허용되지 않는 파일 확장자입니다. : " + ext);
		new File(dir).mkdirs();
		Map<String, String> rst = new HashMap<String, String>();
		// The name is 32 hex digits from a dashless UUID plus the lowercased extension, so
		// 'Photo.JPG' is stored as '<32 hex>.jpg' and EXCEL_EXTENTSIONS matches 'Book.XLSX'.
		rst.put("uuid", UUID.randomUUID().toString().replace("-", "") + "." + ext);
		rst.put("attach_nm", attach_nm);
		return rst;
	}
}
